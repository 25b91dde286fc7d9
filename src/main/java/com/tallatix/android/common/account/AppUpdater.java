/*
 * Drives the in-app update flow. A dialog offers the new version. For an optional update the
 * download then runs in the background; for a forced update a blocking progress dialog opens
 * instead. Either way a download task goes to DownloadServiceManager with the shared callback.
 * That callback turns service status codes into state changes, a retry dialog or an exit through
 * ActivityDialogs.initCommonService, and throttles progress bar updates. The static updating flag
 * is shared by every instance and blocks a second download while one runs; it is cleared on
 * completion, by reset, or just before a retry. Most methods first ask PatchProxy whether a patch
 * replaces them and return early when it does.
 */
package com.tallatix.android.common.account;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.download.DownloadCallback;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.StringUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.ui.theme.dialog.UpdateDialog;
import com.tallatix.android.ui.view.TDMainActivity;

public class AppUpdater {
    /**
     * Time in milliseconds of the last applied progress update; starting at 0 means the first
     * update always passes the one-second throttle in onProgress.
     */
    private long lastProgressTime = 0L;
    /**
     * Status codes the download service passes to onStatusChanged; any other code falls through
     * the switch and is ignored.
     */
    public static final int MSG_DONE = 4128;
    public final static int MSG_EXIT = 4144;
    public static final int MSG_FAILED = 4160;
    public static final int MSG_UNREGISTER = 4176;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so it is shared by every AppUpdater; startUpdate and showProgressDownload return
     * without action while it is true.
     */
    private static boolean updating = false;
    private UpdateInfo updateInfo;
    private UpdateDialog progressDialog;
    private Activity activity;
    public static boolean isUpdating() {
        return updating;
    }

    /**
     * Clears the shared flag so the next startUpdate or showProgressDownload can start a download.
     */
    public static void reset() {
        updating = false;
    }

    /**
     * Registered with every download task started here. It reads the activity, updateInfo and
     * progressDialog fields, so these must be set before a download starts, as startUpdate and
     * showProgressDownload do.
     */
    private DownloadCallback callback = new DownloadCallback.RemoteServiceCallbackStub() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onStatusChanged(int i) throws RemoteException {
            // When PatchProxy reports the call as supported, the patched code has run and this
            // body is skipped; the same guard opens most methods in this class.
            if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 782, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            switch (i) {
                // The exit status leaves through ActivityDialogs.initCommonService, the same route
                // the forced-update dialogs take.
                case MSG_EXIT:
                    ActivityDialogs.initCommonService(activity);
                    break;
                case MSG_DONE:
                    // Completion clears the shared flag so a later update can start.
                    updating = false;
                    break;
                case MSG_FAILED:
                    // The retry dialog is built on the activity's UI thread through runOnUiThread,
                    // because dialogs must be created there.
                    activity.runOnUiThread(
                            () -> retryUpdate());
                    break;
                case MSG_UNREGISTER:
                    // Unregisters this same callback from the service so it receives no further
                    // events.
                    DownloadServiceManager.getInstance().unregister(callback);
                    break;
            }
        }


