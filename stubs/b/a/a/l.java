// Stand-in: libGDX's Preferences under its shrunk name, with the members the game calls, handing on
// to the gdx preferences it wraps.
package b.a.a;

import com.badlogic.gdx.Preferences;

public class l {
    private final Preferences prefs;

    public l(Preferences prefs) {
        this.prefs = prefs;
    }

    public int a(String key) {
        return prefs.getInteger(key);
    }

    public int a(String key, int defValue) {
        return prefs.getInteger(key, defValue);
    }

    public void b(String key, int value) {
        prefs.putInteger(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.putLong(key, value);
    }

    public String getString(String key) {
        return prefs.getString(key);
    }

    public void flush() {
        prefs.flush();
    }
}
