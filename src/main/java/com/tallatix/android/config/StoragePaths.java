/*
 * Resolves the app's storage roots once, when the class loads, and builds folder paths on demand.
 * The static block takes a Context from ApplicationData or, failing that, from ActivityThread
 * through reflection. Each folder getter joins AppUtils.getAppDataDir(), baseDir and a subfolder
 * name, and tries to create that folder on every call.
 */
package com.tallatix.android.config;

import android.content.Context;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;

import java.io.File;

/** Where the app keeps its files: absolute roots (dataDir, externalDir) and folders relative to AppUtils.getAppDataDir(). */
public class StoragePaths {
    /**
     * dataDir, DATA_DIR and APP_DATA_PATH are three names for one internal path, which always ends
     * with a slash.
     */
    public static final String dataDir, DATA_DIR, APP_DATA_PATH, externalDir;
    public static final String baseDir = "";
    public static final String booksDir = "books/";
    public static final String coverDir = "covers/";
    public static final String logoDir = "logo/";
    public static final String cacheDir = "cache/";
    public static final String fontDir = "fonts/";
    public static final String readPlugDir = "readPlug/";
    public static final String downloadDir = "download/";
    public static final String tempImageDir = "temp/";
    public static final String errorDir = "error/";

    static {
        Context c = context();
        // Without a Context, the path falls back to java.io.tmpdir plus "/app_data/".
        String data = c != null ? c.getFilesDir().getAbsolutePath() + "/" : System.getProperty("java.io.tmpdir") + "/app_data/";
        File ext = null;
        try {
            // If the external lookup throws or returns null, externalDir falls back to the
            // internal data path.
            ext = c != null ? c.getExternalFilesDir(null) : null;
        } catch (Exception ignored) {
        }
        dataDir = DATA_DIR = APP_DATA_PATH = data;
        externalDir = ext != null ? ext.getAbsolutePath() + "/" : data;
    }

    private static Context context() {
        if (ApplicationData.instance != null) return ApplicationData.instance;
        try {
            // Used only when ApplicationData.instance is null; any failure here leaves the context
            // null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String dir(String sub) {
        String path = AppUtils.getAppDataDir() + baseDir + sub;
        // The result of mkdirs is ignored, so the path is returned whether or not the folder could
        // be created.
        new File(path).mkdirs();
        return path;
    }

    public static String getBooksDir() { return dir(booksDir); }

    public static String getCoverDir() { return dir(coverDir); }

    public static String getLogoDir() { return dir(logoDir); }

    public static String getFontDir() { return dir(fontDir); }

    public static String getReadPlugDir() { return dir(readPlugDir); }

    public static String getDownloadDir() { return dir(downloadDir); }

    public static String getTempImageDir() { return dir(tempImageDir); }

    public static String getErrorDir() { return dir(errorDir); }

    /** File whose content, when present, tells that the app runs on a virtual device. */
    public static String getDateFile() { return dataDir + "vm_date"; }

    /**
     * Named by the current time in milliseconds, so two calls in the same millisecond give the
     * same file name.
     */
    public static String getScreenshotFile() { return dir("screenshot/") + System.currentTimeMillis() + ".png"; }
}
