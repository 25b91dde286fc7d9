/*
 * Wraps one third-party native ad object and records when the wrapper was made, so callers can
 * check whether it is still usable and release it. Each constructor fills one of the three ad
 * references and stamps expireTime with the current time. isExpireTime measures the time elapsed
 * since then against TDAdvertConfig.SDK_EXPIRE_TIME, and hasValidAdvert combines that test with a
 * non-null check. Most methods first ask PatchProxy whether a patch handles the call, and return
 * early if so.
 */
package com.tallatix.android.component.ad.sdk.model;

import com.baidu.a.a.h;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.log.core.Logger;

/**
 * 三方广告物料
 */
public class TDAdvertUnion {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the creation time, not a deadline. The ad counts as expired once more than
     * SDK_EXPIRE_TIME has passed since this value.
     */
    public long expireTime;
    public TTFeedAd ttFeedAd;
    public NativeUnifiedADData  dataRef;
    public h nativeResponse;

    public TDAdvertUnion(TTFeedAd fd) {
        this.ttFeedAd = fd;
        initExpireTime();
    }

    public TDAdvertUnion(NativeUnifiedADData dt) {
        this.dataRef = dt;
        initExpireTime();
    }

    public TDAdvertUnion( h nativeResponse) {
        this.nativeResponse = nativeResponse;
        initExpireTime();
    }

    private void initExpireTime() {
        // If a patch is installed for this method, it replaces the body and the time stamp is
        // skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2576, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        expireTime = AppUtils.getNow();
    }

    public boolean isExpireTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2577, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The test is strict and takes the absolute difference. Made at 1000 and checked at 1000 +
        // SDK_EXPIRE_TIME, the ad is still valid; one unit later it has expired.
        boolean isExpire = Math.abs(AppUtils.getNow() - expireTime) > TDAdvertConfig.SDK_EXPIRE_TIME;
        if (isExpire) Logger.debug("TD advert has expire.");
        return isExpire;
    }

    // 是否存在有效的广告物料
    public boolean hasValidAdvert() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2578, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // One non-null reference is enough. Because of short-circuiting, the expiry check and its
        // debug log only run when some reference is present.
        return (dataRef != null || ttFeedAd != null || nativeResponse !=null) && !isExpireTime();
    }

    // 恢复广点通广告
    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2579, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (dataRef != null) dataRef.resume();
    }

    public void feedAdDestroy() {
        // Only drops the reference; nothing is called on the TTFeedAd itself.
        if(ttFeedAd != null) ttFeedAd = null;
    }

    public void nativeAdDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2580, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (dataRef != null) {
            // The SDK object is destroyed before the reference is cleared, so a second call finds
            // null and does nothing.
            dataRef.destroy();
            dataRef = null;
        }
    }

    public void nativeBdAdDestroy() {
        if(nativeResponse != null) nativeResponse = null;
    }

    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2581, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears all three references, so hasValidAdvert returns false afterwards whatever the
        // time.
        feedAdDestroy();
        nativeAdDestroy();
        nativeBdAdDestroy();
    }
}
