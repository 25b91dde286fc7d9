/*
 * Drives one CSJ reward video slot through load, cache and show, reporting each stage to a
 * RewardCallback. init builds the TTAdNative and the AdSlot. loadAd clears the loaded and cached
 * flags, announces the start and sends the request with this object as listener. The SDK then
 * calls onRewardVideoAdLoad, which keeps the ad and registers this object for playback and
 * download events, and onRewardVideoCached, which stamps the cache time; showAd plays only when
 * both flags are set. Request errors, finished or failed playback, and expiry found by
 * checkCacheExpired all clear the flags, so the ad must be loaded again before showing.
 */
package com.tallatix.android.component.ad.reward.gdt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.ad.reward.constant.RewardAdConstants;
import com.tallatix.android.component.ad.reward.listener.RewardCallback;
import com.tallatix.android.component.ad.sdk.controller.csj.TDAdManagerHolder;
import com.tallatix.android.component.ad.sdk.controller.csj.TDBaseCsjAdvertController;
import com.tallatix.android.component.log.core.Logger;

import java.util.Locale;

public class CsjRewardVideoController extends TDBaseCsjAdvertController implements TTAdNative.RewardVideoAdListener, TTAppDownloadListener, TTRewardVideoAd.RewardAdInteractionListener {

    public static final String TAG = "incentiveVideo";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives the load, show and playback stages and is never null-checked, so the constructor's
     * argument must not be null.
     */
    private RewardCallback callback;

    /**
     * Set only by onRewardVideoAdLoad and never cleared; resetState drops the flags but keeps this
     * reference, so showAd gates on the flags rather than on null.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * showAd needs both loaded and cached; they move independently because the SDK reports loading
     * and caching in separate callbacks.
     */
    private boolean loaded = false;
    private boolean cached = false;
    /**
     * Milliseconds from System.currentTimeMillis when the cache callback arrived. 0 is the reset
     * value and is treated as never expired.
     */
    private long cacheTime = 0;

    public CsjRewardVideoController(Activity activity, RewardCallback callback, String appId, String posId) {
        // No extra objects go to the base controller; the ids are stored in inherited fields that
        // getAppId and getPosId read back.
        super(activity, null, null);
        this.callback = callback;
        this.appId = appId;
        this.posId = posId;
    }

    /**
     * 判断广告缓存时间是否已经超过了，缓存时间限制
     *
     * @param cacheTime   广告缓存时间
     * @param currentTime 当前时间
     * @return 是否已经超过缓存时间限制
     */
    private boolean isCacheExpired(long cacheTime, long currentTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(cacheTime), new Long(currentTime)}, this, changeQuickRedirect, false, 2221, new Class[]{Long.TYPE, Long.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (cacheTime == 0) {
            return false;
        }
        // Math.abs also counts a clock moved backwards by more than the limit as expired. With the
        // limit at 3,300,000 ms, a cache time of 1,000,000 is still valid at 4,300,000 and expired
        // at 4,300,001.
        return Math.abs(currentTime - cacheTime) > RewardAdConstants.CACHE_VALID_MINUTES;
    }

    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2222, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mTTAdNative = TDAdManagerHolder.getInstance(activity.getApplicationContext(), getAppId()).createAdNative(activity);

