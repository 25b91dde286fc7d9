/*
 * Generic wrapper parsed from every ad platform answer, with the payload typed by T.
 */
package com.tallatix.android.component.ad.sdk.network;

/**
 * Envelope of every ad platform answer: code (200 is success), msg, the request id and data.
 */
public class BaseAdvertResponse<T> {
    private int code;
    private String msg;
    /**
     * Request id echoed by the platform, kept apart from data so it is present even on failed
     * answers that carry no payload.
     */
    private String reqid;
    private T data;

    /**
     * Compares the code only. msg and data are not checked, so data may still be null on success.
     */
    public boolean isSuccess() {
        return code == TDHttpCode.SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
