/*
 * Declines the download on the mobile network: closes the dialog and opens the pending next
 * screen, without the data request that ContinueDownloadListener makes.
 */
package com.tallatix.android.ui.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Splash: no download on the mobile network; enter the app. */
final class LaterDownloadListener implements DialogInterface.OnClickListener {
    private final LoadingActivity activity;

    LaterDownloadListener(LoadingActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.launchPendingIntent();
    }
}
