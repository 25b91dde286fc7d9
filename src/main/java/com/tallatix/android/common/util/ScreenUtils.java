/*
 * Reads display metrics: density from the system resources, width and height of the default
 * display, and the system brightness setting. The size getters use the application context's
 * WindowManager, except for getScreenHeightFor, which uses the context it is given. Most methods
 * first consult PatchProxy.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;

/**
 * 获取屏幕参数工具类
 *
 */
public class ScreenUtils {
    /**
     * Passed to each PatchProxy.proxy call in this class, together with a number that differs per
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ScreenUtils() {
        // Throwing here blocks instantiation even through reflection, which keeps this class
        // static-only.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static float getDensity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1434, new Class[0], Float.TYPE);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        // Reads the system-wide display metrics rather than the app's resource configuration.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1435, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        WindowManager wm = (WindowManager) ApplicationData.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // Display.getSize follows the current rotation and may leave out system decorations, so
        // the width and height swap when the device turns.
        display.getSize(point);
        return point.x;
    }

    public static int getScreenHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1436, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        WindowManager wm = (WindowManager) ApplicationData.instance.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    public static int getScreenHeightFor(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1437, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Unlike getScreenHeight, this takes the WindowManager from the given context.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    public static float getScale() {
        // Returns the same value as getDensity.
        return getDensity();
    }

    /** The system's screen brightness, 0 to 255 (128 when unknown). */
    public static int getSystemBrightness() {
        try {
            return android.provider.Settings.System.getInt(Utils.getApp().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // A missing setting throws, and the exception is answered with the fixed 128.
            return 128;
        }
    }
}
