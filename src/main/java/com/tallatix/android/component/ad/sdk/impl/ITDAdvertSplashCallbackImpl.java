package com.tallatix.android.component.ad.sdk.impl;

/***
 * 开屏
 */
public interface ITDAdvertSplashCallbackImpl {
    /**
     * 广告展示成功行为回调
     */
    public void displaySuccessSplashBehavior();

    /**
     * 广告展示失败行为回调
     */
    public void displayFailSplashBehavior();

    /**
     * 广告没有返回结果的时候行为回调
     */
    public void displayNoReturnSplashBehavior();

    /**
     * 点击广告行为回调
     */
    public void clickSplashBehavior();

    /**
     * 广告跳过行为回调
     */
    public void skipSplashBehavior();

    /**
     * 广告消失
     */
    public void dismiss();

    /**
     * 开屏广告跳过倒计时回调
     */
    public void onAdSkip(long countDownTime);

    /**
     * 设置跳过
     * @param visible
     */
    public void setSkipViewVisibility(boolean visible);

    /**
     * 回调是否暂停
     * @param isPause
     */
    public void onPause(int isPause);
}
