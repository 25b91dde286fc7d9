package com.tallatix.android.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers: existence, deletion, sizes, zips, and objects kept as JSON files. */
public class FileUtils2 {
    private static final Gson GSON = new Gson();

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean fileExistsIn(String dir, String name) {
        return dir != null && name != null && new File(dir, name).exists();
    }

    public static boolean deleteRecursive(String path) {
        return !TextUtils.isEmpty(path) && deleteRecursive(new File(path));
    }

    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) for (File child : children) deleteRecursive(child);
        return file.delete();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += getFolderSize(child);
        return size;
    }

    /** 0B, 512B, 1.5K, 2.25M, 1.1G. */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return df.format(size / 1024.0) + "K";
        if (size < 1024L * 1024 * 1024) return df.format(size / (1024.0 * 1024)) + "M";
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /** Reads the stream to its end and closes it; null when it cannot be read. */
    public static byte[] readAllBytes(InputStream in) {
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Unpacks every entry of the zip under destDir; false when the zip cannot be read. */
    public static boolean unzip(String zipPath, String destDir) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            File root = new File(destDir).getCanonicalFile();
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                File out = new File(root, e.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath())) continue;
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    copy(zin, out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the first file entry of the zip (a font's zip holds one) to destDir/outName. */
    public static boolean unzipEntry(String zipPath, String destDir, String outName) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory()) continue;
                copy(zin, new File(destDir, outName));
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void copy(InputStream in, File out) throws IOException {
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
        }
    }

    /** Keeps obj as JSON in dir/tag; a null obj deletes the file. */
    public static boolean saveObject(Object obj, String dir, String tag) {
        File file = new File(dir, tag);
        if (obj == null) return !file.exists() || file.delete();
        return writeText(file, GSON.toJson(obj));
    }

    public static <T> T loadObject(String dir, String tag, Class<T> cls) {
        File file = new File(dir, tag);
        if (!file.exists()) return null;
        try {
            return GSON.fromJson(new String(readAllBytes(new FileInputStream(file)), "UTF-8"), cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeObject(Object obj, String dir, String tag) {
        return saveObject(obj, dir, tag);
    }

    public static <T> T readObject(String dir, String tag, Class<T> cls) {
        return loadObject(dir, tag, cls);
    }

    private static boolean writeText(File file, String text) {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The chapters to download, kept for the download service. */
    public static boolean saveBatchList(List<BatchDownloadListResultInfo> list, String dir, String fileName) {
        return writeText(new File(dir, fileName), GSON.toJson(list));
    }

    /** As saveBatchList, with each chapter address that lacks a host prefixed by domain first. */
    public static boolean saveBatchListWithDomain(List<BatchDownloadListResultInfo> list, String dir, String fileName, String domain) {
        if (list != null && !TextUtils.isEmpty(domain)) {
            for (BatchDownloadListResultInfo info : list) info.addChapterUrlDomain(domain);
        }
        return saveBatchList(list, dir, fileName);
    }

    public static List<BatchDownloadListResultInfo> loadBatchList(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) return null;
        try {
            String json = new String(readAllBytes(new FileInputStream(path)), "UTF-8");
            return GSON.fromJson(json, new TypeToken<List<BatchDownloadListResultInfo>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The same file seen through the other storage root (app data or external, /sdcard or /storage/emulated/0). */
    public static String switchStorageRoot(String path) {
        if (path == null) return null;
        if (path.startsWith(StoragePaths.externalDir) && !StoragePaths.externalDir.equals(StoragePaths.dataDir))
            return StoragePaths.dataDir + path.substring(StoragePaths.externalDir.length());
        if (path.startsWith(StoragePaths.dataDir) && !StoragePaths.externalDir.equals(StoragePaths.dataDir))
            return StoragePaths.externalDir + path.substring(StoragePaths.dataDir.length());
        if (path.startsWith("/sdcard/")) return "/storage/emulated/0/" + path.substring("/sdcard/".length());
        if (path.startsWith("/storage/emulated/0/")) return "/sdcard/" + path.substring("/storage/emulated/0/".length());
        return path;
    }

    /** Deletes a chapter's cached text in both storage roots. */
    public static void deleteChapterFiles(String bookId, int chapterNum) {
        String name = StoragePaths.booksDir + bookId + "/" + bookId + "_" + chapterNum;
        for (String root : new String[]{StoragePaths.externalDir, StoragePaths.dataDir}) {
            for (String ext : new String[]{"", ".txt", ".TDZ", "_p.TDAZ", "_e.TDAZ"}) new File(root + name + ext).delete();
        }
    }

    /** Deletes a file that was downloaded from fileUrl as fileName. */
    public static boolean deleteCacheFile(String fileUrl, String fileName) {
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUrl)) fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(fileName)) return false;
        File file = new File(StoragePaths.getDownloadDir(), fileName);
        new File(file.getPath() + ".temp").delete();
        return file.delete();
    }

    public static boolean isApkFile(Context context, String path) {
        return PackageUtil.isApkFile(context, path);
    }
}
