/*
 * Shows a Baidu splash advert and drives its timing. reloadAdvert builds a fresh countdown, runs
 * init and clears the container. It then creates r with this object as its t listener and arms a
 * 3000 ms timeout. onAdPresent cancels the timeout and starts a 5000 ms countdown whose ticks are
 * sent to the callback. The countdown finishing, a skip click and onAdDismissed all end in
 * dismiss, which stops both timers. A failure cancels the timeout and reports no return, and a
 * click pauses the countdown.
 */
package com.tallatix.android.component.ad.sdk.controller.baidu;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.a.a.i;
import com.baidu.mobads.r;
import com.baidu.mobads.t;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSplashCallbackImpl;
import com.tallatix.android.component.log.core.Logger;

/**
 * 百度开屏广告Controller
 *
 * @describe 百度开屏广告Controller
 */
public class TDSplashBdAdvertController extends TDAbstractBdAdvertController implements t {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final boolean SPLASH_SWITCH = true;                          //开屏广告开关

    private ITDAdvertSplashCallbackImpl callback;                              //广告事件（Callback）
    /**
     * Replaced on each reloadAdvert; onDestroy calls c on the latest one.
     */
    private r splashAd;                                                         //广告类型（百度类型）
    /**
     * Rebuilt by initTime on each reloadAdvert but started only in onAdPresent.
     */
    private CountDownTimer mTimer;                                              //计时器
    /**
     * Must be set through setSkipView before onAdPresent. In startTime the timer starts first and
     * the click listener is attached after it. A null view therefore throws into onAdPresent's
     * catch, which skips the success and visibility callbacks.
     */
    private View skipView;                                                      //跳过View

    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread. It carries
     * nothing but that runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 广告API构造
     *
     * @param mActivity
     * @param mViewGroup
     * @param mCallback
     * @param mAppId
     * @param mPosId
     * @param mSdkBehavior
     */
    public TDSplashBdAdvertController(Activity mActivity,
                                      ViewGroup mViewGroup,
                                      ITDAdvertSplashCallbackImpl mCallback,
                                      String mAppId,
                                      String mPosId,
                                      ITDAdvertSdkBehaviorImpl mSdkBehavior) {
        super(mActivity, mViewGroup, mSdkBehavior);
        this.callback = mCallback;
        this.appId = mAppId;
        this.posId = mPosId;
    }

