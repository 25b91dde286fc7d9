package com.tallatix.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The splash's start-up step: asks for the privacy agreement once, then finishes the main-process
 * set-up that waits for it (ApplicationData.initAfterAgreement) and tells the splash.
 */
public class Launcher {
    /** Told on the main thread when the start-up step is done. */
    public interface InitCallback {
        void onInitFinished();
    }

    private static volatile boolean initializing;
    private static Launcher waiting;
    private final InitCallback callback;

    private Launcher(InitCallback callback) {
        this.callback = callback;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    public static void init(Activity activity, InitCallback callback) {
        initializing = true;
        Launcher launcher = new Launcher(callback);
        if (SharedPrefsHelper.instance.getBoolean("privacy_agreement_is_show", false)) {
            launcher.proceed();
        } else {
            // The agreement dialog posts "event_enter_app" once the user agrees.
            if (waiting != null) {
                EventBus.getDefault().unregister(waiting);
            }
            waiting = launcher;
            EventBus.getDefault().register(launcher);
            ActivityDialogs.showPrivacyDialog(activity);
        }
    }

    @Subscribe
    public void onEvent(String event) {
        if ("event_enter_app".equals(event) && waiting == this) {
            waiting = null;
            EventBus.getDefault().unregister(this);
            new Handler(Looper.getMainLooper()).post(this::proceed);
        }
    }

    private void proceed() {
        new Thread(() -> {
            ApplicationData.instance.initAfterAgreement();
            new Handler(Looper.getMainLooper()).post(() -> {
                ApplicationData.mainProcessReady = true;
                initializing = false;
                callback.onInitFinished();
            });
        }, "launcher").start();
    }
}
