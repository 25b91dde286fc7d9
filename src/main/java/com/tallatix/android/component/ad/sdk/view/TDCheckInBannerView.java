/*
 * Banner advert with no image or SDK layout (both 0), a null position id, and empty widget and
 * destroy hooks. Almost all of its behaviour is inherited from the banner base, including the
 * token-gated load and direct-ad display.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;

public class TDCheckInBannerView extends TDBannerAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDCheckInBannerView(Context context) {
        super(context);
    }

    public TDCheckInBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDCheckInBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public int getSdkAdLayout() {
        // Returns 0 for both layouts, so no layout resource is supplied by this view.
        return 0;
    }

    @Override
    public int getImgAdLayout() {
        return 0;
    }

    @Override
    public int getDefaultSdkType() {
        return 1;
    }

    @Override
    public String getDefaultSdkMediaId() {
        return "YOUR_SDK_MEDIA_ID";
    }
    @Override
    public String getDefaultSdkPosId() {
        return "YOUR_CHECK_IN_SDK_POS_ID";
    }

    @Override
    public String getPosId() {
        // Returns null, unlike the other check-in banners, which each return a fixed position id.
        return null;
    }

    @Override
    public void setWidgetResource(boolean isReload) {
    }

    @Override
    public String getLogName() {
        return "TDCheckInBannerView";
    }


    @Override
    public void onDestroy() {

    }
}
