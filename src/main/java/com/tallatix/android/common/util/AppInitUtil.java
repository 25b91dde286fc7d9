/*
 * Detects whether the screen has a notch or cutout and can suppress the platform's hidden-API
 * warning. Notch detection uses two kinds of check. The vendor probes call vendor classes, system
 * properties or package features through reflection, and any failure turns into false.
 * hasDisplayCutout instead reads the platform DisplayCutout of an Activity's window. hasNotch
 * picks one vendor probe from the DeviceUtils checks, or ORs all of them, and isPNotchAdapted
 * combines the cutout check with a stored preference. Most methods first offer the call to
 * PatchProxy and return the patch's result when it reports isSupported.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.log.core.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 刘海屏检测等相关的工具方法
 *
 */
public class AppInitUtil {
    /**
     * Passed to each PatchProxy.proxy call in this class, together with a number that differs per
     * method, so that a patch can replace single method bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * True on API 28 (P) and later. Like hasCutout, it skips the PatchProxy check.
     */
    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 关闭调用隐藏api时的警告提示
     */
    public static void disableHiddenApiWarning() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1403, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Below the AppUtils.isApiAbove27() gate, nothing is changed.
        if (!AppUtils.isApiAbove27()) return;
        try {
            Class pkgParserCls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ct = pkgParserCls.getDeclaredConstructor(String.class);
            ct.setAccessible(true);

            Class activityThreadCls = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread instance.
            Method method = activityThreadCls.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Field mHiddenApiWarningShown = activityThreadCls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // The field is written on that instance, so the flag only affects the current process.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // If any class, method or field is missing on a given platform build, the error is
            // printed and the warning behaviour is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * vivo设备是否有刘海
     *
     * @return true - 有刘海，反之，则没有刘海
     */
    public static boolean hasVivoNotch() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1404, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean ret = false;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // The method is static, so the FtFeature class passed as the receiver is ignored. If
            // the class is absent, the exception is logged and the method returns false.
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            Logger.e("tadu-wenxue", "Check vivo has notch error: " + e.getMessage());
        }
        return ret;
    }

    /**
     * 小米设备是否有刘海
     *
     * @return true - 有刘海，反之，则没有刘海
     */
    public static boolean hasMiuiNotch() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1405, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean ret = false;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method systemPropertiesGetIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            // The property is read with a default of 0, and only a value of exactly 1 counts. A
            // missing property gives 0 and so false, and a value of 2 also gives false.
            ret = (int) systemPropertiesGetIntMethod.invoke(systemPropertiesClass, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Logger.e("tadu-wenxue", "Check miui has notch error: " + e.getMessage());
        }
        return ret;
    }

    /**
     * 华为设备是否有刘海
     *
     * @return true - 有刘海，反之，则没有刘海
     */
    public static boolean hasHuaweiNotch() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1406, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean ret = false;
        try {
            Class<?> HwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // When the vendor class does not exist, Class.forName throws. The error is logged and
            // false is returned.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Logger.e("tadu-wenxue", "Check hw has notch error: " + e.getMessage());
        }
        return ret;
    }

    /**
     * oppo设备是否有刘海
     *
     * @return true - 有刘海，反之，则没有刘海
     */
    public static boolean hasOppoNotch() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1407, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
            // Unlike the reflection probes, this is a plain PackageManager feature query on the
            // application context, with no try/catch.
            return ApplicationData.instance.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasColorOsNotch() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1408, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
            // Asks the vendor compat utility about this app's own package name.
            return shouldNonImmersiveAdjust(ApplicationData.instance.getPackageName());
    }

    /**
     * Gets the vendor singleton through getInstance and then calls
     * shouldNonImmersiveAdjustForPkg(String) on it. Whatever it returns counts only if its text
     * equals "true" ignoring case, so Boolean.TRUE and the string "TRUE" both give true. A null
     * result or any reflection failure gives false.
     */
    private static boolean shouldNonImmersiveAdjust(String packageName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{packageName}, null, changeQuickRedirect, true, 1409, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Object object = null;
        try {
            // 反射调用
            Class<?> klass = Class.forName("com.color.util.ColorDisplayCompatUtils");
            Method m = klass.getMethod("getInstance");
            Object instance = m.invoke(null);
            // packageName.getClass() is String.class here. A null package name throws inside the
            // try and ends as false.
            m = klass.getMethod("shouldNonImmersiveAdjustForPkg", packageName.getClass());
            object = m.invoke(instance, packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object != null && "true".equalsIgnoreCase(object.toString());
    }

    /**
     * 判断Android P设备是否有刘海
     *
     * @return 是否有刘海
     */
    public static boolean hasDisplayCutout(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1410, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Each stage can stop with false: no root insets (for example, while the decor view is not
        // attached yet), no DisplayCutout, or an empty list of bounding rects. Only a cutout with
        // at least one rect gives true.
        if (AppUtils.isApiAbove27()) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (null == windowInsets) {
                return false;
            }
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            if (null == cutout) {
                return false;
            }
            List<Rect> rects = cutout.getBoundingRects();
            if (null == rects || rects.size() <= 0) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Android P适配
     */
    public static boolean isPNotchAdapted(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1411, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Below the AppUtils.isApiAbove27() gate the result is false even when the
        // "android_p_bound" preference is set. Above it, a detected cutout or that stored flag is
        // enough.
        if (AppUtils.isApiAbove27()) {
            if (hasDisplayCutout(activity)) {
                return true;
            } else if (SharedPrefsHelper.instance.getBoolean("android_p_bound")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有刘海屏
     *
     * @return true - 有刘海，反之，则没有刘海
     */
    public static boolean hasNotch() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1412, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
            // The first DeviceUtils check that matches decides the result alone. For example, when
            // isHuawei() and isHonor() are both true, the result is false even if hasHuaweiNotch()
            // reports a notch.
            if (DeviceUtils.isMiui()) return hasMiuiNotch();
            if (DeviceUtils.isVivo()) return hasVivoNotch();
            if (DeviceUtils.isHuawei()) return hasHuaweiNotch() && !DeviceUtils.isHonor();
            if (DeviceUtils.isOppo()) return hasOppoNotch();
            // When no vendor check matches, the probes run in this order and stop at the first
            // true. DeviceUtils.isColorOs() is the last term and is only reached when every probe
            // before it is false.
            return hasVivoNotch() || hasMiuiNotch() || hasHuaweiNotch() || hasOppoNotch() || DeviceUtils.isColorOs();
    }

    /**
     * Delegates without its own PatchProxy check; hasDisplayCutout still consults the patch.
     */
    public static boolean hasCutout(android.app.Activity activity) {
        return hasDisplayCutout(activity);
    }
}
