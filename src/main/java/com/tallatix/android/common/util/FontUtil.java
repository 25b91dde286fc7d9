package com.tallatix.android.common.util;

/** Fonts of the reader. */
public class FontUtil {
    /** The font id in a stored font name ("hash#id"); -1 for the system font. */
    public static int getFontIndex(String fontPath) {
        return fontPath == null ? -1 : StringUtils.parseSuffixNumber(fontPath);
    }
}
