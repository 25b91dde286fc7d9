// Stand-in for the GDT ad SDK (com.qq.e): loads native express ads as placeholder views, or no fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, null, posId, listener);
    }

    public void setBrowserType(BrowserType type) { }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) { }

    public void setMaxVideoDuration(int seconds) { }

    /**
     * Nothing is fetched, unlike the real SDK: on the main thread it gives max(1, count)
     * placeholder views, or no fill when GDTAdSdk.fill is false.
     */
    public void loadAD(int count) {
        GDTAdSdk.requests++;
        GDTAdSdk.post(() -> {
            if (!GDTAdSdk.fill) { listener.onNoAD(GDTAdSdk.noFill()); return; }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) ads.add(new NativeExpressADView(context, posId, listener));
            listener.onADLoaded(ads);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
