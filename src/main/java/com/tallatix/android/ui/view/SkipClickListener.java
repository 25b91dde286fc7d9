/*
 * Click handler with no state of its own; each tap calls the activity's launchPendingIntent
 * directly.
 */
package com.tallatix.android.ui.view;

import android.view.View;

/** Splash: "skip" leaves the logo at once. */
final class SkipClickListener implements View.OnClickListener {
    private final LoadingActivity activity;

    SkipClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchPendingIntent();
    }
}
