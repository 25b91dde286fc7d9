/*
 * Shows a Csj splash ad. reloadAdvert initialises the loader on first use, prepares a 5-second
 * countdown and asks the SDK for a splash ad with a 3-second fetch timeout, with this object as
 * the listener. When an ad arrives, the splash view replaces the container's content, the SDK
 * countdown is turned off and the local timer starts, and its ticks and end are forwarded to the
 * callback. Load errors, timeouts, shows, clicks and skips are each mapped to a callback method.
 * onDestroy cancels the timer and clears the container, so an ad that arrives later is dropped.
 */
package com.tallatix.android.component.ad.sdk.controller.csj;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSplashCallbackImpl;
import com.tallatix.android.component.log.core.Logger;

/**
 *  穿山甲（头条）开屏广告.
 */
public class TDSplashCsjAdvertController extends TDBaseCsjAdvertController implements TTAdNative.SplashAdListener {
    private static final boolean SPLASH_SWITCH = true;
    /**
     * Passed to loadSplashAd as the fetch timeout in milliseconds. If it elapses, onTimeout
     * reports a failed display.
     */
    private static final int FETCH_DELAY = 3 * 1000; // 广告加载超时时间 ms
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This must be supplied through setSkipView before an ad loads, because startTime attaches its
     * click listener to it without a null check.
     */
    private View skipView;
    /**
     * initTime recreates this on each reload, but it is started only once an ad has loaded.
     */
    private CountDownTimer mTimer;

    private ITDAdvertSplashCallbackImpl callback;

    public TDSplashCsjAdvertController(Activity activity, ViewGroup viewGroup, ITDAdvertSplashCallbackImpl callback, String appId, String posId, ITDAdvertSdkBehaviorImpl sdkBehaviorImpl) {
        super(activity, viewGroup, sdkBehaviorImpl);
        this.callback = callback;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2529, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Uses ApplicationData.instance as the context. The SDK is still initialised only once, by
        // whichever controller reaches TDAdManagerHolder first.
        mTTAdNative = TDAdManagerHolder.getInstance(ApplicationData.instance, getAppId()).createAdNative(activity);
        // A portrait 1080x1920 image size with no ad count set, unlike the feed slot.
        adSlot = new AdSlot.Builder()
                .setCodeId(getPosId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
    }

    public void reloadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2530, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadAdvert();
        // The timer is created before the request so that it exists when onSplashAdLoad calls
        // startTime.
        initTime();
        mTTAdNative.loadSplashAd(adSlot, this, FETCH_DELAY);
        if (null != sdkBehavior) sdkBehavior.sdkRequest(getPosType(), getPosId());
    }

    public void loadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2531, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (null == mTTAdNative) {
            addAdvert();
        }
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public View getSkipView() {
        return skipView;
    }


    private void initTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2532, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Counts down 5000 ms in 1000 ms steps. Roughly once a second, onTick passes the
        // milliseconds left to onAdSkip, and onFinish hides the skip view and dismisses.
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (PatchProxy.proxy(new Object[]{millisUntilFinished}, this, changeQuickRedirect, false, 2543, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                callback.onAdSkip(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2544, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Logger.logWithTag("novel-reader", "Splash advert onFinish.", new Object[0]);
                callback.setSkipViewVisibility(false);
                dismiss();
            }
        };
    }

    private void startTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2533, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mTimer.start();
        // A skip tap calls onFinish directly, taking the same hide-and-dismiss path as a natural
        // end. dismiss cancels the running timer, so onFinish does not fire a second time.
        skipView.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2542, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            mTimer.onFinish();
        });
    }

    @Override
    public boolean enable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2534, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Logger.logWithTag("novel-reader", "Splash Advert csj switch enable: " + (ENABLE && SPLASH_SWITCH), new Object[0]);
        // Both constants are true, so this returns true and addAdvert runs init.
        return ENABLE && SPLASH_SWITCH;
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
    public void onError(int code, String message) {
        if (PatchProxy.proxy(new Object[]{code, message}, this, changeQuickRedirect, false, 2535, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.error("Csj splash advert error : " + code + ", " + message);
        // Load errors are reported as a no-return splash, which is distinct from the fail
        // behaviour used for timeouts.
        callback.displayNoReturnSplashBehavior();
    }

    @Override
    public void onTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2536, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logWithTag("novel-reader", "Csj splash advert time out.", new Object[0]);
        // Raised when FETCH_DELAY passes without an ad arriving.
        callback.displayFailSplashBehavior();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (PatchProxy.proxy(new Object[]{ttSplashAd}, this, changeQuickRedirect, false, 2537, new Class[]{TTSplashAd.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.logWithTag("novel-reader", "Csj splash advert onSplashAdLoad.", new Object[0]);
        // onDestroy sets viewGroup to null, so an ad that loads after the page is gone is ignored
        // and no timer starts.
        if (viewGroup == null) {
            Logger.logWithTag("novel-reader", "Loading page has destroy.", new Object[0]);
            return;
        }
        callback.setSkipViewVisibility(true);
        // Started before the view is attached, and it needs skipView to be set already.
        startTime();
        View splashView = ttSplashAd.getSplashView();
        viewGroup.removeAllViews();
        viewGroup.addView(splashView);
        // The SDK countdown is turned off so that only the local 5-second timer decides when the
        // splash ends.
        ttSplashAd.setNotAllowSdkCountdown();
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (PatchProxy.proxy(new Object[]{view, type}, this, changeQuickRedirect, false, 2545, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.logWithTag("novel-reader", "Csj splash advert onAdClicked, type %d.", new Object[]{type});
                callback.clickSplashBehavior();
                // Click types 2 and 3 cancel the timer and report a pause through
                // callback.onPause(2) rather than closing. Every other type dismisses the splash.
                switch (type) {
                    case 2:
                    case 3:
                        // 页面挂起
                        onPause();
                        break;
                    default:
                        dismiss();
                        break;
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (PatchProxy.proxy(new Object[]{view, type}, this, changeQuickRedirect, false, 2546, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.logWithTag("novel-reader", "Csj splash advert onAdShow, type %d.", new Object[]{type});
                callback.displaySuccessSplashBehavior();
            }

            @Override
            public void onAdSkip() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2547, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Logger.logWithTag("novel-reader", "Csj splash advert onAdSkip.", new Object[0]);
                // This comes from the SDK's own skip control, not from the local skipView.
                callback.skipSplashBehavior();
            }

            @Override
            public void onAdTimeOver() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2548, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Logger.logWithTag("novel-reader", "Csj splash advert onAdTimeOver.", new Object[0]);
                // Reported the same way as onTimeout, as a failed display.
                callback.displayFailSplashBehavior();
            }
        });
    }

    private void cancelTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2538, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Null before the first reload, because only initTime creates the timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2539, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancelling first stops onFinish from calling dismiss after the page has been destroyed.
        cancelTimer();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            viewGroup = null;
        }
    }

    private void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2540, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelTimer();
        // The timer is cancelled before the host is told to close, so no onFinish is left pending
        // after a skip tap or click.
        if (null != callback) callback.dismiss();
    }

    private void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2541, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelTimer();
        // Pauses rather than dismisses: the timer stops, but callback.dismiss is not called.
        if (null != callback) callback.onPause(2);
    }
}
