/*
 * Requests permission to change system settings for BookSettingActivity so it can apply a
 * screen-off time. requestWriteSettings applies the change at once if the permission is already
 * held or Settings.System.canWrite is true. Otherwise it shows the activity's rationale, passing a
 * WriteSettingsRequest, or opens the system write-settings page for this package. The activity
 * must forward its activity result to onPermissionResult. That method checks the permission again
 * and either applies the time or reports denial.
 */
package com.tallatix.android.ui.view.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class WriteSettingsHelper {
    /**
     * Patch redirect checked through PatchProxy at the start of each method; when it reports the
     * call as handled, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 修改系统设置权限的请求码
    private static final int requestCode = 0;
    // 修改系统设置权限
    private static final String[] WRITE_SETTINGS_PERMISSION = new String[]{"android.permission.WRITE_SETTINGS"};


    private WriteSettingsHelper() {
    }

    // 请求相关权限
    static void requestWriteSettings(@NonNull BookSettingActivity target) {
        if (PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 7621, new Class[]{BookSettingActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Either check passing counts as granted, because this permission can be granted on the
        // system settings page and not only through the runtime dialog.
        if ((PermissionUtils.hasSelfPermissions((Context) target, WRITE_SETTINGS_PERMISSION) || Settings.System.canWrite(target))) {
            // 已有修改系统设置的权限，直接执行
            target.applyScreenOffTime();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, WRITE_SETTINGS_PERMISSION)) {
                // 申请存在弹框提示
                target.showWriteSettingsRationale(new WriteSettingsRequest(target));
            } else {
                // 否则跳转到系统设置页申请权限
                target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getPackageName())), requestCode);
            }
        }
    }

    /**
     * 申请权限结果回调
     */
    static void onPermissionResult(@NonNull BookSettingActivity target, int requestCode) {
        if (PatchProxy.proxy(new Object[]{target, new Integer(requestCode)}, null, changeQuickRedirect, true, 7622, new Class[]{BookSettingActivity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The parameter shadows the class constant, so this compares against the literal 0;
        // results with any other code are ignored.
        if (requestCode == 0) {
            if ((PermissionUtils.hasSelfPermissions((Context) target, WRITE_SETTINGS_PERMISSION) || Settings.System.canWrite(target))) {
                target.applyScreenOffTime();
            } else {
                target.onWriteSettingsDenied();
            }
        }
    }


    // 修改系统设置权限的请求类
    private static final class WriteSettingsRequest implements PermissionRequest {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Held weakly so a pending rationale prompt does not keep a finished activity alive;
         * proceed and cancel do nothing once it has been collected.
         */
        private final WeakReference<BookSettingActivity> activityRef;

        private WriteSettingsRequest(@NonNull BookSettingActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7623, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            BookSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), requestCode);
        }

        @Override
        public void cancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7624, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            BookSettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onWriteSettingsDenied();

        }
    }
}
