/*
 * Shows a dialog over this activity and turns the user's choice into one follow-up action. The
 * kind of dialog, the file URL and name, and a notification id are read from the intent extras in
 * onCreate. The type decides the dialog text, what confirm does (post an EventMessage with the
 * extras, or remove a download task, delete its file and cancel its notification) and whether
 * skipDownload sends a broadcast. Both confirm and skipDownload cancel the dialog and finish, and
 * so does any pause, so the activity lives only as long as one prompt.
 */
package com.tallatix.android.view.customControls;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.network.http.DownloadTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.StorageUtils;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.view.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;

public class TransparentActivity extends Activity {

    public static final int TYPE_DELETE_FILE = 104857601;
    public static final int TYPE_DOWNLOAD_PROMPT = 104857602;
    public static final int TYPE_BROADCAST = 104857603;

    private CommonDialog dialog;
    private Bundle extras;
    private String fileUrl;
    private String fileName;
    private int notifyId;
    /**
     * Stays the download prompt when the intent has no extras or no "dialog_type_extra".
     */
    private int dialogType = TYPE_DOWNLOAD_PROMPT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent_dialog);
        extras = getIntent().getExtras();
        if (extras != null) {
            dialogType = extras.getInt("dialog_type_extra", TYPE_DOWNLOAD_PROMPT);
            fileUrl = extras.getString("file_url_extra");
            fileName = extras.getString("file_name_extra");
            // Falls back to -1 when absent; the delete path passes this id straight to
            // NotificationManager.cancel.
            notifyId = extras.getInt("notify_id_extra", -1);
        }
        showDialog();
    }

    private void showDialog() {

        Context context = this;
        int messageId = R.string.download_prompt;
        int continueId = R.string.continue_download;
        int cancelId = R.string.later_download;

        // TYPE_BROADCAST has no case here, so it gets the default download-prompt texts and the
        // onDownloadPrompt call. Only TYPE_DELETE_FILE swaps the message and button labels, and it
        // skips onDownloadPrompt.
        switch (dialogType) {
            case TYPE_DELETE_FILE:
                messageId = R.string.continue_delete_file;
                continueId = R.string.download_yes;
                cancelId = R.string.download_no;
                break;

            case TYPE_DOWNLOAD_PROMPT:
                CommonUtil.onDownloadPrompt(context);
                break;

            default:
                CommonUtil.onDownloadPrompt(context);
                break;
        }
        dialog = new CommonDialog(context);
        dialog.setTitle(R.string.connect_message);
        dialog.setMessage(messageId);
        dialog.setPositiveButton(continueId, new ConfirmClickListener(this));
        dialog.setNegativeButton(cancelId, new CancelClickListener(this));
        dialog.setOnKeyListener(new DialogKeyListener(this));
        dialog.show();
    }

    /**
     * TYPE_BROADCAST and all other non-delete types each post an EventMessage carrying the
     * original extras, with a different code for each. TYPE_DELETE_FILE removes the download task
     * before deleting the stored file, then clears the matching notification.
     */
    final void confirm() {
        switch (dialogType) {
            case TYPE_BROADCAST:
                EventBus.getDefault().post(new EventMessage(32769, extras));
                break;
            case TYPE_DELETE_FILE:
                DownloadTaskManager.getInstance().removeTask(fileUrl);
                StorageUtils.deleteFile(fileUrl, fileName);
                // Gets the notification service through the application instance rather than this
                // activity.
                NotificationManager manager = (NotificationManager) ApplicationData.instance.getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
                break;
            default:
                EventBus.getDefault().post(new EventMessage(28673, extras));
                break;
        }

        // The dialog is closed before finish() so no dialog window is left behind once the
        // activity is gone.
        dialog.cancel();
        finish();
    }


    /**
     * For TYPE_DELETE_FILE, skipping only closes the prompt. Every other type, including
     * TYPE_BROADCAST, sends a broadcast with the "android.tadu.download" action.
     */
    final void skipDownload() {
        switch (dialogType) {
            case TYPE_BROADCAST:
                Intent intent = new Intent();
                intent.setAction("android.tadu.download");
                sendBroadcast(intent);
                break;
            case TYPE_DELETE_FILE:

                break;
            default:
                Intent intent2 = new Intent();
                intent2.setAction("android.tadu.download");
                sendBroadcast(intent2);
                break;
        }


        dialog.cancel();
        finish();
    }

    /**
     * Leaving the screen closes the prompt and finishes without running confirm or skipDownload,
     * so no event, deletion or broadcast happens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    /**
     * Dismisses again in case the activity is destroyed without going through onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
