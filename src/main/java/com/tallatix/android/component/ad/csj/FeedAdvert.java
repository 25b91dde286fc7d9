/*
 * Builds and loads a CSJ feed ad. createAdSlot makes the native loader from the shared manager and
 * a slot for one ad under the subclass's code id. loadAd runs initAdvert lazily before sending the
 * request to the subclass's listener.
 */
package com.tallatix.android.component.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tallatix.android.component.ad.listener.AdvertController;
import com.tallatix.android.component.log.core.Logger;

/**
 * 穿山甲信息流广告加载
 */

public abstract class FeedAdvert extends AdvertBase {

    public FeedAdvert(AdvertController controller, Activity activity, ViewGroup container) {
        super(controller, activity, container);
    }

    @Override
    public void createAdSlot() {
//        AdSlot参数设置
        adNative = CsjAdManagerHolder.getManager(activity.getApplicationContext()).createAdNative(activity);
        // The code id comes from getCodeId, so one slot layout serves both the default and the
        // custom feed loaders.
        adSlot = new AdSlot.Builder()
                .setCodeId(getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 90)
                .setAdCount(1)
                .build();
    }

    public void loadAd() {
        // If adNative is still null this runs initAdvert, which creates the loader and slot only
        // when isInitRequired returns true.
        ensureAdNative();
        adNative.loadFeedAd(adSlot, feedAdListener);
        Logger.log("Load native csj advert.");
    }

    protected TTAdNative.FeedAdListener feedAdListener;

    public void ensureAdNative() {
        if (adNative == null)
            initAdvert();
    }
}
