/*
 * Interstitial advert view with a fixed type and position id 85 that wires its status listener
 * through the constructor. It wraps the parent's loadAdvert in a patch hook and replaces initData
 * with an empty body, so none of the parent's data setup runs for this view.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;

public class TDHomeInterstitialAdvertView extends TDAbstractInterstitialAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDHomeInterstitialAdvertView(Context context, ITDAdvertStatusListenerImpl listener) {
        // Only this constructor sets statusListener; the inflation constructors leave it unset
        // here.
        super(context);
        statusListener = listener;
    }

    public TDHomeInterstitialAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDHomeInterstitialAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadAdvert() {
        // When an installed patch handles loading, the parent's loadAdvert is not called at all.
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2853, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.loadAdvert();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public String getPosId() {
        return "85";
    }

    @Override
    public String getLogName() {
        return "TDHomeInterstitialAdvertView";
    }
}
