/*
 * Button handler that dismisses the dialog and then finishes the splash activity.
 */
package com.tallatix.android.ui.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Splash: give up after a failed first-start set-up and close. */
final class ExitClickListener implements DialogInterface.OnClickListener {
    private final LoadingActivity activity;

    ExitClickListener(LoadingActivity activity, AlertDialog.Builder dialog) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the activity finishes, so its window is not left attached
        // to a finishing activity.
        dialog.dismiss();
        activity.finish();
    }
}
