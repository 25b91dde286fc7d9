package com.tallatix.android.component.ad.reward.listener;

/**
 * Steps of one reward video. The GDT and CSJ reward controllers report them under their own
 * names (onAd..., onVideoComplete), which lead to the steps here.
 */
public interface RewardCallback {
    void onRequest();

    void onFill();

    void onCached();

    void onPlay();

    void onAdExpose();

    void onAdReward();

    void onPlayComplete();

    void onClick();

    void onClose();

    void onError();

    default void onAdRequest() {
        onRequest();
    }

    default void onAdLoadStart() {
        onRequest();
    }

    default void onAdLoad() {
        onFill();
    }

    default void onAdLoaded() {
        onFill();
    }

    default void onAdVideoCached() {
        onCached();
    }

    default void onAdCached() {
        onCached();
    }

    default void onAdShow() {
        onPlay();
    }

    default void onAdVideoComplete() {
        onPlayComplete();
    }

    default void onVideoComplete() {
        onPlayComplete();
    }

    default void onAdClick() {
        onClick();
    }

    default void onAdVideoBarClick() {
        onClick();
    }

    default void onAdClose() {
        onClose();
    }

    default void onAdError() {
        onError();
    }
}
