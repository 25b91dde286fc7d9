/*
 * Shows and updates a per-download system notification with a progress bar, size text and
 * pause/resume buttons, and turns taps on those buttons into calls back into the download code.
 * Instances come from DownloadNotificationManager.obtain, which keeps one per URL and hands out
 * notification ids. The constructor registers a broadcast receiver for ACTION_CONTROL plus that
 * id, and every button PendingIntent built here targets that same action. The download side calls
 * updateProgress as bytes arrive, finish to pause, showErrorNotification on failure, and release
 * when done, which unregisters the receiver and drops the instance from the manager's map. The
 * non-trivial methods first offer the call to PatchProxy; when it reports the call as supported,
 * the method returns at once (or returns the patch's result) without running its own body.
 */
package com.tallatix.android.common.communication.retrofit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.service.DownloadFileServer;
import com.tallatix.android.ui.widget.TransparentActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * @desc :文件下载通知
 */
@Deprecated
public class DownloadNotification {

    /**
     * Channel id used on Android O and later for both the progress and the error notification;
     * both paths create the channel with the same name, description and silent sound.
     */
    public static final String CHANNEL_ID = "notifi_channel_id_1001";

    /**
     * Prefix of the broadcast action; the notify id is appended, e.g. notify id 100 gives
     * action.contrlnotif100, so each notification's receiver only gets its own button taps.
     */
    public static final String ACTION_CONTROL = "action.contrlnotif";

    /**
     * Intent extra naming the tapped button; onReceive reads it with default -1, which matches no
     * case and is ignored.
     */
    public static final String EXTRA_BUTTON_ID = "intent_button_id";
    /**
     * Hook consulted by every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Button ids sent in EXTRA_BUTTON_ID; pause and resume are wired to the progress layout's
     * buttons in showNotification.
     */
    public static final int BUTTON_RESUME = 1001;
    public static final int BUTTON_PAUSE = 1002;
    public static final int BUTTON_CANCEL = 1004;

    /**
     * Sent by the tap area of the error notification built in showErrorNotification.
     */
    private static final int BUTTON_RETRY = 1003;

    private static final int NOTIFY_ID_PROGRESS = 1;
    private static final int NOTIFY_ID_DONE = 2;
    private static final int NOTIFY_ID_ERROR = 3;
    /**
     * Picks the dark or light layout variants; the manager sets it from
     * NotificationColorUtil.isLightBackground.
     */
    private boolean darkTheme;
    private String title = AppUtils.getStringById(R.string.app_name);
    private String errorText = "下载失败,点击重新下载!";
    private String url = "";
    /**
     * Time of the last progress repaint in ms; starts at 0 so the first updateProgress call always
     * repaints.
     */
    private long lastUpdateTime;
    /**
     * Last sizes painted by updateProgress; showNotification reuses them, so a notification
     * re-posted after a pause shows where the download stopped.
     */
    private long downloadedBytes;
    private long totalBytes;
    /**
     * Registered in the constructor against the application context and unregistered only in
     * release.
     */
    private BroadcastReceiver receiver;
    private NotificationManager notificationManager;
    private int notifyId;
    /**
     * Invoked with null when the user taps retry on the error notification.
     */
    private CallBackInterface callBack;
    private DownloadTaskInfo taskInfo;
    /**
     * The progress notification; null until showNotification first runs, which updateProgress and
     * showDownloading check.
     */
    private Notification notification;
    /**
     * When set, resume and retry go to it instead of restarting the download directly.
     */
    private DownloadFileServer.DownloadDialogCallback downloadCallback;

    public void setCallBack(CallBackInterface callBack) {
        this.callBack = callBack;
    }

