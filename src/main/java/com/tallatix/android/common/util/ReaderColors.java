package com.tallatix.android.common.util;

/** The reader's theme table under its settings' name. */
public class ReaderColors {
    public static final int[][] themeColors = ThemeColors.READ_BG_COLORS;
}
