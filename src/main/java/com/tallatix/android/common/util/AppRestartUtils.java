package com.tallatix.android.common.util;

/** Restarts the app (same as AppUtils2.restartApp). */
public class AppRestartUtils {
    public static void restartApp(boolean killProcess) {
        AppUtils2.restartApp(killProcess);
    }
}
