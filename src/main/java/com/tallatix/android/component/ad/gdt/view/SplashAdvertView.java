/*
 * Shows the splash-screen advert and decides when the app may move on. initView builds a
 * SplashAdvert with this view as its SplashADListener and PageListener, starts a two-second
 * fallback timer and creates a FlipBooleanObservable. bindAdView must follow, since it attaches
 * the caller's observer to that observable, hands the loader a skip view and starts loading. A
 * presented advert cancels the timer, shows the skip view and reports a display. A timeout, failed
 * load, missing advert or dismissal ends in finishAd, which stops the timer and notifies the
 * observer. Events are reported to AdReporter under the SPLASH type code.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.component.ad.gdt.BooleanAdObserver;
import com.tallatix.android.component.ad.gdt.FlipBooleanObservable;
import com.tallatix.android.component.ad.gdt.loader.SplashAdvert;
import com.tallatix.android.component.ad.listener.PageListener;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.readstats.AdReporter;
import com.tallatix.android.provider.advert.AdvertType;
import com.tallatix.android.ui.widget.TdBaseView;

/**
 * description ：启动屏广告页面
 */
public class SplashAdvertView extends TdBaseView implements SplashADListener, PageListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The skip-button label; %d receives the remaining seconds, rounded, so 2600 ms gives "跳过 3".
     */
    private static final String SKIP_TEXT_FORMAT = "跳过 %d";
    /**
     * The fallback timer created in startCountDown; it is cancelled when an advert is presented or
     * the splash finishes.
     */
    private CountDownTimer countDownTimer;
    /**
     * The loader built in initView; bindAdView, onADTick and the skip-view helpers dereference it,
     * so initView must run first.
     */
    private SplashAdvert nativeAdView;
    private SplashCallback splashCallback;
    /**
     * Shared with the observer passed to bindAdView: setValue drives skip-view visibility, and
     * finishAd calls notifyChanged to tell that observer.
     */
    private FlipBooleanObservable adapter;

    public SplashAdvertView(Context context) {
        super(context);
    }

    public SplashAdvertView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SplashAdvertView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2190,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        setLayoutParams(params);
        // This view acts as both SplashADListener and PageListener of the loader, and
        // onAdLoadResult receives the load outcome. The cast requires mContext to be an Activity.
        nativeAdView = new SplashAdvert((Activity)mContext, this, null, this::onAdLoadResult, this);
        // The timer starts before any advert is requested, so the two-second limit also covers the
        // wait until bindAdView calls loadAdvert.
        startCountDown();
        createAdapter();
    }

    private void onAdLoadResult(boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2209,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only failure is acted on; after a successful load, the splash waits for onADPresent or
        // the timer.
        if (!success) {
            finishAd();
        }
    }

    private void startCountDown() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2191,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // 防止开屏广告长时间加载，先行进入app页面
        countDownTimer = new CountDownTimer(2000, 1000) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2210,
                        new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("novel-reader", "Splash fetch advert time out.");
                setVisibility(View.GONE);
                finishAd();
            }
        };
        // Starts the 2000 ms countdown. Its empty onTick runs each second, and onFinish hides this
        // view and ends the splash unless onADPresent cancels the timer first.
        countDownTimer.start();
    }

    private void createAdapter() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2192,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        adapter = new FlipBooleanObservable("SplashAdvertView") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object initialValue() {
                // The starting value comes from getDefault, which is true unless patched.
                return getDefault();
            }

            @Override
            public void setValue(boolean consumed) {
                if (PatchProxy.proxy(new Object[]{new Byte(consumed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2211,
                        new Class[]{boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // This override only shows or hides the skip view. For example, onADPresent's
                // setValue(true) makes it visible and binds its touch listener.
                setSplashVisible(consumed);
            }

            public Boolean getDefault() {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2212,
                        new Class[]{}, Boolean.class);
                return result.isSupported ? (Boolean) result.result : true;
            }
        };
    }

    //绑定页面和观察者关系
    public void bindAdView(View skipView, BooleanAdObserver observer) {
        if (PatchProxy.proxy(new Object[]{skipView, observer}, this, changeQuickRedirect, false, 2193,
                new Class[]{View.class, BooleanAdObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        // The observer attaches before loadAdvert, so it is subscribed before any load callback
        // can reach setValue or notifyChanged.
        observer.attach(adapter);
        // The skip view is stored on the loader, where onADTick and setSplashVisible read it back;
        // both skip their work while it is null.
        nativeAdView.setSkipView(skipView);
        nativeAdView.loadAdvert();
    }

    @Override
    public void onADDismissed() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2194,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("novel-reader", "Splash advert onADDismissed");
        finishAd();
    }

    @Override
    public void onNoAD(AdError adError) {
        if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2195,
                new Class[]{AdError.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("novel-reader", String.format("Splash advert LoadSplashADFail, eCode=%d, errorMsg=%s",
                adError.getErrorCode(), adError.getErrorMsg()));
        // Reports a display failure for page code 1 before ending the splash.
        onPageHidden(1);
        finishAd();
    }

    @Override
    public void onADPresent() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2196,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("novel-reader", "Splash advert SplashADPresent");
        try {
            // Cancelling first keeps the timeout from finishing a splash that is now on screen.
            // Any exception in these steps is logged rather than thrown back into the SDK
            // callback.
            cancelCountDown();
            adapter.setValue(true);
            onPageShown(1);
        } catch (Exception e) {
            Logger.error("novel-reader", "Splash advert onADPresent error, the message: " + e.getMessage());
        }
    }

    @Override
    public void onADClicked() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2197,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        onPageChanged(1);
        Logger.info("novel-reader", "Splash advert onADClicked");
    }

    @Override
    public void initData() {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (PatchProxy.proxy(new Object[]{millisUntilFinished}, this, changeQuickRedirect, false, 2198,
                new Class[]{long.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Rounding turns 4400 ms into 4. The cast assumes the skip view is a TextView; a
            // ClassCastException is caught and logged below.
            if (nativeAdView.getSkipView() != null) {
                ((TextView) (nativeAdView.getSkipView())).setText(String.format(SKIP_TEXT_FORMAT,
                        Math.round(millisUntilFinished / 1000f)));
            }
        } catch (Exception e) {
            Logger.error("novel-reader", "Splash advert onADTick error, the message: " + e.getMessage());
        }
    }

    @Override
    public void onADLoaded(long l) {
    }

    private void setSplashVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2199,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (nativeAdView.getSkipView() != null) {
            nativeAdView.getSkipView().setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                // The listener is bound only when showing; hiding leaves any earlier listener in
                // place.
                bindTouchListener();
            }
        }
    }

    private void bindTouchListener() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2200,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // setOnTouchListener replaces any previous listener, so repeated binding does not stack
        // handlers.
        nativeAdView.getSkipView().setOnTouchListener((view, motionEvent) -> onAdTouch(view, motionEvent));
    }

    private boolean onAdTouch(View v, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 2208,
                new Class[]{View.class, MotionEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A finished touch on the skip view is reported as a skip for page code 1. Both branches
        // return false, so the touch is not consumed and the view's own click handling still runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            reportTouch(1);
            return false;
        }
        return false;
    }

    private void cancelCountDown() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2201,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void finishAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2202,
                new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // finishAd is reached from the timer, a failed load, onNoAD and onADDismissed, so it can
        // run more than once. Each run cancels the timer and notifies the observer again.
        cancelCountDown();
        // adapter is created in initView only after the loader and timer, so a finish arriving
        // before createAdapter finds it null.
        if (adapter != null) {
            adapter.notifyChanged();
        }
    }

    private int getAdvertType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2203,
                new Class[]{}, Integer.TYPE);
        // Every AdReporter call in this class uses this SPLASH code as the advert type.
        return result.isSupported ? (Integer) result.result :
                AdvertType.getTypeCode(AdvertType.SPLASH);
    }

    @Override
    public void onPageShown(int pageCode) {
        if (PatchProxy.proxy(new Object[]{pageCode}, this, changeQuickRedirect, false, 2204,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // onPageShown, onPageHidden and onPageChanged are invoked with page code 1 from
        // onADPresent, onNoAD and onADClicked respectively.
        AdReporter.instance.reportDisplay(pageCode, getAdvertType());
    }

    @Override
    public void onPageHidden(int pageCode) {
        if (PatchProxy.proxy(new Object[]{pageCode}, this, changeQuickRedirect, false, 2205,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        AdReporter.instance.reportDisplayFailed(pageCode, getAdvertType());
    }

    @Override
    public void onPageChanged(int pageCode) {
        if (PatchProxy.proxy(new Object[]{pageCode}, this, changeQuickRedirect, false, 2206,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        AdReporter.instance.reportClick(pageCode, getAdvertType());
    }

    private void reportTouch(int pageCode) {
        if (PatchProxy.proxy(new Object[]{pageCode}, this, changeQuickRedirect, false, 2207,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        AdReporter.instance.reportSkip(pageCode, getAdvertType());
    }

    @Deprecated
    public interface SplashCallback {
        void onFinished();
    }
}
