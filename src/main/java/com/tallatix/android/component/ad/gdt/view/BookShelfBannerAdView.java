/*
 * Shows one randomly chosen bookshelf advert through LoadAdvertView and falls back to the base
 * onReset when the list is null or empty. The three-argument constructor stores a ToggleListener,
 * which setExposed forwards exposure changes to, and registers the VisibilityListener as the data
 * observer. The attribute-set constructors leave the callback null, so exposure changes are then
 * dropped.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.ad.listener.ToggleListener;
import com.tallatix.android.component.ad.listener.VisibilityListener;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.provider.advert.AdvertType;

import java.util.List;

/**
 * 书架
 */
public class BookShelfBannerAdView extends LoadAdvertView {

    /**
     * Kept separately because getAdView inflates from it.
     */
    private Context context;
    /**
     * Set only by the three-argument constructor.
     */
    private ToggleListener callback;
    public static ChangeQuickRedirect changeQuickRedirect;

    public BookShelfBannerAdView(Context context, ToggleListener callback, VisibilityListener visibilityListener) {
        super(context);
        this.context = context;
        this.callback = callback;
        // The VisibilityListener is registered as the data observer during construction.
        setDataObserver(visibilityListener);
    }

    public BookShelfBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BookShelfBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void showAdverts(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2100, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (adverts != null && adverts.size() > 0) {
            // Only one advert from the list is shown per call.
            showAd(adverts.get(randomIndex(adverts.size())));
        } else {
            // An empty or null list resets the view through the base class instead of showing
            // anything.
            onReset();
        }
    }

    @Override
    public int getAdType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2101, new Class[0], Integer.TYPE);
        return proxy.isSupported ? (int) proxy.result : AdvertType.getTypeCode(AdvertType.BOOK_SHELF);
    }

    @Override
    public View getAdView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2102, new Class[0], View.class);
        return proxy.isSupported ? (View) proxy.result : LayoutInflater.from(context).inflate(R.layout.view_book_shelf_banner, null, false);
    }

    @Override
    public void initView() {
        // The base initView is not called; ad views are simply added into this view.
        adContainer = this;
    }

    @Override
    public void setExposed(boolean isExposed) {
        if (PatchProxy.proxy(new Object[]{isExposed ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2103, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The null check covers the attribute-set constructors, which never set a callback.
        if (callback != null) {
            callback.onToggle(isExposed);
        }
    }

    @Override
    public String getAdTag() {
        // This view supplies no ad tag.
        return null;
    }
}
