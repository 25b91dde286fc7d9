/*
 * Pins a launcher shortcut that reopens a URL inside the app. createShortcut checks its four
 * arguments, loads the icon image as a Bitmap asynchronously, and on success hands it to
 * pinShortcut. pinShortcut checks whether a shortcut with the same id is already pinned. It then
 * builds an intent that routes through SchemeFilterActivity, carrying the URL encoded as a query
 * parameter, and asks the launcher to pin it. Each outcome is reported to the user with a toast or
 * a log line.
 */
package com.tallatix.android.common.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.router.ActionUris;
import com.tallatix.android.component.router.SchemeFilterActivity;
import com.tallatix.android.component.router.SchemeRouter;
import com.tallatix.android.component.log.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 桌面快捷方式 辅助类
 *
 */

public class ShortcutHelper {
    /**
     * Redirect consulted at the start of each method; when it reports a call as supported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 生成桌面快捷方式
     *
     * @param context 上下文
     * @param id      本快捷方式的唯一标识符
     * @param title   标题
     * @param url     点击后跳转的链接
     * @param imgUrl  icon地址
     */
    public static void createShortcut(Context context, String id, String title,
                                      String url, String imgUrl) {
        if (PatchProxy.proxy(new Object[]{context, id, title, url, imgUrl}, null, changeQuickRedirect, true, 1398, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // All four values are required; any null or empty one stops here with a toast, and no
        // image is loaded.
        if (TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(id) ||
                TextUtils.isEmpty(imgUrl)) {
            AppUtils.showToast("参数错误", false);
            return;
        }

        // The icon is fetched asynchronously, so this method returns before anything is pinned;
        // id, title and url are captured by the callback below.
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        addShortcutWithIcon(resource, transition);
                    }

                    public void addShortcutWithIcon(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 1400, new Class[]{Bitmap.class, com.bumptech.glide.request.transition.Transition.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // Runs only after the Bitmap has loaded, so pinShortcut always receives a
                        // decoded icon.
                        pinShortcut(id, title, url, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 1401, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // On a failed load no shortcut is pinned; the failure is only logged, with
                        // no toast shown to the user.
                        super.onLoadFailed(errorDrawable);
                        Logger.log("快捷方式创建失败");
                    }
                });
    }

    /**
     * 添加快捷方式
     */
    private static void pinShortcut(String id, String title, String url, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{id, title, url, bitmap}, null, changeQuickRedirect, true, 1399, new Class[]{String.class, String.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }

        // The context comes from ApplicationData.instance, not from createShortcut's caller.
        Context context = ApplicationData.instance;

        boolean isExist = false;

        // The pinned-shortcut lookup needs ShortcutManager, which exists from API 25 (N_MR1); on
        // older versions the duplicate check is skipped and isExist stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
                    if (TextUtils.equals(shortcutInfo.getId(), id)) {
                        isExist = true;
                        break;
                    }
                }
            }
        }

        if (isExist) {
            AppUtils.showToast("快捷方式" + "\"" + title + "\"" + "已存在", false);
            return;
        }

        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            try {
                // The url is percent-encoded so its own ? and & characters stay inside the url
                // parameter; if UTF-8 encoding throws, the unencoded url is used.
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // For example, url a?b=1 becomes a%3Fb%3D1, giving the action URI followed by
            // ?url=a%3Fb%3D1&options=192.
            String openShortcutsUrl = ActionUris.toActionUri("/action/openShortcuts") + "?url=" + url + "&options=192";

            ComponentName componentName = new ComponentName(context.getPackageName(), SchemeFilterActivity.class.getName());
            Intent intent = new Intent(context, SchemeFilterActivity.class);
            intent.setData(SchemeRouter.INSTANCE.buildUri(openShortcutsUrl));
            intent.setAction("android.intent.action.ACTION_SHORTCUTS");

            ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat.Builder(context, id)
                    .setShortLabel(title)
                    .setLongLabel(title)
                    .setIcon(IconCompat.createWithBitmap(bitmap))
                    .setIntent(intent)
                    .setActivity(componentName)
                    .build();
            // The PendingIntent wraps the result intent built from the same shortcut info, and
            // requestPinShortcut passes its IntentSender to the launcher.
            PendingIntent pendingIntentShortcut = PendingIntent.getBroadcast(context, 0,
                    ShortcutManagerCompat.createShortcutResultIntent(context, shortcutInfoCompat), 0);
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfoCompat, pendingIntentShortcut.getIntentSender());

            // The request only prompts the launcher, so this toast cannot confirm that the icon
            // was actually added.
            AppUtils.showToast("已尝试创建快捷方式，如未在桌面发现图标，请打开应用权限设置重试", false);
        } else {
            // Reached when ShortcutManagerCompat reports that this device's launcher cannot pin
            // shortcuts.
            AppUtils.showToast("当前系统版本不支持创建快捷方式", false);
        }
    }
}
