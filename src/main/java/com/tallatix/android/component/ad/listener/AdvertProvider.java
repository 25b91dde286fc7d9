/*
 * Steps AdvertBase needs from each ad loader: slot setup, enable check, ids.
 */
package com.tallatix.android.component.ad.listener;

public interface AdvertProvider {

    /**
     * 创建AdSlot
     */
    void createAdSlot();

    boolean isInitRequired();

    String getCodeId();

    String getAppId();
}
