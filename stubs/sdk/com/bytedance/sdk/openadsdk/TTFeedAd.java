// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a feed ad.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    TTFeedAd(String codeId, int index) { super(codeId, index); }

    public double getVideoDuration() { return 0; }
}
