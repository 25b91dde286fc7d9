/*
 * Holds the activity, container, app and position ids and behavior hook that the GDT controllers
 * share. addAdvert runs the subclass's init only when its enable() returns true.
 */
package com.tallatix.android.component.ad.sdk.controller.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDBaseAdvertImpl;

/**
 * base controller
 *
 */
public abstract class TDBaseGdtAdvertController implements ITDBaseAdvertImpl {

    public static ChangeQuickRedirect changeQuickRedirect;

    protected ViewGroup viewGroup;
    protected Activity activity;

    protected String appId;
    protected String posId;
    protected ITDAdvertSdkBehaviorImpl sdkBehavior;

    /**
     * 广告开关
     */
    public static final boolean ENABLE = true;

    public TDBaseGdtAdvertController(Activity activity, ViewGroup viewGroup, ITDAdvertSdkBehaviorImpl sdkBehavior) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.sdkBehavior = sdkBehavior;
    }

    /**
     * 添加广告
     */
    public void addAdvert() {
        // A patched implementation, when PatchProxy reports one as supported, replaces this body.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2552, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (enable()) {
            init();
        }
    }

    @Override
    public int getPosType() {
        // The subclasses pass this value to sdkBehavior.sdkRequest. None of them override it, so
        // each reports 1.
        return 1;
    }
}
