/*
 * Static helpers for a game browser: posting work to the main thread, checking for and launching
 * installed packages, handing a downloaded APK to the system installer, and naming the local file
 * for a download URL. Each method first calls PatchProxy.proxy with its arguments. When that
 * reports isSupported, the method returns at once, with the proxied result where it has one, and
 * the body below runs only otherwise. buildApkPath derives a file name and passes it to
 * buildSavePath for the directory.
 */
package com.tallatix.android.ui.view.browser.gamebrowser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;

import java.io.File;

public class GameAppHelper {
    /**
     * Created on first use and reused afterwards; it is bound to the main Looper, so posted work
     * runs on the UI thread.
     */
    private static Handler mainHandler;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void runOnMainThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, GameAppHelper.changeQuickRedirect, true, 5807, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Posting means the runnable runs later even when the caller is already on the main
        // thread, never inside this call.
        mainHandler.post(runnable);
    }

    /**
     * 检查包名是否存在
     * <p>
     * param packageName
     * <p>
     * return boolean
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName}, null, GameAppHelper.changeQuickRedirect, true, 5808, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the exception matters here: NameNotFoundException turns the default true into
            // false, and flags 0 asks for no extra detail.
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 安装apk
     * <p>
     * param apkFile
     */
    public static void installApk(Context context, File apkFile) {
        if (PatchProxy.proxy(new Object[]{context, apkFile}, null, GameAppHelper.changeQuickRedirect, true, 5809, new Class[]{Context.class, File.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // A null or absent file returns silently, with nothing logged and no activity started.
            if (apkFile == null || !apkFile.exists()) {
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");

            int targetVersion = context.getApplicationInfo().targetSdkVersion;
            Uri data;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetVersion >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, "com.tallatix.android.fileprovider", apkFile);//通过FileProvider创建一个content类型的Uri
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //给目标应用一个临时授权
            } else {
                data = Uri.parse("file://" + apkFile.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("installAPK (Throwable)" + e.toString());
        }
    }


    public static void launchApp(Context context, String packageName) {
        if (PatchProxy.proxy(new Object[]{context, packageName}, null, GameAppHelper.changeQuickRedirect, true, 5810, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            PackageManager packageManager = context.getPackageManager();
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which the
            // catch below logs, so past this point the package exists.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return;
            }

            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            } else {
                // Reached only when the package exists but exposes no launcher activity.
                Toast.makeText(context, "手机还未安装该应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.log("startAdApp (Throwable)" + e.toString());
        }
    }

    public static String buildApkPath(String downloadUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{downloadUrl}, null, GameAppHelper.changeQuickRedirect, true, 5811, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String fileName;
        // Any occurrence of ".apk" counts, not only a suffix: a URL ending "game.apk?v=2" yields
        // its MD5 plus ".apk", while one without that text yields the bare MD5. Hashing the whole
        // URL gives each URL a stable name, and downloadUrl must not be null.
        if (downloadUrl.contains(".apk")) {
            fileName = FileDownloadUtils.md5(downloadUrl) + ".apk";
            return buildSavePath(fileName);
        } else {
            String fileName2 = FileDownloadUtils.md5(downloadUrl);
            return buildSavePath(fileName2);
        }
    }

    public static String buildSavePath(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, null, GameAppHelper.changeQuickRedirect, true, 5812, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // No separator is added, so the directory string must already end with one for the
            // file to land inside it.
            return StoragePaths.getDownloadDir() + fileName;
        }
    }
}
