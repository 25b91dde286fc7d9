/*
 * A native-render controller that only supplies its app and position ids. Manager creation, policy
 * and loading all come from TDAbstractGdtAdvertController.
 */
package com.tallatix.android.component.ad.sdk.controller.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;

/**
 * 原生渲染 Native Render 广告
 *
 */
public class TDNativeRenderGdtAdvertController extends TDAbstractGdtAdvertController {

    /**
     * @param appId    广点通AppId
     * @param posId    广告位Id
     */
    public TDNativeRenderGdtAdvertController(Activity activity, ViewGroup viewGroup, NativeADUnifiedListener adListener, String appId, String posId,ITDAdvertSdkBehaviorImpl sdkBehavior) {
        super(activity, viewGroup, adListener, sdkBehavior);
        // The ids are set after super returns; they are first read when init builds the manager.
        this.appId = appId;
        this.posId = posId;
    }

}
