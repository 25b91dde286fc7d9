package com.tallatix.android.component.ad.sdk.impl;

/**
 * 广告信息抽象类
 *
 */
public interface ITDAdvertInfoImpl {
    /**
     * 获取默认的广告开关状态
     *
     * @return true:打开，false:关闭
     */
    boolean getAdvertSwitch();

    /**
     * 获取不同场景的广告位ID
     *
     * @return 此广告位的ID
     */
    String getPosId();

    /**
     * 获取广告下标类型
     *
     * @return 广告下标类型
     */
    int getType();
}
