/*
 * Shows a splash advert through SplashAdLoader and reports its end to an AdStateHolder that showAd
 * registers with an AdRegistry. init builds the loader, starts a two-second timeout and creates
 * the state holder. The loader's callbacks then drive the flow: onADPresent cancels the timeout
 * and shows the skip view, onADTick relabels it, and a dismissal, a missing advert, a failed load
 * or the timeout all end in finishAd. The timer and adState are shared by these paths, so finishAd
 * cancels the timer before it notifies adState.
 */
package com.tallatix.android.component.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.view.customControls.TdBaseView;

public class SplashAdvertView extends TdBaseView implements SplashADListener {

    private SplashAdLoader splashAd;
    private SkipListener listener;
    private CountDownTimer timeoutTimer;
    private static final String skipTextFormat = "跳过%d";
    private AdStateHolder adState;

    public SplashAdvertView(Context context) {
        super(context);
    }

    public SplashAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        setLayoutParams(layoutParams);
        // The inherited context is cast to Activity, so this view must be created with an Activity
        // context. A failed load reported through the lambda ends the advert at once rather than
        // waiting for the timeout.
        splashAd = new SplashAdLoader((Activity) context, this, null,
                (success) -> {
                    if (!success) {
                        finishAd();
                    }
                },
                this);
        startTimeout();
        initAdState();
    }

    private void startTimeout() {
        // Gives the advert 2000 ms to appear. onFinish runs only if neither onADPresent nor
        // finishAd cancelled the timer first. The 1000 ms tick interval is unused because onTick
        // is empty.
        timeoutTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.info("tadu", "Splash fetch advert time out.");
                setVisibility(GONE);
                finishAd();
            }
        }.start();
    }

    private void initAdState() {
        // getState always reports ready. setState only shows or hides the loader's skip view, so
        // onADPresent uses it to reveal the skip control.
        adState = new AdStateHolder("SplashAdvertView") {
            @Override
            public Object getState() {
                return isReady();
            }
            @Override
            public void setState(boolean visible) {
                setSkipVisible(visible);
            }
            public Boolean isReady() {
                return true;
            }
        };
    }

    /**
     * The state holder is registered before loading starts so it is already in the registry when
     * any callback calls notifyChanged. splashAd must already exist, which means init has run.
     */
    public void showAd(View parent, AdRegistry adRegistry) {
        adRegistry.register(adState);
        splashAd.attach(parent);
        splashAd.load();
    }

    @Override
    protected void findViews() {

    }

    @Deprecated
    public interface SkipListener {

        void onFinished();
    }

    //SplashADListener
    @Override
    public void onADDismissed() {
        Logger.info("tadu", "Splash advert onADDismissed");
        finishAd();
    }

    @Override
    public void onNoAD(AdError error) {
        Logger.info("tadu", String.format("Splash advert LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
        finishAd();
    }

    @Override
    public void onADPresent() {
        Logger.info("tadu", "Splash advert SplashADPresent");
        try {
            // Once the advert is visible the fetch timeout no longer applies. Without this, the
            // timer would hide the view and finish an advert that is already showing.
            cancelTimeout();
            adState.setState(true);
        } catch (Exception e) {
            Logger.error("tadu", "Splash advert onADPresent error, the message: " + e.getMessage());
        }
    }

    @Override
    public void onADClicked() {
        Logger.info("tadu", "Splash advert onADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        try {
            if (splashAd.getSkipView() != null) {
                TextView tv = (TextView) splashAd.getSkipView();
                // The remaining milliseconds are rounded to whole seconds for the label. For
                // example, 2600 ms becomes 2.6, which rounds to 3, so the label shows 3.
                tv.setText(String.format(skipTextFormat, Math.round(millisUntilFinished / 1000f)));
            }
        } catch (Exception e) {
            Logger.error("tadu", "Splash advert onADTick error, the message: " + e.getMessage());
        }
    }

    private void setSkipVisible(boolean visible) {
        if (splashAd.getSkipView() != null) {
            splashAd.getSkipView().setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * Every ending path goes through here. Cancelling first stops the timeout from finishing the
     * advert a second time.
     */
    private void finishAd() {
        cancelTimeout();
        // Guards against a call that arrives before initAdState has created the holder.
        if (adState != null) {
            adState.notifyChanged();
        }
    }

}
