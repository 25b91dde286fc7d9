/*
 * Native-render advert placed after a book's content, with its status listener wired through the
 * constructor. It supplies the book-end native params, a large image layout, the book-end SDK
 * layout, a fixed type, position id 76 and default SDK ids. The CSJ and GDT fill calls are
 * forwarded to the parent with their two arguments reordered.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;

public class TDBookEndAdvertView extends TDNativeRenderAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only this constructor sets statusListener; the two inflation constructors leave it unset
     * here.
     */
    public TDBookEndAdvertView(Context context, ITDAdvertStatusListenerImpl listener) {
        super(context);
        statusListener = listener;
    }

    public TDBookEndAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDBookEndAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillCsjData(String csjAdvertId, String adAliasName) {
        // Robust hot-patch hook: when an installed patch handles this method, the body below is
        // skipped.
        if (PatchProxy.proxy(new Object[]{csjAdvertId, adAliasName}, this, changeQuickRedirect, false, 2840, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The parent receives the alias name first and the id second, the reverse of this method's
        // own parameter order.
        super.fillCsjData(adAliasName, csjAdvertId);
    }

    @Override
    public void fillGdtData(String gdtAdvertId, String adAliasName) {
        if (PatchProxy.proxy(new Object[]{gdtAdvertId, adAliasName}, this, changeQuickRedirect, false, 2841, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same reordering as fillCsjData: the alias name goes first and the GDT id second.
        super.fillGdtData(adAliasName, gdtAdvertId);
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2842, new Class[]{}, TDNativeParams.class);
        if (result.isSupported) {
            return (TDNativeParams) result.result;
        }
        // Native params come from the parent helper getBookEndSdkParams rather than the left-image
        // or text-image helpers used by the other native views.
        return getBookEndSdkParams();
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getImgAdLayout() {
        return com.tallatix.android.R.layout.view_img_large_advert;
    }

    @Override
    public int getSdkAdLayout() {
        return com.tallatix.android.R.layout.view_book_end_sdk_advert;
    }

    @Override
    public int getDefaultSdkType() {
        // Default SDK type 1, used together with the default media and position ids below.
        return 1;
    }
    @Override
    public String getDefaultSdkMediaId() {
        return "YOUR_SDK_MEDIA_ID";
    }

    @Override
    public String getDefaultSdkPosId() {
        return "YOUR_BOOK_END_SDK_POS_ID";
    }

    @Override
    public String getPosId() {
        return "76";
    }

    @Override
    public String getLogName() {
        return "TDBookEndAdvertView";
    }
}
