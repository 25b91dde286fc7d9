/*
 * Buffers advertising behavior lines in memory, appends them to a per-day, per-device file under
 * the cache directory "advert_behavior", and hands finished files to a background thread that
 * packs, compresses and uploads them. saveBehavior(String, boolean, AdvertOrder) formats one
 * bracketed line and flushes through saveBehavior(boolean, boolean) when forced, when the buffer
 * holds five lines, when the day's file passes 8192 bytes, or when the date changes. A flush
 * writes the buffer, resets the counters and calls uploadFile, which stages device-suffixed logs
 * in a "compress" subfolder and starts a CompressUploadTask unless a younger one is still running.
 * The task compresses the logs and posts the upload to the main thread; its callBack chains any
 * leftover archives and releases the task slot. behaviorContent and behaviorNum are guarded by the
 * enum's monitor, while mCompressUploadTask is shared across the caller, the worker thread and the
 * main-thread callback.
 */
package com.tallatix.android.component.ad.sdk.behavior;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.DeviceInfo;
import com.tallatix.android.common.util.DeviceUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.utils.TDDeviceInfoUtil;
import com.tallatix.android.component.advert.order.AdvertOrder;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.FileUploadBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 广告行为存储类
 */
public enum TDAdvertBehaviorManager {

    INSTANCE,
    TDAdvertBehaviorManager;

