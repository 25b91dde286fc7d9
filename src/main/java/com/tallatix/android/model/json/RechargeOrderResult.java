/*
 * Holds the reply to a recharge order on top of BaseBeen: the tadou and taquan names, the order id
 * and a showLoginDialog value.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class RechargeOrderResult  extends BaseBeen {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String tadou;   //塔豆名称
    private String taquan;  //塔券名称
    private String orderid; //订单号
	/**
	 * An int, not a boolean; it reads 0 until set and this class attaches no meaning to particular
	 * values, so callers decide how to read it.
	 */
	private int showLoginDialog;

	public String getTadou() {
        return tadou;
    }

    public void setTadou(String tadou) {
        this.tadou = tadou;
    }

    public String getTaquan() {
        return taquan;
    }

    public void setTaquan(String taquan) {
        this.taquan = taquan;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

	public int getShowLoginDialog() {
		return showLoginDialog;
	}

	public void setShowLoginDialog(int showLoginDialog) {
		this.showLoginDialog = showLoginDialog;
	}
}
