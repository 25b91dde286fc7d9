package com.tallatix.android.common.util;

/** The app's version tag (same as AppUtils2.getVersionTag). */
public class VersionUtils {
    public static String getVersionTag() {
        return AppUtils2.getVersionTag();
    }
}