    /**
     * Robust hook: every method first calls PatchProxy with this field and a method index, and
     * when the result reports isSupported the patched result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 缓存的数目最大值 */
    private final int numberMax = 5;
    /** 内存中缓存的行为条数 */
    private int behaviorNum = 0;
    /**  存储的字符串 */
    private StringBuilder behaviorContent = new StringBuilder();
    /** 8k 文件大小  */
    private final int UPLOAD_MAX = 8 * 1024;
    /**
     * Holds the most recently formatted line; it is rebuilt from scratch on each call.
     */
    private StringBuilder tempSb = new StringBuilder();
    /**
     * 300000 ms is five minutes; uploadFile treats a task older than this as stale and lets a new
     * one start.
     */
    private final long UPLOAD_TASK_TIME = 300000;
    /** 当前日期 */
    private String today = "";
    //压缩上传至服务器的线程
    private volatile CompressUploadTask mCompressUploadTask = null;
    /**
     * Bound to the main looper, so raisePostRequest issues its upload request on the main thread
     * rather than on the worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 存储用户行为数据
     */
    public synchronized void saveBehavior(String url, boolean forceWrite, AdvertOrder advertOrder) {
        if (PatchProxy.proxy(new Object[]{url, new Byte(forceWrite ? (byte) 1 : (byte) 0), advertOrder}, this, changeQuickRedirect, false, 2405, new Class[]{String.class, Boolean.TYPE, AdvertOrder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception while formatting or flushing is printed and swallowed, so callers never
        // see a failure.
        try {
            // Without a logged-in user nothing is recorded and the buffer stays as it is.
            if (ApplicationData.instance.getDataManager().getUserInfo() == null) return;
            String userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            if (TextUtils.isEmpty(userName)) userName = "";
            today = AppUtils.getCurrentDateCompact();
            // ApplicationData.processName holds the date whose file is currently being written;
            // the buffer is flushed under the old name before it is replaced, so earlier lines
            // land in the previous day's file.
            if (!today.equals(ApplicationData.processName)) {
                // 日期变化时先写入已有内容并更新日期
                saveBehavior(true, false);
                ApplicationData.processName = today;
            }
            // 写数据
            addBeHaviorNum();
            try {
                // If encoding fails, the raw user name is written instead.
                userName = URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Request events, meaning URLs that contain "_request_", leave the device and screen
            // size fields empty.
            boolean uploadAdvertRequest = !TextUtils.isEmpty(url) && url.contains("_request_");
            String size = uploadAdvertRequest ? "" : TDDeviceInfoUtil.getScreenWidth() + "*" + TDDeviceInfoUtil.getScreenHeight();
            tempSb = new StringBuilder();
            // A level tag is followed by thirteen space-separated bracketed fields and a newline;
            // with no order, the order id, advert id, position and sale type fields are empty.
            tempSb.append("[lv:3]")
                    .append(" [").append(AppUtils.getCurrentDateTimeMillis()).append("]")
                    .append(" [").append("wenxue").append("]")
                    .append(" [").append(userName).append("]")
                    .append(" [").append(url).append("]")
                    .append(" [").append(null == advertOrder? "" : advertOrder.getAdvertOrderId()).append("]")
                    .append(" [").append(null == advertOrder? "" : advertOrder.getAdvertId()).append("]")
                    .append(" [").append(uploadAdvertRequest ? "" : DeviceUtils.getDeviceInfo()).append("]")
                    .append(" [").append(size).append("]")
                    .append(" [").append(null == advertOrder? "" : advertOrder.getPosId()).append("]")
                    .append(" [").append(null == advertOrder? "" : advertOrder.getSaleType()).append("]")
                    .append(" [").append("6.68").append("]")
                    .append(" [").append("").append("]")
                    .append(" [").append("").append("]")
                    .append("\n");
            Logger.info("tadu-behavior-advert", tempSb.toString());
            behaviorContent.append(tempSb);
            // For example, the fifth non-forced call makes behaviorNum 5 and flushes; the size
            // check covers only bytes already on disk, not the buffer.
            if (forceWrite) {
                saveBehavior(true, false);
            } else if (behaviorNum >= numberMax || getTodayBehaviorSize() > UPLOAD_MAX) {
                saveBehavior(true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveBehavior(String url, boolean forceWrite) {
        if (PatchProxy.proxy(new Object[]{url, new Byte(forceWrite ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2406, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Without an order, the order-related fields of the line are left empty.
        saveBehavior(url, forceWrite, null);
    }

    /**
     * Memory中数据增1.
     */
    private void addBeHaviorNum() {
        behaviorNum++;
    }

    /**
     * 将行为日志压缩打包上传
     */
    private void uploadFile(File file, boolean forceWrite, boolean uploadOnce) {
        if (PatchProxy.proxy(new Object[]{file, new Byte(forceWrite ? (byte) 1 : (byte) 0), new Byte(uploadOnce ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2407, new Class[]{File.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // 1.判断log的大小
        if (file.length() < UPLOAD_MAX && forceWrite) {
            return;
        }
        // 2.判断当前网络是否可用
        if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
            return;
        }
        // 3.判断今天是否已经上传过
        if (uploadOnce) {
            String lastUploadTime = PreferenceHelper.getAppFlagStringOrEmpty("tdlastUploadLogDate");
            if (!TextUtils.isEmpty(lastUploadTime) && lastUploadTime.equals(AppUtils.getTodayDate())) {
                return;
            }
        }
        // 4.判断当前是否有正在传输压缩包的线程（该线程中同时也是对日志进行压缩的线程）
        if(mCompressUploadTask != null){
            if(!mCompressUploadTask.isTimeOut()){
                return;
            }else{
                mCompressUploadTask = null;
            }
        }
        // 5.判断是否有文件可以压缩
        File tarFilePath = file.getParentFile();
        if (!tarFilePath.exists()) {
            return;
        }
        // Logs are staged in a "compress" subfolder next to the log file, so new writes never
        // touch the files being packed.
        tarFilePath = new File(tarFilePath, "compress");
        if (!tarFilePath.exists()) {
            if (!tarFilePath.mkdir()) {
                return;
            }
        }
        // Files staged by earlier attempts that did not finish are collected first, so they are
        // retried with the new ones.
        List<File> logFiles = new ArrayList<File>();
        String postfix = DeviceInfo.getDeviceId();
        File[] leftFiles = tarFilePath.listFiles();
        if (leftFiles != null) {
            for (File leftFile : leftFiles) {
                if (leftFile.getName().endsWith(postfix)) {
                    logFiles.add(leftFile);
                }
            }
        }
        File[] files = file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        // Every log ending with the device id is moved into the staging folder, including the
        // current day's file, so the next write starts a fresh file with the same name; failed
        // renames and names already staged are not added again.
        for (File logFile : files) {
            String filename = logFile.getName();
            if (filename.endsWith(postfix)) {
                File newFile = new File(tarFilePath, filename);
                if (newFile.exists()) {
                    continue;
                }
                logFile.renameTo(newFile);
                if (newFile.exists()) {
                    logFiles.add(newFile);
                }
            }
        }
        // The task takes over the list and the folder from here; mCompressUploadTask is what
        // blocks further starts.
        mCompressUploadTask = new CompressUploadTask(logFiles, tarFilePath);
        mCompressUploadTask.start();
    }

    /**
     * 实时保存行为埋点内容
     * 注意: 只在退出时调用
     */
    public synchronized void saveBehaviorBeforeExit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2408, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike saveBehavior(boolean, boolean), this never triggers an upload.
        String msg = behaviorContent.toString();
        // With nothing buffered, no file is touched and the counter is kept.
        if (msg.length() == 0) {
            return;
        }
        // A plain file occupying the directory path is deleted and replaced by a directory.
        File logDir = new File(FileUtils.findCacheFile(StoragePaths.baseDir) + "advert_behavior");
        if (logDir.exists()) {
            if (logDir.isFile()) {
                logDir.delete();
                logDir.mkdirs();
            }
        } else {
            logDir.mkdirs();
        }
        String deviceId = DeviceInfo.getDeviceId();
        // The name is the current date value plus "_" plus the device id; for example, D and X
        // give "D_X", which is the name uploadFile matches by suffix.
        String currentFileName = ApplicationData.processName + "_" + deviceId;
        File file = new File(logDir, currentFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(msg.getBytes());
            fos.close();
            // The buffer is cleared only after a successful write, so on an I/O error the lines
            // stay for the next flush.
            behaviorNum = 0;
            behaviorContent.setLength(0);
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
     * Returns the byte length of the current day's file, which is 0 when the file is missing or on
     * any error; as a side effect it creates the log directory.
     */
    private long getTodayBehaviorSize(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2409, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        long size = 0;
        try {
            File logDir = new File(FileUtils.findCacheFile(StoragePaths.baseDir) + "advert_behavior");
            if (logDir.exists()) {
                if (logDir.isFile()) {
                    logDir.delete();
                    logDir.mkdirs();
                }
            } else {
                logDir.mkdirs();
            }
            String deviceId = DeviceInfo.getDeviceId();
            String currentFileName = ApplicationData.processName + "_" + deviceId;
            File logFile = new File(logDir, currentFileName);
            size = logFile.length();
        } catch (Exception e) {
            Logger.error("TD advert get today behavior file size error, the msg is: " + e.getMessage());
        }
        return size;
    }

    /**
     * 将行为埋点内容写入文件
     */
    public void saveBehavior(boolean forceWrite, boolean uploadOnce) {
        // Takes the same monitor as the synchronized methods, so the recursive calls from
        // saveBehavior(String, boolean, AdvertOrder) re-enter it without blocking.
        synchronized (this) {
            if (PatchProxy.proxy(new Object[]{new Byte(forceWrite ? (byte) 1 : (byte) 0), new Byte(uploadOnce ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2410, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            String msg = behaviorContent.toString();

            File logDir = new File(FileUtils.findCacheFile(StoragePaths.baseDir) + "advert_behavior");
            if (logDir.exists()) {
                if (logDir.isFile()) {
                    logDir.delete();
                    logDir.mkdirs();
                }
            } else {
                logDir.mkdirs();
            }
            String deviceId = DeviceInfo.getDeviceId();
            String currentFileName = ApplicationData.processName + "_" + deviceId;
            File file = new File(logDir, currentFileName);
            FileOutputStream fos = null;
            try {
                // An empty buffer skips the write but still resets and tries an upload, so a flush
                // with nothing new can still send older files.
                if (!TextUtils.isEmpty(msg)) {
                    fos = new FileOutputStream(file, true);
                    fos.write(msg.getBytes());
                    fos.close();
                }
                // If opening or writing throws, the reset and upload are skipped and the buffered
                // lines are kept.
                behaviorNum = 0;
                behaviorContent.setLength(0);
                uploadFile(file, forceWrite, uploadOnce);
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

    /**
     * 将日志压缩上传线程类
     *
     */
    private class CompressUploadTask extends Thread implements CallBackInterface {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Creation time; callBack resets it when it chains another upload, which restarts the
         * isTimeOut window.
         */
        long createTime = 0;
        List<File> logFiles = null;
        File tarFilePath = null;
        File uploadFile = null;

        public CompressUploadTask(List<File> list, File tarPath) {
            createTime = System.currentTimeMillis();
            logFiles = list;
            tarFilePath = tarPath;
        }

        /**
         * Strictly more than 300000 ms since construction or since the latest chained upload
         * started.
         */
        public boolean isTimeOut() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2411, new Class[0], Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            long currentTime = System.currentTimeMillis();
            return (currentTime - createTime > UPLOAD_TASK_TIME ? true : false);
        }

        @Override
        public void run() {
            // 1.压缩
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2412, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // The archive is named by the current epoch milliseconds plus ".tar". The source logs
            // are deleted only once the compressed file exists; on any failure the task slot is
            // cleared, so the next flush can restage them from the "compress" folder.
            File tar = new File(tarFilePath, new Date().getTime() + ".tar");
            boolean tarResult = FileUtils.zipFiles(logFiles, tar);
            if (tarResult) {
                File fileMd5 = FileUtils.compressAndRenameByMd5(tar);
                if (fileMd5 != null) {
                    tar.delete();
                    for (File file : logFiles) {
                        file.delete();
                    }
                    raisePostRequest(fileMd5);
                } else {
                    mCompressUploadTask = null;
                }
            } else {
                tar.delete();
                mCompressUploadTask = null;
            }
        }

        private void raisePostRequest(File fileMd5) {
            if (PatchProxy.proxy(new Object[]{fileMd5}, this, changeQuickRedirect, false, 2413, new Class[]{File.class}, Void.TYPE).isSupported) {
                return;
            }
            // An empty compressed file is deleted and no request is sent.
            if (fileMd5.length() == 0) {
                fileMd5.delete();
                return;
            }
            // Kept so that callBack can delete this file once the server confirms the upload.
            uploadFile = fileMd5;
            final FileUploadBean bean = new FileUploadBean(TDAdvertConfig.getAdvertUpload());
            bean.setFile(fileMd5);
            try {
                Logger.info("Td advert start log.");
                // This task is passed as the CallBackInterface, so the request's result arrives in
                // callBack.
                handler.post(() -> new AccountRequest().uploadFile(this, bean, null, null, false, false, false));
            } catch (Exception e) {
            }
        }

        @Override
        public Object callBack(Object object) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 2414, new Class[]{Object.class}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            // A missing or non-200 result leaves the compressed file in place for a later chained
            // upload.
            FileUploadBean resultBean = (FileUploadBean) object;
            boolean flag = true;
            if (resultBean != null && resultBean.getCode() == 200) {
                // The stored date is what the uploadOnce check in uploadFile compares against.
                PreferenceHelper.putAppFlagString("tdlastUploadLogDate", AppUtils.getTodayDate());
                Logger.info("Td advert behavior upload success.");
                if (uploadFile != null) {
                    uploadFile.delete();
                }
                File[] files = tarFilePath.listFiles();
                // Only the current task chains leftover ".tar.gz" archives from earlier runs,
                // uploading one per callback and restarting its timeout each time.
                if (files != null && mCompressUploadTask == this) {
                    for (File file : files) {
                        String filename = file.getName();
                        if (filename.endsWith(".tar.gz")) {
                            createTime = System.currentTimeMillis();
                            raisePostRequest(file);
                            mCompressUploadTask = this;
                            flag = false;
                            break;
                        }
                    }
                }
            }
            // A task replaced after its timeout never clears the slot held by a newer task.
            if (flag && mCompressUploadTask == this) {
                mCompressUploadTask = null;
            }
            return null;
        }
    }

}
