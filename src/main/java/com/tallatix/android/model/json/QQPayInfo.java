/*
 * Holds a QQ wallet pay order from the backend. It carries the values the SDK's pay request needs
 * and the backend's own order id. Every value is a string stored and returned unchanged, and
 * nothing is computed or checked here. The values go together: sign was made over the others, so
 * they should be passed on exactly as received.
 */
package com.tallatix.android.model.json;

/** QQ wallet pay order of the backend: the fields of the SDK's PayApi and the order id. */
public class QQPayInfo {
    /**
     * App id registered with QQ for this payment.
     */
    private String appId;
    /**
     * Random value included in the signed data.
     */
    private String nonce;
    /**
     * Token that identifies this payment order to QQ.
     */
    private String tokenId;
    /**
     * Merchant number of the seller account.
     */
    private String bargainorId;
    /**
     * Signature made by the backend. It matches only the unaltered values.
     */
    private String sign;
    private String timeStamp;
    /**
     * Names the signing method used for sign.
     */
    private String sigType;
    /**
     * Public account to offer after payment, with pubAccHint as its prompt text.
     */
    private String pubAcc;
    private String pubAccHint;
    /**
     * Serial number of this pay request.
     */
    private String serialNumber;
    /**
     * Not part of the SDK's request. It is the backend's order id.
     */
    private String orderid;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getBargainorId() {
        return bargainorId;
    }

    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSigType() {
        return sigType;
    }

    public void setSigType(String sigType) {
        this.sigType = sigType;
    }

    public String getPubAcc() {
        return pubAcc;
    }

    public void setPubAcc(String pubAcc) {
        this.pubAcc = pubAcc;
    }

    public String getPubAccHint() {
        return pubAccHint;
    }

    public void setPubAccHint(String pubAccHint) {
        this.pubAccHint = pubAccHint;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
