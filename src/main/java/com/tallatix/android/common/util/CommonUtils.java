package com.tallatix.android.common.util;

/** The app's plain settings store, as the reward screens reach it. */
public class CommonUtils {
    public static final SharedPrefsHelper settings = SharedPrefsHelper.INSTANCE;
}
