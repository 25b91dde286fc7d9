package com.tallatix.android.component.ad.sdk.impl;

/**
 * 广告model刷新时回调
 *
 */
public interface ITDAdvertListenerImpl {
    /**
     * 广告model变化时，刷新adapter
     *
     * @param status 广告状态
     */
    void notifyChanged(int status);
}
