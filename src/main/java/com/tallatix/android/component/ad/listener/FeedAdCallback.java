/*
 * Receiver of a CSJ feed request's code id, error or loaded ads.
 */
package com.tallatix.android.component.ad.listener;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public interface FeedAdCallback {
    String getCodeId();
    void onFeedError(int code, String message);
    void onFeedLoaded(List<TTFeedAd> ad);
}
