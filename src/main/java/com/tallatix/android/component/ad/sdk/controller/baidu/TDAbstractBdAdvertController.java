/*
 * Loads native adverts through the Baidu SDK for the controllers that extend this class. init
 * calls q.a through q.d with true, calls d_2.a with the app id and creates the manager for the
 * position id. reloadAdvert triggers addAdvert, and so init, on the first load, caches the request
 * parameters and then issues the load with the listener that each subclass sets in its
 * constructor. It also reports each request to sdkBehavior. onDestroy drops the references and the
 * cached parameters, so the next reloadAdvert starts from addAdvert again.
 */
package com.tallatix.android.component.ad.sdk.controller.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.a.a.f;
import com.baidu.a.a.i;
import com.baidu.mobads.d_2;
import com.baidu.mobads.q;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.log.core.Logger;

/**
 * 百度广告Controller（原生渲染策略们的抽象类）
 *
 * @describe 百度广告Controller（原生渲染策略们的抽象类）
 */
public abstract class TDAbstractBdAdvertController extends TDBaseBdAdvertController {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected f.a_2 baiduNativeNetworkListener;                                 //百度广告事件监听者
    /**
     * Null means no load has happened yet, or onDestroy has run; reloadAdvert treats that as the
     * cue to call addAdvert before loading.
     */
    private i requestParameters;                                            //百度广告参数
    /**
     * Held per instance, like the cached parameters that were built with it.
     */
    private boolean directDownloadMobile;                                 //手机流量直接下载开关

    /**
     * 百度广告Controller构造
     *
     * @param activity
     * @param viewGroup
     * @param sdkBehavior
     */
    public TDAbstractBdAdvertController(Activity activity, ViewGroup viewGroup, ITDAdvertSdkBehaviorImpl sdkBehavior) {
        super(activity, viewGroup, sdkBehavior);
    }

    @Override
    public void init() {
        // When a patch handles this method, PatchProxy reports it as supported and the body below
        // is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2497, new Class[0], Void.TYPE).isSupported)
            return;

        q.a(true);
        q.b(true);
        q.c(true);
        q.d(true);

        // These four calls and d_2.a run before the manager is built, so they are in place before
        // any load.
        d_2.a(ApplicationData.instance, getAppId());
        // This is the only place the manager is assigned, and reloadAdvert dereferences it, so
        // init must have run through addAdvert first.
        mBaiduNativeManager = new f(ApplicationData.instance, getPosId());
    }

    public void reloadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2498, new Class[0], Void.TYPE).isSupported)
            return;

        // The parameters are rebuilt only when none are cached or the direct-download setting has
        // changed. For example, if the setting moves from true to false, c(1) replaces c(3)
        // without calling addAdvert again.
        if (requestParameters == null || directDownloadMobile != TDAdvertConfig.getSdkDirectDownload()) {
            if (requestParameters == null)
                addAdvert();

            directDownloadMobile = TDAdvertConfig.getSdkDirectDownload();
            requestParameters = new i.a_2().c(directDownloadMobile ? 3 : 1).a();
        }

        // The load goes through the manager created in init and uses the listener set by the
        // concrete subclass.
        mBaiduNativeManager.a(true);
        mBaiduNativeManager.a(requestParameters, baiduNativeNetworkListener);
        Logger.info("Load native bd advert.", new Object[0]);
        // sdkBehavior may be null, including after onDestroy, so the request report is optional.
        if (sdkBehavior != null)
            sdkBehavior.sdkRequest(getPosType(), getPosId());
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    public void destroy() {

    }

    /**
     * The listener check makes the clearing run once; a second call finds the listener null and
     * does nothing. The manager and directDownloadMobile are kept.
     */
    public void onDestroy() {
        if (baiduNativeNetworkListener != null) {
            baiduNativeNetworkListener = null;
            sdkBehavior = null;
            activity = null;

            requestParameters = null;
            viewGroup = null;
        }
    }
}
