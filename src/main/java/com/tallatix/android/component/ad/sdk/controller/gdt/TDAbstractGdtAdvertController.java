/*
 * Loads GDT native ads through one NativeUnifiedAD per controller. init creates the manager only
 * once, using the subclass's app and position ids and the listener passed in, then applies the
 * download-confirmation policy. reloadAdvert creates the manager through addAdvert if needed and
 * reapplies the policy if TDAdvertConfig's direct-download flag has changed. It then requests
 * getDefaultAdCount ads and reports the request to sdkBehavior when one is set. Loaded ads come
 * back through the NativeADUnifiedListener, not through this class.
 */
package com.tallatix.android.component.ad.sdk.controller.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.log.core.Logger;

/**
 * 读内广告的 Controller，抽象类。提供初始化读内广告Controller的统一操作
 *
 */
public abstract class TDAbstractGdtAdvertController extends TDBaseGdtAdvertController {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept per manager, not shared by all instances.
     */
    private boolean directDownloadMobile;

    /**
     * Null until init runs; after that the same instance serves every later reload.
     */
    private NativeUnifiedAD mAdManager;
    private NativeADUnifiedListener adListener;

    /**
     * 读内广告开关，当前默认开启
     */
    private static final boolean READER_SWITCH = true;

    public TDAbstractGdtAdvertController(Activity activity, ViewGroup viewGroup, NativeADUnifiedListener adListener, ITDAdvertSdkBehaviorImpl sdkBehavior) {
        super(activity, viewGroup, sdkBehavior);
        this.adListener = adListener;
    }

    @Override
    public void init() {
        // When PatchProxy reports the call as handled, the method's own body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2549, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // setDownAPPConfirmPolicy calls into mAdManager, so it runs only right after the manager
        // is created.
        if (mAdManager == null) {
            mAdManager = new NativeUnifiedAD(activity, getAppId(), getPosId(), adListener);
            setDownAPPConfirmPolicy();
        }
    }

    public void reloadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2550, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mAdManager == null) {
            addAdvert();
        }
        // 直接下载配置变更后，需要重新设置下载确认策略
        if (directDownloadMobile != TDAdvertConfig.getSdkDirectDownload()) {
            setDownAPPConfirmPolicy();
        }
        // The count comes from getDefaultAdCount, which subclasses can override, and results
        // arrive through adListener.
        mAdManager.loadData(getDefaultAdCount());
        Logger.debug("Load reader native gdt advert reload.");
        if (sdkBehavior != null) {
            sdkBehavior.sdkRequest(getPosType(), getPosId());
        }
    }

    /**
     * 设置直接下载的参数。 true，直接下载；false 则弹出确认
     */
    private void setDownAPPConfirmPolicy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2551, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Caches the applied flag so reloadAdvert can compare it with the config. For example, if
        // false was applied and the config now returns true, the next reload switches the policy
        // to NOConfirm.
        directDownloadMobile = TDAdvertConfig.getSdkDirectDownload();
        mAdManager.setDownAPPConfirmPolicy(directDownloadMobile ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public boolean enable() {
        return READER_SWITCH;
    }

    /**
     * 获取默认请求广告数量
     */
    public int getDefaultAdCount() {
        return 1;
    }
}
