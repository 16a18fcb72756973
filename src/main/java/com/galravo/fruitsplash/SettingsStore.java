/*
 * Wraps the "Settings" preferences. setBoolean changes values only in memory until save() flushes
 * them to storage, and getFlag reads a key with a default of false.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;


public class SettingsStore
{
    private Preferences prefs;

    public SettingsStore()
    {
        prefs = Gdx.app.getPreferences("Settings");
    }

    public boolean getFlag(String identifier)
    {
        return getBoolean(identifier, false);
    }

    public void setBoolean(String key, boolean val)
    {
        prefs.putBoolean(key, val);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        boolean retVal;

        try
        {
            retVal = prefs.getBoolean(key, defaultValue);
        }
        catch (Exception e)
        {
            // Any read failure yields false, not the caller's default value.
            retVal = false;
        }

        return retVal;
    }
    
    public void save()
    {
        prefs.flush();
    }
}
