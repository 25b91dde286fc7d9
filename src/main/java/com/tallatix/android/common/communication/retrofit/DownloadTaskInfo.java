/*
 * Describes one download task: source URL, target directory and file name, options such as resume,
 * Wi-Fi only and silent, a bit set of flags, and checks on the file already on disk. getSaveFile
 * derives the target file from the directory plus the file name or the URL's last path segment,
 * and isFileReady, isFileValid and readFileBytes all work on that file. The expected size comes
 * from PreferenceHelper keyed by the URL, and isFileValid also checks md5 when one is set.
 * Equality uses URL, directory and file name, while hashCode and getStatus use the URL alone, so
 * equal tasks share both.
 */
package com.tallatix.android.common.communication.retrofit;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.StringUtils;
import com.tallatix.android.config.StoragePaths;

import java.io.File;
import java.io.FileInputStream;

/**
 * @desc :下载实体类
 */
@Deprecated
public class DownloadTaskInfo {
    private String md5 = "";
    private String title = "";
    private boolean completed;
    /**
     * Bit flags combined into flags with values 1, 2, 4 and 8; e.g. flags 3 means range and
     * multi-thread are both set.
     */
    public static final int FLAG_RANGE = 1;
    public static final int FLAG_MULTI_THREAD = FLAG_RANGE << 1;
    public static final int FLAG_FORCE = FLAG_MULTI_THREAD << 1;
    public static final int FLAG_WIFI_ONLY = FLAG_FORCE << 1;

    private String url = "";
    private String directory;
    private String fileName;
    private boolean resumeSupported;
    private boolean wifiOnly;
    private boolean paused;
    private boolean silent;
    private DownloadCallbackAdapter callback;
    private int threadCount = 1;
    private int priority;
    /**
     * Bit set of the FLAG_ constants; zero means none.
     */
    private int flags = 0;
    public static ChangeQuickRedirect changeQuickRedirect;

    {
        // Defaults: save into the shared download directory, empty file name, and silent, Wi-Fi
        // only, resume and paused all off.
        directory = StoragePaths.getDownloadDir();
        silent = false;
        wifiOnly = false;
        fileName = "";
        resumeSupported = false;
        paused = false;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Non-empty URLs are first made absolute by AppUtils.toAbsoluteUrl; empty or null ones skip
     * that step. Both then pass through AppUtils.urlDecode, so the stored URL is the decoded form
     * used by equality, hashing and the size lookup.
     */
    public void setUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 337, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        this.url = AppUtils.urlDecode(TextUtils.isEmpty(url) ? url : AppUtils.toAbsoluteUrl(url));
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 338, new Class[]{Object.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // hashCode uses only url, which equal tasks share, so hashing agrees with this check.
        if (obj instanceof DownloadTaskInfo) {
            DownloadTaskInfo task = (DownloadTaskInfo) obj;
            return url.equals(task.getUrl()) && directory.equals(task.getDirectory()) && fileName.equals(task
                    .getFileName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 339, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return url.hashCode();
    }

    public boolean isResumeSupported() {
        return resumeSupported;
    }

    public void setResumeSupported(boolean resumeSupported) {
        this.resumeSupported = resumeSupported;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Package-private: only code in this package sets the paused state.
     */
    void setPaused(boolean paused) {
        this.paused = paused;
    }

    public DownloadCallbackAdapter getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallbackAdapter callback) {
        this.callback = callback;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isFileReady() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 340, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }

        File file = getSaveFile();
        long size = PreferenceHelper.getFileSize(url);
        // True only when the file exists, is not a directory and is at least as long as the size
        // recorded for this URL.
        return file.exists() && file.length() >= size && !file.isDirectory();
    }

    /**
     * Valid only when the file is non-empty, a positive size was recorded for the URL and the
     * lengths match exactly; e.g. recorded 1024 with a 1024-byte file passes, a 1023-byte file
     * fails. When md5 is set the file hash must also match, ignoring case; if hashing throws, the
     * md5 check counts as passed.
     */
    public boolean isFileValid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 341, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        File file = getSaveFile();
        if (file.length() == 0) {
            return false;
        }
        boolean validSize = false;
        boolean validMd5 = true;
        long size = PreferenceHelper.getFileSize(url);
        if (size > 0 && file.length() == size) {
            validSize = true;
        }

        if (validSize && !TextUtils.isEmpty(md5)) {
            try {
                String md5Hex = FileUtils.computeFileMd5(getSaveFile());
                validMd5 = md5.equalsIgnoreCase(md5Hex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return validMd5 && validSize;
    }

    /**
     * Uses fileName, or the text after the URL's last slash when fileName is empty, and creates
     * the directory if missing as a side effect. A URL that is empty or has no slash gets no
     * directory and a file with an empty path.
     */
    public File getSaveFile() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 342, new Class[0], File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            String name = TextUtils.isEmpty(fileName) ? url.substring(url.lastIndexOf("/") + 1) : fileName;
            File saveDir = new File(directory);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            return new File(saveDir, name);
        } else {
            return new File("");
        }
    }

    /**
     * Returns null when resume is not supported or reading fails. If opening the file throws, is
     * stays null and the exception from close is swallowed by the inner catch.
     */
    public byte[] readFileBytes() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 343, new Class[0], byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        byte[] result = null;
        if (isResumeSupported()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(getSaveFile());
                result = FileUtils.readAllBytes(is);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    /**
     * Copies the download settings; the callback is kept when the source has none, and title,
     * completed, threadCount, flags and source are not copied. A null argument changes nothing.
     */
    public void copyFrom(DownloadTaskInfo info) {
        if (info != null) {
            if (info.callback != null) {
                callback = info.callback;
            }
            directory = info.directory;
            fileName = info.fileName;
            resumeSupported = info.resumeSupported;
            silent = info.silent;
            url = info.url;
            md5 = info.md5;
            wifiOnly = info.wifiOnly;
            paused = info.paused;
            priority = info.priority;
        }
    }

    /**
     * Derived from the URL alone, so tasks with the same URL report the same value.
     */
    public int getStatus() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 344, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return StringUtils.stringHash(this.url);
    }

    /**
     * Each check tests one bit; other bits in flags don't affect it.
     */
    public boolean hasRangeFlag() {
        return (flags & FLAG_RANGE) == FLAG_RANGE;
    }

    public boolean hasMultiThreadFlag() {
        return (flags & FLAG_MULTI_THREAD) == FLAG_MULTI_THREAD;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /** Where the download was started from (an ad: 5 DSP, 8 own), for reports. */
    private int source;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
