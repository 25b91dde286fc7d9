package com.tallatix.android.component.ad.sdk.impl;

/**
 * 广告各类型布局id抽象类
 *
 */
public interface ITDAdvertLayoutImpl {
    /**
     * 获取第三方sdk广告的布局id
     *
     * @return 第三方sdk广告的布局id
     */
    int getSdkAdLayout();

    /**
     * 图片广告的布局id
     *
     * @return 图片广告的布局id
     */
    int getImgAdLayout();

    /**
     * 文字加一图广告的布局id
     *
     * @return 文字加一图广告的布局id
     */
    int getImgTextAdLayout();

    /**
     * 一图加文字广告的布局id
     *
     * @return 一图加文字广告的布局id
     */
    int getLeftImgRightTextAdLayout();

    /**
     * 纯文字一图广告的布局id
     *
     * @return 纯文字一图广告的布局id
     */
    int getTextImgFirstAdLayout();

    /**
     * 纯文字二图广告的布局id
     *
     * @return 纯文字二图广告的布局id
     */
    int getTextImgSecondAdLayout();

}
