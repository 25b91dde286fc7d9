// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): loads ads of the asked kind as
// placeholders, or reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) { this.context = context; }

    /**
     * This counts every request. With fill off, it posts error 20001 and returns true so the
     * loader stops; nothing goes over the network, unlike the SDK.
     */
    private static boolean noFill(ErrorListener l) {
        TTAdSdk.requests++;
        if (TTAdSdk.fill) return false;
        TTAdSdk.post(() -> l.onError(20001, "no fill"));
        return true;
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (noFill(listener)) return;
        TTAdSdk.post(() -> {
            List<TTFeedAd> ads = new ArrayList<>();
            // This always yields at least one placeholder ad, even when adCount is 0 or less,
            // where the SDK may return fewer than asked.
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTFeedAd(slot.codeId, i));
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (noFill(listener)) return;
        TTAdSdk.post(() -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTNativeAd(slot.codeId, i));
            listener.onNativeAdLoad(ads);
        });
    }

    /**
     * The timeout is ignored in this stub, so onTimeout is never called.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (noFill(listener)) return;
        TTAdSdk.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (noFill(listener)) return;
        TTAdSdk.post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
