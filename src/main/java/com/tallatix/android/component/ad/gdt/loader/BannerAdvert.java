/*
 * Shows a GDT banner inside the given container. createAdSlot builds the BannerView, attaches the
 * caller's listener, adds the view to the container and starts loading. The base loadAdvert always
 * reaches createAdSlot because isInitRequired returns true. reload either reloads the current view
 * or tears it down through destroyBanner and runs the full load sequence again.
 */
package com.tallatix.android.component.ad.gdt.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.tallatix.android.component.ad.listener.AdvertController;

public class BannerAdvert extends AdvertBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final boolean autoRefresh = true;
    /**
     * Holds the banner position id returned by getCodeId; getAppId still returns the base class's
     * own private value.
     */
    public static final String appId = "YOUR_GDT_BANNER_POS_ID";
    private AbstractBannerADListener adListener;
    private BannerView bannerView;


    public BannerAdvert(AdvertController adConfig, Activity activity, ViewGroup container, AbstractBannerADListener adListener) {
        super(adConfig, activity, container);
        this.adListener = adListener;
    }

    @Override
    public void createAdSlot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1991, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        bannerView = new BannerView(activity, ADSize.BANNER, getAppId(), getCodeId());
        bannerView.setRefresh(45);
        bannerView.setADListener(adListener);
        container.addView(bannerView);
        bannerView.loadAD();
    }

    // Reloads the existing banner, or rebuilds it when requested or when none exists yet
    public void reload(boolean reload){
        if (PatchProxy.proxy(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1992, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Example: reload(false) with a live banner just calls loadAD on it. reload(true), or any
        // call while bannerView is null, destroys the old view and goes through loadAdvert, which
        // creates a fresh banner and reports true to the controller.
        if(bannerView!=null&&!reload){
            bannerView.loadAD();
        }else{
            destroyBanner();
            loadAdvert();
        }
    }

    public void destroyBanner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1993, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The field is cleared after destroying, so a later reload(false) builds a new banner.
        if (bannerView != null) {
            container.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public boolean isInitRequired() {
        return autoRefresh;
    }

    @Override
    public String getCodeId() {
        return appId;
    }
}
