/*
 * Defines an extra native advert slot for the book-info page. Overrides supply the BOOK_INFO_EXTRA
 * type code and their own position tag, but inflate the same view_book_info_advert layout as
 * BookInfoAdvertView. Exposure changes go to the constructor's ToggleListener, and isExposed is
 * gated on the app-wide advert switch. PatchProxy may replace any override except getAdTag.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.listener.ToggleListener;
import com.tallatix.android.provider.advert.AdvertType;

public class BookInfoExtraAdvertView extends NativeGdtAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BookInfoExtraAdvertView(Context context, ToggleListener listener) {
        super(context);
        this.advertListener = listener;
    }

    @Override
    public int getAdType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2092, new Class[]{}, Integer.TYPE);
        return result.isSupported ? (Integer) result.result : AdvertType.getTypeCode(AdvertType.BOOK_INFO_EXTRA);
    }

    @Override
    public View getAdView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2093, new Class[0], View.class);
        // Reuses the book-info layout, so this slot differs from BookInfoAdvertView only in what
        // getAdType and getAdTag return, not in its view.
        return result.isSupported ? (View) result.result : LayoutInflater.from(mContext).inflate(R.layout.view_book_info_advert, null, false);
    }

    @Override
    public void setExposed(boolean exposed) {
        if (PatchProxy.proxy(new Object[]{new Byte(exposed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2094, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null listener drops the change without error.
        if (advertListener != null) {
            advertListener.onToggle(exposed);
        }
    }

    @Override
    public boolean isExposed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2095, new Class[]{}, Boolean.TYPE);
        // False whenever adverts are switched off, and in that case super.isExposed is not called;
        // otherwise the base class decides.
        return result.isSupported ? (Boolean) result.result : ApplicationData.instance.getDataManager().isAdvertEnabled() && super.isExposed();
    }

    @Override
    public String getAdTag() {
        return "YOUR_BOOK_INFO_EXTRA_POS_ID";
    }
}
