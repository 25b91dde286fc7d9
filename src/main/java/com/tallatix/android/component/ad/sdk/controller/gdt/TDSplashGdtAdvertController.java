/*
 * Shows a GDT splash ad and passes its lifecycle events to an ITDAdvertSplashCallbackImpl.
 * addAdvert runs init when enable() allows it. init builds a SplashAD with this object as its
 * listener and a four-second fetch delay, fetches and shows it in viewGroup, and reports the
 * request. From then on the SDK's events drive the callback: when the ad is presented the skip
 * view is shown, each tick forwards the remaining time, a click pauses, and dismissal or a display
 * error closes the splash. onDestroy empties the container.
 */
package com.tallatix.android.component.ad.sdk.controller.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSplashCallbackImpl;
import com.tallatix.android.component.log.core.Logger;

/**
 * 广点通开屏 Splash 广告
 *
 */
public class TDSplashGdtAdvertController extends TDBaseGdtAdvertController implements SplashADListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private ITDAdvertSplashCallbackImpl callback;

    /**
     * Splash 开关，当前默认开启
     */
    private static final boolean SPLASH_SWITCH = true;

    /**
     * 4 * 1000 = 4000, passed to SplashAD as its fetch delay in milliseconds.
     */
    private static final int FETCH_DELAY = 4 * 1000;

    /**
     * This view is passed to SplashAD only when init runs, so setSkipView affects only splashes
     * created afterward.
     */
    private View skipView;

    public TDSplashGdtAdvertController(Activity activity, ViewGroup viewGroup, View skipView, ITDAdvertSplashCallbackImpl callback, String appId, String posId, ITDAdvertSdkBehaviorImpl sdkBehavior) {
        super(activity, viewGroup, sdkBehavior);
        this.skipView = skipView;
        this.callback = callback;
        this.appId = appId;
        this.posId = posId;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public View getSkipView() {
        return skipView;
    }

    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2553, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each call makes a new SplashAD, and this controller keeps no reference to it.
        SplashAD splashAD = new SplashAD(activity, skipView, getAppId(),
                getPosId(), this, FETCH_DELAY);
        splashAD.fetchAndShowIn(viewGroup);
        if (sdkBehavior != null) {
            sdkBehavior.sdkRequest(getPosType(), getPosId());
        }
    }

    @Override
    public boolean enable() {
        // When a patch handles the call, its Boolean result replaces the switch value.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2554, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        Logger.debug("novel-app", "Splash Advert switch enable: " + SPLASH_SWITCH);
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
    public void onADDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2555, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug("novel-app", "Splash advert onADDismissed");
        // Hides the skip view, then asks the callback to close the splash.
        callback.setSkipViewVisibility(false);
        dismiss();
    }

    @Override
    public void onNoAD(AdError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2556, new Class[]{AdError.class}, Void.TYPE).isSupported) {
            return;
        }
        // This path does not call dismiss; what follows a failed load is left to
        // displayNoReturnSplashBehavior.
        Logger.debug("novel-app", String.format("Splash advert LoadSplashADFail, eCode=%d, errorMsg=%s",
                error.getErrorCode(), error.getErrorMsg()));
        // 展示不能返回的开屏广告逻辑
        callback.displayNoReturnSplashBehavior();
    }

    @Override
    public void onADPresent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2557, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug("novel-app", "Splash advert SplashADPresent");
        // An exception from either display call is caught so the splash is dismissed rather than
        // left on screen. If displaySuccessSplashBehavior throws, the skip view is never made
        // visible.
        try {
            // 展示开屏广告逻辑
            callback.displaySuccessSplashBehavior();
            callback.setSkipViewVisibility(true);
        } catch (Exception ex) {
            dismiss();
            Logger.error("novel-app", "Splash advert onADPresent error, the message: " + ex.getMessage());
        }
    }

    @Override
    public void onADClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2558, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.debug("novel-app", "Splash advert onADClicked");
        // 点击开屏广告逻辑
        callback.clickSplashBehavior();
        // Runs after the click behavior and pauses with argument 1.
        onPause();
    }

    @Override
    public void onADExposure() {
        // ignore
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Each tick passes the remaining milliseconds to onAdSkip; ticks are dropped while
        // callback is null.
        if (PatchProxy.proxy(new Object[]{millisUntilFinished}, this, changeQuickRedirect, false, 2559, new Class[]{Long.TYPE}, Void.TYPE).isSupported || callback == null) {
            return;
        }
        callback.onAdSkip(millisUntilFinished);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // ignore
    }

    private void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2560, new Class[0], Void.TYPE).isSupported || callback == null) {
            return;
        }
        callback.onPause(1);
    }

    private void dismiss() {
        // Like onPause, this does nothing when callback is null.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2561, new Class[0], Void.TYPE).isSupported || callback == null) {
            return;
        }
        callback.dismiss();
    }

    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2562, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Empties and releases the container, so a second onDestroy call does nothing.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            viewGroup = null;
        }
    }
}
