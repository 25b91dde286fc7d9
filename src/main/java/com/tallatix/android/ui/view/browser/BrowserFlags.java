package com.tallatix.android.ui.view.browser;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Bit flags for browser options; each constant is a single bit, so values combine with OR.
 */
public class BrowserFlags {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int FLAG_NONE = 0;

    public static final int FLAG_BIT_2 = 0x2;

    /**
     * 不显示TOOLBAR
     */
    public static final int FLAG_BIT_4 = 0x4;

    /**
     * 不显示MENUBTN
     */
    public static final int FLAG_BIT_8 = 0x8;

    /**
     * 显示GOHOME图标
     */
    public static final int FLAG_BIT_16 = 0x10;

    /**
     * 显示搜索图标
     */
    public static final int FLAG_BIT_32 = 0x20;

    /**
     * 禁止下拉刷新
     */
    public static final int FLAG_BIT_64 = 0x40;

    public static final int FLAG_BIT_128 = 0x80;

    public static final int FLAG_BIT_256 = 0x100;

    /**
     * 禁用进度条加载动画
     */
    public static final int FLAG_BIT_512 = 0x200;

    public static final int FLAG_BIT_1024 = 0x400;

    @Deprecated
    public static final int DEPRECATED_MASK = (FLAG_BIT_8 | FLAG_BIT_16 | FLAG_BIT_32);

    /**
     * Combines the flags for no toolbar, no progress animation, and bit 1024.
     */
    public static final int MASK_ALL = (FLAG_BIT_4 | FLAG_BIT_512 | FLAG_BIT_1024);

    /**
     * 128 | 64 = 0xC0, i.e. bits 0x80 and 0x40.
     */
    public static final int MASK_HIGH = (128 | 64);

    public static int normalizeFlags(int flags) {
        // OR with FLAG_NONE (0) returns the flags unchanged.
        return flags | FLAG_NONE;
    }

    public static boolean hasFlag(int mask, int flag) {
        return (mask & flag) != 0;
    }

    public static int removeFlag(int mask, int flag) {
        // Clears only the bits in flag and leaves every other bit as it was.
        return mask & ~flag;
    }

    public static int addFlag(int mask, int flag) {
        return mask | flag;
    }

}
