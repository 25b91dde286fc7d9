/*
 * Defines the check-in native advert slot on NativeGdtAdvertView. It has the SING_IN type code, a
 * view from view_check_in_advert and a fixed position tag, and passes exposure changes to the
 * ToggleListener given at construction. All overrides except getAdTag first give PatchProxy the
 * chance to return a patched result.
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

public class CheckInAdvertView extends NativeGdtAdvertView {
    /**
     * This is null unless a patch is installed; once one is, PatchProxy routes the guarded methods
     * to it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CheckInAdvertView(Context context, ToggleListener listener) {
        super(context);
        this.advertListener = listener;
    }

    @Override
    public int getAdType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2111, new Class[]{}, Integer.TYPE);
        return result.isSupported ? (Integer) result.result : AdvertType.getTypeCode(AdvertType.SING_IN);
    }

    @Override
    public View getAdView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2112, new Class[0], View.class);
        // The inflated view has no parent, so whoever calls getAdView must attach it.
        return result.isSupported ? (View) result.result : LayoutInflater.from(mContext).inflate(R.layout.view_check_in_advert, null, false);
    }

    @Override
    public void setExposed(boolean exposed) {
        if (PatchProxy.proxy(new Object[]{new Byte(exposed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2113, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (advertListener != null) {
            advertListener.onToggle(exposed);
        }
    }

    @Override
    public String getAdTag() {
        return "YOUR_CHECK_IN_POS_ID";
    }
}
