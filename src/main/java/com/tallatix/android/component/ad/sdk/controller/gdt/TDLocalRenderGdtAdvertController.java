/*
 * A native-ad controller that stores the app and position ids it is given and can carry a
 * TDAdvertStrategyResponse.TDAdvert set by the caller. Manager creation and loading are inherited
 * from TDAbstractGdtAdvertController.
 */
package com.tallatix.android.component.ad.sdk.controller.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;

/**
 * 本地渲染广告
 *
 */
public class TDLocalRenderGdtAdvertController extends TDAbstractGdtAdvertController {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until setTdAdvert is called; these controllers only store and return it.
     */
    private TDAdvertStrategyResponse.TDAdvert tdAdvert;

    public TDLocalRenderGdtAdvertController(Activity activity, ViewGroup viewGroup, NativeADUnifiedListener adListener, String appId, String posId, ITDAdvertSdkBehaviorImpl sdkBehavior) {
        super(activity, viewGroup, adListener, sdkBehavior);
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
    public int getDefaultAdCount() {
        return 1;
    }

}
