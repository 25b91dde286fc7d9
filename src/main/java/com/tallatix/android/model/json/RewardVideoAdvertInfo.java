/*
 * Describes one rewarded-video ad source by privority, platform, appId and posId; the constructor
 * sets all four at once, the fields stay public and writable, and the class is Serializable.
 */
package com.tallatix.android.model.json;

import java.io.Serializable;

/**
 * 激励视频广告顺序
 */

public class RewardVideoAdvertInfo implements Serializable {

    public int privority;

    public int platform;

    public String appId;

    public String posId;

    public RewardVideoAdvertInfo(int privority, int platform, String appId, String posId) {
        this.privority = privority;
        this.platform = platform;
        this.appId = appId;
        this.posId = posId;
    }
}
