/*
 * Starts a QQ wallet payment through the QQ open API and lazily holds a QQPayHelper and a payment
 * callback for callers. pay checks, in order, that mobile QQ is installed, that it supports the
 * "pay" API and that the request's parameters pass checkParams. Each failed check shows its own
 * toast instead of paying. reset drops both the helper and the callback.
 */
package com.tallatix.android.common.account;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.QQPayHelper;
import com.tallatix.android.model.CallBackInterface;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * QQ 钱包支付帮助类
 */
@Deprecated
public class QqPayHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CallBackInterface callback = null;

    /**
     * Created on first getPayHelper call and cleared by reset, so the next call after reset builds
     * a new one.
     */
    private QQPayHelper payHelper = null;

    public QQPayHelper getPayHelper() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 751, new Class[0], QQPayHelper.class);
        if (result.isSupported) {
            return (QQPayHelper) result.result;
        }
        if (payHelper == null)
            payHelper = new QQPayHelper();
        return payHelper;
    }

    public CallBackInterface getCallback() {
        return callback;
    }

    public void setCallback(CallBackInterface callback) {
        this.callback = callback;
    }

    public void pay(Context context, PayApi req) {
        if (PatchProxy.proxy(new Object[]{context, req}, this, changeQuickRedirect, false, 752, new Class[]{Context.class, PayApi.class}, Void.TYPE).isSupported) {
            return;
        }
        // The string literal is passed as the app id for the open API instance.
        IOpenApi api = OpenApiFactory.getInstance(context, "YOUR_QQ_APP_ID");
        if (api.isMobileQQInstalled()) {
            if (api.isMobileQQSupportApi("pay")) {
                if (req.checkParams()) {
                    // execApi only hands the request to QQ; pay takes no result and does not touch
                    // callback here.
                    api.execApi(req);
                } else {
                    AppUtils.showToastRes(R.string.wechat_sendException, false);
                }
            } else {
                AppUtils.showToast("QQ版本过低，请及时更新！", false);
            }
        } else {
            AppUtils.showToast("您本地未安装QQ服务", false);
        }
    }

    /**
     * After reset, getCallback returns null until setCallback or one of its aliases is called
     * again.
     */
    public void reset() {
        callback = null;
        payHelper = null;
    }

    // Names under which callers reach the members above.
    public QQPayHelper getQQPay() { return getPayHelper(); }
    public QQPayHelper getQqPay() { return getPayHelper(); }
    public QQPayHelper getQqPayHelper() { return getPayHelper(); }
    /**
     * All the aliases below delegate directly, so they stay consistent with getPayHelper and
     * setCallback.
     */
    public void setPayCallBack(CallBackInterface callback) { setCallback(callback); }
    public void setPayCallback(CallBackInterface callback) { setCallback(callback); }
}
