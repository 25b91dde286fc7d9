/*
 * Collects behavior log lines in memory, appends them to a per-day file in the cache directory,
 * and hands finished files to a background thread that archives and uploads them. logBehavior
 * formats one bracketed line into the shared buffer and calls flushLog on a date change, when the
 * caller passes noStorage, or after maxCount lines. flushLog appends the buffer to the file and
 * then calls compressLogs. compressLogs checks size, network, once-a-day and single-task rules,
 * moves matching files into a "compress" folder and starts a LogUploadTask. That task archives
 * them, posts the upload to the main thread, and in its callback either uploads a leftover archive
 * or frees uploadTask.
 */
package com.tallatix.android.component.advert.order;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.DeviceInfo;
import com.tallatix.android.common.util.DeviceUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.FileUploadBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each of the two constants holds its own buffer, counter and upload slot, so lines logged through
 * different constants never share a file write or a task.
 */
public enum BehaviorLogger {
    INSTANCE,
    BehaviorManager;

    /**
     * Every method first asks PatchProxy.proxy with this hook; when the result is supported, the
     * hook's result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lines appended since the last successful file write; reset to 0 only after the write in
     * saveBuffer or flushLog succeeds.
     */
    private int count = 0;
    /**
     * Pending newline-terminated lines, cleared only after a successful write, so lines from a
     * failed write are retried on the next flush.
     */
    private StringBuilder buffer = new StringBuilder();

    /**
     * Once count reaches this after an append, logBehavior flushes even when noStorage is false;
     * for example, the 20th line triggers a write.
     */
    private final int maxCount = 20;
    private final int minSize = 26346; // 如果日志小于这个值不上传
    private final long maxAgeMillis = 5 * 60 * 1000; // 上传任务超过这个时长视为过期

    /**
     * Latest compact date, compared with ApplicationData.processName to detect that the day has
     * changed since the last line.
     */
    private String currentDate = "";

    /**
     * Non-null while an archive or upload is in progress; compressLogs starts nothing new while it
     * is set and not expired. It is written from the task thread and the main thread without the
     * enum's lock, so it is volatile.
     */
    private volatile LogUploadTask uploadTask = null;

    /**
     * Main-looper handler; the upload request is issued from the main thread, not from the
     * archiving thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Archives and compresses the given files off the main thread; the server reply comes back
     * through callBack, which decides whether the slot stays taken.
     */
    private class LogUploadTask extends Thread implements CallBackInterface {
        public static ChangeQuickRedirect changeQuickRedirect;
        long startTime = 0;
        List<File> files = null;
        File targetDir = null;
        File tarFile = null;
        /**
         * startTime is taken at construction, not at start(), and isExpired measures from it.
         */
        public LogUploadTask(List<File> files, File dir) {
            super();
            this.startTime = System.currentTimeMillis();
            this.files = files;
            this.targetDir = dir;
        }

        /**
         * A task created at time 0 counts as expired from 300001 ms on, since 5 * 60 * 1000 =
         * 300000 and the test is strictly greater.
         */
        public boolean isExpired() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3189, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            long now = System.currentTimeMillis();
            return now - this.startTime > maxAgeMillis;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3190, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Archive name is the current epoch milliseconds plus ".tar", placed inside the
            // compress folder.
            String fileName = (new Date()).getTime() + ".tar";
            File tarFile = new File(this.targetDir, fileName);
            // If archiving fails, the partial tar is deleted and the slot freed; the source files
            // stay in the compress folder, and the next compressLogs picks them up again.
            boolean result = FileUtils.zipFiles(this.files, tarFile);
            if (result) {
                // On success the plain tar and every source file are deleted, so the log lines now
                // exist only in the compressed archive.
                File newFile = FileUtils.compressAndRenameByMd5(tarFile);
                if (newFile != null) {
                    tarFile.delete();

                    for (File file : this.files) {
                        file.delete();
                    }

                    this.upload(newFile);
                } else {
                    // The tar and the source files remain; the sources are collected again on the
                    // next compressLogs.
                    uploadTask = null;
                }
            } else {
                tarFile.delete();
                uploadTask = null;
            }

        }



