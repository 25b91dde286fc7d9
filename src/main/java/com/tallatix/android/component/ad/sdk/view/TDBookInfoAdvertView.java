/*
 * Native-render advert with text-image-first native params and a large image layout. It is shown
 * only when push is enabled on top of the parent's switch. The normal DSP impression hook is
 * emptied here, so DSP impressions are sent only by isVisibleLocal. That method reports once, when
 * the view is visible from its top edge. An impression flag stored on the ad creativity stops
 * repeated calls from reporting the same creativity twice.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;

public class TDBookInfoAdvertView extends TDNativeRenderAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDBookInfoAdvertView(Context context, ITDAdvertStatusListenerImpl listener) {
        // Only this constructor sets statusListener; the inflation constructors leave it unset
        // here.
        super(context);
        statusListener = listener;
    }

    public TDBookInfoAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDBookInfoAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2843, new Class[]{}, TDNativeParams.class);
        if (result.isSupported) {
            return (TDNativeParams) result.result;
        }
        return getTextImgFirstNativeParams();
    }

    /**
     * Empty on purpose for this view: DSP impressions are reported from isVisibleLocal, which
     * calls reportImpress itself once the visibility check passes.
     */
    @Override
    public void reportImpressDsp(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
    }

    @Override
    public boolean getAdvertSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2844, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Both the push setting and the parent switch must be on; with push off the parent switch
        // is never evaluated.
        return ApplicationData.instance.getDataManager().isPushEnabled() && super.getAdvertSwitch();
    }

    /**
     * Reports the DSP impression once the view is visible from its top edge with at least 200px height.
     */
    public void isVisibleLocal() {
        // Exits when a patch handles the call, when the switch is off, or when no advert is stored
        // yet.
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2845, new Class[]{}, Void.TYPE).isSupported || !getAdvertSwitch() || tdAdvert == null) {
            return;
        }
        if (!tdAdvert.isDspAd()) {
            return;
        }
        // A missing creativity, or one already marked as impressed, stops here, so each creativity
        // is reported at most once.
        if (tdAdvert.getAd_creativity() != null && !tdAdvert.getAd_creativity().isDspHasImpress()) {
            Rect rect = new Rect();
            this.getLocalVisibleRect(rect);
            // getLocalVisibleRect gives the on-screen part of the view in its own coordinates: a
            // 300px-tall view fully shown gives top 0 and bottom 300 and reports, while one
            // scrolled so its first 50px are hidden gives top 50 and does not.
            if (rect.top == 0 && rect.bottom >= 200) {
                reportImpress(tdAdvert);
                // Set after reporting so that later calls, such as repeated scroll checks, skip
                // this creativity.
                tdAdvert.getAd_creativity().setDspHasImpress(true);
            }
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getImgAdLayout() {
        return com.tallatix.android.R.layout.view_img_large_advert;
    }

    @Override
    public int getSdkAdLayout() {
        return com.tallatix.android.R.layout.view_text_img_first_sdk_advert;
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
        return "YOUR_BOOK_INFO_SDK_POS_ID";
    }

    @Override
    public String getPosId() {
        return "66";
    }

    @Override
    public String getLogName() {
        return "TDBookInfoAdvertView";
    }
}
