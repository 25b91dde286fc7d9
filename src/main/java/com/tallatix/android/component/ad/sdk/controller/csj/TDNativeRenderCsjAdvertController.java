/*
 * Feed controller that ties enable() to the base ENABLE constant and carries no strategy entry. It
 * inherits loading and listener handling from the parent.
 */
package com.tallatix.android.component.ad.sdk.controller.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;

public class TDNativeRenderCsjAdvertController extends TDAbstractCsjAdvertController {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDNativeRenderCsjAdvertController(Activity activity, ViewGroup viewGroup, TTAdNative.FeedAdListener adListener, String appId, String posId, ITDAdvertSdkBehaviorImpl sdkBehaviorImpl) {
        super(activity, viewGroup, sdkBehaviorImpl);
        this.adListener = adListener;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public boolean enable() {
        // ENABLE is true, so init runs on the first reload.
        return ENABLE;
    }
}
