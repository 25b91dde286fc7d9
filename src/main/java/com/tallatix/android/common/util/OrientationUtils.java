package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

/**
 * Android 8.0 refuses a fixed orientation for translucent or floating activities, so those are
 * left unspecified there; all others are held in portrait.
 */
public class OrientationUtils {
    /** True when the activity is translucent or floating (and so must not fix its orientation on 8.0). */
    public static boolean needsFixedOrientation(Activity activity) {
        if (activity == null) return false;
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }

    public static void setupOrientation(Activity activity) {
        if (activity == null) return;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && needsFixedOrientation(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
