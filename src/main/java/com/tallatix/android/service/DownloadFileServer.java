/*
 * Runs file downloads inside an Android service: requests arrive as Bundles through startService,
 * a bound client's execute call, or EventBus events. Start and queue requests are posted to a
 * background HandlerThread whose handler routes them by message type. Start requests pass a
 * network and ad-flag check that proceeds, opens a confirmation activity or shows a toast, and
 * then build a notification-backed task for RetrofitLoadHelper. Queue requests build a bare task
 * that, with auto-download on, is parked in pendingTasks on error and retried when connectivity
 * listeners report Wi-Fi. Bound clients register DownloadCallback binders under an int cookie and
 * receive status and progress broadcasts.
 */
package com.tallatix.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.AppUpdater;
import com.tallatix.android.common.download.DownloadCallback;
import com.tallatix.android.common.download.RemoteDownloadService;
import com.tallatix.android.common.communication.retrofit.DownloadCallbackAdapter;
import com.tallatix.android.common.communication.retrofit.DownloadNotification;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.communication.retrofit.RetrofitLoadHelper;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileProviderUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.StringUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.provider.ProviderConfig;
import com.tallatix.android.ui.widget.TransparentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文件下载请求 处理模块
 * <p/>
 * 所有绑定,开启,和关闭该服务的请求都在主线程中处理, 而所有实际的下载操作都在DownloadService内部的再独立线程中操作.
 */
public class DownloadFileServer extends Service {
    /*
    * 下载动作类型的标志位字段
    */
    public static final String ACTION_TYPE = "actionType";

    private static final String TAG = "tadu:DownloadFileServer";

    /**
     * PatchProxy.proxy reads this field at the top of most methods here; when it reports the call
     * as supported, the method body is skipped and, for onStartCommand, the proxied result is
     * returned instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 下载信息的动作
    public static final int MSG_START_DOWNLOAD = 1; // 开始下载
    /**
     * These values double as Message.what for the worker handler and are read from
     * DOWNLOAD_TYPE_EXTRA, which defaults to MSG_START_DOWNLOAD; the handler ignores any other
     * value.
     */
    public static final int MSG_QUEUE_DOWNLOAD = 2; // 加入下载列表

    // 下载任务的参数字段
    public static final String FILE_URL_EXTRA = "file_url_extra";
    public static final String FILE_NAME_EXTRA = "file_name_extra";
    public static final String FILE_MD5_EXTRA = "file_md5_extra";
    public static final String NOTIFY_TITLE_EXTRA = "notify_title_extra";
    /**
     * Read only by resumeDownloadNotification, where the default 0 means no broadcast is sent.
     */
    public static final String NOTIFY_ID_EXTRA = "notify_id_extra";
    public static final String DIALOG_TYPE_EXTRA = "dialog_type_extra";
    public static final String DOWNLOAD_TYPE_EXTRA = "download_type_extra";
    /**
     * Defaults to false; when true, bound clients also get per-percent progress plus MSG_EXIT or
     * MSG_FAILED status messages.
     */
    public static final String HAS_PROGRESS_CALLBACK_EXTRA = "has_progress_callback_extra";
    /**
     * Set to true by the binder's execute, so only bound-client requests trigger callback
     * broadcasts; started or event-driven requests default to false.
     */
    public static final String HAS_CONNECTION_EXTRA = "has_connection_extra";