        // Runs on the UI thread after a failure status.
        private void retryUpdate() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 784, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Removes the notification whose id is the hash of the download URL from
            // UpdateInfo.getSrc() before offering a retry; a null manager skips this step.
            NotificationManager notificationManager = (NotificationManager) ApplicationData.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(StringUtils.stringHash(UpdateInfo.getSrc()));
            }

            // Uses the updateInfo field stored when the download was started.
            showRetryDialog(activity, updateInfo);
        }

        @Override
        public void onProgress(final int i) throws RemoteException {
            if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 783, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Progress is only shown while the blocking progress dialog is open; the background
            // download path has no progress UI here.
            if (progressDialog != null && progressDialog.isShowing()) {
                activity.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 785, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // refresh the progress bar at most once per second
                        if (System.currentTimeMillis() - lastProgressTime >= 1000) {
                            // For example, updates arriving at 5000, 5600 and 6000 ms: the first
                            // and third are applied and the one at 5600 is dropped, not delayed.
                            lastProgressTime = System.currentTimeMillis();
                            if (progressDialog != null) {
                                progressDialog.getProgressBar().setProgress(i);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Offers the update. On a forced update, "update now" opens the blocking progress dialog;
     * otherwise the download runs in the background. Returns without action when activity is null.
     */
    public void showUpdateDialog(Activity activity, UpdateInfo updateInfo) {
        if (PatchProxy.proxy(new Object[]{activity, updateInfo}, this, changeQuickRedirect, false, 774, new Class[]{Activity.class, UpdateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Read before the null check on activity, so updateInfo must be non-null even when
        // activity is null.
        final boolean forceUpdate = updateInfo.isForceUpdate();
        if (activity != null) {
            final UpdateDialog dialog = new UpdateDialog(activity, forceUpdate);
            // The title is the menu_update_fmt string formatted with the new version.
            dialog.setTitleText(String.format(
                    activity.getString(R.string.menu_update_fmt), updateInfo.getUpdateVersion()));
            dialog.setContentText(updateInfo.getUpdateInfo());
            dialog.setButton(R.string.menu_update_now, new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 789, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A forced update goes to the blocking progress dialog; an optional one
                    // downloads in the background with no progress UI.
                    dialog.cancel();
                    if (forceUpdate) showProgressDownload(activity, updateInfo);
                    else startUpdate(activity, updateInfo);
                }
            });
            // Cancel and back follow one rule: a forced update leaves through initCommonService,
            // while an optional one just closes the dialog.
            dialog.setCancelListener(v -> onUpdateClick(forceUpdate,activity,dialog,v));
            dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onBackKey(forceUpdate, activity, dialogInterface,i ,keyEvent));
            // Any dismissal sets TDMainActivity.isAlive back to true.
            dialog.setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
            dialog.show();
        }
    }

    private static void onUpdateClick(boolean forceUpdate, Activity activity, UpdateDialog dialog, View v) {
        if (PatchProxy.proxy(new Object[]{new Byte(forceUpdate ? (byte) 1 : (byte) 0), activity, dialog, v}, null, changeQuickRedirect, true, 781, new Class[]{Boolean.TYPE, Activity.class, UpdateDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (forceUpdate) {
            ActivityDialogs.initCommonService(activity);
        } else {
            dialog.cancel();
        }
    }

    private static boolean onBackKey(boolean forceUpdate, Activity activity, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(forceUpdate ? (byte) 1 : (byte) 0), activity, dialogInterface, new Integer(keyCode), keyEvent}, null, changeQuickRedirect, true, 780, new Class[]{Boolean.TYPE, Activity.class, DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Every key event is consumed by returning true, so only the back key has an effect and
        // the default key handling never closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (forceUpdate) {
                ActivityDialogs.initCommonService(activity);
            } else {
                dialogInterface.cancel();
            }
        }
        return true;
    }

    private static void onDismissed(DialogInterface dialogInterface) {
        TDMainActivity.isAlive = true;
    }

    /**
     * Like showUpdateDialog, but offers to install the APK already at apkPath, and its buttons
     * report statistics events; nothing is shown when activity is null.
     */
    public void showInstallDialog(final Activity activity, final UpdateInfo updateInfo, final String apkPath) {
        if (PatchProxy.proxy(new Object[]{activity, updateInfo, apkPath}, this, changeQuickRedirect, false, 775, new Class[]{Activity.class, UpdateInfo.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (activity != null) {
            final boolean forceUpdate = updateInfo.isForceUpdate();
            final UpdateDialog dialog = new UpdateDialog(activity, forceUpdate);
            dialog.setTitleText(activity.getString(R.string.menu_update_install));
            dialog.setContentText(AppUtils.getFormattedString(R.string.menu_update_install_msg, AppUtils.getStringById(R.string.app_name))
                    + "\n" + updateInfo.getUpdateInfo());
            dialog.setButton("立即安装", new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 790, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Reports the choice before handing apkPath to AppUtils.installApk; this
                    // button does not close the dialog.
                    StatisticsEvents.reportEvent("installupdate_installnow");
                    AppUtils.installApk(activity, apkPath);
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 791, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    StatisticsEvents.reportEvent("installupdate_noinstall");
                    if (forceUpdate) {
                        ActivityDialogs.initCommonService(activity);
                    } else {
                        dialog.cancel();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 792, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (forceUpdate) {
                            ActivityDialogs.initCommonService(activity);
                        } else {
                            dialog.cancel();
                        }
                    }
                    return true;
                }
            });
            dialog.show();
            // As in showUpdateDialog, dismissal sets TDMainActivity.isAlive to true.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onDismiss(DialogInterface dialogInterface) {
                    TDMainActivity.isAlive = true;
                }
            });
        }
    }

    /**
     * Background download for an optional update; the fields it sets are what the shared callback
     * reads later.
     */
    private void startUpdate(final Activity activity, final UpdateInfo updateInfo) {
        if (PatchProxy.proxy(new Object[]{activity, updateInfo}, this, changeQuickRedirect, false, 776, new Class[]{Activity.class, UpdateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (updating) {
            return;
        }
        this.activity = activity;
        updating = true;
        this.updateInfo = updateInfo;
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        // The URL and MD5 come from UpdateInfo's static getters, not from the updateInfo argument;
        // only the force flag is read from the instance.
        downloadTaskInfo.setUrl(UpdateInfo.getSrc());
        downloadTaskInfo.setTitle(activity.getResources().getString(R.string.app_name));
        downloadTaskInfo.setMd5(UpdateInfo.getMD5());
        downloadTaskInfo.setCompleted(updateInfo.isForceUpdate());
        // Only this path sets the thread count, to one; startDownloadWithSrc does not set it.
        downloadTaskInfo.setThreadCount(1);
        DownloadServiceManager.getInstance().download(downloadTaskInfo, callback);
    }

    /**
     * Forced-update path: shows a progress dialog that offers no way to close it and continue, and
     * starts the download. When no URL is known, it first fetches update info through
     * AccountRequest.
     */
    private void showProgressDownload(final Activity activity, final UpdateInfo updateInfo) {
        if (PatchProxy.proxy(new Object[]{activity, updateInfo}, this, changeQuickRedirect, false, 777, new Class[]{Activity.class, UpdateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (updating) {
            return;
        }
        updating = true;
        this.updateInfo = updateInfo;
        String src = UpdateInfo.getSrc();
        this.activity = activity;
        // The dialog is built once and reused, so a retry shows the same progress bar; its
        // listeners keep the activity from the first call.
        if (progressDialog == null) {
            progressDialog = new UpdateDialog(activity, true);
            progressDialog.setTitle(R.string.menu_update);
            progressDialog.setContentText("正在升级...");
            progressDialog.setProgressVisible(true);
            // With no button, and with cancel and back both leading to initCommonService, the
            // dialog cannot be closed while the forced update runs.
            progressDialog.setButtonVisible(false);
            progressDialog.setCancelListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 793, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    ActivityDialogs.initCommonService(activity);
                }
            });
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 794, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ActivityDialogs.initCommonService(activity);
                    }
                    return true;
                }
            });
        }
        if (src != null && src.length() > 0) {
            startDownloadWithSrc();
        } else {
            // With no URL known, the update info is fetched first, and the flag is cleared for
            // that wait.
            updating = false;
            new AccountRequest().fetchUpdateInfo(activity, new CallBackInterface() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public Object callBack(Object transmitMsg) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{transmitMsg}, this, changeQuickRedirect, false, 795, new Class[]{Object.class}, Object.class);
                    if (result.isSupported) {
                        return (Object) result.result;
                    }
                    // A null result keeps the previous updateInfo and goes straight to the retry
                    // dialog.
                    if (transmitMsg != null) {
                        AppUpdater.this.updateInfo = (UpdateInfo) transmitMsg;
                        // A missing or empty URL goes straight to the retry dialog.
                        if (UpdateInfo.getSrc() != null && UpdateInfo.getSrc().length() > 0) {
                            startDownloadWithSrc();
                        } else showRetryDialog(activity, AppUpdater.this.updateInfo);
                    } else {
                        showRetryDialog(activity, AppUpdater.this.updateInfo);
                    }
                    return null;
                }
            });
        }
        // Shown at once, even while the info is still being fetched, so the progress dialog is
        // visible during the request.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds the same task as startUpdate but without a thread count; it needs the activity and
     * updateInfo fields already set, which showProgressDownload does before calling it.
     */
    private void startDownloadWithSrc() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 778, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        downloadTaskInfo.setUrl(UpdateInfo.getSrc());
        downloadTaskInfo.setTitle(activity.getResources().getString(R.string.app_name));
        downloadTaskInfo.setMd5(UpdateInfo.getMD5());
        downloadTaskInfo.setCompleted(updateInfo.isForceUpdate());
        DownloadServiceManager.getInstance().download(downloadTaskInfo, callback);
    }

    private void showRetryDialog(final Activity activity, final UpdateInfo updateInfo) {
        if (PatchProxy.proxy(new Object[]{activity, updateInfo}, this, changeQuickRedirect, false, 779, new Class[]{Activity.class, UpdateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The progress dialog is closed so only the retry dialog remains; a new retry dialog is
        // built on each call.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        final UpdateDialog retryDialog = new UpdateDialog(activity, true);

        retryDialog.setTitle(R.string.menu_update);
        retryDialog.setContentText("升级失败,请重试！");
        // Progress is reset to 0 on this dialog's own bar, not on progressDialog.
        retryDialog.getProgressBar().setProgress(0);
        retryDialog.setButton(R.string.retry, new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 786, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                retryDialog.cancel();
                // The flag must be cleared first, or showProgressDownload would see updating still
                // true and return at once.
                updating = false;
                showProgressDownload(activity, updateInfo);
            }
        });
        // Cancel and back both leave through initCommonService; the retry dialog has no plain
        // close.
        retryDialog.setCancelListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 787, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                ActivityDialogs.initCommonService(activity);
            }
        });
        retryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 788, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ActivityDialogs.initCommonService(activity);
                }
                return true;
            }
        });
        retryDialog.show();
    }
}
