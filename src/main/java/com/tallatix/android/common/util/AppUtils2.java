/*
 * Static helpers that relaunch the app and build version strings. restart hands off to restartApp
 * without ending the process. getVersionTag joins the platformNo string resource, the fixed
 * version name and the channelsNo resource with dots. Every method that calls PatchProxy.proxy
 * first lets an installed Robust patch answer, and returns the patch's result when isSupported is
 * set.
 */
package com.tallatix.android.common.util;

import android.content.Intent;
import android.os.Process;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;

public class AppUtils2 {
    /**
     * Robust redirect hook for this class. Each proxy call passes it with a per-method index, such
     * as 1202, so a patch can replace that one method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void restart() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1202, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        restartApp(false);
    }

    public static void restartApp(boolean killProcess) {
        if (PatchProxy.proxy(new Object[]{new Byte(killProcess ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1203, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null launch intent means the package declares no launcher activity. The method then
        // returns at once and does not end the process, even when killProcess is true.
        Intent launchIntentForPackage = ApplicationData.instance.getPackageManager().getLaunchIntentForPackage(ApplicationData.instance.getPackageName());
        if (launchIntentForPackage == null) {
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the launch activity.
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ApplicationData.instance.startActivity(launchIntentForPackage);
        // The process is ended right after the launch is requested, so all in-memory state is
        // dropped. System.exit(0) only matters if killProcess has not already ended the process.
        if (killProcess) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    public static String getPackageName() {
        return "com.tallatix.android";
    }

    public static String getVersionName() {
        return "6.68";
    }

    public static String getVersionTag() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1204, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            String versionName = getVersionName();
            if (versionName != null) {
                // Example: if platformNo resolves to A and channelsNo to B, the tag is A.6.68.B.
                // An exception from a resource lookup is caught and gives an empty string.
                return AppUtils.getStringById(R.string.platformNo) + "." + versionName + "." + getChannelNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannelNo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1205, new Class[0], String.class);
        // The channel comes from a string resource, so it is fixed in the packaged app.
        return proxy.isSupported ? (String) proxy.result : AppUtils.getStringById(R.string.channelsNo);
    }

    public static String getVersion() {
        return getVersionName();
    }
}
