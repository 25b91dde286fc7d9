/*
 * Shared base for the CSJ ad loaders. It holds the controller, activity and container, plus the
 * native loader and slot that subclasses fill in. initAdvert asks the subclass whether setup is
 * needed and builds the slot only then. It always reports that decision to the controller, so the
 * controller hears false whenever no slot was made.
 */
package com.tallatix.android.component.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tallatix.android.component.ad.listener.AdvertController;
import com.tallatix.android.component.ad.listener.AdvertProvider;

public abstract class AdvertBase implements AdvertProvider {

    private AdvertController controller;
    protected Activity activity;
    protected ViewGroup container;
    protected TTAdNative adNative;
    protected AdSlot adSlot;
    public static final int defaultTimeout = 45;
    public static final boolean enabled = true;
    private static final String appId = "YOUR_CSJ_APP_ID";

    public AdvertBase(AdvertController controller, Activity activity, ViewGroup container) {
        this.controller = controller;
        this.activity = activity;
        this.container = container;
    }

    public void initAdvert() {
        boolean initRequired = isInitRequired();
        if (initRequired)
            createAdSlot();
        controller.controllAdvert(initRequired);
    }

    @Override
    public String getAppId() {
        return appId;
    }

}
