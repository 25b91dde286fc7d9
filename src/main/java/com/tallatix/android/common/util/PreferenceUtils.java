package com.tallatix.android.common.util;

/** Plain text settings, kept where PreferenceUtil keeps them. */
public class PreferenceUtils {
    public static String getString(String key) {
        return PreferenceUtil.getString(key, "");
    }

    public static void putString(String key, String value) {
        PreferenceUtil.putString(key, value);
    }
}
