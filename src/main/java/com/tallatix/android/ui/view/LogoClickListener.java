package com.tallatix.android.ui.view;

import android.view.View;

/** Splash: a tap on a promoted logo fetches what it links to and enters the app. */
final class LogoClickListener implements View.OnClickListener {
    private final LoadingActivity activity;
    private final String visitLink;

    LogoClickListener(LoadingActivity activity, String visitLink) {
        this.activity = activity;
        this.visitLink = visitLink;
    }

    @Override
    public void onClick(View v) {
        activity.checkNetworkAndEnter(activity, visitLink);
    }
}
