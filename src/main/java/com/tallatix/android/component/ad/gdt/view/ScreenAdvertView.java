/*
 * Ad view for the SCREEN advert type built on AbstractReadAdvertView. It supplies the type code,
 * the inflated layout, the placement strings and an AdvertAdapter whose create() returns a
 * ScreenAdConfig. getAdState turns the user's ad type from the data manager into an AdState and
 * treats a failed check as expired. Clicking the chapter title calls onVisibilityChanged(false).
 */
package com.tallatix.android.component.ad.gdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.gdt.AdvertAdapter;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.AdvertType;

public class ScreenAdvertView extends AbstractReadAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ScreenAdvertView(Context context) {
        super(context);
    }
    public ScreenAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2181, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The chapter_title lookup in mRoot runs after super.initView(); a layout without that id
        // would make findViewById return null and the call throw.
        super.initView();
        mRoot.findViewById(R.id.chapter_title).setOnClickListener(this::onChapterTitleClick);
    }

    private void onChapterTitleClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2186, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        onVisibilityChanged(false);
    }

    @Override
    public void initAdContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2182, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // create() builds a fresh ScreenAdConfig on each call, with enabled read from loadingFlag
        // at that moment and visible always true.
        adapter = new AdvertAdapter("ScreenAdvert") {
            @Override
            public ScreenAdConfig create() {
                return createConfig();
            }

            public ScreenAdConfig createConfig() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2187, new Class[0], ScreenAdConfig.class);
                if (result.isSupported) {
                    return (ScreenAdConfig) result.result;
                }
                return new ScreenAdConfig(loadingFlag, true);
            }
        };
    }

    @Override
    public int getAdType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2183, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return AdvertType.getTypeCode(AdvertType.SCREEN);
    }

    @Override
    public View getAdView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2184, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        // No parent is given to inflate, so the layout's root XML layout attributes get no
        // LayoutParams here and the caller must set them.
        return LayoutInflater.from(mContext).inflate(R.layout.view_book_info_advert, null, false);
    }
    @Override
    public AdState getAdState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2185, new Class[0], AdState.class);
        if (result.isSupported) {
            return (AdState) result.result;
        }

        // Ad type none marks the state expired, single marks it ready, and any other value marks
        // it failed; an exception from the data manager is logged and also treated as expired.
        AdState state = new AdState();
        try {
            UserManager dataInterface = ApplicationData.instance.getDataManager();
            if (dataInterface.isAdTypeNone()) {
                state.markExpired();
            } else if (dataInterface.isAdTypeSingle()) {
                state.markReady();
            } else {
                state.markFailed();
            }
        } catch (Exception e) {
            Logger.e(getAdName() + " advert check advert type error, the msg: " + e.getMessage());
            state.markExpired();
        }
        return state;
    }

    @Override
    public String getAdTag() {
        return "YOUR_GDT_PLACEMENT_ID";
    }

    @Override
    public String getAdName() {
        return "Screen";
    }
    @Override
    public String getCodeId(){
        return "YOUR_CSJ_CODE_ID";
    }

    /**
     * Plain mutable holder of two flags; the adapter in initAdContent creates it with visible set
     * to true.
     */
    public static class ScreenAdConfig {

        public boolean enabled;
        public boolean visible;

        public ScreenAdConfig(boolean enabled, boolean visible) {
            this.enabled = enabled;
            this.visible = visible;
        }
    }

}
