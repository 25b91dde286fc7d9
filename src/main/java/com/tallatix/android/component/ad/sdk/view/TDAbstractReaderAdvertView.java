/*
 * Base for adverts drawn inside the reader, adding a shared observable, a theme lookup and theme
 * styling on top of native rendering. initData only calls the subclass's initObserver. getTheme
 * reads the host BookActivity's settings and maps night mode to theme 6. setBackground colors the
 * title, description and mask for that theme, then hands off to the subclass's setWordStyle. The
 * advert switch is on only when both the parent switch and the application's file helper flag are
 * true.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.sdk.observer.TDAdvertAbstractObservable;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.ui.view.reader.BookActivity;

public abstract class TDAbstractReaderAdvertView extends TDNativeRenderAdvertView {

    public static ChangeQuickRedirect changeQuickRedirect;
    protected TDAdvertAbstractObservable observable; // 对于各种广告的统一监管

    public TDAbstractReaderAdvertView(Context context) {
        super(context);
    }

    public TDAbstractReaderAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDAbstractReaderAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2751, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only initObserver runs here; the parent's initData is not called.
        initObserver();
    }

    public abstract void initObserver();

    public int getTheme() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2752, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The cast requires this view to sit in a BookActivity. Night mode wins over the saved
        // theme, so a night reader with theme 2 gives 6.
        BookActivity activity = (BookActivity) getContext();
        boolean nightMode = activity.getBookSettings().isNightMode();
        return nightMode ? 6 : activity.getBookSettings().getTheme();
    }
    /**
     * 根据主题设置广告标题、描述颜色及夜间遮罩
     *
     * @param theme 阅读主题，6 为夜间模式
     */
    public void setBackground(int theme) {
        if (PatchProxy.proxy(new Object[]{theme}, this, changeQuickRedirect, false, 2753, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int titleColor = R.color.comm_text_h1_color;
        int desColor = R.color.comm_text_h2_color;
        // Only themes 4 and 6 change the colors; every other theme keeps the h1 and h2 defaults.
        switch (theme) {
            case 4:
                titleColor = R.color.advert_brown_title;
                desColor = R.color.advert_brown_dest;
                break;
            case 6:
                titleColor = R.color.advert_night_banner_title;
                desColor = R.color.advert_night_banner_desc;
                break;
            default:
                break;
        }
        if (advertTitle != null) {
            advertTitle.setTextColor(getResources().getColor(titleColor));
        }
        if (advertDesc != null) {
            advertDesc.setTextColor(getResources().getColor(desColor));
        }
        if (advertMask != null) {
            advertMask.setVisibility(theme == 6 ? View.VISIBLE : View.GONE);
        }
        // setWordStyle runs last, so a subclass can replace the colors set above.
        setWordStyle(theme);
    }
    public abstract void setWordStyle(int theme);

    /**
     * setLoad and setAdLoad do nothing by default; the full-screen view overrides setLoad to
     * reload its advert.
     */
    public void setLoad(int load) {
    }

    public void setAdLoad(int load) {
    }

    @Override
    public boolean isLimitTimeFreePeriod() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2754, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return TDAdvertUtil.isLimitTimeFreePeriod();
    }

    @Override
    public boolean getAdvertSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2755, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Both the parent switch and the file helper flag must be true for this to return true.
        return super.getAdvertSwitch() && ApplicationData.instance.getDataManager().getFileHelper();
    }
}
