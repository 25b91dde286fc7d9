package com.tallatix.android.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tallatix.android.model.NetworkInfo;

import java.util.Calendar;

/** Helpers of the older screens and models, on top of AppUtils. */
public class CommonUtil {
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getBaseUrl() { return AppUtils.getBaseUrl(); }

    /** A path on the server becomes a full address; a full address stays as it is. */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url) || AppUtils.isHttpUrl(url) || AppUtils.isHttpsUrl(url)) return url;
        return AppUtils.getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
    }

    public static String getVersionName() { return AppUtils2.getVersionName(); }

    /** Today's day of the week, e.g. 星期一. */
    public static String getWeekday() { return WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]; }

    public static String getResString(int id) { return AppUtils.getStringById(id); }

    public static long getCurrentTime() { return System.currentTimeMillis(); }

    public static String getStoragePath() { return AppUtils.getAppDataDir(); }

    public static NetworkInfo getNetworkInfo() { return AppUtils.getNetworkInfo(); }

    public static boolean hasNetwork() {
        NetworkInfo info = AppUtils.getNetworkInfo();
        return info != null && info.isConnectToNetwork();
    }

    public static void showToast(String text, boolean longTime) { AppUtils.showToast(text, longTime); }

    public static void showToast(int resId, boolean longTime) { AppUtils.showToastRes(resId, longTime); }

    public static void showToast(Context context, String text) { AppUtils.showToast(text, false); }

    public static void log(String msg) { Log.d("CommonUtil", String.valueOf(msg)); }

    /** The screen's orientation as the reading settings say: turning with the device, or not. */
    public static void applyScreenSettings(android.app.Activity activity) {
        boolean autoRotate = FileUtil.getReadSettings(activity).isAutoRotate();
        activity.setRequestedOrientation(autoRotate ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /** After a screen with an input closes: the keyboard it brought up goes down with it. */
    public static void afterFinish(android.app.Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }

    /** Hides a loading dialog that the screen may have left open. */
    public static void release() { AppUtils.hideLoading(); }

    /** Whether the push check of the older screens may run (the app's push switch). */
    public static boolean canStartPush() { return AppUtils.isPushEnabled(); }

    /** How the splash offers a home-screen shortcut: 1 ask, 2 create, 3 or other none. */
    public static int getShortcutMode() {
        return com.tallatix.android.common.application.ApplicationData.instance.getResources().getInteger(com.tallatix.android.R.integer.shortcut_mode);
    }

    /** Whether a first start asks for the reading preference. */
    public static boolean needsReadingPreference() {
        return com.tallatix.android.common.application.ApplicationData.instance.getResources().getBoolean(com.tallatix.android.R.bool.needs_reading_preference);
    }

    /** Asks the launcher to pin a shortcut that opens the given activity. */
    public static void createShortcut(Context context, int iconRes, android.app.Activity target) {
        android.content.Intent intent = new android.content.Intent(context, target.getClass()).setAction(android.content.Intent.ACTION_MAIN);
        String label = context.getString(com.tallatix.android.R.string.app_name);
        androidx.core.content.pm.ShortcutInfoCompat info = new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, "app_shortcut")
                .setShortLabel(label).setIcon(androidx.core.graphics.drawable.IconCompat.createWithResource(context, iconRes)).setIntent(intent).build();
        androidx.core.content.pm.ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
