/*
 * A payment channel for VIP activity purchases that maps payment events to toasts. A successful
 * queryOrder announces that membership is active, closes browser activities and refreshes through
 * ActivityStackManager. cancelPay announces failure and release announces that activation was
 * cancelled. setChannelName and confirmPay only toast caller text that is non-empty. Each method
 * starts with a Robust PatchProxy check that may run a patch in its place.
 */
package com.tallatix.android.component.payment.callback;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.pay.BasePayChannel;

public class VipActivitiesPayCallback extends BasePayChannel {

    public static final String PAY_TYPE = "ext_vip_activities_pay";
    /**
     * Shared by all instances; each PatchProxy guard below consults it and returns early when the
     * patch reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setChannelName(String channelName) {
        if (PatchProxy.proxy(new Object[]{channelName}, this, changeQuickRedirect, false, 3334, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty text skips the toast entirely.
        if (!TextUtils.isEmpty(channelName)) {
            AppUtils.showToast(channelName, false);
        }
    }

    @Override
    public void queryOrder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3335, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("会员开通成功", false);
        // Only the success path touches screens, and browser activities are closed before the
        // refresh request is made.
        ActivityStackManager.getInstance().closeBrowserActivities();
        ActivityStackManager.getInstance().refreshAll();
    }

    @Override
    public void cancelPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3336, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("开通会员失败", false);
    }

    @Override
    public void confirmPay(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 3337, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            AppUtils.showToast(message, false);
        }
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3338, new Class[0], Void.TYPE).isSupported) {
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
