/*
 * Contract for a shown ad item: its view, tag, type and whether it has been exposed.
 */
package com.tallatix.android.component.ad.listener;

import android.view.View;

public interface AdHolder {

    boolean isExposed();

    void setExposed(boolean exposed);

    String getAdTag();

    int getAdType();

    View getAdView();
}