    /**
     * BIND_AUTO_CREATE creates the service if needed, and the client receives the shared binder
     * from onBind; pair this with disconnectService using the same connection object.
     */
    public static void connectService(Context context, ServiceConnection conn) {
        if (PatchProxy.proxy(new Object[]{context, conn}, null, changeQuickRedirect, true, 3957, new Class[]{Context.class, ServiceConnection.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, DownloadFileServer.class);
        context.bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * The bundle must carry a non-empty FILE_URL_EXTRA or dispatchCommand drops it, and
     * DOWNLOAD_TYPE_EXTRA chooses between the start and queue paths.
     */
    public static void startDownloadService(Context context, Bundle args) {
        if (PatchProxy.proxy(new Object[]{context, args}, null, changeQuickRedirect, true, 3958, new Class[]{Context.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, DownloadFileServer.class);
        intent.putExtras(args);
        context.startService(intent);
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not currently bound.
     */
    public static void disconnectService(Context context, ServiceConnection conn) {
        if (PatchProxy.proxy(new Object[]{context, conn}, null, changeQuickRedirect, true, 3959, new Class[]{Context.class, ServiceConnection.class}, Void.TYPE).isSupported) {
            return;
        }
        context.unbindService(conn);
    }

    /**
     * Volatile because it is read from binder threads, event threads and the main thread;
     * onDestroy sets it to null so a later initWorkerThread builds a fresh thread.
     */
    private volatile DownloadHandler handler;
    private volatile Looper workerLooper;
    private volatile int mode;
    /**
     * Keyed by URL, so a second failure for the same URL replaces the earlier entry. Entries are
     * added in onError, removed in onStart and all cleared by stopWatchingNetwork.
     */
    private Map<String, DownloadTaskInfo> pendingTasks = new HashMap<>();
    /**
     * Only one listener kind is used, chosen by API level; a non-null value means that listener is
     * registered.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private BroadcastReceiver configReceiver;

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3960, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCreate();
        // Registration failures are only printed, so the service still starts but receives no
        // EventBus events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initWorkerThread();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Every client gets the same stub instance, so all bound clients share one callback list.
        return binder;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 3961, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        super.onStartCommand(intent, flags, startId);
        // Commands are handed to the worker thread, so this returns at once on the main thread.
        dispatchCommand(intent.getExtras());
        // START_NOT_STICKY means the system does not recreate the service after a kill, so
        // messages still queued on the worker are lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3962, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Quitting the looper drops messages not yet handled; onCreate's initWorkerThread
        // guarantees workerLooper is set here.
        workerLooper.quit();
        handler = null;
        // kill unregisters all remote callbacks and makes later register calls fail.
        callbacks.kill();
        // Also clears pendingTasks, so no retry runs after destruction.
        stopWatchingNetwork();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchCommand(Bundle args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 3963, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The worker is recreated if it is missing, since execute calls can arrive whenever a
        // client holds the binder.
        initWorkerThread();
        if (args != null) {
            String url = args.getString(FILE_URL_EXTRA);
            // Example: a bundle with a URL and DOWNLOAD_TYPE_EXTRA 2 becomes a MSG_QUEUE_DOWNLOAD
            // message and goes to enqueueDownloadTask; with no type it takes the start path.
            int type = args.getInt(DOWNLOAD_TYPE_EXTRA, MSG_START_DOWNLOAD);
            if (!TextUtils.isEmpty(url)) {
                // The bundle itself travels as Message.obj, and the handler later reads it back as
                // both the check input and the download arguments.
                Message msg = Message.obtain(handler, type, args);
                msg.sendToTarget();
            }
        }
    }

    private void initWorkerThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3964, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler == null) {
            // getLooper blocks until the new thread has prepared its looper, so the handler below
            // is always bound to a live looper.
            HandlerThread thread = new HandlerThread("DownloadService");
            thread.start();
            workerLooper = thread.getLooper();
            handler = new DownloadHandler(workerLooper);
        }
    }

    private void watchNetworkChanges(DownloadTaskInfo task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 3965, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Lollipop and later use a NetworkCallback through requestNetwork with a default request;
        // older releases listen for the CONNECTIVITY_ACTION broadcast. Only the first call
        // registers, and later calls leave the existing listener unchanged.
        if (AppUtils.isLollipopOrLater()) {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onLost(Network network) {
                        if (PatchProxy.proxy(new Object[]{network}, this, changeQuickRedirect, false, 3980, new Class[]{Network.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onLost(network);
                        // Loss events also call resumeTask, which checks connectivity itself, so a
                        // loss with no other network left triggers no retry.
                        resumeTask(task);
                    }

                    @Override
                    public void onAvailable(Network network) {
                        if (PatchProxy.proxy(new Object[]{network}, this, changeQuickRedirect, false, 3981, new Class[]{Network.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onAvailable(network);
                        resumeTask(task);
                    }
                };
                NetworkRequest request = new NetworkRequest.Builder().build();
                connectivityManager.requestNetwork(request, networkCallback);
            }
        } else if (configReceiver == null) {
            configReceiver = new BroadcastReceiver() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 3982, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The captured task only serves resumeTask's null check; the retry covers
                    // every entry in pendingTasks.
                    resumeTask(task);
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(configReceiver, filter);
        }
    }

    private void stopWatchingNetwork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3966, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Clearing first means retries stop even if unregistering below fails; any exception
            // is caught and printed.
            pendingTasks.clear();
            if (AppUtils.isLollipopOrLater()) {
                if (connectivityManager == null || networkCallback == null) {
                    return;
                }
                connectivityManager.unregisterNetworkCallback(networkCallback);
                // Nulling the fields lets a later watchNetworkChanges register a new listener.
                connectivityManager = null;
                networkCallback = null;
            } else if (configReceiver != null) {
                unregisterReceiver(configReceiver);
                configReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeTask(DownloadTaskInfo task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 3967, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A retry needs a connection, a non-null task, Wi-Fi and the isautodownload flag, which
        // defaults to true; otherwise nothing happens and tasks stay parked.
        if (AppUtils.getNetworkInfo().isConnectToNetwork() && task != null) {
            boolean autoDownload = PreferenceHelper.getAppFlagBoolean("isautodownload", true);
            if (AppUtils.isWifiConnected() && autoDownload) {
                // Iterates over a copy so callbacks that remove entries while the loop runs do not
                // disturb the iteration. Entries are not removed here; each one leaves the map
                // when its onStart fires.
                for (DownloadTaskInfo pending : new ArrayList<>(pendingTasks.values())) {
                    RetrofitLoadHelper.getInstance().download(pending);
                }
            }
        }
    }

    private void broadcastStatus(int id, int status) {
        if (PatchProxy.proxy(new Object[]{id, new Integer(status)}, this, changeQuickRedirect, false, 3968, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // beginBroadcast and finishBroadcast must be paired, and only callbacks whose registration
        // cookie equals id are notified; a RemoteException from a dead client is ignored.
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                if (id == (int) callbacks.getBroadcastCookie(i)) {
                    callbacks.getBroadcastItem(i).onStatusChanged(status);
                }
            } catch (RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }

    private void broadcastProgress(int id, int progress) {
        if (PatchProxy.proxy(new Object[]{id, new Integer(progress)}, this, changeQuickRedirect, false, 3969, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same cookie matching as broadcastStatus; progress is the 0–100 value computed in
        // startDownload.
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                if (id == (int) callbacks.getBroadcastCookie(i)) {
                    callbacks.getBroadcastItem(i).onProgress(progress);
                }
            } catch (RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }

    private void openTransparentActivity(Bundle extra) {
        if (PatchProxy.proxy(new Object[]{extra}, this, changeQuickRedirect, false, 3970, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(getBaseContext(), TransparentActivity.class);
        // NEW_TASK is needed because the activity is started from a service context; the download
        // extras are forwarded to the activity unchanged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extra);
        getApplication().startActivity(intent);
    }

    private void checkDownloadAllowed(final Bundle extra, final FallbackCallback fallback) {
        if (PatchProxy.proxy(new Object[]{extra, fallback}, this, changeQuickRedirect, false, 3971, new Class[]{Bundle.class, FallbackCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Decides whether a download may start. On Wi-Fi it proceeds; for DSP or ZK ad downloads,
        // provider flags can allow it on other networks; otherwise a confirmation activity opens.
        // With no connection only a toast is shown, and the callback is not called.
        NetworkInfo networkInfo = AppUtils.getNetworkInfo();
        boolean directly = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        // A null bundle gives flag 0, so neither ad rule applies.
        int flag = extra != null ? extra.getInt(ACTION_TYPE, 0) : 0;
        // 标志位 4 为 DSP 广告下载, 8 为 ZK 广告下载
        boolean isDsp = (flag & 4) == 4;
        boolean isZk = (flag & 8) == 8;
        boolean dspDownloadDirectly = false;
        boolean zkDownloadDirectly = false;
        boolean dspNoConfirm = false;
        boolean zkNoConfirm = false;

        // The provider is queried only off Wi-Fi and for ad downloads. Example: flag 4 on mobile
        // data with dsp_no_confirm true proceeds; with all four provider values false, the
        // confirmation activity opens instead.
        if (!directly && (isDsp || isZk)) {
            try {
                Bundle bundle = getContentResolver().call(ProviderConfig.getBaseUri(this), "ad_type_read", null, null);
                if (bundle != null) {
                    dspDownloadDirectly = bundle.getBoolean("dsp_direct_download");
                    zkDownloadDirectly = bundle.getBoolean("zk_direct_download");
                    dspNoConfirm = bundle.getBoolean("dsp_no_confirm");
                    zkNoConfirm = bundle.getBoolean("zk_no_confirm");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (networkInfo.isConnectToNetwork()) {
            if (directly || (isDsp && (dspDownloadDirectly || dspNoConfirm))
                    || (isZk && (zkDownloadDirectly || zkNoConfirm))) {
                fallback.onProceed();
            } else {
                openTransparentActivity(extra);
            }
        } else {
            AppUtils.showToast("网络连接异常,请检查网络!", true);
        }
    }

    /**
     * 直接开始下载, 开启自动下载时失败的任务会在网络恢复后重试
     */
    private void enqueueDownloadTask(Bundle args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 3972, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // dispatchCommand has already ensured a non-empty URL; the MD5 and file name may be null
        // here.
        String url = args.getString(FILE_URL_EXTRA);
        String md5 = args.getString(FILE_MD5_EXTRA);
        String fileName = args.getString(FILE_NAME_EXTRA);

        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl(url);
        task.setMd5(md5);
        task.setFileName(fileName);
        // Without the auto-download preference the task has no callback, so a failure is never
        // parked or retried.
        if (PreferenceHelper.getAppFlagBoolean("isautodownload", true)) {
            task.setCallback(new DownloadCallbackAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart(DownloadTaskInfo task) {
                    if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 3983, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Starting registers the network listener and removes this URL from
                    // pendingTasks, so a retried task is not parked twice.
                    watchNetworkChanges(task);
                    pendingTasks.remove(task.getUrl());
                }

                @Override
                public void onSuccess(DownloadTaskInfo task, byte[] buffer) {
                    if (PatchProxy.proxy(new Object[]{task, buffer}, this, changeQuickRedirect, false, 3984, new Class[]{DownloadTaskInfo.class, byte[].class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Listening stops only when no failed task is still waiting.
                    if (pendingTasks.isEmpty()) {
                        stopWatchingNetwork();
                    }
                }

                @Override
                public void onError(DownloadTaskInfo task, Throwable e) {
                    if (PatchProxy.proxy(new Object[]{task, e}, this, changeQuickRedirect, false, 3985, new Class[]{DownloadTaskInfo.class, Throwable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The failed task is cancelled and then parked under its URL until resumeTask
                    // sees Wi-Fi again.
                    RetrofitLoadHelper.getInstance().cancelTask(task);
                    pendingTasks.put(task.getUrl(), task);
                }
            });
        }
        // Unlike startDownload, this path shows no notification and runs no network check.
        RetrofitLoadHelper.getInstance().download(task);
    }

    /**
     * 创建带通知栏的下载任务并开始下载
     */
    private void startDownload(final Bundle args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 3973, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        String url = args.getString(FILE_URL_EXTRA);
        String fileName = args.getString(FILE_NAME_EXTRA);
        String title = args.getString(NOTIFY_TITLE_EXTRA);
        String md5 = args.getString(FILE_MD5_EXTRA);
        // Both flags default to false; hasConnection is true only for bound-client requests, and
        // it gates every broadcast below.
        final boolean useProgressCallback = args.getBoolean(HAS_PROGRESS_CALLBACK_EXTRA, false);
        final boolean hasConnection = args.getBoolean(HAS_CONNECTION_EXTRA, false);
        int flag = args.getInt(ACTION_TYPE, 0);

        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl(url);
        task.setFileName(fileName);
        task.setMd5(md5);
        // Wi-Fi-only is turned off here; network policy is decided by checkDownloadAllowed
        // instead.
        task.setWifiOnly(false);
        task.setFlags(flag);

        DownloadNotification notification = DownloadNotification.DownloadNotificationManager
                                                .getInstance()
                                                .obtain(DownloadFileServer.this, task, title, StringUtils.stringHash(url));

        // The first onConfirmed re-runs the check with the original arguments and then downloads
        // the task; the bundle variant re-runs it with the given bundle and resumes the
        // notification by broadcast.
        notification.setDownloadCallback(new DownloadDialogCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onConfirmed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3986, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                checkDownloadAllowed(args, new FallbackCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onProceed() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3988, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        RetrofitLoadHelper.getInstance().download(task);
                    }
                });
            }

            @Override
            public void onConfirmed(final Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 3987, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                    return;
                }
                checkDownloadAllowed(bundle, new DownloadFileServer.FallbackCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onProceed() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3989, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        resumeDownloadNotification(bundle);
                    }
                });

            }
        });
        // Each override calls the DownloadCallbackAdapter super method first, so the adapter's own
        // handling runs before the extra steps here.
        task.setCallback(new DownloadCallbackAdapter(notification) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart(final DownloadTaskInfo task) {
                if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 3990, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onStart(task);
                AppUtils.showToastRes(R.string.start_download_prompt, false);
            }

            @Override
            public void onRetry(DownloadTaskInfo task) {
                if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 3991, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onRetry(task);
                AppUtils.showToastRes(R.string.start_download_prompt, false);
            }

            @Override
            public void onSuccess(DownloadTaskInfo task, byte[] buffer) {
                if (PatchProxy.proxy(new Object[]{task, buffer}, this, changeQuickRedirect, false, 3992, new Class[]{DownloadTaskInfo.class, byte[].class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onSuccess(task, buffer);
                // Installation is attempted on every success; installApk does nothing for missing
                // or non-APK files.
                installApk(task.getSaveFile().getAbsolutePath());
                // Order for a bound client: MSG_DONE, then MSG_EXIT if progress was requested,
                // then MSG_UNREGISTER once RetrofitLoadHelper reports no tasks left.
                if (hasConnection) {
                    broadcastStatus(task.getStatus(), AppUpdater.MSG_DONE);
                    if (useProgressCallback) {
                        broadcastStatus(task.getStatus(), AppUpdater.MSG_EXIT);
                    }
                    if (!RetrofitLoadHelper.getInstance().hasTasks()) {
                        // 这就是最后一条消息了
                        broadcastStatus(task.getStatus(), AppUpdater.MSG_UNREGISTER);
                    }
                }
            }

            @Override
            public void onError(DownloadTaskInfo task, Throwable e) {
                if (PatchProxy.proxy(new Object[]{task, e}, this, changeQuickRedirect, false, 3993, new Class[]{DownloadTaskInfo.class, Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(task, e);
                Logger.log(TAG, e != null ? e.getMessage() : null);
                // The failed task is enqueued again with RetrofitLoadHelper before the clients are
                // told.
                RetrofitLoadHelper.getInstance().enqueue(task);
                if (hasConnection) {
                    broadcastStatus(task.getStatus(), AppUpdater.MSG_DONE);
                    if (useProgressCallback) {
                        broadcastStatus(task.getStatus(), AppUpdater.MSG_FAILED);
                    }
                }
            }

            @Override
            public void onFinish(DownloadTaskInfo task) {
                if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 3994, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // With progress callbacks on and an MD5 given, finishing is routed to this onError
                // with a null throwable, which logs null, re-enqueues the task and broadcasts
                // MSG_FAILED; otherwise the adapter's onFinish runs.
                if (useProgressCallback && !TextUtils.isEmpty(md5)) {
                    onError(task, (Throwable) null);
                } else {
                    super.onFinish(task);
                }
            }

            @Override
            public void onCancel(DownloadTaskInfo task) {
                if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 3995, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onCancel(task);
                if (hasConnection) {
                    broadcastStatus(task.getStatus(), AppUpdater.MSG_DONE);
                }
            }

            @Override
            public void onProgress(DownloadTaskInfo task, long currentSize, long totalSize, boolean fileExist) {
                if (PatchProxy.proxy(new Object[]{task, new Long(currentSize), new Long(totalSize), new Byte(fileExist ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3996, new Class[]{DownloadTaskInfo.class, Long.TYPE, Long.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onProgress(task, currentSize, totalSize, fileExist);
                if (useProgressCallback && hasConnection) {
                    // Multiplying in long before dividing keeps the percentage exact. Example:
                    // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                    int progress = (int) ((currentSize * 100) / totalSize);
                    broadcastProgress(task.getStatus(), progress);
                }
            }
        });
        RetrofitLoadHelper.getInstance().download(task);
    }

    public void resumeDownloadNotification(Bundle extra) {
        if (PatchProxy.proxy(new Object[]{extra}, this, changeQuickRedirect, false, 3974, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example: id 7 sends action "action.contrlnotif7" with intent_button_id 1004; id 0 sends
        // nothing.
        int id = extra.getInt(NOTIFY_ID_EXTRA, 0);
        Logger.log(TAG, "下载继续 通知栏ID：" + id);
        if (id != 0) {
            Intent intent = new Intent("action.contrlnotif" + id);
            intent.putExtra("intent_button_id", 1004);
            sendBroadcast(intent);
        }
    }

    public void installApk(String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 3975, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        File file = new File(filePath);
        // A missing path or a directory returns silently.
        if (!file.exists() || !file.isFile()) return;
        // 判断是否是APK文件
        if (FileUtils.isApkFile(this, filePath)) {
            Intent aIntent = new Intent();
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aIntent.setAction(Intent.ACTION_VIEW);
            // From Android N on, the content URI from FileProviderUtils needs granted URI
            // permissions, because file URIs cannot be exposed to other apps there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                aIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            aIntent.setDataAndType(FileProviderUtils.getUriForFile(this, file), "application/vnd.android.package-archive");
            // Starting from a service requires the NEW_TASK flag set above.
            startActivity(aIntent);
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 3976, new Class[]{EventMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Event 28673 calls startDownload directly, skipping the worker thread and
        // checkDownloadAllowed; 32769 resumes a notification. Both expect a Bundle in the event
        // object.
        if (event.getId() == 28673) {
            Logger.log(TAG, "下载开始");
            startDownload((Bundle) event.getObj());
        } else if (event.getId() == 32769) {
            Logger.log(TAG, "下载继续");
            resumeDownloadNotification((Bundle) event.getObj());
        }
    }

    /**
     * The int id given at registration is stored as the cookie, and the broadcast methods compare
     * it against the id they are given.
     */
    final RemoteCallbackList<DownloadCallback> callbacks = new RemoteCallbackList<>();

    /**
     * Binder calls arrive on binder threads, so execute hands its work to the worker through
     * dispatchCommand.
     */
    private final RemoteDownloadService.RemoteDownloadServiceStub binder = new RemoteDownloadService.RemoteDownloadServiceStub() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void registerCallback(DownloadCallback callback, int id) throws RemoteException {
            if (PatchProxy.proxy(new Object[]{callback, new Integer(id)}, this, changeQuickRedirect, false, 3977, new Class[]{DownloadCallback.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (callback != null) {
                // A null callback is ignored rather than registered.
                callbacks.register(callback, id);
            }
        }

        @Override
        public void unregisterCallback(DownloadCallback callback) throws RemoteException {
            if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 3978, new Class[]{DownloadCallback.class}, Void.TYPE).isSupported) {
                return;
            }
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }

        @Override
        public void execute(Bundle bundle) throws RemoteException {
            if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 3979, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
                return;
            }
            // The caller's bundle is changed in place so that this request's outcome is broadcast
            // to registered callbacks.
            bundle.putBoolean(DownloadFileServer.HAS_CONNECTION_EXTRA, true);
            dispatchCommand(bundle);
        }
    };

    /**
     * Runs on the DownloadService worker looper, so checks and task setup happen off the main
     * thread.
     */
    private final class DownloadHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 3997, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (message.what) {
                case MSG_START_DOWNLOAD:
                    // The start path downloads only when checkDownloadAllowed calls onProceed;
                    // otherwise a confirmation activity or a toast is the only result.
                    checkDownloadAllowed((Bundle) message.obj, new FallbackCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onProceed() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3998, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            startDownload((Bundle) message.obj);
                        }
                    });
                    break;
                case MSG_QUEUE_DOWNLOAD:
                    // Queue requests skip the network check entirely.
                    enqueueDownloadTask((Bundle) message.obj);
                    break;
            }
        }
    }

    /**
     * Called only when a download may proceed; a denial or a missing connection never calls it.
     */
    public interface FallbackCallback {
        void onProceed();
    }

    /**
     * Invoked by the notification: the first form reuses the original start arguments, and the
     * second carries a bundle used for rechecking and resuming the notification.
     */
    public interface DownloadDialogCallback {
        void onConfirmed();

        void onConfirmed(Bundle bundle);
    }
}
