// Stand-in for the GDT ad SDK (com.qq.e): a reward video that "plays" at once to its end and grants
// the reward, or reports no fill.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

public class RewardVideoAD {
    /** When true a shown video is closed before its end: no completion, no reward. */
    public static boolean closeEarly;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) { this(context, null, posId, listener); }

    public void loadAD() {
        GDTAdSdk.requests++;
        shown = false;
        GDTAdSdk.post(() -> {
            if (!GDTAdSdk.fill) { listener.onError(GDTAdSdk.noFill()); return; }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() { return shown; }

    public long getExpireTimestamp() { return Long.MAX_VALUE; }

    public void showAD() {
        if (!loaded || shown) return;
        shown = true;
        GDTAdSdk.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            if (!closeEarly) {
                listener.onVideoComplete();
                listener.onReward();
            }
            listener.onADClose();
        });
    }
}