    public void setDownloadCallback(DownloadFileServer.DownloadDialogCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * Private so that instances come from DownloadNotificationManager.obtain; because the receiver
     * is registered here, each instance must later call release to unregister it.
     */
    private DownloadNotification(final int id, String title, final DownloadTaskInfo taskInfo, boolean darkTheme) {
        notifyId = id;
        this.title = title;
        this.url = taskInfo.getUrl();
        this.taskInfo = taskInfo;
        this.darkTheme = darkTheme;
        receiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 327, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                    return;
                }
                if ((ACTION_CONTROL + id).equals(intent.getAction())) {
                    int buttonId = intent.getIntExtra(EXTRA_BUTTON_ID, -1);
                    switch (buttonId) {
                        // Pause: finish cancels the task and re-posts the notification in its
                        // paused form with only the resume button.
                        case BUTTON_PAUSE:
                            finish();
                            break;
                        // Resume with a dialog callback: the callback gets the URL, id, a dialog
                        // type and, when taskInfo exists, the task flags, and decides what to do;
                        // without one the notification is re-posted in progress form and the task
                        // restarts at once.
                        case BUTTON_RESUME:
                            if (downloadCallback != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("file_url_extra", url);
                                bundle.putInt("notify_id_extra", id);
                                bundle.putInt("dialog_type_extra", 104857603);
                                if (taskInfo != null) {
                                    bundle.putInt("actionType", taskInfo.getFlags());
                                }
                                downloadCallback.onConfirmed(bundle);
                            } else {
                                notificationManager.cancel(id);
                                showNotification(true);
                                RetrofitLoadHelper.getInstance().download(taskInfo);
                            }
                            break;
                        // Retry from the error notification: removes it and notifies each callback
                        // that is set; the download itself is not restarted here.
                        case BUTTON_RETRY:
                            notificationManager.cancel(id);
                            if (callBack != null) {
                                callBack.callBack(null);
                            }
                            if (downloadCallback != null) {
                                downloadCallback.onConfirmed();
                            }
                            break;
                        // Cancels the notification, re-posts it in progress form and starts the
                        // download again, the same steps as resume without a callback.
                        case BUTTON_CANCEL:
                            notificationManager.cancel(id);
                            showNotification(true);
                            RetrofitLoadHelper.getInstance().download(taskInfo);
                            break;
                    }
                }
            }
        };
        // Registered on the application context so the receiver is not tied to any activity; the
        // filter matches only this id's action.
        ApplicationData.instance.registerReceiver(receiver, new IntentFilter(ACTION_CONTROL + id));
        notificationManager = (NotificationManager) ApplicationData.instance.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Builds and posts the full progress notification from scratch. doing true shows the pause
     * button and progress bar and hides resume; false shows only resume. The bar is reset to 0 of
     * 100 here, while updateProgress later paints it on a scale of 1000.
     */
    private void showNotification(boolean doing) {
        if (PatchProxy.proxy(new Object[]{new Byte(doing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 321, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // One decimal place with at least one integer digit: 1572864 bytes is 1.5 MB and prints as
        // 1.5; zero prints as 0.0.
        DecimalFormat format = new DecimalFormat("######0.0");
        Notification.Builder builder = new Notification.Builder(ApplicationData.instance);

        // Notification channels exist only from Android O, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = ApplicationData.instance.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

            notificationChannel.setDescription(ApplicationData.instance.getString(R.string.app_name));
            // No sound on the channel, so repeated progress posts stay silent.
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL_ID);
        }
        notification = builder
                .setSmallIcon(R.drawable.bg_ic_small)
                .setContentTitle("下载" + title)
                .setWhen(System.currentTimeMillis())
                .build();
        // FLAG_NO_CLEAR keeps the user from clearing it while downloading, and
        // FLAG_ONLY_ALERT_ONCE stops each re-notify from alerting again; this assignment replaces
        // any flags the builder set.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;
        // A custom RemoteViews content view replaces the builder's layout; the dark variant is
        // used when darkTheme is true.
        notification.contentView = new RemoteViews(ApplicationData.instance.getPackageName(),
                darkTheme ? R.layout.notification_download_dark_layout : R.layout.notification_download_layout);
        notification.contentView.setProgressBar(R.id.notification_download_layout_pb, 100, 0,
                false);
        // Size text from the stored byte counts, e.g. 5242880 of 20971520 bytes shows 5.0M/20.0M.
        notification.contentView.setTextViewText(R.id.notification_download_layout_tv, format.format(downloadedBytes / 1024F / 1024F)
                + "M/" + format.format(totalBytes / 1024F / 1024F) + "M");
        notification.contentView.setTextViewText(R.id.tv_tilte, title);
        notification.contentView.setViewVisibility(R.id.btn_notification_download_pause, doing ? View.VISIBLE : View.GONE);
        notification.contentView.setViewVisibility(R.id.btn_notification_download_resume, doing ? View.GONE : View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.notification_download_layout_pb, doing ? View.VISIBLE : View.GONE);

        // Resume and pause intents share one action and differ only in extras, which PendingIntent
        // matching ignores, so they need distinct request codes (2 and 1) to stay separate;
        // FLAG_UPDATE_CURRENT refreshes their extras.
        Intent resumeIntent = new Intent(ACTION_CONTROL + notifyId);
        resumeIntent.putExtra(EXTRA_BUTTON_ID, BUTTON_RESUME);
        notification.contentView.setOnClickPendingIntent(R.id.btn_notification_download_resume, PendingIntent
                .getBroadcast(ApplicationData.instance, 2, resumeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent pauseIntent = new Intent(ACTION_CONTROL + notifyId);
        pauseIntent.putExtra(EXTRA_BUTTON_ID, BUTTON_PAUSE);
        notification.contentView.setOnClickPendingIntent(R.id.btn_notification_download_pause, PendingIntent
                .getBroadcast(ApplicationData.instance, 1, pauseIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping the notification body opens TransparentActivity with the URL, id, file name and
        // a dialog type; notifyId is the request code so each download keeps its own
        // PendingIntent.
        Intent intent = new Intent(ApplicationData.instance, TransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Bundle bundle = new Bundle();
        bundle.putString("file_url_extra", url);
        bundle.putInt("notify_id_extra", notifyId);
        bundle.putString("file_name_extra", taskInfo.getFileName());
        bundle.putInt("dialog_type_extra", 104857601);
        intent.putExtras(bundle);

        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationData.instance, notifyId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        // Posting under the same id replaces whatever notification is already shown under it.
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Called as bytes arrive. Builds the notification if needed, then repaints at most once per
     * second: the bar max is 1000, so 5242880 of 20971520 bytes gives 5242880*1000/20971520 = 250.
     * totalBytes must be non-zero, as zero makes the long division throw ArithmeticException.
     * Calls inside the one-second window are dropped, byte counts included.
     */
    void updateProgress(long downloadedBytes, long totalBytes) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(downloadedBytes), Long.valueOf(totalBytes)}, this, changeQuickRedirect, false, 322, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (notification == null) {
            showNotification(true);
        }
        // Refresh the notification at most once per second
        if (System.currentTimeMillis() - lastUpdateTime >= 1000) {
            DecimalFormat format = new DecimalFormat("######0.0");
            lastUpdateTime = System.currentTimeMillis();
            notification.contentView.setProgressBar(R.id.notification_download_layout_pb, 1000,
                    (int) (downloadedBytes * 1000 / totalBytes), false);
            notification.contentView.setTextViewText(R.id.notification_download_layout_tv, format.format(downloadedBytes / 1024F / 1024F) + "M/" + format
                    .format(totalBytes / 1024F / 1024F) + "M");
            notificationManager.notify(notifyId, notification);
            // Stored only on repainted calls, so showNotification later shows the last painted
            // sizes.
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
            // Set after notify, so these visibility changes appear only on the next notify of this
            // notification.
            notification.contentView.setViewVisibility(R.id.btn_notification_download_pause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btn_notification_download_resume, View.GONE);
            notification.contentView.setViewVisibility(R.id.notification_download_layout_pb, View.VISIBLE);
        }
    }


    /**
     * Pause: removes the in-progress notification, re-posts it with only the resume button, and
     * cancels the running task through RetrofitLoadHelper.
     */
    void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 323, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        notificationManager.cancel(notifyId);
        showNotification(false);
        RetrofitLoadHelper.getInstance().cancelTask(taskInfo);
    }

    /**
     * Replaces the progress notification under the same id with an error layout whose tap area
     * broadcasts BUTTON_RETRY. Unlike the progress one it plays the default sound and is removed
     * when tapped. The notification field is left as it was, so a later updateProgress repaints
     * the old progress notification.
     */
    void showErrorNotification() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 324, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Notification.Builder errorBuilder = new Notification.Builder(ApplicationData.instance)
                .setSmallIcon(R.drawable.bg_ic_small)
                .setTicker(errorText)
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    ApplicationData.instance.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(ApplicationData.instance.getString(R.string.app_name));
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            errorBuilder.setChannelId(CHANNEL_ID);
        }
        Notification errorNotification = errorBuilder.build();
        errorNotification.contentView = new RemoteViews(ApplicationData.instance.getPackageName(),
                darkTheme ? R.layout.notification_download_dark_error : R.layout.notification_download_error);
        Intent intent = new Intent(ACTION_CONTROL + notifyId);
        intent.putExtra(EXTRA_BUTTON_ID, BUTTON_RETRY);
        // Request code 3 keeps this PendingIntent apart from the pause and resume ones, which use
        // the same action.
        errorNotification.contentView.setOnClickPendingIntent(R.id.update_download_linearlayout, PendingIntent
                .getBroadcast(ApplicationData.instance, 3, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        errorNotification.contentView.setTextViewText(R.id.tv_title, title);
        errorNotification.contentView.setTextViewText(R.id.tv_msg, errorText);
        errorNotification.defaults = Notification.DEFAULT_SOUND;
        errorNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notifyId, errorNotification);
    }

    /**
     * Switches the stored layout to its downloading state without posting it; the change shows on
     * the next notify. Does nothing before the notification exists.
     */
    public void showDownloading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 325, new Class[0], Void.TYPE).isSupported || notification == null) {
            return;
        }
        notification.contentView.setViewVisibility(R.id.btn_notification_download_pause, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.btn_notification_download_resume, View.GONE);
        notification.contentView.setViewVisibility(R.id.notification_download_layout_pb, View.VISIBLE);
    }

    /**
     * Removes the notification, unregisters the receiver and drops the URL from the manager, so
     * the next obtain for that URL builds a fresh instance. A second call makes unregisterReceiver
     * throw IllegalArgumentException.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 326, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        notificationManager.cancel(notifyId);
        ApplicationData.instance.unregisterReceiver(receiver);
        DownloadNotificationManager.instance.notificationsByUrl.remove(url);
    }

    /**
     * Process-wide registry that creates DownloadNotification instances, one per task URL, and
     * assigns their notification ids.
     */
    public static class DownloadNotificationManager {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static DownloadNotificationManager instance = new DownloadNotificationManager();
        /**
         * Keyed by task URL; entries leave only through release or when found mapped to null.
         */
        private HashMap<String, DownloadNotification> notificationsByUrl = new HashMap<>();
        /**
         * Next id handed out when the caller passes -1; starts at 100 and only grows.
         */
        private int nextNotifyId = 100;

        private DownloadNotificationManager() {
        }

        /**
         * Title falls back to the URL's last path segment and the id is auto-assigned.
         */
        public DownloadNotification obtain(Context context, DownloadTaskInfo task) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, task}, this, changeQuickRedirect, false, 328, new Class[]{Context.class, DownloadTaskInfo.class}, DownloadNotification.class);
            if (proxy.isSupported) {
                return (DownloadNotification) proxy.result;
            }
            return obtain(context, task, null);
        }

        /**
         * Same as the four-argument form with an auto-assigned id.
         */
        public DownloadNotification obtain(Context context, DownloadTaskInfo task, String title) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, task, title}, this, changeQuickRedirect, false, 329, new Class[]{Context.class, DownloadTaskInfo.class, String.class}, DownloadNotification.class);
            if (proxy.isSupported) {
                return (DownloadNotification) proxy.result;
            }
            return obtain(context, task, title, -1);
        }

        /**
         * Returns the existing instance for the task's URL, ignoring the given title and id in
         * that case. Otherwise creates one: id -1 takes nextNotifyId (100 first, then 101), and an
         * empty or null title becomes the text after the URL's last slash, so a URL ending in
         * /files/app.apk gives app.apk and a URL with no slash is used whole.
         */
        public DownloadNotification obtain(Context context, DownloadTaskInfo task, String title, int notifyId) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, task, title, Integer.valueOf(notifyId)}, this, changeQuickRedirect, false, 330, new Class[]{Context.class, DownloadTaskInfo.class, String.class, Integer.TYPE}, DownloadNotification.class);
            if (proxy.isSupported) {
                return (DownloadNotification) proxy.result;
            }
            DownloadNotification result;
            if (notificationsByUrl.containsKey(task.getUrl())) {
                if ((result = notificationsByUrl.get(task.getUrl())) != null) {
                    return result;
                }
                // A key mapped to null is cleared and a new instance is built.
                notificationsByUrl.remove(task.getUrl());
            }
            // Dark layouts are chosen when the system's notification text colour is far from
            // black.
            boolean darkTheme = NotificationColorUtil.isLightBackground(context);
            if (notifyId == -1) {
                notifyId = nextNotifyId++;
            }
            title = TextUtils.isEmpty(title) ? task.getUrl().substring(task.getUrl().lastIndexOf("/") + 1) : title;
            result = new DownloadNotification(notifyId, title, task, darkTheme);
            notificationsByUrl.put(task.getUrl(), result);
            return result;
        }

        public static DownloadNotificationManager getInstance() {
            return instance;
        }
    }

}
