package com.tallatix.android.ui.view;

/** Splash: closes itself once the next screen is up. */
final class CloseLoadingRunnable implements Runnable {
    private final LoadingActivity activity;

    CloseLoadingRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
