/*
 * A concrete native-ad controller with no extra state. Its constructor fills the listener, app id
 * and position id that the inherited init and reloadAdvert depend on, and enable() returns ENABLE.
 * Loading and onDestroy are inherited unchanged.
 */
package com.tallatix.android.component.ad.sdk.controller.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.a.a.f;
import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;

/**
 * 百度广告Controller（百度自渲染模板类型的Controller）
 *
 * @describe 百度广告Controller（百度自渲染模板类型的Controller）
 */
public class TDNativeRenderBdAdvertController extends TDAbstractBdAdvertController {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 百度广告构造（百度自渲染模板类型的Controller）
     *
     * @param mActivity
     * @param mViewGroup
     * @param mBaiduNativeNetworkListener
     * @param mAppId
     * @param mPosId
     * @param mSdkBehavior
     */
    public TDNativeRenderBdAdvertController(Activity mActivity,
                                            ViewGroup mViewGroup,
                                            f.a_2 mBaiduNativeNetworkListener,
                                            String mAppId,
                                            String mPosId,
                                            ITDAdvertSdkBehaviorImpl mSdkBehavior) {
        super(mActivity, mViewGroup, mSdkBehavior);
        // These assignments must happen before reloadAdvert: init builds the SDK setup and the
        // manager from the ids, and the load passes this listener.
        baiduNativeNetworkListener = mBaiduNativeNetworkListener;
        appId = mAppId;
        posId = mPosId;
    }

    @Override
    public boolean enable() {
        return ENABLE;
    }
}
