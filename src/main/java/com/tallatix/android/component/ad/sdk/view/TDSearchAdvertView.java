/*
 * Search-page advert view built on the native-render base, supplying its layouts, default SDK ids
 * and type, and the position id and type used to request and report adverts. One constructor also
 * stores a status listener, and native SDK parameters reuse the base text-image-first settings.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;

/**
 * @描述 搜索页广告view
 */

public class TDSearchAdvertView extends TDNativeRenderAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDSearchAdvertView(Context context) {
        super(context);
    }

    /**
     * Unlike the other constructors, this one stores the given listener in statusListener after
     * the base constructor returns.
     */
    public TDSearchAdvertView(Context context, ITDAdvertStatusListenerImpl statusListener) {
        super(context);
        this.statusListener = statusListener;
    }

    public TDSearchAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDSearchAdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The empty override keeps the base night-mode handling from running on the search page.
     */
    @Override
    public void setNightMode() {
    }


    /**
     * After the PatchProxy check, the search view has no native parameters of its own and returns
     * the base text-image-first ones.
     */
    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3022, new Class[0], TDNativeParams.class);
        if (proxyResult.isSupported) {
            return (TDNativeParams) proxyResult.result;
        }
        return getTextImgFirstNativeParams();
    }


    @Override
    public String getLogName() {
        return "TDSearchAdvertView";
    }

    /**
     * SDK adverts use the text-image-first layout, which matches the native parameters above,
     * while own adverts use the large image layout.
     */
    @Override
    public int getSdkAdLayout() {
        return R.layout.view_text_img_first_sdk_advert;
    }

    @Override
    public int getImgAdLayout() {
        return R.layout.view_img_large_advert;
    }

    @Override
    public String getDefaultSdkMediaId() {
        return "YOUR_AD_MEDIA_ID";
    }

    @Override
    public String getDefaultSdkPosId() {
        return "YOUR_AD_POS_ID";
    }

    @Override
    public int getDefaultSdkType() {
        return 1;
    }

    @Override
    public String getPosId() {
        return "75";
    }


    @Override
    public int getType() {
        return 4;
    }
}
