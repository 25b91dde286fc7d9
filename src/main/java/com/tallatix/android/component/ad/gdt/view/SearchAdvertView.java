/*
 * Defines the search-page native advert slot: the SEARCH type code, a view from
 * view_book_search_advert and a fixed position tag. It takes no ToggleListener and does not
 * override setExposed, so exposure handling stays with NativeGdtAdvertView.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.provider.advert.AdvertType;

public class SearchAdvertView extends NativeGdtAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SearchAdvertView(Context context) {
        super(context);
    }

    @Override
    public int getAdType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2188, new Class[]{}, Integer.TYPE);
        return result.isSupported ? (Integer) result.result : AdvertType.getTypeCode(AdvertType.SEARCH);
    }

    @Override
    public View getAdView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2189, new Class[0], View.class);
        // The view is inflated detached from any parent, so the caller must add it to a container.
        return result.isSupported ? (View) result.result : LayoutInflater.from(mContext).inflate(R.layout.view_book_search_advert, null, false);
    }

    @Override
    public String getAdTag() {
        return "YOUR_SEARCH_POS_ID";
    }
}
