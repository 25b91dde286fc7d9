/*
 * Feed ad loader that always requests the fixed defaultCodeId slot. It reports init as required
 * exactly when AdvertBase.enabled is true, and its listener goes to the FeedAdvert base, which
 * hands it to loadFeedAd when a request is made.
 */
package com.tallatix.android.component.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.tallatix.android.component.ad.listener.AdvertController;

public class DefaultFeedAdvert extends FeedAdvert {

    public DefaultFeedAdvert(AdvertController controller, Activity activity, ViewGroup container, TTAdNative.FeedAdListener feedAdListener) {
        super(controller, activity, container);
        this.feedAdListener = feedAdListener;
    }

    private static final boolean enabled3 = AdvertBase.enabled;
    public static final String defaultCodeId = "YOUR_CSJ_CODE_ID";

    @Override
    public boolean isInitRequired() {
        return enabled3;
    }

    @Override
    public String getCodeId() {
        return defaultCodeId;
    }
}
