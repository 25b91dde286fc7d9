// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a self-rendered ad. Registering views
// reports the show; a tap on a click view reports a click, on a creative view a creative click.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    protected final String codeId;
    protected final int index;

    TTNativeAd(String codeId, int index) { this.codeId = codeId; this.index = index; }

    public String getTitle() { return "CSJ ad " + codeId + "#" + index; }

    public String getDescription() { return "CSJ ad description"; }

    public String getSource() { return "stand-in"; }

    public TTImage getIcon() { return new TTImage(64, 64, TTAdSdk.IMAGE_URL); }

    public List<TTImage> getImageList() {
        List<TTImage> list = new ArrayList<>();
        list.add(new TTImage(640, 320, TTAdSdk.IMAGE_URL));
        return list;
    }

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public int getImageMode() { return 3; }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), Collections.<View>emptyList(), listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        if (clickViews != null)
            for (View v : clickViews)
                if (v != null) v.setOnClickListener(x -> { if (listener != null) listener.onAdClicked(x, this); });
        if (creativeViews != null)
            for (View v : creativeViews)
                if (v != null) v.setOnClickListener(x -> { if (listener != null) listener.onAdCreativeClick(x, this); });
        // This reports the show as soon as views are registered, whether they are on screen or
        // not; the SDK waits until the ad is actually visible.
        TTAdSdk.post(() -> { if (listener != null) listener.onAdShow(this); });
    }

    /**
     * The listener is dropped in this stub, so no download callbacks ever arrive.
     */
    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void setActivityForDownloadApp(android.app.Activity activity) { }

    public void destroy() { }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
