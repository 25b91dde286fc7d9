/*
 * Decides how a camera request from UserProfileActivity goes ahead. If the permission is already
 * held, it calls takePhoto directly. If a rationale is due, it hands the activity a
 * CameraPermissionRequest handle. Otherwise it asks the system with request code 2. The activity
 * has to forward its permission result to onRequestPermissionsResult, which routes it to
 * takePhoto, onCameraNeverAskAgain or onCameraPermissionDenied. The handle holds the activity
 * weakly, so proceed or cancel does nothing once the activity is gone.
 */
package com.tallatix.android.ui.view.user;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 拍照权限请求
 */

public final class UserProfileCameraPermission {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The single permission used for every check and request here.
     */
    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};
    /**
     * onRequestPermissionsResult reacts only to this code, so every requestPermissions call here
     * must pass the same value.
     */
    private static final int REQUEST_CODE_CAMERA = 2;

    private UserProfileCameraPermission() {
    }

    static void requestCamera(@NonNull UserProfileActivity target) {
        // When the hot-patch redirect reports this call as supported, the patched code has already
        // run and this body is skipped; every method in these files opens the same way.
        if (PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 7976, new Class[]{UserProfileActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.takePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            // Nothing is requested yet: the activity decides when to call proceed or cancel on the
            // handle.
            target.onShowCameraRationale(new CameraPermissionRequest(target));
        } else {
            // This branch is reached on a first request, and also after the user chose "don't ask
            // again", because the rationale flag is false in both cases.
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Must be called from the activity's own permission-result callback; results with any request
     * code other than 2 are ignored.
     */
    static void onRequestPermissionsResult(@NonNull UserProfileActivity target, int requestCode, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{target, new Integer(requestCode), grantResults}, null, changeQuickRedirect, true, 7977, new Class[]{UserProfileActivity.class, Integer.TYPE, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class CameraPermissionRequest implements PermissionRequest {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * A weak reference, so a pending rationale handle does not keep the activity alive;
         * proceed and cancel return quietly once it has been collected.
         */
        private final WeakReference<UserProfileActivity> activityRef;

        private CameraPermissionRequest(@NonNull UserProfileActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7978, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            UserProfileActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Reuses code 2 so the answer comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }

        @Override
        public void cancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7979, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            UserProfileActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onCameraPermissionDenied();
        }
    }
}
