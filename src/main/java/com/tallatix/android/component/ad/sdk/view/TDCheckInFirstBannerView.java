/*
 * Check-in banner that, besides the inherited token-gated load, asks the controller for an advert
 * token for its own position id when none is held yet. Its switch depends on whether an app update
 * is due and on the check-in setting in the data manager. The listener can be given at
 * construction or later through setListener.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;
import com.tallatix.android.component.log.core.Logger;

/**
 * 签到第一个横幅广告
 */
public class TDCheckInFirstBannerView extends TDBannerAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDCheckInFirstBannerView(Context context, ITDAdvertStatusListenerImpl listener) {
        super(context);
        statusListener = listener;
    }

    public TDCheckInFirstBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDCheckInFirstBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the listener that notifyChanged reports to; useful after the inflation
     * constructors, which do not set one.
     */
    public void setListener(ITDAdvertStatusListenerImpl listener) {
        this.statusListener = listener;
    }

    @Override
    public void loadAdvert() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2851, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // The parent loads only when a token exists. With an empty token that call does nothing,
        // and the branch below requests a token for this view's position id instead.
        super.loadAdvert();
        if (getAdvertSwitch() && TextUtils.isEmpty(TDAdvertManagerController.getInstance().getToken())) {
            TDAdvertManagerController.getInstance().getAdvertToken(getPosId());
            Logger.w("Need get td advert token first.");
        }
    }

    @Override
    public boolean getAdvertSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2852, new Class[]{}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // On whenever AppUtils.isAppUpdateDue(1) is false; when it is true, the result follows
        // isCheckInEnabled.
        return !AppUtils.isAppUpdateDue(1) || ApplicationData.instance.getDataManager().isCheckInEnabled();
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public int getSdkAdLayout() {
        return 0;
    }

    @Override
    public int getImgAdLayout() {
        return com.tallatix.android.R.layout.view_img_checkin_advert;
    }

    @Override
    public String getPosId() {
        return "71";
    }

    @Override
    public String getLogName() {
        // Shares this log name with the other check-in banner views, so their log lines carry the
        // same name.
        return "TDCheckInBannerView";
    }
}
