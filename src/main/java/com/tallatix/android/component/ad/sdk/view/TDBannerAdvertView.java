/*
 * Abstract base for banner adverts that only render ads delivered directly by the advert strategy
 * response. Loading starts only when the shared controller already holds a token. A response is
 * kept and shown only when it is a direct ad. Later status changes go to the status listener and
 * trigger either the display behaviour or the failure behaviour. The third-party SDK hooks are
 * stubbed here with nulls, zeros and empty bodies, so subclasses mainly supply a type, layouts and
 * a position id.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.config.TDAdvertType;
import com.tallatix.android.component.ad.sdk.config.TDBaseStatus;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;

public abstract class TDBannerAdvertView extends TDBaseAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDBannerAdvertView(Context context) {
        super(context);
    }

    public TDBannerAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDBannerAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadAdvert() {
        // Robust hot-patch hook: when an installed patch handles this method, the body below is
        // skipped.
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2756, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Only start loading once an advert token is available
        if (!TextUtils.isEmpty(TDAdvertManagerController.getInstance().getToken())) {
            // When the token is empty nothing is loaded at all; the callback handed to
            // startLoadAdvert is empty, so completion needs no extra step here.
            startLoadAdvert(() -> {
            });
        }
    }

    @Override
    public void handleAdvertResponse(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2757, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only direct adverts are stored and shown; any other kind of advert is ignored and the
        // stored advert stays as it was.
        if (tdAdvert.isDirectAd()) {
            setTdAdvert(tdAdvert);
            showAdvert(tdAdvert.getAd_creativity());
        }
    }

    @Override
    public void notifyChanged(int status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 2758, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The listener hears every status: closeAdvert(true) for any status TDBaseStatus does not
        // count as success, and closeAdvert(false) otherwise.
        if (statusListener != null) {
            statusListener.closeAdvert(!TDBaseStatus.success(status));
        }
        // Display callbacks fire only for a stored direct advert; a status that TDAdvertStatus
        // counts as neither fail nor success does nothing here.
        if (tdAdvert != null && tdAdvert.isDirectAd()) {
            if (TDAdvertStatus.fail(status)) {
                displayFailedBehavior();
            } else if (TDAdvertStatus.success(status)) {
                // Types that TDAdvertType treats as preload skip displayBehavior on success; the
                // listener was still told above.
                if (!TDAdvertType.isPreLoadType(getType())) {
                    displayBehavior();
                }
            }
        }
    }

    @Override
    public void setWidgetResource(boolean isRefresh) {

    }

    @Override
    public String getBdPosId() {
        return null;
    }

    @Override
    public String getGdtPosId() {
        return null;
    }

    @Override
    public String getCsjPosId() {
        return null;
    }

    @Override
    public boolean getAdvertSwitch() {
        // Banners are always switched on unless a subclass overrides this.
        return true;
    }

    @Override
    public int getSdkAdLayout() {
        return 0;
    }

    @Override
    public void showBdAdvert() {

    }

    @Override
    public void showCsjAdvert() {

    }

    @Override
    public void showGdtAdvert() {

    }

    @Override
    public String getDefaultSdkPosId() {
        return null;
    }

    @Override
    public String getDefaultSdkMediaId() {
        return null;
    }

    @Override
    public int getDefaultSdkType() {
        return 0;
    }

    @Override
    public void onDestroy() {

    }
}
