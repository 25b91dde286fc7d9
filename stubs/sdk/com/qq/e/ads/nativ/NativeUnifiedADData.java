// Stand-in for the GDT ad SDK (com.qq.e): one self-rendered native ad. Binding puts a placeholder
// into the container and reports the exposure; a tap on a clickable view reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener listener;

    public NativeUnifiedADData(String posId, int index) { this.posId = posId; this.index = index; }

    public String getTitle() { return "GDT ad " + posId + "#" + index; }

    public String getDesc() { return "GDT ad description"; }

    public String getIconUrl() { return ""; }

    public String getImgUrl() { return ""; }

    public List<String> getImgList() { return Collections.emptyList(); }

    public boolean isAppAd() { return false; }

    public int getAdPatternType() { return 1; }

    public void setNativeAdEventListener(NativeADEventListener listener) { this.listener = listener; }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickable) {
        if (container != null && container.findViewWithTag(this) == null) {
            View logo = GDTAdSdk.placeholder(context, posId, null);
            logo.setTag(this);
            if (params != null) logo.setLayoutParams(params);
            container.addView(logo);
        }
        if (clickable != null)
            for (View v : clickable)
                if (v != null) v.setOnClickListener(x -> { if (listener != null) listener.onADClicked(); });
        // The exposure is reported right after binding; the real SDK waits until the ad is
        // actually visible on screen.
        GDTAdSdk.post(() -> { if (listener != null) listener.onADExposed(); });
    }

    public void resume() { }

    public void destroy() { listener = null; }
}
