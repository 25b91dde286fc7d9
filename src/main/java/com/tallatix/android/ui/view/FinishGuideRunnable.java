package com.tallatix.android.ui.view;

/** Guide: closes itself once the main screen is up. */
final class FinishGuideRunnable implements Runnable {
    private final GuidePageActivity activity;

    FinishGuideRunnable(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
