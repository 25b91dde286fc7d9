/*
 * Keeps the app's launcher badge in line with a stored count and pushes that count to
 * device-specific launchers. setBadgeCount routes to updateBadge. updateBadge clamps the count to
 * 0..99, stores it under badge_count in SharedPrefsHelper, and sends it through sendHuaweiBadge
 * when DeviceUtils.isHuawei() is true. The other senders use the same count argument: a generic
 * badge content provider, a launcher broadcast, and a notification extension set by reflection.
 * Each wraps its launcher call in try/catch, so a launcher without that endpoint only logs a stack
 * trace.
 */
package com.tallatix.android.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class BadgeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setBadgeCount(Context context, int count) {
        // clear is always false here. A count of 0 or below still clears the badge, because
        // updateBadge clamps it to 0.
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count)}, null, changeQuickRedirect, true, 1215, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            updateBadge(context, count, false);
        }
    }

    private static void sendContentProviderBadge(Context context, int count) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count)}, null, changeQuickRedirect, true, 1218, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                Bundle bundle = new Bundle();
                // The count travels twice: as the call's arg string and in the extras bundle under
                // app_badge_count.
                bundle.putInt("app_badge_count", count);
                context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", String.valueOf(count), bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void sendHuaweiBadge(Context context, int count) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count)}, null, changeQuickRedirect, true, 1219, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("package", context.getPackageName());
                // If the package has no launch intent, this line throws NullPointerException. The
                // catch below swallows it, so no badge is sent.
                bundle.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                bundle.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", (String) null, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void sendLauncherBadge(Context context, int count) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count)}, null, changeQuickRedirect, true, 1217, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                // The extras name the package, its launch activity class and the count. A null
                // launch intent fails the same way as in sendHuaweiBadge.
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", context.getPackageName());
                intent.putExtra("className", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                intent.putExtra("notificationNum", count);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void showBadgeNotification(Context context, int count) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count)}, null, changeQuickRedirect, true, 1220, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // The string notification is the value of Context.NOTIFICATION_SERVICE.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("\u6807\u9898").setContentText("\u6d88\u606f\u6b63\u6587").setSmallIcon(R.drawable.user_icon_default);
            Notification notification = builder.build();
            try {
                // Sets the badge count through the notification's vendor-specific extension object
                Object extra = notification.getClass().getDeclaredField("extraNotification").get(notification);
                extra.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE).invoke(extra, Integer.valueOf(count));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Id 0 is fixed, so each call replaces the notification posted earlier under that id
            // instead of adding another.
            notificationManager.notify(0, notification);
        }
    }

    public static void updateBadge(Context context, int count, boolean clear) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count), new Byte(clear ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1216, new Class[]{Context.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            // Clamps the count to 0..99: -5 gives 0, 42 stays 42, and 150 becomes 99.
            int max = count <= 0 ? 0 : Math.max(0, Math.min(count, 99));
            // The stored value lets a repeated zero be skipped. With stored 0, count 0 and clear
            // false, nothing is written or sent.
            int storedCount = SharedPrefsHelper.instance.getInt("badge_count", 0);
            if (clear || storedCount != 0 || max != 0) {
                // Stores the clamped count, or 0 when clear is set, before any launcher is told.
                SharedPrefsHelper.instance.put("badge_count", Integer.valueOf(clear ? 0 : max));
                if (DeviceUtils.isHuawei()) {
                    sendHuaweiBadge(context, max);
                }
            }
        }
    }
}
