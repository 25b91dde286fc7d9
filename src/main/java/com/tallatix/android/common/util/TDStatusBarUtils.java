/*
 * Colours the status bar and sets its icon shade for the reader's day or night mode, read from
 * PreferenceHelper, and colours the navigation bar on request. Apart from setNavigationBarColor,
 * every public method ends in two private helpers: setBarColor for the bar background and
 * setIconsDark for the icon shade. Each helper does nothing on a null activity or too old a
 * platform.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status and navigation bar colours and icon shades, by day and night mode. */
public class TDStatusBarUtils {
    public static final int DAY_BAR_COLOR = Color.WHITE;
    /**
     * Opaque night colour, used for both the status bar and the navigation bar in night mode.
     */
    public static final int NIGHT_BAR_COLOR = 0xFF1C1C1E;
    public static final int BOOK_STORE_BAR_COLOR = Color.TRANSPARENT;

    /**
     * The light-status-bar flag asks for dark icons and exists from API 23 on. Other visibility
     * flags are kept, because only this one bit is set or cleared.
     */
    private static void setIconsDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    private static void setBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window w = activity.getWindow();
        // A translucent status bar would ignore setStatusBarColor, and the app only draws the bar
        // background once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(color);
    }

    /** Dark icons (for light bars). */
    public static void setDarkStatusIcons(Activity activity) { setIconsDark(activity, true); }

    /** Light icons (for dark bars). */
    public static void setLightStatusIcons(Activity activity) { setIconsDark(activity, false); }

    /**
     * Alias of setDarkStatusIcons.
     */
    public static void useDarkStatusBarText(Activity activity) { setDarkStatusIcons(activity); }

    /**
     * Alias of setLightStatusIcons.
     */
    public static void useWhiteStatusBarText(Activity activity) { setLightStatusIcons(activity); }

    /** The bar of the current mode: white with dark icons by day, dark with light icons at night. */
    public static void setStatusBarColor(Activity activity) {
        // Night mode is read again on each call, so calling this after a mode switch restyles the
        // bar.
        boolean night = PreferenceHelper.isNightMode();
        setBarColor(activity, night ? NIGHT_BAR_COLOR : DAY_BAR_COLOR);
        setIconsDark(activity, !night);
    }

    /**
     * Same as setStatusBarColor.
     */
    public static void applyDefaultStyle(Activity activity) { setStatusBarColor(activity); }

    /** The book store draws under a see-through bar. */
    public static void applyBookStoreStyle(Activity activity) {
        // Transparent bar; the icons still follow the mode, dark by day and light at night.
        setBarColor(activity, BOOK_STORE_BAR_COLOR);
        setIconsDark(activity, !PreferenceHelper.isNightMode());
    }

    /**
     * Takes the mode from the caller instead of the preferences. Below API 21 nothing changes.
     */
    public static void setNavigationBarColor(Activity activity, boolean isDay) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        activity.getWindow().setNavigationBarColor(isDay ? DAY_BAR_COLOR : NIGHT_BAR_COLOR);
    }
}
