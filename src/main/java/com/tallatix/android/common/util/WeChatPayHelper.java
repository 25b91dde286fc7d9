/*
 * Keeps one WeChat API object per helper, built and registered on the first getApi call, plus an
 * order id and extra text set by callers. startPay copies the backend's payment fields into a
 * PayReq and tags it with the stored order id, so setOrderId must run before startPay or extData
 * is null.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Context;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.WeChatPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Holds the app's WeChat API, made and registered on first use. */
public class WeChatPayHelper {
    private IWXAPI api;
    /**
     * Read only by startPay, which copies it into the request's extData.
     */
    private String orderId;
    private String extra;

    /**
     * Synchronized so two threads cannot build two API objects. After the first call, later
     * context and appId arguments are ignored.
     */
    public synchronized IWXAPI getApi(Context context, String appId) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
            api.registerApp(appId);
        }
        return api;
    }

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /** Sends the backend's order to WeChat; extData carries the order id for matching the result. */
    public void startPay(Activity activity, WeChatPayInfo info) {
        PayReq req = new PayReq();
        req.appId = info.getAppId() != null ? info.getAppId() : "YOUR_WECHAT_APP_ID";
        req.partnerId = info.getPartnerId();
        req.prepayId = info.getPrepayId();
        req.nonceStr = info.getNonceStr();
        req.timeStamp = info.getTimeStamp();
        req.packageValue = info.getPrepaydetails();
        req.sign = info.getSign();
        // Null when setOrderId was never called on this helper.
        req.extData = orderId;
        // The request goes to the application's file helper, not to the API object from getApi.
        ApplicationData.instance.getFileHelper().sendToWeChat(activity, req);
    }
}
