/*
 * Told by AdvertBase.initAdvert whether the ad setup ran.
 */
package com.tallatix.android.component.ad.listener;

public interface AdvertController {
    void controllAdvert(boolean enabled);
}
