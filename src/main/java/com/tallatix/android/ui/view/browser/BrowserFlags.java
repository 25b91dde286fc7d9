/*
 * Defines integer bit flags for the browser screen's options and static helpers that test, set and
 * clear them in an int mask. BrowserFragment.newInstance takes such a mask, and the fragment turns
 * it into a BrowserPolicy that decides toolbar, menu, refresh, progress and URL-routing behaviour.
 */
package com.tallatix.android.ui.view.browser;

import com.meituan.robust.ChangeQuickRedirect;

public class BrowserFlags {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int FLAG_NONE = 0;

    public static final int FLAG_BIT_2 = 0x2;

    /**
     * 不显示TOOLBAR
     */
    public static final int FLAG_HIDE_TOOLBAR = 0x4;

    /**
     * 不显示MENUBTN
     */
    public static final int FLAG_HIDE_MENU = 0x8;

    /**
     * 显示GOHOME图标
     */
    public static final int FLAG_SHOW_GO_HOME = 0x10;

    /**
     * 显示搜索图标
     */
    public static final int FLAG_SHOW_SEARCH = 0x20;

    /**
     * 禁止下拉刷新
     */
    public static final int FLAG_DISABLE_PULL_REFRESH = 0x40;

    public static final int FLAG_DISABLE_SWIPE_BACK = 0x80;

    public static final int FLAG_BLOCK_EXTERNAL_APPS = 0x100;

    /**
     * 禁用进度条加载动画
     */
    public static final int FLAG_DISABLE_PROGRESS_ANIMATION = 0x200;

    public static final int FLAG_ROUTE_ALL_URLS = 0x400;

    /**
     * Combines the menu, go-home and search bits: 0x8 | 0x10 | 0x20 = 0x38.
     */
    @Deprecated
    public static final int DEPRECATED_MASK = (FLAG_HIDE_MENU | FLAG_SHOW_GO_HOME | FLAG_SHOW_SEARCH);

    /**
     * Evaluates to 0x4 | 0x200 | 0x400 = 0x604.
     */
    public static final int MASK_ALL = (FLAG_HIDE_TOOLBAR | FLAG_DISABLE_PROGRESS_ANIMATION | FLAG_ROUTE_ALL_URLS);

    /**
     * Evaluates to 0x80 | 0x40 = 0xC0.
     */
    public static final int MASK_HIGH = (FLAG_DISABLE_SWIPE_BACK | FLAG_DISABLE_PULL_REFRESH);

    /**
     * Returns flags unchanged, because OR with FLAG_NONE (0) sets no bits.
     */
    public static int normalizeFlags(int flags) {
        return flags | FLAG_NONE;
    }

    /**
     * True when the two masks share any bit, so a multi-bit flag matches on one bit: hasFlag(0x40,
     * MASK_HIGH) is true.
     */
    public static boolean hasFlag(int mask, int flag) {
        return (mask & flag) != 0;
    }

    /**
     * Clears every bit of flag and leaves the rest: removeFlag(0x2C, 0x8) gives 0x24.
     */
    public static int removeFlag(int mask, int flag) {
        return mask & ~flag;
    }

    public static int addFlag(int mask, int flag) {
        return mask | flag;
    }

}
