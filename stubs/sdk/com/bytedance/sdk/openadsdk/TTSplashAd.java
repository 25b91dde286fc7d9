// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a splash ad; its view is a placeholder
// that reports the show when attached and a click (type 4, leave) when tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        view = TTAdSdk.placeholder(context, codeId);
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_DOWNLOAD); });
    }

    public View getSplashView() { return view; }

    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }

    public void setNotAllowSdkCountdown() { }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        TTAdSdk.post(() -> { if (this.listener != null) this.listener.onAdShow(view, getInteractionType()); });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
