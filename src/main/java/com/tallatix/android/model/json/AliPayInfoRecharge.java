/*
 * Holds an order id and a pay info string with plain accessors; nothing is validated, so either
 * value stays null until its setter runs.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class AliPayInfoRecharge {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String orderid;

    private String payInfo;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

}