        // Built once here and reused by every loadAd request, so reward amount, user id and media
        // extra changes apply only after init runs again. It asks for portrait material of 1080 by
        // 1920.
        adSlot = new AdSlot.Builder()
                //代码位 Id
                .setCodeId(getPosId())
                //是否支持 DeepLink 自动跳转
                .setSupportDeepLink(true)
                //设置期望素材的大小
                .setImageAcceptedSize(1080, 1920)
                //激励视频用于指定奖励信息
                .setRewardAmount(getRewardAmount())
                .setUserID(getUserId())
                //透传附加参数
                .setMediaExtra(getMediaExtra())
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
    }

    public void loadAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2223, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //先重置状态
        this.resetState();
        if (mTTAdNative == null) {
            addAdvert();
        }
        // Announced before the request, so any callback fired during loadRewardVideoAd still
        // follows onAdLoadStart.
        callback.onAdLoadStart();
        mTTAdNative.loadRewardVideoAd(adSlot, this);
    }

    public void showAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2224, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // isLoading means an ad has finished loading, not that a load is in flight. Both it and
        // the cache flag must be set to play; otherwise the call only logs both states.
        if (isLoading() && isCached()) {
            rewardVideoAd.showRewardVideoAd(activity);
        } else {
            Logger.log(TAG, "CSJ-Reward-Vedio vedio is no load or no cache .load state:" + isLoading() + " ,cache state:" + isCached());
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

    /**
     * 重置加载与缓存状态
     */
    private void resetState() {
        this.loaded = false;
        this.cached = false;
        this.cacheTime = 0;
    }

    /**
     * 广告是否已加载
     *
     * @return true 已加载，false 未加载
     */
    public boolean isLoading() {
        return loaded;
    }

    /**
     * 广告是否缓存了
     *
     * @return true 缓存了，false 没有缓存
     */
    public boolean isCached() {
        return cached;
    }

    /**
     * 判断onRewardVideoCached加载回来的广告是否超过了有效使用时间
     * 已经超过了，就清除缓存状态
     *
     * @return true，已经失效了，false,还在广告有效期内
     */
    public boolean checkCacheExpired() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2225, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Expiry resets loaded, cached and cacheTime, so showAd refuses afterwards until loadAd
        // runs again.
        boolean isExpired = isCacheExpired(cacheTime, System.currentTimeMillis());
        if (isExpired) {
            resetState();
        }
        return isExpired;
    }

    /**
     * 广告请求错误
     */
    @Override
    public void onError(int code, String message) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 2226, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onError()" + " msg" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", code, message));
        // Clearing both flags keeps showAd from playing after a failed request.
        resetState();
        callback.onAdError();

    }

    /**
     * 激励视频缓存成功
     */
    @Override
    public void onRewardVideoCached() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2227, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onRewardVideoCached()");
        // Stamped before cached is set; checkCacheExpired measures the 55-minute window from this
        // time.
        this.cacheTime = System.currentTimeMillis();
        this.cached = true;
        callback.onAdCached();
    }


    /**
     * 激励视频广告加载成功
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, 2228, new Class[]{TTRewardVideoAd.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onRewardVideoAdLoad()");
        this.loaded = true;

        this.rewardVideoAd = ad;
        // Registers this object so show, close, complete, verify and download callbacks land in
        // the methods below.
        this.rewardVideoAd.setRewardAdInteractionListener(this);
        this.rewardVideoAd.setDownloadListener(this);
        callback.onAdLoaded();
    }

    /**
     * 激励视频广告展示
     */
    @Override
    public void onAdShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2229, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onAdShow()");
        callback.onAdShow();
    }

    /**
     * 激励视频广告的下载栏点击
     */
    @Override
    public void onAdVideoBarClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2230, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onAdVideoBarClick()");
        callback.onAdVideoBarClick();
    }

    /**
     * 激励视频广告关闭
     */
    @Override
    public void onAdClose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2231, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onAdClose()");
        // Closing leaves the flags set; only completion, errors or expiry clear them.
        callback.onAdClose();
    }

    @Override
    public void onSkippedVideo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2232, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A skip only logs and leaves the flags as they were.
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onSkippedVideo()");
    }

    @Override
    public void onVideoComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2233, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onVideoComplete()");
        // A played ad counts as used: the flags are cleared, so a second showAd logs instead of
        // replaying until loadAd is called again.
        resetState();
        callback.onVideoComplete();
    }

    @Override
    public void onVideoError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2234, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onVideoError()");
        // Treated like a request error: flags cleared and onAdError reported, so the caller must
        // load again.
        resetState();
        callback.onAdError();
    }

    /**
     * 激励视频奖励校验回调
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        if (PatchProxy.proxy(new Object[]{new Byte(rewardVerify ? (byte) 1 : (byte) 0), new Integer(rewardAmount), rewardName}, this, changeQuickRedirect, false, 2235, new Class[]{Boolean.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Verification results are only logged; the callback gets no reward event from here.
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onRewardVerify()" + " msg " + "：verify: "
                + rewardVerify + " , amount:" + rewardAmount + "，name: " + rewardName);
    }

    @Override
    public void onIdle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2236, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onIdle()");
    }

    @Override
    public void onDownloadActive(long current, long total, String fileName, String appName) {
        if (PatchProxy.proxy(new Object[]{new Long(current), new Long(total), fileName, appName}, this, changeQuickRedirect, false, 2237, new Class[]{Long.TYPE, Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Download and install events only log; none of them reaches the callback.
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onDownloadActive()，下载中，点击下载区域暂停");
    }

    @Override
    public void onDownloadPaused(long current, long total, String fileName, String appName) {
        if (PatchProxy.proxy(new Object[]{new Long(current), new Long(total), fileName, appName}, this, changeQuickRedirect, false, 2238, new Class[]{Long.TYPE, Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onDownloadPaused()" + ",下载暂停，点击下载区域继续");
    }

    @Override
    public void onDownloadFailed(long current, long total, String fileName, String appName) {
        if (PatchProxy.proxy(new Object[]{new Long(current), new Long(total), fileName, appName}, this, changeQuickRedirect, false, 2239, new Class[]{Long.TYPE, Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onDownloadFailed()" + ",下载失败，点击下载区域重新下载");
    }

    @Override
    public void onDownloadFinished(long total, String fileName, String appName) {
        if (PatchProxy.proxy(new Object[]{new Long(total), fileName, appName}, this, changeQuickRedirect, false, 2240, new Class[]{Long.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onDownloadFailed()" + ",下载失败，点击下载区域重新下载");

    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (PatchProxy.proxy(new Object[]{fileName, appName}, this, changeQuickRedirect, false, 2241, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.log(TAG, RewardAdConstants.CSJ_LOG_PREFIX + "onDownloadFailed()" + ",安装完成，点击下载区域打开");

    }

    /**
     * Read by init into the AdSlot together with getUserId and getMediaExtra, each returning a
     * fixed value.
     */
    public int getRewardAmount() {
        return 1;
    }

    public String getMediaExtra() {
        return "media_extra";
    }

    public String getUserId(){
        return "";
    }

    @Override
    public boolean enable() {
        return true;
    }

}
