package com.tallatix.android.ui.view;

import android.os.CountDownTimer;

/** Splash: keeps the logo up for its display time, then opens the next screen. */
final class LaunchCountDownTimer extends CountDownTimer {
    private final LoadingActivity activity;

    LaunchCountDownTimer(LoadingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.launchPendingIntent();
    }
}
