/*
 * Positive button of the mobile-network download question. It closes the dialog, opens the pending
 * next screen and requests data for imgUrlIndex.
 */
package com.tallatix.android.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Splash: download over the mobile network after all, and enter the app. */
final class ContinueDownloadListener implements DialogInterface.OnClickListener {
    private final LoadingActivity activity;
    private final Activity context;
    private final String imgUrlIndex;

    ContinueDownloadListener(LoadingActivity activity, Activity context, String imgUrlIndex, AlertDialog.Builder builder) {
        this.activity = activity;
        this.context = context;
        this.imgUrlIndex = imgUrlIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The next screen opens first; the request for imgUrlIndex follows, using the context
        // given at construction.
        activity.launchPendingIntent();
        activity.requestData(context, imgUrlIndex);
    }
}
