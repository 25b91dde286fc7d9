/*
 * Native-render advert that uses the parent's left-image, right-text SDK layout and native params
 * together with a small image layout. It has a fixed type, position id 67 and default SDK ids.
 * Like the book info view, it is gated by the push setting in addition to the parent's switch. Its
 * listener is wired through the constructor.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;

public class TDBookInfoExtraAdvertView extends TDNativeRenderAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDBookInfoExtraAdvertView(Context context, ITDAdvertStatusListenerImpl listener) {
        // Only this constructor sets statusListener; the inflation constructors leave it unset
        // here.
        super(context);
        statusListener = listener;
    }

    public TDBookInfoExtraAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDBookInfoExtraAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getSdkAdLayout() {
        // Robust hot-patch hook: when an installed patch supplies a result, it is returned in
        // place of the shared layout.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2846, new Class[]{}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The SDK layout comes from the shared left-image, right-text helper rather than a layout
        // of this view's own.
        return getLeftImgRightTextAdLayout();
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2847, new Class[]{}, TDNativeParams.class);
        if (result.isSupported) {
            return (TDNativeParams) result.result;
        }
        // Native params match that layout by using the same left-image, right-text helper.
        return getLeftImgRightTextNativeParams();
    }

    @Override
    public boolean getAdvertSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2848, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Short-circuits: with push disabled the parent switch is never consulted and the view
        // stays off.
        return ApplicationData.instance.getDataManager().isPushEnabled() && super.getAdvertSwitch();
    }

    @Override
    public int getType() {
        return 9;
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
        return "YOUR_BOOK_INFO_EXTRA_SDK_POS_ID";
    }

    @Override
    public String getPosId() {
        return "67";
    }

    @Override
    public String getLogName() {
        return "TDBookInfoExtraAdvertView";
    }
}
