/*
 * Feed controller whose enable() always returns true, so its first reload always initialises the
 * loader and slot. It also carries a TDAdvert strategy entry that callers attach and read back.
 */
package com.tallatix.android.component.ad.sdk.controller.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;

public class TDLocalRenderCsjAdvertController extends TDAbstractCsjAdvertController {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TDAdvertStrategyResponse.TDAdvert tdAdvert;

    public TDLocalRenderCsjAdvertController(Activity activity, ViewGroup viewGroup, TTAdNative.FeedAdListener adListener, String appId, String posId, ITDAdvertSdkBehaviorImpl sdkBehaviorImpl) {
        super(activity, viewGroup, sdkBehaviorImpl);
        // This must be set before any reload, because reloadAdvert passes adListener straight to
        // loadFeedAd.
        this.adListener = adListener;
        this.appId = appId;
        this.posId = posId;
    }

    public TDAdvertStrategyResponse.TDAdvert getTdAdvert() {
        return tdAdvert;
    }

    public void setTdAdvert(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        this.tdAdvert = tdAdvert;
    }

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public int getAdvertCount() {
        // Requests one ad per feed load, the same value as the inherited default.
        return 1;
    }
}
