/*
 * Common base for the Csj controllers. It stores the host activity, the container and the
 * behaviour reporter, and holds the loader, slot and ids that subclasses fill in. addAdvert is the
 * gate that runs init only when enable() allows it.
 */
package com.tallatix.android.component.ad.sdk.controller.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDBaseAdvertImpl;

/**
 * 穿山甲（头条）广告基类
 */
public abstract class TDBaseCsjAdvertController implements ITDBaseAdvertImpl {
    public static final boolean ENABLE = true;
    public static final int INTERVAL_TIME = 45; // 穿山甲秒间隔
    public static ChangeQuickRedirect changeQuickRedirect;

    protected Activity activity;
    protected ViewGroup viewGroup;
    /**
     * Stays null until init runs. The subclasses' loadAdvert methods treat null as not yet
     * initialised.
     */
    protected TTAdNative mTTAdNative;

    protected AdSlot adSlot;
    protected String appId;
    /**
     * Not assigned here. Each subclass constructor sets appId and posId.
     */
    protected String posId;

    protected ITDAdvertSdkBehaviorImpl sdkBehavior;

    public TDBaseCsjAdvertController(Activity activity, ViewGroup viewGroup, ITDAdvertSdkBehaviorImpl sdkBehaviorImpl) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.sdkBehavior = sdkBehaviorImpl;
    }

    public void addAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2528, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (enable()) init();
    }

    @Override
    public int getPosType() {
        // Used as the pos type in every sdkRequest call that the Csj controllers make.
        return 2;
    }

}
