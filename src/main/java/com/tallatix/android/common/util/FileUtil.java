/*
 * Builds chapter file paths under the app data folder and checks whether a chapter exists as .TDZ
 * or .txt. Reports whether a storage folder holds files. Keeps reading settings and account config
 * as Gson JSON in the "classic_reader" preferences. load and save share that preferences name and
 * one Gson instance, and load never returns null.
 */
package com.tallatix.android.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.AppConfig;
import com.tallatix.android.model.ReadSettings;

import java.io.File;

/** Classic reader's files: chapter files in the app's books folder (where the page model reads them), settings and account in preferences. */
public class FileUtil {
    private static final String PREFS = "classic_reader";
    private static final Gson GSON = new Gson();

    /**
     * Plain concatenation: bookId "b1", chapter "3", ext ".txt" gives dataDir + booksDir +
     * "b1/b1_3.txt".
     */
    public static String chapterPath(String bookId, String chapterNum, String ext) {
        return AppUtils.getAppDataDir() + StoragePaths.booksDir + bookId + "/" + bookId + "_" + chapterNum + ext;
    }

    /**
     * Either format counts as downloaded; .TDZ is checked first.
     */
    public static boolean isChapterDownloaded(Context context, String bookId, String chapterNum) {
        return getExistingPath(chapterPath(bookId, chapterNum, ".TDZ")) != null
                || getExistingPath(chapterPath(bookId, chapterNum, ".txt")) != null;
    }

    public static String getExistingPath(String path) {
        // Null, missing paths and directories all give null.
        return path != null && new File(path).isFile() ? path : null;
    }

    /**
     * The state of a folder under the app's storage, in SpeakerDownloadManager's states: 3
     * (finished) when it holds files, else 1 (idle).
     */
    public static int getFileState(String dir) {
        // list() is null when the folder is missing or not a directory, which gives state 1.
        String[] files = new File(AppUtils.getAppDataDir() + com.tallatix.android.config.StoragePaths.baseDir + dir).list();
        return files != null && files.length > 0 ? 3 : 1;
    }

    /**
     * A missing key or JSON "null" falls back to a new instance from the no-arg constructor.
     * Malformed JSON or a failed construction becomes an IllegalStateException.
     */
    private static <T> T load(Context context, String key, Class<T> type) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        try {
            T value = json == null ? null : GSON.fromJson(json, type);
            return value != null ? value : type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Context context, String key, Object value) {
        // apply() writes to disk asynchronously, but a following load through the same preferences
        // already sees the value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, GSON.toJson(value)).apply();
    }

    /**
     * Each getter and saver pair must use the same key to round-trip.
     */
    public static ReadSettings getReadSettings(Context context) { return load(context, "read_settings", ReadSettings.class); }
    public static void saveReadSettings(Context context, ReadSettings settings) { save(context, "read_settings", settings); }
    public static AppConfig getUserInfo(Context context) { return load(context, "user_info", AppConfig.class); }
    public static void saveUserInfo(Context context, AppConfig config) { save(context, "user_info", config); }
}
