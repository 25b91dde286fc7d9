// Stand-in for the GDT ad SDK (com.qq.e): a rendered native express ad, a plain placeholder.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        GDTAdSdk.post(() -> {
            if (listener == null) return;
            removeAllViews();
            addView(GDTAdSdk.placeholder(getContext(), posId, v -> { if (listener != null) listener.onADClicked(this); }));
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    /** The close button of the ad: the SDK reports it as closed. */
    public void close() { if (listener != null) listener.onADClosed(this); }

    public void destroy() { removeAllViews(); listener = null; }
}
