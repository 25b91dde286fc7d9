/*
 * Defines the book-info native advert slot on NativeGdtAdvertView. Overrides supply the BOOK_INFO
 * type code, a view from view_book_info_advert and a fixed position tag, and forward exposure
 * changes to the constructor's ToggleListener. isExposed also depends on an app-wide advert
 * switch. Each override except getAdTag first lets PatchProxy substitute a patched result.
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

public class BookInfoAdvertView extends NativeGdtAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BookInfoAdvertView(Context context, ToggleListener listener) {
        super(context);
        this.advertListener = listener;
    }

    @Override
    public int getAdType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2096, new Class[]{}, Integer.TYPE);
        return result.isSupported ? (Integer) result.result : AdvertType.getTypeCode(AdvertType.BOOK_INFO);
    }

    @Override
    public View getAdView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2097, new Class[0], View.class);
        return result.isSupported ? (View) result.result : LayoutInflater.from(mContext).inflate(R.layout.view_book_info_advert, null, false);
    }

    @Override
    public void setExposed(boolean exposed) {
        // The boolean goes to the patch as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(exposed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2098, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (advertListener != null) {
            advertListener.onToggle(exposed);
        }
    }

    @Override
    public boolean isExposed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2099, new Class[]{}, Boolean.TYPE);
        // Reports exposed only when the data manager says adverts are enabled and the base class
        // also reports exposed. With adverts disabled, super.isExposed is never evaluated, so
        // disabled with a base result of true still yields false.
        return result.isSupported ? (Boolean) result.result : ApplicationData.instance.getDataManager().isAdvertEnabled() && super.isExposed();
    }

    @Override
    public String getAdTag() {
        return "YOUR_BOOK_INFO_POS_ID";
    }
}
