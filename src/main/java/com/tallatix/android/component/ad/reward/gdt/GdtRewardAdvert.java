/*
 * Drives one rewarded-video ad from the com.qq.e SDK and forwards its lifecycle to a
 * RewardCallback. The expected order is init, which clears state and builds a RewardVideoAD with
 * this object as listener, then loadAd, then showAdIfReady once both onADLoad and onVideoCached
 * have fired. The loaded, cached and cacheTimeMillis fields are the shared readiness state. SDK
 * callbacks set them, and init, onVideoComplete, onError and an expired cache check clear them.
 * Each SDK callback is logged under logTag before being passed on.
 */
package com.tallatix.android.component.ad.reward.gdt;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.component.ad.reward.constant.RewardAdConstants;
import com.tallatix.android.component.ad.reward.listener.RewardCallback;
import com.tallatix.android.component.ad.sdk.controller.gdt.TDBaseGdtAdvertController;
import com.tallatix.android.component.log.core.Logger;

import java.util.Locale;

public class GdtRewardAdvert extends TDBaseGdtAdvertController implements RewardVideoADListener {
    private static final boolean ENABLE_LOG = true;

    public static final String logTag = "incentiveVideo";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built in init only when absent, so later init calls reuse the same SDK object and only reset
     * readiness.
     */
    private RewardVideoAD rewardVideoAD;
    private RewardCallback callback;

    /**
     * Readiness state: onADLoad sets loaded, and onVideoCached sets cached together with
     * cacheTimeMillis, where zero means no cached video.
     */
    protected boolean loaded = false;
    protected boolean cached = false;
    protected long cacheTimeMillis = 0L;


    /**
     * Passes null for the base controller's other two arguments and stores the ids on inherited
     * fields, which getAppId and getPosId return when init builds the SDK object.
     */
    public GdtRewardAdvert(Activity activity, RewardCallback callback, String appId, String posId) {
        super(activity, null, null);
        this.callback = callback;
        this.appId = appId;
        this.posId = posId;
    }


    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2242, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears readiness first, so a reused controller never reports an earlier video as ready.
        resetState();
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(activity, getAppId(), getPosId(), this);
        }
    }

    @Override
    public boolean enable() {
        return true;
    }

    public void loadAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2243, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without an earlier init the SDK object is missing, so addAdvert is called before
        // loading.
        if (rewardVideoAD == null) {
            addAdvert();
        }
        // The request is reported before loadAD starts, so it comes ahead of the load callbacks in
        // the event stream.
        callback.onAdRequest();
        rewardVideoAD.loadAD();
    }

    public void showAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2244, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (rewardVideoAD != null) {
            // hasShown blocks a second show of the same loaded ad; instead the log asks for a new
            // request.
            if (!rewardVideoAD.hasShown()) {
                rewardVideoAD.showAD();
            } else {
                Logger.log("此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        }
    }

    public void showAdIfReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2245, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both flags must be true. Loaded alone means the ad data arrived but onVideoCached has
        // not fired yet.
        if (isLoaded() && isCached()) {
            showAd();
        } else {
            Logger.logTag(logTag, "GDT-Reward-Vedio vedio is no load or no cache . load state:" + isLoaded() + " ,cache state:" + isCached());
        }
    }


    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    private void resetState() {
        this.loaded = false;
        this.cached = false;
        this.cacheTimeMillis = 0L;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isCacheExpired() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2246, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Measures from the time stamped in onVideoCached. On expiry it wipes readiness, so
        // showAdIfReady will not play the stale video.
        boolean expired = isExpired(cacheTimeMillis, System.currentTimeMillis());
        if (expired) {
            resetState();
        }
        return expired;
    }

    // a zero start time means nothing has been cached yet
    private boolean isExpired(long lastTimeMills, long currentTimeMills) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(lastTimeMills), new Long(currentTimeMills)}, this, changeQuickRedirect, false, 2247, new Class[]{Long.TYPE, Long.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The absolute gap between the two timestamps is compared with
        // RewardAdConstants.CACHE_EXPIRE_MINUTES, so a clock moved backwards by more than that
        // also counts as expired.
        return lastTimeMills != 0L && Math.abs(currentTimeMills - lastTimeMills) > RewardAdConstants.CACHE_EXPIRE_MINUTES;
    }

    @Override
    public void onADLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2248, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onADLoad()");
        this.loaded = true;
        callback.onAdLoad();
    }

    @Override
    public void onVideoCached() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2249, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onVideoCached()");
        // The time is stamped together with the flag, so isCacheExpired measures from the moment
        // the video became playable.
        this.cacheTimeMillis = System.currentTimeMillis();
        this.cached = true;
        callback.onAdVideoCached();
    }

    @Override
    public void onADShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2250, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onADShow()");
        callback.onAdShow();
    }

    @Override
    public void onADExpose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2251, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onADExpose()");
        callback.onAdExpose();
    }

    @Override
    public void onReward() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2252, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onReward()");
        callback.onAdReward();
    }

    @Override
    public void onADClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2253, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onADClick()");
        callback.onAdClick();
    }

    @Override
    public void onVideoComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2254, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onVideoComplete()");
        // A finished video clears readiness, so showAdIfReady needs a new load before it plays
        // again.
        resetState();
        callback.onAdVideoComplete();
    }

    @Override
    public void onADClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2255, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onADClose()");
        // Closing leaves the readiness flags as they are; onVideoComplete or onError clears them.
        callback.onAdClose();
    }

    @Override
    public void onError(AdError adError) {
        if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2256, new Class[]{AdError.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.logTag(logTag, "GDT-Reward-Vedio onError() msg :" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
        // Drops any partial readiness before reporting the error, so a half-loaded ad is never
        // treated as ready.
        resetState();
        callback.onAdError();
    }
}
