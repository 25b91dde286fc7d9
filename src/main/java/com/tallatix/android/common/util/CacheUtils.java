/*
 * Empties and measures app-private storage. Each public clear method picks a directory and hands
 * it to clearDirContents: cache, files, databases, shared_prefs, external cache, or a caller's
 * path. clearDirContents removes everything inside but keeps the directory, recursing through
 * deleteDirectory for subfolders. The result is true when the directory is missing, empty or fully
 * emptied. It is false on null, on a non-directory, or at the first entry that cannot be deleted;
 * the walk stops there, and earlier deletions stay done. getCacheSize and clearWebCache act on the
 * same two places: the cover directory from StoragePaths, and app_webview beside the files
 * directory.
 */
package com.tallatix.android.common.util;

import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.config.StoragePaths;

import java.io.File;

public class CacheUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The class holds only static methods, so it is never instantiated.
     */
    private CacheUtils() {
    }

    public static boolean clearCacheDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1221, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : clearDirContents(Utils.getApp().getCacheDir());
    }

    public static String getCacheSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1235, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // app_webview is resolved as a sibling of the files directory, inside the app's data
            // directory.
            long folderSize = FileUtils.getFolderSize(new File(StoragePaths.getCoverDir())) + FileUtils.getFolderSize(new File(Utils.getApp().getFilesDir().getParent(), "app_webview"));
            // A zero total gives an empty string instead of a formatted size. Any exception while
            // measuring also gives an empty string.
            return folderSize == 0 ? "" : FileUtils.formatFileSize(folderSize);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean clearFilesDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1222, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : clearDirContents(Utils.getApp().getFilesDir());
    }

    public static boolean clearDatabases() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1223, new Class[0], Boolean.TYPE);
        // databases and shared_prefs are located the same way, as siblings of the files directory.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : clearDirContents(new File(Utils.getApp().getFilesDir().getParent(), "databases"));
    }

    public static boolean deleteDatabase(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 1224, new Class[]{String.class}, Boolean.TYPE);
        // Context.deleteDatabase removes one named database rather than emptying the folder.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : Utils.getApp().deleteDatabase(name);
    }

    public static boolean clearSharedPrefs() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1225, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : clearDirContents(new File(Utils.getApp().getFilesDir().getParent(), "shared_prefs"));
    }

    public static boolean clearExternalCacheDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1226, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Returns false without trying unless external storage reports mounted. A null external
        // cache directory also gives false, inside clearDirContents.
        return "mounted".equals(Environment.getExternalStorageState()) && clearDirContents(Utils.getApp().getExternalCacheDir());
    }

    public static boolean clearDirPath(String dirPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dirPath}, null, changeQuickRedirect, true, 1227, new Class[]{String.class}, Boolean.TYPE);
        // An empty or whitespace-only path turns into a null File through toFileOrNull, so the
        // result is false.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : deleteByPath(dirPath);
    }

    public static boolean clearDir(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 1228, new Class[]{File.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : clearDirContents(file);
    }

    public static boolean deleteByPath(String dirPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dirPath}, null, changeQuickRedirect, true, 1229, new Class[]{String.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : clearDirContents(toFileOrNull(dirPath));
    }

    private static boolean clearDirContents(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 1230, new Class[]{File.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (file == null) {
            return false;
        }
        // A missing directory counts as already empty.
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        // listFiles returns null on an I/O error. Both that and an empty listing count as success.
        if (listFiles == null || listFiles.length == 0) {
            return true;
        }
        // Entries that are neither a file nor a directory are skipped. The loop stops at the first
        // failure, and entries after it stay in place.
        for (File file2 : listFiles) {
            if (file2.isFile()) {
                if (!file2.delete()) {
                    return false;
                }
            } else if (file2.isDirectory() && !deleteDirectory(file2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks like clearDirContents, then deletes the directory itself and returns the outcome of
     * that delete. A null or empty listing goes straight to deleting the folder.
     */
    private static boolean deleteDirectory(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 1231, new Class[]{File.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length != 0) {
            for (File file2 : listFiles) {
                if (file2.isFile()) {
                    if (!file2.delete()) {
                        return false;
                    }
                } else if (file2.isDirectory() && !deleteDirectory(file2)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    private static File toFileOrNull(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1232, new Class[]{String.class}, File.class);
        // Example: null and "   " both give null, while "/data/x" gives a File for that path.
        return proxy.isSupported ? (File) proxy.result : isBlank(path) ? null : new File(path);
    }

    private static boolean isBlank(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1233, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (str == null) {
            return true;
        }
        // Character.isWhitespace also counts tabs and newlines. The empty string has no
        // characters, so it is blank.
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void clearWebCache() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1234, new Class[0], Void.TYPE).isSupported) {
            File coverDir = new File(StoragePaths.getCoverDir());
            File webViewDir = new File(Utils.getApp().getFilesDir().getParent(), "app_webview");
            // Both results are ignored, and a failure in the first clear does not stop the second.
            clearDirContents(coverDir);
            clearDirContents(webViewDir);
        }
    }

    /** Deletes what the folder holds, keeping the folder. */
    public static boolean deleteContents(java.io.File dir) {
        // Passes straight to clearDir, so a null directory gives false and a missing one gives
        // true.
        return clearDir(dir);
    }
}
