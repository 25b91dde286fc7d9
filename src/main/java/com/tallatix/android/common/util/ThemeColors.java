package com.tallatix.android.common.util;

import com.tallatix.android.R;

/**
 * The reader's themes. READ_BG_COLORS rows: 0 white, 1-2 paper, 3 green, 4 brown, 5 pink, 6 night.
 * Columns: 0 page background (colour, or drawable for rows 1-3), 1 text colour,
 * 2 background colour, 3 selection colour.
 */
public class ThemeColors {
    public static final int[][] READ_BG_COLORS = {
            {0xFFFFFFFF, 0xFF333333, 0xFFFFFFFF, 0x5533A3F4},
            {R.drawable.reader_theme_paper1, 0xFF3A3226, 0xFFF4ECD8, 0x55C8A064},
            {R.drawable.reader_theme_paper2, 0xFF33302A, 0xFFE8E2D0, 0x55B09060},
            {R.drawable.reader_theme_paper3, 0xFF2E3A2C, 0xFFCCE8CF, 0x5560A060},
            {0xFFDCC7A1, 0xFF5A3D22, 0xFFDCC7A1, 0x55A07850},
            {0xFFF8E1E4, 0xFF4A3034, 0xFFF8E1E4, 0x55E07080},
            {0xFF1C1C1E, 0xFF6E6E70, 0xFF1C1C1E, 0x55607080},
    };
    /** Same rows; column 0 background, column 1 text. */
    public static final int[][] READ_COLORS = READ_BG_COLORS;
    /** Per theme: background colour, text colour (no drawables). */
    public static final int[][] READ_TEXT_COLORS = {
            {0xFFFFFFFF, 0xFF333333}, {0xFFF4ECD8, 0xFF3A3226}, {0xFFE8E2D0, 0xFF33302A}, {0xFFCCE8CF, 0xFF2E3A2C},
            {0xFFDCC7A1, 0xFF5A3D22}, {0xFFF8E1E4, 0xFF4A3034}, {0xFF1C1C1E, 0xFF6E6E70},
    };
    /** Accent colours of buttons. */
    public static final int[] colors = {0xFFFF7A45, 0xFF33A3F4, 0xFF999999};
}
