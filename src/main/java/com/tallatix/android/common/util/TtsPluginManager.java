/*
 * Manages a downloadable text-to-speech plugin that is counted as installed only when seven .jet
 * files exist under the read-plugin directory. checkAndDownload decides from dialog state and
 * network type whether to ask the user, warn about mobile data, fail with a toast or start at
 * once, and autoDownloadOnWifi starts silently on Wi-Fi. Both paths end in startDownload, which
 * fetches one zip from the first SpeakerInfo's URL, unzips it into the app data base directory and
 * deletes it. The static showToast flag, set just before each start, tells the download listener
 * whether to show toasts. notifyPluginReady reports a finished install to the server.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.SpeakerInfoDao;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.BaseObserver;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.api.AppDownloadApi;
import com.tallatix.android.ui.theme.dialog.MessageDialog;

import java.util.List;

public class TtsPluginManager {
    /**
     * The paths are built once when the singleton is created, and isPluginReady requires every one
     * of these seven files to exist.
     */
    private String commonJetPath = StoragePaths.getReadPlugDir() + "common.jet";
    private String xiaofengJetPath = StoragePaths.getReadPlugDir() + "xiaofeng.jet";
    private String xiaoyanJetPath = StoragePaths.getReadPlugDir() + "xiaoyan.jet";
    private String yipingJetPath = StoragePaths.getReadPlugDir() + "yiping.jet";
    private String xiaohouJetPath = StoragePaths.getReadPlugDir() + "xiaohou.jet";
    private String xiaorongJetPath = StoragePaths.getReadPlugDir() + "xiaorong.jet";
    private String xiaoqianJetPath = StoragePaths.getReadPlugDir() + "xiaoqian.jet";
    /**
     * Static and read by every download listener. Each entry point sets it just before calling
     * startDownload, so toasts follow the latest caller: true for user-started downloads and false
     * for the silent Wi-Fi one.
     */
    private static boolean showToast;
    /**
     * Created the first time showDownloadDialog runs and kept afterwards. checkAndDownload treats
     * a non-null value as a sign that the user was already asked, and goes straight to the
     * data-network check.
     */
    private MessageDialog confirmDialog;
    /**
     * Replaced on every mobile-data prompt, so the button listeners always dismiss the dialog
     * built for the current screen.
     */
    private MessageDialog dataDialog;
    private NetworkInfo networkInfo;
    public static ChangeQuickRedirect changeQuickRedirect;

    private static TtsPluginManager instance;

    private TtsPluginManager() {
        networkInfo = AppUtils.getNetworkInfo();
    }

    /**
     * If an installed redirect reports support, its result is returned instead. Otherwise the
     * manager is created on the first call and returned from then on, so dialog and flag state
     * carries over between screens.
     */
    public static TtsPluginManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null,
                changeQuickRedirect, true, 1141, new Class[]{}, TtsPluginManager.class);

        if (proxyResult.isSupported) {
            return (TtsPluginManager) proxyResult.result;
        }

        if (instance == null) {
            instance = new TtsPluginManager();
        }
        return instance;
    }

    public void autoDownloadOnWifi() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1142, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        // Only Wi-Fi triggers this silent start; mobile data or no connection does nothing here.
        // Passing true keeps any existing download file instead of forcing a new fetch.
        if (AppUtils.getNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            showToast = false;
            startDownload(true);
        }

    }

    public void checkAndDownload(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1143,
                new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        // Nothing happens once all seven files exist. If a confirm dialog was built earlier, only
        // the network-type prompt is shown. With no dialog yet, the first-use prompt is shown when
        // connected, and a failure toast when not.
        if (!isPluginReady()) {
            if (confirmDialog != null) {
                showToast = true;
                showDataNetworkDialog(context);
            } else {
                if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    showDownloadDialog(context);
                } else {
                    AppUtils.showToast("插件下载失败，请检查网络", true);
                }

            }
        }
    }

    /**
     * Checks the files in a fixed order and stops at the first missing one. For example, if
     * common.jet exists but xiaofeng.jet does not, it returns false after two checks.
     */
    private boolean isPluginReady() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 1144, new Class[]{}, boolean.class);

        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // 通用资源
        if (!FileUtils.fileExists(commonJetPath)) {
            return false;
        }
        // 小峰
        if (!FileUtils.fileExists(xiaofengJetPath)) {
            return false;
        }
        // 小燕
        if (!FileUtils.fileExists(xiaoyanJetPath)) {
            return false;
        }
        // 一萍
        if (!FileUtils.fileExists(yipingJetPath)) {
            return false;
        }
        // 小侯
        if (!FileUtils.fileExists(xiaohouJetPath)) {
            return false;
        }
        // 小蓉
        if (!FileUtils.fileExists(xiaorongJetPath)) {
            return false;
        }
        // 小倩
        if (!FileUtils.fileExists(xiaoqianJetPath)) {
            return false;
        }
        return true;
    }

    private void showDownloadDialog(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                1145, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keeping the dialog makes checkAndDownload's null test meaningful. Buttons and text are
        // set again on every call, so the listeners use this call's context.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(context);
        }
        confirmDialog.setPositiveButton("继续", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1151,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                confirmDialog.dismiss();
                // Continuing leads to the network-type check rather than straight to the download,
                // so a mobile-data user still sees the traffic warning.
                showDataNetworkDialog(context);
            }
        });
        confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1152,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setTitleText("提示");
        // The size in the text comes from the first speaker entry, which is either from the
        // database or the built-in default.
        confirmDialog.setContentText((CharSequence) ("首次使用听书功能需下载插件" + getPluginSizeText() + "，是否确定下载？"));
        confirmDialog.show();
    }

    private void showDataNetworkDialog(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect,
                false, 1146, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        NetworkInfo networkInfo = AppUtils.getNetworkInfo();
        // There are three outcomes. A connected non-Wi-Fi network shows a traffic warning. Wi-Fi
        // downloads at once with canResume true. No connection shows the failure toast.
        if (networkInfo.isConnectToNetwork()) {
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // Built for the calling screen each time; an earlier screen's dialog may belong to
                // a closed window.
                dataDialog = new MessageDialog(context);
                dataDialog.setPositiveButton("继续加载", new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1153,
                                new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        dataDialog.dismiss();
                        showToast = true;
                        // On mobile data canResume is false, which turns on forced re-download so
                        // the file is fetched again even if one already exists at the target path.
                        startDownload(false);
                    }
                });
                dataDialog.setNegativeButton("取消", new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1154,
                                new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        dataDialog.dismiss();
                    }
                });
                dataDialog.setTitleText("提示");
                dataDialog.setContentText((CharSequence) ("您当前是数据网络，下载插件会消耗" + getPluginSizeText() + "流量，是否继续下载？"));
                dataDialog.show();
            } else {
                showToast = true;
                startDownload(true);
            }
        } else {
            AppUtils.showToast("插件下载失败，请检查网络", true);
        }
    }

    /**
     * canResume is inverted into setForceReDownload. The Wi-Fi and automatic paths pass true and
     * keep an existing readPlug.zip. The mobile-data path passes false and fetches it again.
     */
    public void startDownload(boolean canResume) {
        if (PatchProxy.proxy(new Object[]{canResume ? (byte) 1 : (byte) 0}, this,
                changeQuickRedirect, false, 1147, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The speaker lookup runs before the readiness check, so the database read and default
        // entry happen even when the plugin is already installed. Only the first entry's URL is
        // used.
        SpeakerInfo speakerInfo = getSpeakerInfos().get(0);
        // Readiness is checked again because startDownload is public and autoDownloadOnWifi calls
        // it without checking first. If every file exists, no task is created. The listener below
        // is told to report progress at most 100 times.
        if (!isPluginReady()) {
            /* 开始下载 */
            FileDownloader.getImpl().create(speakerInfo.getDownLoadUrl())
                    .setPath(AppUtils.getAppDataDir() + StoragePaths.baseDir + "readPlug.zip")
                    .setForceReDownload(!canResume)
                    .setCallbackProgressTimes(100)
                    .setListener(new FileDownloadListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (PatchProxy.proxy(new Object[]{task, soFarBytes, totalBytes}, this,
                                    changeQuickRedirect, false, 1155, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "pending-soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                        }

                        @Override
                        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            if (PatchProxy.proxy(new Object[]{task, etag, Byte.valueOf(isContinue ? (byte) 1 : (byte) 0), Integer.valueOf(soFarBytes), Integer.valueOf(totalBytes)}, this,
                                    changeQuickRedirect, false, 1156, new Class[]{BaseDownloadTask.class, String.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "connected-isToast=" + showToast);
                            // This is where a user-started download first shows the loading toast,
                            // once the connection to the server is made.
                            if (showToast) {
                                AppUtils.showToast("插件加载中...", false);
                            }
                        }

                        @Override
                        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (PatchProxy.proxy(new Object[]{task, soFarBytes, totalBytes}, this,
                                    changeQuickRedirect, false, 1157, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "progress-soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                        }

                        @Override
                        public void blockComplete(BaseDownloadTask task) {
                            if (PatchProxy.proxy(new Object[]{task}, this,
                                    changeQuickRedirect, false, 1158, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "blockComplete");
                        }

                        @Override
                        public void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            if (PatchProxy.proxy(new Object[]{task, ex, Integer.valueOf(retryingTimes), Integer.valueOf(soFarBytes)}, this,
                                    changeQuickRedirect, false, 1159, new Class[]{BaseDownloadTask.class, Throwable.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "retry");
                        }

                        @Override
                        public void completed(BaseDownloadTask task) {
                            if (PatchProxy.proxy(new Object[]{task}, this,
                                    changeQuickRedirect, false, 1160, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "completed-isToast=" + showToast);
                            // The success toast is shown before extraction runs.
                            if (showToast) {
                                AppUtils.showToast("听书插件加载成功", false);
                            }

                            // The zip is extracted into the base data directory and then removed.
                            // isPluginReady turns true only if the extraction places all seven
                            // .jet files under the read-plugin directory.
                            FileUtils.unzip(AppUtils.getAppDataDir() + StoragePaths.baseDir + "readPlug.zip", AppUtils.getAppDataDir() + StoragePaths.baseDir);
                            FileUtils.deleteRecursive(AppUtils.getAppDataDir() + StoragePaths.baseDir + "readPlug.zip");
                        }

                        @Override
                        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (PatchProxy.proxy(new Object[]{task, soFarBytes, totalBytes}, this,
                                    changeQuickRedirect, false, 1161, new Class[]{BaseDownloadTask.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "paused");
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            if (PatchProxy.proxy(new Object[]{task, e}, this,
                                    changeQuickRedirect, false, 1162, new Class[]{BaseDownloadTask.class, Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Errors are always logged, but the toast appears only for
                            // user-started downloads. Nothing is retried here, so a later
                            // checkAndDownload or autoDownloadOnWifi call has to start again.
                            Log.v("FileDownloader", "error-" + e.getMessage());
                            if (showToast) {
                                AppUtils.showToast("插件加载失败", false);
                            }
                        }

                        @Override
                        public void warn(BaseDownloadTask task) {
                            if (PatchProxy.proxy(new Object[]{task}, this,
                                    changeQuickRedirect, false, 1163, new Class[]{BaseDownloadTask.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            Log.v("FileDownloader", "warn");
                            // A warn callback is shown to the user as still loading rather than as
                            // a failure.
                            if (showToast) {
                                AppUtils.showToast("插件加载中...", false);
                            }
                        }
                    }).start();
        }
    }

    public void notifyPluginReady(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false,
                1148, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is sent unless every plugin file exists, so calling this before extraction
        // finishes sends no report. The result is delivered on the main thread, and the activity
        // is handed to BaseObserver.
        if (isPluginReady()) {
            //插件下载完成后通知后台
            ApiClient.getInstance().create(AppDownloadApi.class).logAppDownload()
                    .compose(NetworkTransformers.checkNetworkTransformer())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(activity) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Object response_) {
                        }
                    });

        }
    }

    private List<SpeakerInfo> getSpeakerInfos() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                1149, new Class[]{}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Speakers are read from the database on every call. When the list is empty, a built-in
        // entry is appended with id 1, a size of 17530880 bytes (about 16.7 MiB) and a URL under
        // the media address, so get(0) in the callers finds an entry.
        SpeakerInfoDao speakerInfoDao = new SpeakerInfoDao();
        List<SpeakerInfo> infos = speakerInfoDao.getSpeakers();
        if (infos.size() == 0 || infos == null) {
            //朗读插件信息
            SpeakerInfo speakerInfo = new SpeakerInfo();
            speakerInfo.setID("1");
            speakerInfo.setName("听书插件");
            speakerInfo.setSize(17530880L);
            speakerInfo.setDownLoadUrl(AppUtils.getMediaAddress() + "read_plugin/readPlugXunfeiNew.zip");
            infos.add(speakerInfo);
        }
        return infos;
    }

    private String getPluginSizeText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 1150, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Formats the first speaker's byte size for both dialogs. With the default entry this
        // formats 17530880 bytes, and the database is read again each time.
        return FileUtils.formatFileSize(getSpeakerInfos().get(0).getSize());
    }
}
