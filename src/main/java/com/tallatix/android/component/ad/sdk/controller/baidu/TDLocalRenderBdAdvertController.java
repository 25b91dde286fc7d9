/*
 * A concrete native-ad controller. Its constructor stores the listener, app id and position id in
 * the inherited fields that init and reloadAdvert read. Loading is inherited unchanged. It also
 * carries a TDAdvert object that callers set and read back, and onDestroy clears it after the
 * parent's clearing.
 */
package com.tallatix.android.component.ad.sdk.controller.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.a.a.f;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;

/**
 * 百度广告Controller（百度原生模板类型的Controller）
 *
 * @describe 百度广告Controller（百度原生模板类型的Controller）
 */
public class TDLocalRenderBdAdvertController extends TDAbstractBdAdvertController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only stored and returned here; nothing in this class reads its contents.
     */
    private TDAdvertStrategyResponse.TDAdvert tdAdvert;                         //同策略请求的广告对象一致

    /**
     * 百度广告构造
     * 百度原生模板类型的Controller
     *
     * @param mActivity
     * @param mViewGroup
     * @param mBaiduNativeNetworkListener
     * @param mAppId
     * @param mPosId
     * @param mSdkBehavior
     */
    public TDLocalRenderBdAdvertController(Activity mActivity,
                                           ViewGroup mViewGroup,
                                           f.a_2 mBaiduNativeNetworkListener,
                                           String mAppId,
                                           String mPosId,
                                           ITDAdvertSdkBehaviorImpl mSdkBehavior) {
        // super stores only the activity, container and behaviour, so the listener and ids must be
        // assigned here. init reads the ids and reloadAdvert passes the listener to the load.
        super(mActivity, mViewGroup, mSdkBehavior);
        baiduNativeNetworkListener = mBaiduNativeNetworkListener;
        appId = mAppId;
        posId = mPosId;
    }

    @Override
    public boolean enable() {
        return ENABLE;
    }

    public TDAdvertStrategyResponse.TDAdvert getTdAdvert() {
        return tdAdvert;
    }

    public void setTdAdvert(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        this.tdAdvert = tdAdvert;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2500, new Class[0], Void.TYPE).isSupported)
            return;

        // The parent clears its fields only when the listener is still set, but tdAdvert is
        // dropped on every call.
        super.onDestroy();

        if (tdAdvert != null)
            tdAdvert = null;
    }
}
