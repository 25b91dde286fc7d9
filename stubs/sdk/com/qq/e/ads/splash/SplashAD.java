// Stand-in for the GDT ad SDK (com.qq.e): a splash that shows a placeholder in its container,
// counts down, and is dismissed by the skip view or the end of the count; or reports no fill.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;

public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    /**
     * fetchDelay is ignored here; the real SDK takes it as the longest wait, in milliseconds, for
     * fetching the ad.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this(activity, null, appId, posId, listener, fetchDelay);
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTAdSdk.requests++;
        GDTAdSdk.post(() -> {
            if (!GDTAdSdk.fill || container == null) { listener.onNoAD(GDTAdSdk.noFill()); return; }
            listener.onADLoaded(System.currentTimeMillis() + 1800_000L);
            container.removeAllViews();
            container.addView(GDTAdSdk.placeholder(activity, posId, v -> listener.onADClicked()));
            listener.onADPresent();
            listener.onADExposure();
            CountDownTimer timer = new CountDownTimer(5000, 1000) {
                @Override public void onTick(long left) { if (!dismissed) listener.onADTick(left); }

                @Override public void onFinish() { dismiss(); }
            }.start();
            if (skipView != null) skipView.setOnClickListener(v -> { timer.cancel(); dismiss(); });
        });
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }
}
