/*
 * Downloads an APK in the background with the FileDownloader library and passes the task's events
 * to one static DownloadCallback. start() packs the package name and download URL into an intent.
 * onHandleIntent drops the intent unless both values are non-empty, and startDownload then picks
 * the save path, tags the task with the package name and starts it. The listener turns byte counts
 * into a percentage, forwards completion and errors, and restarts a paused task. Each forward is
 * skipped while no callback is registered, and since the field is static only one receiver gets
 * events at a time.
 */
package com.tallatix.android.ui.view.browser.gamebrowser;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.log.core.Logger;

public class GameDownService extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String LOG_TAG = "DownFileService";
    private static final String PACKAGE_NAME_EXTRA = "package_name";
    private static final String DOWNLOAD_NAME_EXTRA = "download_name";
    private String savePath;
    private BaseDownloadTask downloadTask;
    /**
     * Shared by every instance of the service. The bridge writes it when created and clears it on
     * destroy, and the listener reads it on each event.
     */
    public static DownloadCallback downloadCallback;

    public GameDownService() {
        // The name IntentService gives to its worker thread.
        super("DownLoadService");
    }

    /**
     * downloadName is the URL to fetch. Both extras are required, or onHandleIntent drops the
     * request.
     */
    public static void start(Context context, String packageName, String downloadName) {
        if (PatchProxy.proxy(new Object[]{context, packageName, downloadName}, null, changeQuickRedirect, true, 5798, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent starter = new Intent(context, GameDownService.class);
        starter.putExtra(PACKAGE_NAME_EXTRA, packageName);
        starter.putExtra(DOWNLOAD_NAME_EXTRA, downloadName);
        context.startService(starter);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 5799, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null intent is ignored, and so is any intent that lacks either extra.
        if (intent != null) {
            String packageName = intent.getStringExtra(PACKAGE_NAME_EXTRA);
            String downloadName = intent.getStringExtra(DOWNLOAD_NAME_EXTRA);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(downloadName)) {
                return;
            }
            startDownload(packageName, downloadName);
        }
    }

    private void startDownload(String packageName, String downloadName) {
        if (PatchProxy.proxy(new Object[]{packageName, downloadName}, this, changeQuickRedirect, false, 5800, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The destination comes from GameAppHelper.buildApkPath for this URL and is also kept in
        // savePath.
        savePath = GameAppHelper.buildApkPath(downloadName);
        // The tag carries the package name so receivers can match events to the page's request.
        // The library is asked for up to 300 progress events, a speed update at least 400 ms
        // apart, and two automatic retries before error is reported.
        downloadTask = FileDownloader.getImpl()
                .create(downloadName)
                .setPath(savePath)
                .setTag((Object) packageName)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(2)
                .setListener(new FileDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (PatchProxy.proxy(new Object[]{task, new Integer(soFarBytes), new Integer(totalBytes)}, this, changeQuickRedirect, false, 5801, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Pending only logs; the page hears nothing until the first progress
                        // event.
                        Logger.logArgs(LOG_TAG, "paused: " + task.getUrl() + "\n soFarBytes->" + soFarBytes + "\n totalBytes" + totalBytes, new Object[0]);

                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (PatchProxy.proxy(new Object[]{task, new Integer(soFarBytes), new Integer(totalBytes)}, this, changeQuickRedirect, false, 5802, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (downloadCallback != null && task != null) {
                            Logger.logArgs(LOG_TAG, "progress: ->soFarBytes->" + soFarBytes + " totalBytes->" + totalBytes, new Object[0]);
                            // The percentage is computed in double: 5242880 of 10485760 bytes
                            // gives 50.0. A total of 0 gives NaN or infinity, which the bridge's
                            // range check discards.
                            downloadCallback.progress(task.getTag().toString(), (soFarBytes * 100.0 / (double) totalBytes));
                        }
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 5803, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) return;
                        Logger.logArgs(LOG_TAG, "completed: ", new Object[0]);
                        if (downloadCallback != null) {
                            // Passes the finished task on; the bridge reads its tag and target
                            // file path.
                            downloadCallback.completed(task);
                        }
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (PatchProxy.proxy(new Object[]{task, new Integer(soFarBytes), new Integer(totalBytes)}, this, changeQuickRedirect, false, 5804, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) return;
                        if (task != null) {
                            Log.d(LOG_TAG, "paused: " + task.getUrl() + "\n soFarBytes->" + soFarBytes + "\n totalBytes" + totalBytes);
                            // A paused task is started again at once, so a pause does not end the
                            // download here.
                            task.start();
                        }
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        if (PatchProxy.proxy(new Object[]{task, e}, this, changeQuickRedirect, false, 5805, new Class[]{BaseDownloadTask.class, Throwable.class}, Void.TYPE).isSupported) return;
                        if (downloadCallback != null && task != null) {
                            Log.d(LOG_TAG, "paused: " + task.getUrl() + "\n Throwable->" + e);
                            // The error is forwarded with the package name tag, and the bridge
                            // tells the page that the download failed.
                            downloadCallback.onFailed(task.getTag().toString(), e);
                        }
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 5806, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) return;
                        // Warnings only log; nothing reaches the page.
                        Log.d(LOG_TAG, "warn: " + task.getUrl());
                    }
                });
        // The downloader runs the task on its own, so this returns at once and events come later
        // through the listener.
        downloadTask.start();
    }

    /**
     * Receiver of download events. The strings passed to progress and onFailed are task tags,
     * which GameDownService sets to package names.
     */
    public interface DownloadCallback {
        void progress(String downloadUrl, double progress);

        void onFailed(String url, Throwable e);

        void completed(BaseDownloadTask task);
    }

}
