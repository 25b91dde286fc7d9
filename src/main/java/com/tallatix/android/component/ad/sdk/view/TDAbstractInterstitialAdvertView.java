/*
 * Interstitial image advert that shows only non-SDK adverts from the ad strategy and ignores SDK
 * ones. handleAdvertResponse stores such an advert and shows its creative. Tapping the image
 * reports the click and asks statusListener to close the advert. Every status change also goes to
 * statusListener.closeAdvert, and direct adverts additionally report a display or a display
 * failure. The SDK hooks return null or 0, or do nothing, because SDK content is never shown here.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.config.TDBaseStatus;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.log.core.Logger;

/**
 * 插页（弹窗）类型广告
 * 只展示非 SDK 的图片广告，不接入第三方 SDK 广告
 */
public abstract class TDAbstractInterstitialAdvertView extends TDBaseAdvertView {
    /**
     * PatchProxy.proxy reads this at the start of each method, as in the other advert views.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDAbstractInterstitialAdvertView(Context context) {
        super(context);
    }

    public TDAbstractInterstitialAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDAbstractInterstitialAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getImgAdLayout() {
        return R.layout.view_img_interstitial_advert;
    }

    @Override
    public void setWidgetResource(boolean isNightMode) {

    }
    /**
     * 为广告图片设置点击事件，点击后上报并关闭广告
     * @param clickTd 绑定到图片上的广告
     */
    @Override
    public void setAdvertClickListener(TDAdvertStrategyResponse.TDAdvert clickTd) {
        if (PatchProxy.proxy(new Object[]{clickTd}, this, changeQuickRedirect, false, 2747, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The advert is stored in the image's tag, so the click handler reads the bound advert
            // from the clicked view.
            advertImg.setTag(clickTd);
            advertImg.setOnClickListener((View view) -> {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2750, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // instanceof is already false for a null tag; a click on an image without an
                // advert tag does nothing.
                if (view.getTag() != null && view.getTag() instanceof TDAdvertStrategyResponse.TDAdvert) {
                    clickReport(view);// 执行点击上报逻辑
                    if (statusListener != null) statusListener.closeAdvert(true);// 上报完点击后直接走关闭流程
                }
            });
        } catch (Exception e) {
            // An exception while binding the listener, such as advertImg being null, is logged
            // rather than thrown.
            Logger.e("reader-app", "TD advert %s click error, the msg: " + e.getMessage(), getLogName());
        }
    }
    /**
     * 只处理非 SDK 广告
     * @param advert 广告策略返回的广告
     */
    @Override
    public void handleAdvertResponse(TDAdvertStrategyResponse.TDAdvert advert) {
        if (PatchProxy.proxy(new Object[]{advert}, this, changeQuickRedirect, false, 2748, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A null advert throws here and is only logged; SDK adverts fall through and nothing
            // is shown.
            if (!advert.isSdkAd()) {
                setTdAdvert(advert);
                showAdvert(advert.getAd_creativity(), true);
            }
        } catch (Exception e) {
            Logger.e("Handle advert error, " + getLogName() + " the msg: " + e.getMessage());
        }
    }
    /**
     * 非成功状态时关闭广告；直投广告按状态上报展示或失败
     * @param status 广告状态
     */
    @Override
    public void notifyChanged(int status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 2749, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // closeAdvert is called for every status, with true for any status that
        // TDBaseStatus.success rejects.
        if (statusListener != null) statusListener.closeAdvert(!TDBaseStatus.success(status));
        // Only direct adverts report here; a status that TDAdvertStatus counts as neither fail nor
        // success reports nothing.
        if (tdAdvert != null && tdAdvert.isDirectAd()) {
            if (TDAdvertStatus.fail(status)) { // 加载失败
                displayFailedBehavior();
            } else if (TDAdvertStatus.success(status)) { // 加载成功
                displayBehavior();
            }
        }
    }

    /**
     * This view has no SDK position, type, media id or layout, so these hooks return null or 0.
     */
    @Override
    public String getDefaultSdkPosId() {
        return null;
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
    public String getGdtPosId() {
        return null;
    }
    @Override
    public String getCsjPosId() {
        return null;
    }
    @Override
    public String getBdPosId() {
        return null;
    }
    @Override
    public void onDestroy() {

    }
    @Override
    public int getDefaultSdkType() {
        return 0;
    }

    @Override
    public int getSdkAdLayout() {
        return 0;
    }

    @Override
    public String getDefaultSdkMediaId() {
        return null;
    }
}
