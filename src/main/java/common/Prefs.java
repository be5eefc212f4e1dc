package common;

import android.content.Context;
import android.content.SharedPreferences;

/* The app's own preferences: one SharedPreferences file that every store reads and writes. */
public final class Prefs {

    private static final String FILE = "changbia_sleep_pad";
    public static final Prefs INSTANCE = new Prefs();

    private SharedPreferences prefs;

    private Prefs() {}

    // Called by the Application at each start; a later call replaces the earlier file handle.
    public final void init(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public final String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    // Bit 2 of mask set: the caller gave no default, so it is null.
    public static String getString$default(Prefs prefs, String key, String def, int mask, Object marker) {
        if ((mask & 2) != 0) {
            def = null;
        }
        return prefs.getString(key, def);
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
