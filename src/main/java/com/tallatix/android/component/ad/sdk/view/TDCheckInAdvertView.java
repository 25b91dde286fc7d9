/*
 * Native-render advert built from the parent's left-image, right-text SDK layout and native
 * params, with a small image layout. It has a fixed type, position id 74 and default SDK ids. It
 * adds no switch of its own, so whether it shows depends only on the inherited getAdvertSwitch.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;

public class TDCheckInAdvertView extends TDNativeRenderAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDCheckInAdvertView(Context context, ITDAdvertStatusListenerImpl listener) {
        // Only this constructor wires the status listener; the two inflation constructors leave it
        // unset here.
        super(context);
        statusListener = listener;
    }

    public TDCheckInAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDCheckInAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getSdkAdLayout() {
        // Robust hot-patch hook: when an installed patch supplies a layout, it is used instead of
        // the shared one.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2849, new Class[]{}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getLeftImgRightTextAdLayout();
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2850, new Class[]{}, TDNativeParams.class);
        if (result.isSupported) {
            return (TDNativeParams) result.result;
        }
        // Native params come from the same left-image, right-text helper as the SDK layout,
        // keeping the two consistent.
        return getLeftImgRightTextNativeParams();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getImgAdLayout() {
        return com.tallatix.android.R.layout.view_img_small_advert;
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
        return "74";
    }
    @Override
    public String getLogName() {
        return "TDCheckInAdvertView";
    }
}
