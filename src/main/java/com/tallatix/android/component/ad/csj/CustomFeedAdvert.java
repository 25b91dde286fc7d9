/*
 * Feed ad loader whose slot code id is supplied by the caller instead of fixed. It reports init as
 * required exactly when AdvertBase.enabled is true, and its listener goes to the FeedAdvert base,
 * which passes it to loadFeedAd.
 */
package com.tallatix.android.component.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tallatix.android.component.ad.listener.AdvertController;

public class CustomFeedAdvert extends FeedAdvert {

    public CustomFeedAdvert(AdvertController controller, Activity activity, ViewGroup container, String feedCodeId, TTAdNative.FeedAdListener feedAdListener) {
        super(controller, activity, container);
        this.codeId = feedCodeId;
        this.feedAdListener = feedAdListener;
    }

    private String codeId;
    private static final boolean enabled4 = AdvertBase.enabled;

    @Override
    public boolean isInitRequired() {
        return enabled4;
    }

    @Override
    public String getCodeId() {
        return codeId;
    }

}
