/*
 * Ad view that shows an image advert from the provider list and turns to a NativeExpressAdvert
 * loader when that list is empty or the image fails to load. initView makes the view its own
 * adContainer and builds the loader with callbacks. Those callbacks attach the first loaded
 * NativeExpressADView, render it, and report render success, no-ad, render failure and clicks
 * through the page callbacks with page type 1. showAdverts picks a random advert and registers
 * onAdDisplayChanged, which asks the loader to retry when the image is not displayed.
 * releaseExpressAd destroys the current express view and clears the container before each new
 * express ad, when the loader reports the ad hidden, and on detach.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.component.ad.gdt.loader.NativeExpressAdvert;
import com.tallatix.android.component.ad.listener.AdHolder;
import com.tallatix.android.component.ad.listener.NativeExpressAdapter;
import com.tallatix.android.component.ad.listener.ToggleListener;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.provider.advert.AdvertType;

import java.util.List;

public abstract class NativeGdtAdvertView extends LoadAdvertView implements AdHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private NativeExpressAdvert gdtLoader;
    protected ToggleListener advertListener;
    /**
     * At most one express view is held; releaseExpressAd destroys it before a replacement is
     * stored.
     */
    private NativeExpressADView expressAdView;

    public NativeGdtAdvertView(Context context) {
        this(context, null);
    }

    public NativeGdtAdvertView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NativeGdtAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2168, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The view is its own container, so the image advert from showAd and any express view
        // become its children, and releaseExpressAd removes both kinds.
        adContainer = this;
        // onAdVisibilityChanged is handed to the loader as its visibility callback; mContext must
        // be an Activity for the cast.
        gdtLoader = new NativeExpressAdvert(getAdTag(), this::onAdVisibilityChanged, (Activity) mContext, this, new NativeExpressAdapter() {
            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2175, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onRenderSuccess(view);
                NativeGdtAdvertView.this.setExposed(false);
                NativeGdtAdvertView.this.onPageShown(1);
                Logger.info("On " + AdvertType.getPositionName(getAdType()) +  " gdt advert onRenderSuccess.");
            }

            @Override
            public void onNoAD(AdError adError) {
                if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2176, new Class[]{AdError.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onNoAD(adError);
                NativeGdtAdvertView.this.onPageHidden(1);
                Logger.info("On " + AdvertType.getPositionName(getAdType()) +  " gdt advert onNoAD.");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2177, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onADLoaded(list);
                // Clears the previous express view and every child, including an image advert,
                // before taking list.get(0); an empty list would throw IndexOutOfBoundsException.
                releaseExpressAd();

                expressAdView = list.get(0);
                adContainer.addView(expressAdView);
                // Rendering is requested after the view is attached; the outcome arrives later in
                // onRenderSuccess or onRenderFail.
                expressAdView.render();
                Logger.info("On " + AdvertType.getPositionName(getAdType()) +  " gdt advert onADLoaded.");
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2178, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onADClicked(view);
                NativeGdtAdvertView.this.onPageChanged(1);
                Logger.info("On " + AdvertType.getPositionName(getAdType()) +  " gdt advert onADClicked.");
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2179, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onRenderFail(view);
                NativeGdtAdvertView.this.onPageHidden(1);
                Logger.info("On " + AdvertType.getPositionName(getAdType()) +  " gdt advert onRenderFail.");
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2180, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onADClosed(view);
                NativeGdtAdvertView.this.setExposed(true);
                Logger.info("On " + AdvertType.getPositionName(getAdType()) +  " gdt advert onADClosed.");
            }

        });
    }

    private void onAdVisibilityChanged(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2174, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only a hidden notification acts; a true value does nothing here.
        if(!visible) releaseExpressAd();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2169, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.initData();
    }

    @Override
    public void showAdverts(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2170, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        // A null or empty provider list goes straight to the express loader instead of showing an
        // image.
        if (null == adverts || adverts.size() <= 0) {
            gdtLoader.retry();
            return;
        }

        // Registered before showAd so that the Glide callbacks in LoadAdvertView report to
        // onAdDisplayChanged.
        setDataObserver(this::onAdDisplayChanged);
        showAd(adverts.get(randomIndex(adverts.size())));
    }

    private void onAdDisplayChanged(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2173, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // True means the image advert was added to the container; false, sent when the image
        // fails, makes the express loader retry.
        setExposed(!visible);
        if(!visible){
            gdtLoader.retry();
        }
    }


    /**
     * Left empty, so the setExposed calls from the express callbacks and onAdDisplayChanged change
     * nothing unless a subclass overrides it; isExposed does not read it.
     */
    @Override
    public void setExposed(boolean exposed) {

    }

    /**
     * Destroys the express view and clears the reference, so a later call does not destroy it again.
     */
    private void releaseExpressAd(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2171, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if(null != expressAdView){
            expressAdView.destroy();
            expressAdView = null;
        }

        // Removing all children also drops an image advert that showAd added.
        if(null != adContainer && adContainer.getChildCount() > 0){
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2172, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Calls super first, then frees the express view once the view leaves the window.
        super.onDetachedFromWindow();
        releaseExpressAd();
    }

}
