/*
 * Describes one recharge option through three strings: money, showText and giftTaquan.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class RechargeMoneyInfo {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Kept as text, so any arithmetic needs the caller to parse it, and parsing fails on null or
	 * non-numeric content.
	 */
	private String money;
	private String showText;
	private String giftTaquan;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getGiftTaquan() {
		return giftTaquan;
	}

	public void setGiftTaquan(String giftTaquan) {
		this.giftTaquan = giftTaquan;
	}
}
