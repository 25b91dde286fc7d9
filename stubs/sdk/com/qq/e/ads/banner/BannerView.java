// Stand-in for the GDT ad SDK (com.qq.e): a banner that shows a placeholder or reports no fill.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

public class BannerView extends FrameLayout {
    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    public void setADListener(AbstractBannerADListener listener) { this.listener = listener; }

    /**
     * Ignored here; the real banner reloads its ad every given number of seconds.
     */
    public void setRefresh(int seconds) { }

    public void setShowClose(boolean show) { }

    public void loadAD() {
        GDTAdSdk.requests++;
        GDTAdSdk.post(() -> {
            if (listener == null) return;
            if (!GDTAdSdk.fill) { listener.onNoAD(GDTAdSdk.noFill()); return; }
            removeAllViews();
            addView(GDTAdSdk.placeholder(getContext(), posId, v -> { if (listener != null) listener.onADClicked(); }));
            listener.onADReceiv();
            listener.onADExposure();
        });
    }

    public void destroy() { removeAllViews(); listener = null; }
}
