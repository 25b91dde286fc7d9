/*
 * Base class for every Baidu controller in this package. It holds the activity, the container, the
 * behaviour listener, the app and position ids, and the manager that the abstract subclass creates
 * in init. addAdvert is the entry point: it calls init only when the subclass's enable() returns
 * true. getPosType is fixed here and no subclass overrides it.
 */
package com.tallatix.android.component.ad.sdk.controller.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.a.a.f;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDBaseAdvertImpl;

/**
 * 百度Controller（所有百度Controller的基类）
 *
 * @describe 百度Controller（所有百度Controller的基类）
 */
public abstract class TDBaseBdAdvertController implements ITDBaseAdvertImpl {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The concrete native controllers return this from enable(), so while it is true, addAdvert
     * always reaches init.
     */
    public static final boolean ENABLE = true;                               // 广告开关

    protected Activity activity;                                                 // activity
    protected ViewGroup viewGroup;                                               // ViewGroup
    protected ITDAdvertSdkBehaviorImpl sdkBehavior;                              // 广告事件监听者

    protected String appId;                                                      // 百度广告APPID
    protected String posId;                                                      // 百度广告posId

    public static final int INTERVAL_TIME = 45;                              // 百度广告允许有效间隔时间

    /**
     * Null until TDAbstractBdAdvertController.init runs; each later init replaces it.
     */
    protected f mBaiduNativeManager;                                        // 百度广告获取

    /**
     * 百度广告Controller构造
     *
     * @param activity
     * @param viewGroup
     * @param sdkBehavior
     */
    public TDBaseBdAdvertController(Activity activity, ViewGroup viewGroup, ITDAdvertSdkBehaviorImpl sdkBehavior) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.sdkBehavior = sdkBehavior;
    }

    /**
     * enable() is checked on every call, and each call that passes runs init again, which builds a
     * new manager.
     */
    public void addAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2499, new Class[0], Void.TYPE).isSupported)
            return;

        if (enable()) {
            init();
        }
    }

    @Override
    public int getPosType() {
        // Every controller here passes this same value to sdkBehavior.sdkRequest alongside its
        // position id.
        return 5;
    }
}
