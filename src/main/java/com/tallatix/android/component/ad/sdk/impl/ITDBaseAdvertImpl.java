package com.tallatix.android.component.ad.sdk.impl;

/**
 * 广告行为抽象类
 *
 */
public interface ITDBaseAdvertImpl {
    /**
     * 每次加载广告最小个数
     */
    int DEFAULT_AD_COUNT = 1;
    /**
     * 每次加载广告最大个数
     */
    int MAX_AD_COUNT = 2;

    /**
     * 初始化广告
     */
    void init();

    /**
     * 是否启用广告
     */
    boolean enable();

    /**
     * 获取不同场景的广告位ID
     *
     * @return 广告位ID
     */
    String getPosId();

    /**
     * 获取appID
     *
     * @return appID
     */
    String getAppId();

    /**
     * 获取广告位类型
     *
     * @return 广告位类型
     */
    int getPosType();

}
