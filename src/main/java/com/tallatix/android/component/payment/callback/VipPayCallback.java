/*
 * A VIP payment channel that toasts each payment outcome and also reports analytics events. On
 * success, queryOrder toasts activation, records a pay event through StatisticsEvents, then closes
 * browser activities and refreshes via ActivityStackManager. release toasts the cancellation and
 * records a back event, while cancelPay only toasts a failure. setChannelName and confirmPay toast
 * caller text when it is non-empty. Each method opens with a Robust PatchProxy guard that can run
 * a patch instead.
 */
package com.tallatix.android.component.payment.callback;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.pay.BasePayChannel;

public class VipPayCallback extends BasePayChannel {

    public static final String PAY_TYPE = "ext_vip_pay";
    /**
     * Robust redirect used by every guard in this class; a supported result ends the method before
     * its body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setChannelName(String channelName) {
        if (PatchProxy.proxy(new Object[]{channelName}, this, changeQuickRedirect, false, 3329, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(channelName)) {
            AppUtils.showToast(channelName, false);
        }
    }

    @Override
    public void queryOrder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3330, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("会员开通成功", false);
        // The event is sent before any activity is closed, so it has already been reported even if
        // the steps below throw.
        StatisticsEvents.reportEventDefault("kaiTongVIP_pay");
        ActivityStackManager.getInstance().closeBrowserActivities();
        ActivityStackManager.getInstance().refreshAll();
    }

    @Override
    public void cancelPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3331, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("开通会员失败", false);
    }

    @Override
    public void confirmPay(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 3332, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            AppUtils.showToast(message, false);
        }
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3333, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("开通会员已取消", false);
        // Only release records the back event; cancelPay sends no statistics at all.
        StatisticsEvents.reportEventDefault("kaiTongVIP_back");
    }

    @Override
    public String getOrderId() {
        return PAY_TYPE;
    }

    @Override
    public String getPayType() {
        return "支付中，请稍后...";
    }
}
