package com.tallatix.android.component.ad.sdk.impl;

/**
 * 各类广告共性的埋点回调接口
 *
 */
public interface ITDBehaviorImpl {
    /**
     * 广告展示成功后的埋点
     *
     * @param posType 广告位类型
     * @param bookId  书id
     */
    void displayBehavior(int posType, String bookId);

    /**
     * 广告展示失败后的埋点
     *
     * @param posType 广告位类型
     * @param bookId  书id
     */
    void displayFailedBehavior(int posType, String bookId);

    /**
     * 广告展示没返回成功或者失败的埋点
     */
    void noReturnBehavior();

    /**
     * 点击广告的埋点
     *
     * @param posType 广告位类型
     * @param bookId  书id
     */
    void clickBehavior(int posType, String bookId);

    /**
     * 广告跳过的行为回调
     */
    void skipBehavior();

    /**
     * 广告首次请求到开始的回调
     *
     * @param posType 广告位类型
     * @param bookId 书id
     */
    void requestBehavior(int posType, String bookId);

    /**
     * DSP 上报impres 失败
     */
    void dspDisplayReportFailedBehavior();

    /**
     * dsp上投 click 上报失败
     */
    void dspClickReportFailedBehavior();

}
