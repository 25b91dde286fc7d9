/*
 * A payment channel for monthly VIP purchases with the same event handling as the other VIP
 * channels. queryOrder toasts activation success, then closes browser activities and refreshes via
 * the ActivityStackManager singleton. cancelPay toasts a failure and release toasts a
 * cancellation, while setChannelName and confirmPay echo non-empty caller text. A Robust
 * PatchProxy guard heads every method and may replace its body.
 */
package com.tallatix.android.component.payment.callback;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.pay.BasePayChannel;

public class VipMonthPayCallback extends BasePayChannel {

    public static final String PAY_TYPE = "ext_vip_month_pay";
    /**
     * Static hook for Robust patches; when a guard below finds the call supported, the rest of
     * that method is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setChannelName(String channelName) {
        if (PatchProxy.proxy(new Object[]{channelName}, this, changeQuickRedirect, false, 3339, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is shown for a null or empty name.
        if (!TextUtils.isEmpty(channelName)) {
            AppUtils.showToast(channelName, false);
        }
    }

    @Override
    public void queryOrder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3340, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("会员开通成功", false);
        // The refresh is requested only after browser activities close, and only on a successful
        // query.
        ActivityStackManager.getInstance().closeBrowserActivities();
        ActivityStackManager.getInstance().refreshAll();
    }

    @Override
    public void cancelPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3341, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("开通会员失败", false);
    }

    @Override
    public void confirmPay(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 3342, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            AppUtils.showToast(message, false);
        }
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3343, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("开通会员已取消", false);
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
