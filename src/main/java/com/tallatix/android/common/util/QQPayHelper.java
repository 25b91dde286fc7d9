/*
 * Keeps one QQ wallet API per helper instance, made on first use, along with payment URLs and
 * result tags that callers set. It also turns a server order into the SDK's pay request and hands
 * that request to the app's module helper.
 */
package com.tallatix.android.common.util;

import android.content.Context;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

/** Holds the QQ wallet API of the app, made on first use. */
public class QQPayHelper {
    private IOpenApi openApi;

    /**
     * Synchronized so that concurrent first calls make only one API; the context and appId of the
     * first call stick, and later appIds are ignored.
     */
    public synchronized IOpenApi getOpenApi(Context context, String appId) {
        if (openApi == null) openApi = OpenApiFactory.getInstance(context, appId);
        return openApi;
    }

    private String notifyUrl;
    private String returnUrl;

    public String getNotifyUrl() { return notifyUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public String getReturnUrl() { return returnUrl; }
    public void setReturnUrl(String returnUrl) { this.returnUrl = returnUrl; }

    /** What the pay callback reports on success and on failure. */
    private String successTag, failTag;

    public String getSuccessTag() { return successTag; }
    public void setSuccessTag(String successTag) { this.successTag = successTag; }
    public String getFailTag() { return failTag; }
    public void setFailTag(String failTag) { this.failTag = failTag; }

    /** Sends the server's prepaid order to the QQ wallet. */
    public void pay(android.app.Activity activity, com.tallatix.android.model.json.QQPayInfo info) {
        // Each field is copied from the server's order as given; the signature is not computed
        // here.
        com.tencent.mobileqq.openpay.data.pay.PayApi api = new com.tencent.mobileqq.openpay.data.pay.PayApi();
        api.callbackScheme = "qwalletYOUR_QQ_APP_ID";
        api.appId = info.getAppId();
        api.nonce = info.getNonce();
        api.tokenId = info.getTokenId();
        api.bargainorId = info.getBargainorId();
        api.sig = info.getSign();
        // A missing or non-numeric timestamp becomes 0 instead of stopping the payment.
        try { api.timeStamp = Long.parseLong(info.getTimeStamp()); } catch (NumberFormatException e) { api.timeStamp = 0; }
        api.sigType = info.getSigType();
        api.pubAcc = info.getPubAcc();
        api.pubAccHint = info.getPubAccHint();
        api.serialNumber = info.getSerialNumber();
        // Delivery to the wallet is left to the module helper, and ApplicationData.instance must
        // already be set.
        com.tallatix.android.common.application.ApplicationData.instance.getModuleHelper().pay(activity, api);
    }
}
