/*
 * Thin typed wrappers over one SharedPreferences file, fetched from PreferenceHelper on every
 * call. Reads take a default from the caller, and each write stores one key through apply.
 */
package com.tallatix.android.common.util;

import android.content.SharedPreferences;

/** Plain settings of the older screens, kept in the app-flag preferences that PreferenceHelper reads. */
public class PreferenceUtil {
    /**
     * The defaults below are only declared in this class; callers pass them as def to the getters.
     */
    public static final boolean DEFAULT_BOOLEAN = false;
    public static final boolean DEFAULT_PUSH_ON = true;
    public static final boolean DEFAULT_PUSH_ACTIVITY_ON = true;
    public static final boolean DEFAULT_ACTIVITY_PUSH_ON = true;
    public static final boolean DEFAULT_BOOKSHELF_UPDATE_ON = true;

    public static SharedPreferences getPreferences() {
        // Not cached here; every helper calls this again.
        return PreferenceHelper.appFlagPrefs();
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException, as
     * SharedPreferences does.
     */
    public static boolean getBoolean(String key, boolean def) { return getPreferences().getBoolean(key, def); }

    /**
     * apply updates memory at once and writes to disk in the background, so the value can be read
     * right away but is not yet durable.
     */
    public static void putBoolean(String key, boolean value) { getPreferences().edit().putBoolean(key, value).apply(); }

    public static int getInt(String key, int def) { return getPreferences().getInt(key, def); }

    public static void putInt(String key, int value) { getPreferences().edit().putInt(key, value).apply(); }

    public static long getLong(String key, long def) { return getPreferences().getLong(key, def); }

    public static void putLong(String key, long value) { getPreferences().edit().putLong(key, value).apply(); }

    public static String getString(String key, String def) { return getPreferences().getString(key, def); }

    /**
     * A null value removes the key, as SharedPreferences defines.
     */
    public static void putString(String key, String value) { getPreferences().edit().putString(key, value).apply(); }

    public static void saveString(String key, String value) { putString(key, value); }

    /** The stored text, or "" when none. */
    public static String getValue(String key) { return getString(key, ""); }

    public static void remove(String key) { getPreferences().edit().remove(key).apply(); }
}
