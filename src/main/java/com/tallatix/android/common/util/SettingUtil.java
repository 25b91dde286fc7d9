package com.tallatix.android.common.util;

/** Other name of PreferenceHelper, with the few members that only its callers use. */
public class SettingUtil extends PreferenceHelper {
    public static final Boolean isOpenAppNightDefault = DEFAULT_OPEN_APP_NIGHT;

    /** The reader's font, kept where PreferenceHelper keeps the typeface. */
    public static String getFontPath() {
        return getTypeface();
    }

    public static void setFontPath(String fontPath) {
        setTypeface(fontPath);
    }
}
