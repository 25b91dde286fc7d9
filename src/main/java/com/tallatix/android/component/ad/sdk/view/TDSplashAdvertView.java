/*
 * Shows the splash-screen advert and closes it on time, whichever way the advert is supplied. A
 * caller hands showAdvert a skip TextView and an observer, which starts two timers and then
 * fetches an advert strategy. Adverts served directly are recorded into the shared status wrapper
 * and shown by the base view. SDK adverts are taken from a queue, and each one builds a GDT, CSJ
 * or BD controller that reports back through the splash callback methods. Every path ends in
 * dismiss, which cancels all three timers and notifies the observable the caller subscribed to;
 * getInfo exposes the status wrapper to that caller.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.ad.sdk.config.TDBaseStatus;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.ad.sdk.controller.baidu.TDSplashBdAdvertController;
import com.tallatix.android.component.ad.sdk.controller.csj.TDSplashCsjAdvertController;
import com.tallatix.android.component.ad.sdk.controller.gdt.TDSplashGdtAdvertController;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSplashCallbackImpl;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDSplashAdvertWrapper;
import com.tallatix.android.component.ad.sdk.observer.TDAbstractObserver;
import com.tallatix.android.component.ad.sdk.observer.TDSplashAdvertObservable;
import com.tallatix.android.component.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Des: 闪屏广告view
 */
public class TDSplashAdvertView extends TDBaseAdvertView implements ITDAdvertSplashCallbackImpl {
    /**
     * Hook read by every PatchProxy guard in this class. When a guard reports its result as
     * supported, that result replaces the method body, which then returns early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Skip label format; onAdSkip fills it with the whole seconds left.
     */
    private static final String SKIP_TEXT = "跳过%d";

    /**
     * Each controller stays null until its load method runs, which is why getSkipView, the pos-id
     * getters and onDestroy check for null first.
     */
    private TDSplashGdtAdvertController mSplashAdController;
    private TDSplashCsjAdvertController mSplashAdCsjController;
    private TDSplashBdAdvertController mSplashAdBdController;
    /**
     * Created in initView through initObservable; showAdvert and setSkipViewVisibility dereference
     * it, so initView must run before either.
     */
    private TDSplashAdvertObservable mSplashAdvertObservable;

    /**
     * 倒计时
     */
    private Disposable totalTimeOutDisposable, timeOutDisposable, displayTimeOut;

    /**
     * 闪屏跳过View
     */
    private TextView skipView;
    /**
     * Status object shared with the caller through the observable's getInfo; onPause,
     * notifyChanged and handleAdvertResponse write into it.
     */
    private TDSplashAdvertWrapper adStatus;

    public TDSplashAdvertView(Context context) {
        super(context);
    }

