/*
 * Loads up to three CSJ native ads and delivers them to the caller's NativeAdListener. It keeps
 * its own loader and slot in adNative2 and adSlot2 rather than in the inherited fields, so
 * ensureAdNative and loadAd look only at these. The first loadAd triggers initAdvert, which builds
 * them when isInitRequired is true.
 */
package com.tallatix.android.component.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tallatix.android.component.ad.listener.AdvertController;


public class NativeAdvert extends AdvertBase {

    public NativeAdvert(AdvertController controller, Activity activity, ViewGroup container, TTAdNative.NativeAdListener nativeAdListener) {
        super(controller, activity, container);
        this.nativeAdListener = nativeAdListener;
    }

    private TTAdNative adNative2;
    private AdSlot adSlot2;
    private TTAdNative.NativeAdListener nativeAdListener;
    public static final String nativeCodeId = "YOUR_CSJ_CODE_ID";
    private static final boolean enabled2 = AdvertBase.enabled;

    @Override
    public void createAdSlot() {
        adNative2 = CsjAdManagerHolder.getManager(activity.getApplicationContext()).createAdNative(activity);
        // Unlike the feed slot, this one turns deep links off, sets native ad type 1 and asks for
        // three ads per request.
        adSlot2 = new AdSlot.Builder()
                .setCodeId(getCodeId())
                .setSupportDeepLink(false)
                .setImageAcceptedSize(600, 90)
                .setNativeAdType(1)
                .setAdCount(3)
                .build();
    }

    public void loadAd() {
        ensureAdNative();
        adNative2.loadNativeAd(adSlot2, nativeAdListener);
    }

    /**
     * Checks adNative2, not the inherited adNative, which this class never sets.
     */
    public void ensureAdNative() {
        if (adNative2 == null)
            initAdvert();
    }

    @Override
    public boolean isInitRequired() {
        return enabled2;
    }

    @Override
    public String getCodeId() {
        return nativeCodeId;
    }
}
