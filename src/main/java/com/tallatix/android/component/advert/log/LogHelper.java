/*
 * Writes advert statistics messages to Logcat under one tag, at error or info level.
 */
package com.tallatix.android.component.advert.log;

import android.util.Log;

/** Log lines of the advert statistics. */
public class LogHelper {
    private static final String TAG = "AdvertLog";

    public static void error(String message) { Log.e(TAG, message); }
    public static void info(String message) { Log.i(TAG, message); }
}
