package com.tallatix.android.ui.view;

import com.tallatix.android.Launcher;

/** Splash: once start-up is done, shows the logo and leads on (shortcut, push, main screen). */
final class LoadingInitCallback implements Launcher.InitCallback {
    private final LoadingActivity activity;
    private final long startTime = System.currentTimeMillis();

    LoadingInitCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitFinished() {
        if (activity.isFinishing()) return;
        activity.elapsedTime = System.currentTimeMillis() - startTime;
        activity.loadVersionInfo();
        activity.initViews();
        activity.startPushIfEnabled();
        activity.checkShortcutAndEnter();
    }
}
