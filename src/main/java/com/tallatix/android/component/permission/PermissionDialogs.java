/*
 * Static helpers for runtime permissions: they open this app's system details settings page, show
 * a PermissionRationaleDialog, and check groups of permissions through PermissionsDispatcher's
 * PermissionUtils. The showPermissionDialog overloads all end in the three-argument form, filling
 * in a null listener and mode 0. When given no listener, the dialog's confirm button calls
 * openAppSettingsForResult, whose result returns to the activity under REQUEST_CODE_SETTINGS.
 * Every public method starts with a Robust PatchProxy guard that may supply the outcome instead.
 */
package com.tallatix.android.component.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import permissions.dispatcher.PermissionUtils;

public class PermissionDialogs {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Request code that openAppSettingsForResult passes to startActivityForResult; the activity
     * can match it in onActivityResult to know the user came back from settings.
     */
    public static final int REQUEST_CODE_SETTINGS = 2580;

    public static void openAppSettingsForResult(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3355, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // The package: URI built from this app's package name makes the details-settings screen
        // open on this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    public static void openAppSettings(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3356, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Unlike openAppSettingsForResult, this delivers no result back to the activity.
        activity.startActivity(intent);
    }

    private static boolean isPermissionGranted(Context context,
                                               String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect, true, 3357, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) return true;

        return (AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(),
                context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED)
                && (PermissionChecker.checkSelfPermission(context, permission) ==
                PermissionChecker.PERMISSION_GRANTED);
    }

    public static void showPermissionDialog(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3358, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null listener and mode 0 let the dialog pick its permissions from the activity type
        // and make confirm open app settings.
        showPermissionDialog(activity, (DialogInterface.OnClickListener) null);
    }

    public static void showPermissionDialog(Activity activity, int mode) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(mode)}, null, changeQuickRedirect, true, 3359, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The listener is null, so confirming sends the user to app settings for result.
        showPermissionDialog(activity, null, mode);
    }

    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, listener}, null, changeQuickRedirect, true, 3360, new Class[]{Activity.class, DialogInterface.OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Mode 0 leaves the dialog to derive its mode and permission list from the activity's
        // class in onCreate.
        showPermissionDialog(activity, listener, 0);
    }

    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener listener, int mode) {
        if (PatchProxy.proxy(new Object[]{activity, listener, new Integer(mode)}, null, changeQuickRedirect, true, 3361, new Class[]{Activity.class, DialogInterface.OnClickListener.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        PermissionRationaleDialog dialog = new PermissionRationaleDialog(activity);
        // setMode acts only on MODE_UPLOAD; any other value leaves the choice to the activity
        // type.
        dialog.setMode(mode);
        dialog.setOnConfirmListener(listener)
                .show();
    }

    public static boolean hasStoragePermissions(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3362, new Class[]{Activity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns true only if both storage permissions are held.
        return PermissionUtils.hasSelfPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static boolean hasStorageAndCameraPermissions(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3363, new Class[]{Activity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Adds CAMERA to the storage pair, and all three must be held.
        return PermissionUtils.hasSelfPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA});
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, permissions}, null, changeQuickRedirect, true, 3364, new Class[]{Context.class, String[].class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Varargs form; the caller chooses the set, and the result is true only when all of them
        // are granted.
        return PermissionUtils.hasSelfPermissions(context, permissions);
    }
}
