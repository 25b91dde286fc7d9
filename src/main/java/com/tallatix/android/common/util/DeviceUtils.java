package com.tallatix.android.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** What kind of phone this is (maker, ROM), for the features that differ between them. */
public class DeviceUtils {
    private static boolean maker(String... names) {
        for (String n : names) {
            if (n.equalsIgnoreCase(Build.MANUFACTURER) || n.equalsIgnoreCase(Build.BRAND)) return true;
        }
        return false;
    }

    static String prop(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isHuawei() { return maker("huawei"); }

    public static boolean isHonor() { return maker("honor"); }

    public static boolean isVivo() { return maker("vivo"); }

    public static boolean isOppo() { return maker("oppo", "realme", "oneplus"); }

    public static boolean isMiui() { return !TextUtils.isEmpty(prop("ro.miui.ui.version.name")) || maker("xiaomi", "redmi"); }

    public static boolean isColorOs() { return !TextUtils.isEmpty(prop("ro.build.version.opporom")) || isOppo(); }

    /** The status bar can be shown or hidden by the app (Android 4.4 and later). */
    public static boolean isStatusBarSupported() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; }

    /** ROMs on which hiding the status bar from the reader does not work. */
    public static boolean isStatusBarSwitchUnsupported() { return !isStatusBarSupported(); }

    /** Page drawing falls back to a software layer on old Android versions. */
    public static boolean isSoftwareLayerRequired() { return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP; }

    /** Touch points need no correction on phones that report them unscaled. */
    public static boolean needRawTouchPoint() { return isVivo(); }

    // The permission settings screens that each maker's ROM has.
    public static boolean hasAppManagerPermissionSettings() { return isHuawei() || isHonor(); }

    public static boolean hasApplicationsPermissionSettings() { return isMiui(); }

    public static boolean hasSecurityAppPermissionSettings() { return isOppo() || isColorOs(); }

    public static boolean hasSystemSecurityAppPermitSettings() { return isVivo(); }

    public static boolean hasMoreAppsPermissionSettings() { return maker("meizu"); }

    public static boolean hasMoreSettingsPermissionManager() { return maker("samsung"); }
}