    public TDSplashAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDSplashAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Same guard pattern as every method below: a supported patch result short-circuits the
        // body.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3023, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initView();
        setLayoutParams(params);
        // The wrapper must exist before any callback runs, because onPause and setLoad write into
        // it without a null check.
        adStatus = new TDSplashAdvertWrapper();
        adStatus.posId = getPosId();
        initObservable();
    }

    @Override
    public void loadAdvert() {
        // getAdvertSwitch always returns true here, so only a patch guard can stop the load at
        // this point.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3024, new Class[0], Void.TYPE).isSupported || !getAdvertSwitch()) {
            return;
        }
        // A session id is needed to request a strategy. startLoadAdvert gets an empty completion
        // callback, so results arrive only through loadAdvert(advert).
        if (!TextUtils.isEmpty(TDAdvertManagerController.getInstance().getSessionId())) {
            startLoadAdvert(() -> {
            });
            return;
        }
        // Without a session, the locally built error advert goes through the same path as a
        // fetched one, so dismiss still ends the splash.
        loadAdvert(buildErrorAdvert());
        Logger.info("Need get td advert token first.");
    }


    @Override
    public String getLogName() {
        return "TDSplashAdvertView";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDefaultSdkMediaId() {
        return "100897838";
    }

    @Override
    public String getDefaultSdkPosId() {
        return "4000081954022388";
    }

    @Override
    public int getDefaultSdkType() {
        return 1;
    }

    @Override
    public String getPosId() {
        return "65";
    }

    @Override
    public void setWidgetResource(boolean isImg) {
    }

    @Override
    public int getImgAdLayout() {
        return R.layout.view_img_splash_advert;
    }

    @Override
    public int getSdkAdLayout() {
        return R.layout.view_img_splash_advert;

    }

    private void initGdt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3025, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // mContext must be an Activity; the cast throws otherwise. The view is passed in several
        // callback roles, so the controller reports back into this class.
        mSplashAdController = new TDSplashGdtAdvertController((Activity) mContext, this, null, this, currentAdvertSdk.getMedia_id(), currentAdvertSdk.getPosition_id(), this);
    }

    private void initCsj() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3026, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSplashAdCsjController = new TDSplashCsjAdvertController((Activity) mContext, this, this, currentAdvertSdk.getMedia_id(), currentAdvertSdk.getPosition_id(), this);
    }

    private void initBd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3027, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSplashAdBdController = new TDSplashBdAdvertController((Activity) mContext, this, this, currentAdvertSdk.getMedia_id(), currentAdvertSdk.getPosition_id(), this);
    }

    /**
     * 初始化时，注册观察
     */
    private void initObservable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3028, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Anonymous observable handed to the caller's observer. Skip-visibility requests are
        // routed back to showSkipView, and getInfo returns the current status wrapper.
        mSplashAdvertObservable = new TDSplashAdvertObservable("TD SplashAdvertView") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void setSkipViewVisibility(boolean isVisible) {
                if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 3067, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                TDSplashAdvertView.this.showSkipView(isVisible);
            }

            @Override
            public TDSplashAdvertWrapper getInfo() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3068, new Class[0], TDSplashAdvertWrapper.class);
                return proxy.isSupported ? (TDSplashAdvertWrapper) proxy.result : TDSplashAdvertView.this.isLoad();
            }
        };
    }

    public void showAdvert(TextView skipView, TDAbstractObserver splashAdObserver) {
        if (PatchProxy.proxy(new Object[]{skipView, splashAdObserver}, this, changeQuickRedirect, false, 3029, new Class[]{TextView.class, TDAbstractObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        // Order matters: the observer is attached before any timer can fire dismiss, and both
        // timers start before loading so that a stalled fetch still ends the splash.
        splashAdObserver.initialize(mSplashAdvertObservable);
        this.skipView = skipView;
        loadTotalAdTimeOut();
        loadAdTime();
        loadAdvert();
    }

    /**
     * Builds a fresh controller on each call and replaces the field. The skip view is set before
     * the load starts.
     */
    private void loadGdtAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3030, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initGdt();
        mSplashAdController.setSkipView(skipView);
        mSplashAdController.addAdvert();
    }

    private void loadCsjAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3031, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initCsj();
        mSplashAdCsjController.setSkipView(skipView);
        mSplashAdCsjController.reloadAdvert();
    }

    private void loadBdAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3032, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initBd();
        mSplashAdBdController.setSkipView(skipView);
        mSplashAdBdController.reloadAdvert();
    }

    /**
     * sdk 显示 skipview
     *
     * @param isVisible
     */
    private void showSkipView(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 3033, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // GONE is used rather than INVISIBLE, so a hidden skip view takes no layout space. The
        // touch listener is attached only when the view becomes visible.
        getSkipView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            doSkipViewBehavior();
        }
    }

    private void doSkipViewBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3034, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skipping fires on ACTION_UP only, so the action completes after the finger lifts rather
        // than on the first touch.
        getSkipView().setOnTouchListener((view, motionEvent) -> {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 3066, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                TDSplashAdvertView.this.skipBehavior();
            }
            // Returns false so the touch is not consumed, and the view's other touch and click
            // handling still runs.
            return false;
        });
    }

    /**
     * 闪屏总超时逻辑，6秒后清空三方广告队列并关闭
     */
    private void loadTotalAdTimeOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3035, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        totalTimeOutDispose();
        // Overall 6 s limit. It is cancelled in displaySuccessSplashBehavior once an SDK advert
        // shows; if it fires first, it hides the view and dismisses.
        totalTimeOutDisposable = Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext((time) -> {
                    if (PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 3065, new Class[]{Long.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Logger.info("reader-app", "Splash fetch total advert time out.");
                    TDSplashAdvertView.this.setVisibility(View.GONE);
                    // Emptying the SDK queue means no further SDK advert is tried after the
                    // overall limit.
                    if (sdkQueue != null) {
                        sdkQueue.clear();
                    }
                    dismiss();
                }).subscribe();
    }

    private void loadAdTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3036, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dispose();
        // 2 s limit on getting a strategy response. handleAdvertResponse cancels it on arrival;
        // otherwise the view is hidden and dismissed.
        timeOutDisposable = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext((time) -> {
                    if (PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 3064, new Class[]{Long.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Logger.info("reader-app", "Splash fetch advert time out.");
                    TDSplashAdvertView.this.setVisibility(View.GONE);
                    dismiss();
                }).subscribe();
    }

    /**
     * 当获取广告后，显示过程中，三方广告没有通知的情况下
     */
    private void loadDisplayTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3037, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        displayTimeOutDispose();
        // Started only after an SDK advert displays successfully. It closes the splash 6 s later
        // if the SDK never reports an end through notifyChanged.
        displayTimeOut = Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext((time) -> {
                    if (PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 3063, new Class[]{Long.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Logger.info("reader-app", "Splash fetch display advert time out.");
                    TDSplashAdvertView.this.setVisibility(View.GONE);
                    dismiss();
                }).subscribe();
    }

    public void totalTimeOutDispose() {
        // Does nothing when the timer was never started or already finished. Nulling the field
        // after dispose lets a later start begin cleanly.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3038, new Class[0], Void.TYPE).isSupported || totalTimeOutDisposable == null || totalTimeOutDisposable.isDisposed()) {
            return;
        }
        totalTimeOutDisposable.dispose();
        totalTimeOutDisposable = null;
    }

    public void dispose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3039, new Class[0], Void.TYPE).isSupported || timeOutDisposable == null || timeOutDisposable.isDisposed()) {
            return;
        }
        timeOutDisposable.dispose();
        timeOutDisposable = null;
    }

    public void displayTimeOutDispose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3040, new Class[0], Void.TYPE).isSupported || displayTimeOut == null || displayTimeOut.isDisposed()) {
            return;
        }
        displayTimeOut.dispose();
        displayTimeOut = null;

    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3041, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The single exit path: all timers are cancelled before the observer is notified, so no
        // timer can fire a second dismiss afterwards.
        totalTimeOutDispose();
        dispose();
        displayTimeOutDispose();
        if (mSplashAdvertObservable != null) {
            mSplashAdvertObservable.notifyChanged();
        }
    }

    @Override
    public boolean getAdvertSwitch() {
        return true;
    }

    @Override
    public void setSkipViewVisibility(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 3042, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // SDK controllers call this; the request goes through the observable to showSkipView.
        mSplashAdvertObservable.setSkipViewVisibility(show);
    }

    @Override
    public void onAdSkip(long millisUntilFinished) {
        if (PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 3043, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Example: 2600 ms left gives 2.6, which rounds to 3 and shows "跳过3"; 4400 ms shows "跳过4".
        // Errors from the text update are logged, not thrown.
        try {
            if (getSkipView() != null) {
                ((TextView) getSkipView()).setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
            }
        } catch (Exception e) {
            Logger.e("reader-app", "Splash advert onADTick error, the message: " + e.getMessage());
        }
    }

    @Override
    public void onPause(int source) {
        if (PatchProxy.proxy(new Object[]{new Integer(source)}, this, changeQuickRedirect, false, 3044, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Records the pause source and writes status 2 into the shared wrapper before dismiss
        // notifies the observer, so the observer reads the updated wrapper.
        adStatus.setSource(source);
        setLoad(2);
        dismiss();
    }

    @Override
    public void displaySuccessSplashBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3045, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Swaps the 6 s overall timer for the 6 s display timer. Display is reported here only for
        // non-DSP adverts.
        sdkFillBehavior(-1, null);
        totalTimeOutDispose();
        loadDisplayTime();
        if (!tdAdvert.isDspAd()) {
            displayBehavior();
        }
    }

    @Override
    public void displayFailSplashBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3046, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // On failure or no response, the next queued SDK is tried; scheduleThirdAdvert dismisses
        // once the queue is empty.
        displayFailedBehavior();
        this.scheduleThirdAdvert();
    }

    @Override
    public void displayNoReturnSplashBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3047, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        noReturnBehavior();
        this.scheduleThirdAdvert();
    }

    @Override
    public void clickSplashBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3048, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        clickBehavior();
    }

    @Override
    public void skipSplashBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3049, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        skipBehavior();
    }

    private View getSkipView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3050, new Class[0], View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Prefers the GDT controller's skip view, then the CSJ controller's, and otherwise the
        // view passed to showAdvert. It can therefore be null before showAdvert runs.
        return mSplashAdController != null ? mSplashAdController.getSkipView() :
                mSplashAdCsjController != null ? mSplashAdCsjController.getSkipView() : skipView;
    }

    /**
     * Returns the shared wrapper itself, not a copy.
     */
    public TDSplashAdvertWrapper isLoad() {
        return adStatus;
    }

    /**
     * Writes only the status code; the other wrapper fields keep their values.
     */
    public void setLoad(int status) {
        adStatus.status = status;
    }

    @Override
    public void loadAdvert(TDAdvertStrategyResponse.TDAdvert advert) {
        if (PatchProxy.proxy(new Object[]{advert}, this, changeQuickRedirect, false, 3051, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A null advert and any exception both end in dismiss, so the splash never stays open
            // waiting on a failed load.
            if (advert != null) {
                handleAdvertResponse(advert);
                return;
            }
            Logger.info("Load td advert empty pos id " + getLogName());
            dismiss();
        } catch (Exception e) {
            Logger.info("Load td advert error " + getLogName() + " the msg: " + e.getMessage());
            dismiss();
        }
    }

    @Override
    public void handleAdvertResponse(TDAdvertStrategyResponse.TDAdvert advert) {
        if (PatchProxy.proxy(new Object[]{advert}, this, changeQuickRedirect, false, 3052, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Cancelling the 2 s fetch timer here means the strategy arrived in time. Only the 6 s
            // overall timer still guards the SDK path.
            setTdAdvert(advert);
            dispose();
            if (advert.isSdkAd()) {
                loadThirdAdvert(advert);
            } else {
                // Direct adverts copy the creative's links, ids, DSP and download flags into the
                // wrapper before display, so the observer can act on a click. dspType stays 0 for
                // non-DSP adverts.
                adStatus.link = advert.getAd_creativity().getJump_url();
                adStatus.deepLink = advert.getAd_creativity().getDeeplink();
                adStatus.id = advert.getAd_creativity().getId();
                adStatus.orderId = advert.getAd_creativity().getOrder_id();
                adStatus.isDsp = advert.isDspAd();
                adStatus.clickUrls = advert.getAd_creativity().getClick_urls();
                adStatus.dspType = advert.isDspAd() ? advert.getAd_creativity().getDsp_type() : 0;
                adStatus.isDownload = advert != null && advert.getAd_creativity() != null && advert.getAd_creativity().isDownload();
                adStatus.saleType = getSaleType();
                adStatus.tdAdvert = advert.clone();
                showAdvert(advert.getAd_creativity(), false);
            }
        } catch (Exception e) {
            Logger.e("Handle splash advert exception, the msg is: " + e.getMessage());
            dismiss();
        }
    }

    @Override
    public void loadThirdAdvert(TDAdvertStrategyResponse.TDAdvert advert) {
        if (PatchProxy.proxy(new Object[]{advert}, this, changeQuickRedirect, false, 3053, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        // An SDK advert without tactics has nothing to queue, so the splash closes immediately.
        if (advert.getAd_sdk_tactics() == null || advert.getAd_sdk_tactics().isEmpty()) {
            Logger.e("On " + getLogName() + " sdk media id or pos id is empty.");
            dismiss();
        } else {
            offerQueue();
            showThirdAdvert();
        }
    }

    @Override
    public void scheduleThirdAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3054, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called after each SDK failure, so the queue is drained one SDK at a time until one
        // displays or none are left.
        if (sdkQueue.isEmpty()) {
            dismiss();
        } else {
            showThirdAdvert();
        }
    }

    @Override
    public void showGdtAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3055, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The base view's queue dispatcher picks which of these three show methods runs.
        loadGdtAdvert();
    }

    @Override
    public void showCsjAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3056, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadCsjAdvert();
    }

    @Override
    public void showBdAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3057, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadBdAdvert();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3058, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels the timers without notifying the observable, unlike dismiss, and destroys only
        // the controllers that were created.
        totalTimeOutDispose();
        dispose();
        displayTimeOutDispose();
        if (mSplashAdBdController != null) {
            mSplashAdBdController.onDestroy();
        }
        if (mSplashAdController != null) {
            mSplashAdController.onDestroy();
        }
        if (mSplashAdCsjController != null) {
            mSplashAdCsjController.onDestroy();
        }
    }

    @Override
    public String getGdtPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3059, new Class[0], String.class);
        // Returns an empty string until the matching controller has been created.
        return proxy.isSupported ? (String) proxy.result : mSplashAdController != null ? mSplashAdController.getPosId() : "";
    }

    @Override
    public String getCsjPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3060, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : mSplashAdCsjController != null ? mSplashAdCsjController.getPosId() : "";
    }

    @Override
    public String getBdPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3061, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : mSplashAdBdController != null ? mSplashAdBdController.getPosId() : "";
    }

    @Override
    public void notifyChanged(int advertStatus) {
        if (PatchProxy.proxy(new Object[]{new Integer(advertStatus)}, this, changeQuickRedirect, false, 3062, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("TD splash notify change status:" + advertStatus);
        // An SDK end signal. On success, display is reported for non-DSP adverts and the source is
        // reset to 0; on failure, the failure is reported. Either way dismiss closes the splash.
        if (TDBaseStatus.success(advertStatus)) {
            if (tdAdvert != null && !tdAdvert.isDspAd()) {
                displayBehavior();
            }
            adStatus.setSource(0);
        } else if (TDBaseStatus.fail(advertStatus)) {
            displayFailedBehavior();
        }
        // Also runs for statuses that are neither success nor fail, so any notification ends the
        // splash.
        dismiss();
    }

    @Deprecated
    public interface IAdvertCallBack {
        void dismiss();
    }
}
