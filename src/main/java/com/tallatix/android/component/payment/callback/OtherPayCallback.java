/*
 * A payment channel for the other-pay flow that turns each payment event into a short toast. On
 * success, queryOrder also closes browser activities and refreshes through the shared
 * ActivityStackManager singleton. cancelPay and release report failure and cancellation with fixed
 * text, while setChannelName and confirmPay show whatever text the caller passes. Every method
 * first runs a Robust PatchProxy guard that can stand in for its body at runtime.
 */
package com.tallatix.android.component.payment.callback;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.pay.BasePayChannel;

public class OtherPayCallback extends BasePayChannel {

    public static final String PAY_TYPE = "ext_other_pay";
    /**
     * Robust redirect read by every guard below; when a guard reports isSupported, the method
     * returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setChannelName(String channelName) {
        if (PatchProxy.proxy(new Object[]{channelName}, this, changeQuickRedirect, false, 3324, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so neither shows a toast.
        if (!TextUtils.isEmpty(channelName)) {
            AppUtils.showToast(channelName, false);
        }
    }

    @Override
    public void queryOrder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3325, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("支付成功", false);
        // Success is the only outcome here that changes screens: browser activities are closed
        // first, then ActivityStackManager is asked to refresh.
        ActivityStackManager.getInstance().closeBrowserActivities();
        ActivityStackManager.getInstance().refreshAll();
    }

    @Override
    public void cancelPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3326, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("支付失败", false);
    }

    @Override
    public void confirmPay(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 3327, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // As in setChannelName, a null or empty message is silently dropped.
        if (!TextUtils.isEmpty(message)) {
            AppUtils.showToast(message, false);
        }
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3328, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("支付已取消", false);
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
