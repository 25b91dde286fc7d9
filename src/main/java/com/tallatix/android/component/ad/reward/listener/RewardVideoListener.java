package com.tallatix.android.component.ad.reward.listener;

/**
 * Told when the reward video's load state changes (1: ready to play).
 */
public interface RewardVideoListener {
    void onStateChanged(int state);
}