        /**
         * Records the archive in tarFile so a successful callBack can delete it.
         */
        private void upload(File file) {
            if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 3191, new Class[]{File.class}, Void.TYPE).isSupported) {
                return;
            }
            // An empty archive is discarded and the slot is freed for the next upload.
            if (file.length() == 0) {

                file.delete();
                uploadTask = null;
                return;
            }
            this.tarFile = file;

            final FileUploadBean fileUploadBean = new FileUploadBean();
            fileUploadBean.setFile(file);
            try {
                // If posting throws, the exception is dropped and uploadTask stays set until
                // isExpired lets compressLogs replace it.
                handler.post(() -> send(fileUploadBean));
            } catch (Exception e) {
            }
        }

        private void send(FileUploadBean bean) {
            if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 3193, new Class[]{FileUploadBean.class}, Void.TYPE).isSupported) {
                return;
            }
            // This task is passed as the callback, so the reply arrives in callBack.
            AccountRequest request = new AccountRequest();
            request.uploadFile(this, bean, null, null, false, false, false);
        }

        @Override
        public Object callBack(Object result) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3192, new Class[]{Object.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            FileUploadBean fileUploadBean = (FileUploadBean) result;
            boolean doing = false;
            if (fileUploadBean != null && fileUploadBean.getCode() == 100) {
                PreferenceHelper.putAppFlagString("lastUploadLogDate", AppUtils.getTodayDate());
                if (tarFile != null){
                    tarFile.delete();
                }

                // After a success, one remaining ".tar.gz" in the folder is uploaded and the slot
                // is kept. These are archives whose earlier upload failed and was not deleted.
                // Each callback chains at most one more file until none remain.
                File[] files = this.targetDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String fileName = file.getName();

                        if (fileName.endsWith(".tar.gz")) {
                            uploadTask = this;
                            this.upload(file);
                            doing = true;
                            break;
                        }
                    }
                }

                if (!doing) {
                    uploadTask = null;
                }

            } else {
                // On failure or a null reply the archive stays on disk for a later successful
                // chain to pick up.
                uploadTask = null;
            }


            return null;
        }
    }

    BehaviorLogger() {

    }

    /**
     * 读取日志文件内容
     */
    public String readLogFile() {
        // Reads the BEHAVIOR_DIR path as a single file and keeps every line with a trailing "\n".
        // It returns an empty string when the path is missing, unreadable or not a plain file, and
        // on any exception.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3183, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        BufferedReader reader = null;
        try {
            File fileRoot = new File(FileUtils.findCacheFile(StoragePaths.baseDir) + AppConstants.BEHAVIOR_DIR);
            if (!fileRoot.exists() || !fileRoot.canRead() || !fileRoot.isFile()) {
                return "";
            }
            reader = new BufferedReader(new FileReader(fileRoot));
            StringBuffer sb = new StringBuffer();
            String oneLine;
            while ((oneLine = reader.readLine()) != null) {
                sb.append(oneLine + "\n");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Nothing is recorded when there is no user info. A null or empty username becomes an empty
     * string before URL encoding.
     */
    public synchronized void logBehavior(String log, boolean noStorage, AdvertOrder order) {
        if (PatchProxy.proxy(new Object[]{log, new Byte(noStorage ? (byte) 1 : (byte) 0), order}, this, changeQuickRedirect, false, 3184, new Class[]{String.class, Boolean.TYPE, AdvertOrder.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (ApplicationData.instance.getDataManager().getUserInfo() == null) {
                return;
            }
            String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            this.currentDate = AppUtils.getCurrentDateCompact();
            // The buffer is flushed before processName takes the new date, so lines from the
            // previous day go to that day's file and not to the new one.
            if (!this.currentDate.equals(ApplicationData.processName)) {
                flushLog(true, false);
                ApplicationData.processName = this.currentDate;
            }
            incrementCount();
            try {
                userName = URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Each line has the form "[lv:3] [wenxue] [version] [channel] [user] [time] [log]
            // [book] [chapter] [device] [w*h]". Book and chapter are empty when order is null.
            this.buffer.append("[lv:3]").append(" [").append("wenxue").append("]").append(" [").append(AppUtils2.getVersionName()).append("]").append(" [").append(AppUtils2.getChannelNo()).append("]");
            this.buffer.append(" [").append(userName).append("]").append(" [").append(AppUtils.getCurrentDateTimeMillis()).append("]").append(" [").append(log).append("]");

            String bookId = "";
            String chapterId = "";
            if (order != null) {
                bookId = order.getBookId();
                chapterId = order.getChapterId();
            }
            this.buffer.append(" [").append(bookId).append("]").append(" [").append(chapterId).append("]");
            this.buffer.append(" [").append(DeviceUtils.getDeviceInfo()).append("]");
            this.buffer.append(" [").append(ScreenUtils.getScreenWidth()).append("*").append(ScreenUtils.getScreenHeight()).append("]");
            this.buffer.append("\n");


            // The whole pending buffer is passed to Logger.log, not only the line just added.
            Logger.log("tadu-behavior", this.buffer.toString(), new Object[0]);

            // Both paths call flushLog(true, false), so compressLogs gets force = true and skips
            // files under minSize, and fromFile = false skips the once-per-day check.
            if (noStorage) {
                flushLog(true, false);
            } else {
                if (this.count >= this.maxCount) {
                    flushLog(true, false);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form with no order, so the book and chapter fields are empty.
     */
    public synchronized void logBehavior(String log, boolean noStorage) {
        if (PatchProxy.proxy(new Object[]{log, new Byte(noStorage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3185, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        logBehavior(log, noStorage, null);
    }

    private void incrementCount() {
        this.count++;
    }


    /**
     * force and fromFile come from flushLog's noStorage and saveLocal. For example, a 1000-byte
     * file with force true returns here, while with force false there is no size limit.
     */
    private void compressLogs(File file, boolean force, boolean fromFile) {
        if (PatchProxy.proxy(new Object[]{file, new Byte(force ? (byte) 1 : (byte) 0), new Byte(fromFile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3186, new Class[]{File.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (file.length() < minSize && force) {
            return;
        }

        if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
            return;
        }

        // 每天只上传一次
        if (fromFile) {
            String uploadDate = PreferenceHelper.getAppFlagStringOrEmpty("lastUploadLogDate");
            if (!TextUtils.isEmpty(uploadDate) && uploadDate.equals(AppUtils.getTodayDate())){
                return;
            }
        }


        // A stale task is dropped from the slot and replaced. Its thread is not stopped and may
        // still clear the slot later.
        LogUploadTask task = this.uploadTask;
        if (task != null) {
            if (task.isExpired()){
                uploadTask = null;
            } else {
                return;
            }
        }

        // Logs are moved into a "compress" subfolder, so files already claimed by a task are not
        // appended to or collected twice from the parent.
        File parent = file.getParentFile();
        if (!parent.exists()) {
            return;
        }
        File compressFolder = new File(parent, "compress");
        if (!compressFolder.exists()) {
            boolean h = compressFolder.mkdir();
            if (!h) {
                return;
            }
        }
        List<File> files = new ArrayList<>();

        String extension = DeviceInfo.getLogFileSuffix();

        File[] parentFiles = parent.listFiles();
        if (parentFiles == null) return;
        // Files left in the compress folder by an earlier failed task are included first, so they
        // are retried with the new ones.
        File[] pendingFiles = compressFolder.listFiles();
        if (pendingFiles != null) {
            for (File pendingFile : pendingFiles) {
                if (pendingFile.getName().endsWith(extension)) {
                    files.add(pendingFile);
                }
            }
        }
        // A name that already exists in the compress folder is skipped, leaving that parent file
        // in place so the earlier copy is not overwritten. The renameTo result is checked through
        // exists().
        for (File tempFile : parentFiles) {
            String name = tempFile.getName();
            if (name.endsWith(extension)) {
                File newFile = new File(compressFolder, name);
                if (newFile.exists()) {
                    continue;
                }
                tempFile.renameTo(newFile);

                if (newFile.exists()) {
                    files.add(newFile);
                }
            }
        }
        uploadTask = new LogUploadTask(files, compressFolder);
        uploadTask.start();
    }

    /**
     * Writes the buffer exactly as flushLog does but never calls compressLogs, so lines are stored
     * without starting an upload.
     */
    public synchronized void saveBuffer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3187, new Class[0], Void.TYPE).isSupported) {
            return;
        }


        String logString = this.buffer.toString();
        if (logString.length() == 0) {
            return;
        }

        // If a plain file occupies the log path, it is deleted and a directory is created in its
        // place.
        File fileRoot = new File(FileUtils.findCacheFile(StoragePaths.baseDir) + AppConstants.BEHAVIOR_DIR);
        if (fileRoot.exists()) {
            if (fileRoot.isFile()) {
                fileRoot.delete();
                fileRoot.mkdirs();
            }
        } else {
            fileRoot.mkdirs();
        }

        String extension = DeviceInfo.getLogFileSuffix();
        // The file name is processName plus "_" plus the suffix, so all lines of one day append to
        // one file, and compressLogs selects files by that suffix.
        String fileName = ApplicationData.processName + "_" + extension;
        File file = new File(fileRoot, fileName);
        FileOutputStream fos = null;
        try {
            // Opened in append mode and written in the platform default charset. count and buffer
            // are reset only after write and close both succeed.
            fos = new FileOutputStream(file, true);
            fos.write(logString.getBytes());
            fos.close();
            this.count = 0;
            this.buffer.setLength(0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * 将有效日志写入设备
     */
    public synchronized void flushLog(boolean noStorage, boolean saveLocal) {

        if (PatchProxy.proxy(new Object[]{new Byte(noStorage ? (byte) 1 : (byte) 0), new Byte(saveLocal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3188, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }


        // noStorage becomes compressLogs' force flag and saveLocal its fromFile flag. compressLogs
        // runs only after the buffer has been written and cleared, so the file it measures already
        // holds these lines.
        String logString = this.buffer.toString();
        if (logString.length() == 0) {
            return;
        }

        File fileRoot = new File(FileUtils.findCacheFile(StoragePaths.baseDir) + AppConstants.BEHAVIOR_DIR);
        if (fileRoot.exists()) {
            if (fileRoot.isFile()) {
                fileRoot.delete();
                fileRoot.mkdirs();
            }
        } else {
            fileRoot.mkdirs();
        }

        String extension = DeviceInfo.getLogFileSuffix();
        String fileName = ApplicationData.processName + "_" + extension;
        File file = new File(fileRoot, fileName);


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(logString.getBytes());
            fos.close();
            this.count = 0;
            this.buffer.setLength(0);

            this.compressLogs(file, noStorage, saveLocal);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
