/*
 * Dialog button handler that closes the dialog and hands control back to the activity's enterMain.
 */
package com.tallatix.android.ui.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Splash: try the first-start set-up again. */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private final LoadingActivity activity;

    RetryClickListener(LoadingActivity activity, AlertDialog.Builder dialog) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it is gone before enterMain runs.
        dialog.dismiss();
        activity.enterMain();
    }
}
