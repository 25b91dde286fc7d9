// Stand-in for the GDT ad SDK (com.qq.e): loads self-rendered native ads, or reports no fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, null, posId, listener);
    }

    public void setBrowserType(BrowserType type) { }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) { }

    public void setMaxVideoDuration(int seconds) { }

    /**
     * Nothing is fetched, unlike the real SDK: it gives max(1, count) placeholder ads on the main
     * thread, or no fill.
     */
    public void loadData(int count) {
        GDTAdSdk.requests++;
        GDTAdSdk.post(() -> {
            if (!GDTAdSdk.fill) { listener.onNoAD(GDTAdSdk.noFill()); return; }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) ads.add(new NativeUnifiedADData(posId, i));
            listener.onADLoaded(ads);
        });
    }
}
