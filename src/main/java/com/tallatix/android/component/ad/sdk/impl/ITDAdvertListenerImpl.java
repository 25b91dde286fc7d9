package com.tallatix.android.component.ad.sdk.impl;

/**
 * 广告model刷新时回调
 *
 */
public interface ITDAdvertListenerImpl {
    /**
     * 广告model变化时，刷新adapter
     *
     * @param position 位置
     */
    void notifyChanged(int position);
}
