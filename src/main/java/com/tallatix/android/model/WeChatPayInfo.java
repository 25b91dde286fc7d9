/*
 * Holds a WeChat pay order from the backend. It carries the answer's status, the values the SDK's
 * pay request needs, and the backend's own order id. Every value is a string stored as received
 * and handed back through its getter, with nothing computed here.
 */
package com.tallatix.android.model;

/** WeChat pay order of the backend: the fields of the SDK's PayReq and the order id. */
public class WeChatPayInfo {
    /**
     * Status of the order request. The pay fields are useful only when this reports success.
     */
    private ResponseInfo responseInfo;
    private String appId;
    private String partnerId;
    /**
     * Prepay id that WeChat issued for this order.
     */
    private String prepayId;
    /**
     * Random string included in the signed values.
     */
    private String nonceStr;
    /**
     * Kept as a string, as the backend sends it.
     */
    private String timeStamp;
    private String prepaydetails;
    /**
     * Signature the backend computed over the other pay values. Changing any of them before
     * passing them on makes the signature fail to match.
     */
    private String sign;
    /**
     * Not a field of the SDK's request. It is the backend's order id, kept alongside the pay
     * values.
     */
    private String orderid;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPrepaydetails() {
        return prepaydetails;
    }

    public void setPrepaydetails(String prepaydetails) {
        this.prepaydetails = prepaydetails;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
