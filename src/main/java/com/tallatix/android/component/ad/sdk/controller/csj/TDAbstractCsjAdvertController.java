/*
 * Loads feed ads from the Csj SDK for subclasses that supply adListener, appId and posId in their
 * constructors. The first reloadAdvert goes through loadAdvert, addAdvert and init to build the
 * native loader and a 640x320 ad slot. Later reloads reuse that slot, so the ids and
 * getAdvertCount must be settled before the first load. Each request is reported to sdkBehavior
 * once it has been issued.
 */
package com.tallatix.android.component.ad.sdk.controller.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.log.core.Logger;

/**
 *    穿山甲广告抽象
 */
public abstract class TDAbstractCsjAdvertController extends TDBaseCsjAdvertController {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected TTAdNative.FeedAdListener adListener;

    public TDAbstractCsjAdvertController(Activity activity, ViewGroup viewGroup, ITDAdvertSdkBehaviorImpl sdkBehaviorImpl) {
        super(activity, viewGroup, sdkBehaviorImpl);
    }

    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2519, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The SDK is initialised with this controller's appId only if no controller has
        // initialised it yet.
        mTTAdNative = TDAdManagerHolder.getInstance(activity.getApplicationContext(), getAppId()).createAdNative(activity);

        adSlot = new AdSlot.Builder()
                .setCodeId(getPosId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(getAdvertCount())
                .build();
    }

    public void reloadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2520, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This must run before loadFeedAd, which uses mTTAdNative and adSlot. It calls init only
        // while mTTAdNative is null, so later reloads skip it.
        loadAdvert();
        mTTAdNative.loadFeedAd(adSlot, adListener);
        Logger.log("Load native csj advert.", new Object[0]);
        if (null != sdkBehavior) sdkBehavior.sdkRequest(getPosType(), getPosId());
    }

    /**
     * 获取广告个数
     */
    public int getAdvertCount() {
        // Only init reads this value. An override changes the ad count of the slot built on the
        // first load, and later reloads reuse that slot.
        return 1;
    }

    public void loadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2521, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (null == mTTAdNative) {
            addAdvert();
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

}
