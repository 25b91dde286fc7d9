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

    /** Hides a loading dialog that the screen may have left open. */
    public static void release() { AppUtils.hideLoading(); }
}
