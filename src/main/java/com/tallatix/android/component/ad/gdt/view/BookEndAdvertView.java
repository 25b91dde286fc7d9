/*
 * Defines the chapter-end native advert slot on NativeGdtAdvertView. Its overrides supply the
 * BOOK_END type code, a view inflated from view_book_end_advert and a fixed position tag, and
 * forward exposure changes to the ToggleListener given to the constructor. Each override except
 * getAdTag first lets PatchProxy return a patched result in place of its own body.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.ad.listener.ToggleListener;
import com.tallatix.android.provider.advert.AdvertType;

/**
 * description ：章末广告
 */
public class BookEndAdvertView extends NativeGdtAdvertView {
    /**
     * While this stays null, PatchProxy reports isSupported as false and the original method
     * bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BookEndAdvertView(Context context, ToggleListener listener) {
        super(context);
        this.advertListener = listener;
    }

    @Override
    public int getAdType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2089, new Class[]{}, Integer.TYPE);
        return result.isSupported ? (Integer) result.result : AdvertType.getTypeCode(AdvertType.BOOK_END);
    }

    @Override
    public View getAdView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2090, new Class[0], View.class);
        // A null parent with attachToRoot false returns a detached view, which the caller must add
        // to a container itself.
        return result.isSupported ? (View) result.result : LayoutInflater.from(mContext).inflate(R.layout.view_book_end_advert, null, false);
    }

    @Override
    public void setExposed(boolean exposed) {
        // The boolean goes to the patch as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(exposed ? (byte)1 : 0)}, this, changeQuickRedirect, false, 2091, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With no listener the exposure change is dropped.
        if (advertListener != null) {
            advertListener.onToggle(exposed);
        }
    }

    @Override
    public String getAdTag() {
        return "YOUR_BOOK_END_POS_ID";
    }
}
