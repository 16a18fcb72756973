package com.galravo.fruitsplash;

import b.a.a.f_2;

public class SettingsStore
{
    private b.a.a.l prefs;

    public SettingsStore()
    {
        prefs = f_2.a.a("Settings");
    }

    /**
     * A missing key reads as false.
     */
    public boolean getFlag(String identifier)
    {
        return getBoolean(identifier, false);
    }

    public void setBoolean(String key, boolean val)
    {
        prefs.putBoolean(key, val);
    }

    /**
     * Any exception from the lookup yields false, whatever defaultValue is.
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        boolean retVal;

        try
        {
            retVal = prefs.getBoolean(key, defaultValue);
        }
        catch (Exception e)
        {
            retVal = false;
        }

        return retVal;
    }
    
    public void save()
    {
        prefs.flush();
    }
}
