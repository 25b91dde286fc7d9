/*
 * Shows a confirmation dialog over a transparent screen, turns the user's answer into an action,
 * then finishes. onCreate reads the dialog type, file URL and name, notification id and flag bits
 * from the launching intent, and showDialog picks the texts for that type. The positive button may
 * first store the checkbox choice through a content provider call, then runs confirmAction. The
 * negative button and the back key run sendDownloadBroadcast. Both paths cancel the dialog and
 * finish, and onPause also closes everything, so the screen does not stay open in the background.
 */
package com.tallatix.android.ui.widget;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.RetrofitLoadHelper;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.provider.ProviderConfig;
import com.tallatix.android.ui.theme.dialog.MessageDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理下载和删除指定文件的确认对话框的透明活动
 */
public class TransparentActivity extends Activity {
    public static final int TYPE_DELETE_FILE = 0x6400001;
    public static final int TYPE_DOWNLOAD_PROMPT = 0x6400002;
    public static final int TYPE_RESUME_DOWNLOAD = 0x6400003;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept whole so that confirmAction can forward the entire launching bundle in its event.
     */
    private Bundle extras;

    private MessageDialog dialog;

    /**
     * Used when the intent carries no extras or no type key.
     */
    private int dialogType = TYPE_DOWNLOAD_PROMPT;
    private String fileUrl;
    private String fileName;
    /**
     * Notification cancelled after a delete; -1 when the intent gives none.
     */
    private int notifyId;

    /**
     * Bit field; hasDspFlag tests the value 4 and hasZkFlag tests 8.
     */
    private int actionType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8846, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent_dialog);
        extras = getIntent().getExtras();
        if (extras != null) {
            dialogType = extras.getInt("dialog_type_extra", TYPE_DOWNLOAD_PROMPT);
            fileUrl = extras.getString("file_url_extra");
            fileName = extras.getString("file_name_extra");
            notifyId = extras.getInt("notify_id_extra", -1);
            actionType = extras.getInt("actionType", 0);
        }
        showDialog();
    }

    private void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8847, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int txtMessage = 0;
        int leftStringId = 0;//确定
        int rightStringId = 0;//取消
        // Resume-download falls into default and gets the same texts and status bar collapse as
        // the download prompt.
        switch (dialogType) {
            case TYPE_DELETE_FILE:
                txtMessage = R.string.continue_delete_file;
                leftStringId = R.string.download_yes;
                rightStringId = R.string.download_no;
                break;
            case TYPE_DOWNLOAD_PROMPT:
                txtMessage = R.string.download_prompt;
                leftStringId = R.string.continue_download;
                rightStringId = R.string.later_download;
                AppUtils.collapseStatusBar(this);
                break;
            default:
                txtMessage = R.string.download_prompt;
                leftStringId = R.string.continue_download;
                rightStringId = R.string.later_download;
                AppUtils.collapseStatusBar(this);
                break;
        }

        // The third argument is true when either flag bit is set; the positive button checks the
        // same condition before reading isCheckBoxChecked.
        dialog = new MessageDialog(this, false, hasDspFlag() || hasZkFlag());
        dialog.setTitle(R.string.connect_message);
        dialog.setContentTextRes(txtMessage);
        dialog.setPositiveButton(leftStringId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8852, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (hasDspFlag() || hasZkFlag()) {
                    Bundle bundle = new Bundle();
                    // With both bits set, for example actionType 12, the dsp key is chosen. The
                    // stored value is 1 when the box is checked and 0 otherwise.
                    bundle.putString("key_no_confirm", hasDspFlag() ? "dsp_no_confirm" : "zk_no_confirm");
                    bundle.putInt("value_no_confirm", dialog.isCheckBoxChecked() ? 1 : 0);
                    // Writes through the provider at the app's base URI with method name
                    // ad_type_write, before confirmAction finishes the activity.
                    getContentResolver().call(ProviderConfig.getBaseUri(TransparentActivity.this), "ad_type_write", null, bundle);
                }
                confirmAction();
            }
        });

        dialog.setNegativeButton(rightStringId, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8853, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendDownloadBroadcast();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult patch = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 8854, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (patch.isSupported) {
                    return ((Boolean) patch.result).booleanValue();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sendDownloadBroadcast();
                }
                // Returning false leaves the key unconsumed, so the dialog still handles back
                // itself after the broadcast.
                return false;
            }
        });

        dialog.show();
    }

    /**
     * 确认本地文件删除或继续下载
     */
    private void confirmAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8848, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (dialogType) {
            case TYPE_DELETE_FILE:
                // Stops any transfer for this URL before deleting its cached file, then clears the
                // notification.
                RetrofitLoadHelper.getInstance().cancel(fileUrl);
                FileUtils.deleteCacheFile(fileUrl, fileName);
                NotificationManager manager = (NotificationManager) ApplicationData.instance
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
                break;
            case TYPE_RESUME_DOWNLOAD:
                // Both event posts forward the original extras unchanged.
                EventBus.getDefault().post(new EventMessage(32769, extras));
                break;
            case TYPE_DOWNLOAD_PROMPT:
                EventBus.getDefault().post(new EventMessage(28673, extras));
                break;
            default:
                EventBus.getDefault().post(new EventMessage(28673, extras));
                break;
        }
        // Every branch ends here, so the screen closes after any confirmation.
        dialog.cancel();
        finish();
    }

    /**
     * 取消时，非删除类型发送下载广播，然后关闭对话框
     */
    private void sendDownloadBroadcast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8849, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (dialogType) {
            case TYPE_DELETE_FILE:
                // Cancelling a delete does nothing beyond closing.
                break;
            case TYPE_RESUME_DOWNLOAD:
                // Resume and every other non-delete type send the same broadcast action.
                Intent intentpauseDownloadTask = new Intent();
                intentpauseDownloadTask.setAction("android.tadu.download");
                sendBroadcast(intentpauseDownloadTask);
                break;
            default:
                Intent intent = new Intent();
                intent.setAction("android.tadu.download");
                sendBroadcast(intent);
                break;
        }
        dialog.cancel();
        finish();
    }

    private boolean hasDspFlag() {
        // Set by actionType 4 or 12, but not by 8 alone.
        return (actionType & 4) == 4;
    }

    private boolean hasZkFlag() {
        return (actionType & 8) == 8;
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8850, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Closing on pause means a screen that loses focus finishes, instead of waiting in the
        // background with its dialog.
        if (dialog != null)
            dialog.dismiss();
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8851, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Guards against onCreate returning before showDialog assigned the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
