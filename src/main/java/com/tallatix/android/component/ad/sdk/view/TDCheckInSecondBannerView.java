/*
 * Second check-in banner: a banner with a fixed type, the check-in image layout and position id
 * 72. Its listener is set either by the constructor or by setListener. It inherits the token-gated
 * load, the direct-ad display and the banner's SDK stubs, including an SDK layout of 0 and an
 * always-on switch.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;

/**
 * 签到第二个横幅广告
 */
public class TDCheckInSecondBannerView extends TDBannerAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDCheckInSecondBannerView(Context context, ITDAdvertStatusListenerImpl listener) {
        super(context);
        this.statusListener = listener;
    }

    public TDCheckInSecondBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDCheckInSecondBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets the listener be attached after inflation; notifyChanged reports to whichever listener
     * is set when a status arrives.
     */
    public void setListener(ITDAdvertStatusListenerImpl listener) {
        this.statusListener = listener;
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public int getImgAdLayout() {
        return com.tallatix.android.R.layout.view_img_checkin_advert;
    }

    @Override
    public String getPosId() {
        return "72";
    }
    @Override
    public String getLogName() {
        // Same log name as the other check-in banners, so log lines do not tell these views apart
        // by name.
        return "TDCheckInBannerView";
    }
}