    @Override
    public void reloadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2501, new Class[0], Void.TYPE).isSupported)
            return;

        // This override skips the parent's cached parameters and addAdvert, so enable() is not
        // consulted on this path. init runs directly on every reload.
        initTime();
        init();

        // Built fresh on each call: c(3) when direct download is on, otherwise c(1).
        i requestParameters = new i.a_2().c(TDAdvertConfig.getSdkDirectDownload() ? 3 : 1).a();
        // Clears any earlier content before the container is passed to r.
        if (viewGroup != null)
            viewGroup.removeAllViews();
        // Passing this as the t listener routes the SDK's events to the on* methods below.
        splashAd = new r(activity, viewGroup, this, getPosId(), true, requestParameters);

        // Armed after r is created. If neither onAdPresent nor onAdFailed cancels it within 3000
        // ms, displayFailSplashBehavior runs.
        initTimeOut();
        if (sdkBehavior != null)
            sdkBehavior.sdkRequest(getPosType(), getPosId());
    }

    /**
     * 设置跳过ImageView
     *
     * @param skipView
     */
    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    /**
     * 获取跳过ImageView
     *
     * @return
     */
    public View getSkipView() {
        return skipView;
    }

    private void initTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2502, new Class[0], Void.TYPE).isSupported)
            return;

        // A 5000 ms total with a 1000 ms interval: onTick receives the remaining milliseconds
        // about once a second (near 5000, 4000, and so on), and onFinish follows after about 5 s.
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (PatchProxy.proxy(new Object[]{millisUntilFinished}, this,
                        changeQuickRedirect, false, 2517, new Class[]{Long.TYPE}, Void.TYPE).isSupported)
                    return;

                callback.onAdSkip(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2518, new Class[0], Void.TYPE).isSupported)
                    return;

                Logger.info("novel-reader", "Splash advert onFinish.", new Object[0]);
                callback.setSkipViewVisibility(false);
                dismiss();
            }
        };
    }

    private void startTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2503, new Class[0], Void.TYPE).isSupported)
            return;

        mTimer.start();
        // A skip click calls onFinish directly rather than cancel. The countdown still stops,
        // because onFinish reaches dismiss, and dismiss calls cancelTimer.
        skipView.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v},
                    TDSplashBdAdvertController.this, changeQuickRedirect, false, 2516, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            mTimer.onFinish();
        });

    }

    private void initTimeOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2504, new Class[0], Void.TYPE).isSupported)
            return;

        // Clearing first means repeated reloads leave a single pending timeout rather than
        // several.
        cancelTimerOut();
        handler.postDelayed(() -> {
            if (PatchProxy.proxy(new Object[0], TDSplashBdAdvertController.this,
                    changeQuickRedirect, false, 2515, new Class[0], Void.TYPE).isSupported)
                return;

            Logger.info("novel-reader", "TDSplash fetch bd advert time out.", new Object[0]);
            callback.displayFailSplashBehavior();
        }, 3000);
    }

    private void cancelTimerOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2505, new Class[0], Void.TYPE).isSupported)
            return;

        // A null token removes every pending callback and message on this handler; only the
        // timeout runnable is ever posted to it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean enable() {
        // A patch result replaces the return value when supported; otherwise the method logs and
        // returns SPLASH_SWITCH.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2506, new Class[0], Boolean.TYPE);
        if (result.isSupported)
            return (Boolean) result.result;

        Logger.info("novel-reader", "Splash Advert bd switch enable: " + SPLASH_SWITCH, new Object[0]);
        return SPLASH_SWITCH;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public void onADLoaded() {

    }

    @Override
    public void onAdPresent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2507, new Class[0], Void.TYPE).isSupported)
            return;

        Logger.info("novel-reader", "Splash advert onAdPresent", new Object[0]);
        // The timeout is cancelled first, so an exception from startTime or the callback is logged
        // here without the timeout firing later.
        try {
            cancelTimerOut();
            startTime();
            callback.displaySuccessSplashBehavior();
            callback.setSkipViewVisibility(true);
        } catch (Exception e) {
            Logger.e("novel-reader", "Splash advert onAdPresent error, the message: " + e.getMessage(), new Object[0]);
        }
    }

    @Override
    public void onAdDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2508, new Class[0], Void.TYPE).isSupported)
            return;

        Logger.info("novel-reader", "Splash advert onADDismissed", new Object[0]);
        callback.setSkipViewVisibility(false);
        // One of three routes into dismiss, alongside the countdown's onFinish and a skip click.
        dismiss();
    }

    @Override
    public void onAdFailed(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 2509, new Class[]{String.class}, Void.TYPE).isSupported)
            return;

        Logger.e("Bd splash advert error : " + message);
        // Cancelling the timeout ensures a failure reports displayNoReturnSplashBehavior and not
        // displayFailSplashBehavior as well.
        cancelTimerOut();

        callback.displayNoReturnSplashBehavior();
    }

    @Override
    public void onAdClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2510, new Class[0], Void.TYPE).isSupported)
            return;

        Logger.info("novel-reader", "Splash advert onADClicked", new Object[0]);
        callback.clickSplashBehavior();
        // Stops the countdown so that onFinish cannot dismiss the splash after a click.
        onPause();
    }

    private void cancelTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2511, new Class[0], Void.TYPE).isSupported)
            return;

        // mTimer is null until the first reloadAdvert, so this can run safely before any load.
        if (mTimer != null)
            mTimer.cancel();
    }

    private void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2512, new Class[0], Void.TYPE).isSupported)
            return;

        cancelTimer();
        if (callback != null)
            callback.onPause(3);
    }

    @Override
    public void onLpClosed() {

    }

    /**
     * No flag records an earlier dismissal, so each path that reaches here forwards
     * callback.dismiss on its own. Cancelling both timers again is harmless.
     */
    private void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2513, new Class[0], Void.TYPE).isSupported)
            return;

        cancelTimerOut();
        cancelTimer();
        if (callback != null)
            callback.dismiss();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2514, new Class[0], Void.TYPE).isSupported)
            return;

        cancelTimerOut();
        cancelTimer();
        if (splashAd != null) {
            splashAd.c();
        }
    }
}
