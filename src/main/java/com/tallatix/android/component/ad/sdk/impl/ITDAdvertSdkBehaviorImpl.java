package com.tallatix.android.component.ad.sdk.impl;

/**
 * 广告第三方SDK埋点数据回调
 *
 */
public interface ITDAdvertSdkBehaviorImpl {
    /**
     * 广告请求
     *
     * @param posType 广告位类型
     * @param posId   广告ID
     */
    void sdkRequest(int posType, String posId);

    /**
     * 广告填充
     *
     * @param posType 广告位类型
     * @param posId   广告ID
     */
    void sdkFillBehavior(int posType, String posId);

}
