package com.tallatix.android.component.ad.sdk.impl;

/**
 * 广告关闭回调抽象类
 *
 */
public interface ITDAdvertStatusListenerImpl {
    /**
     * 关闭当前数据所对应的广告位图标
     *
     * @param dataFlag 数据标记
     */
    void closeAdvert(boolean dataFlag);
}
