/*
 * Pairs a list of RechargeMoneyInfo options with an isBindPhone flag that is false until set.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class RechargeMoneyInfoList {
	public static ChangeQuickRedirect changeQuickRedirect;

	private List<RechargeMoneyInfo> amountList;
	private boolean isBindPhone;

	public List<RechargeMoneyInfo> getAmountList() {
		return amountList;
	}

	public void setAmountList(List<RechargeMoneyInfo> amountList) {
		this.amountList = amountList;
	}

	/**
	 * By JavaBeans naming this getter and setBindPhone form a property called bindPhone, while the
	 * field itself is isBindPhone.
	 */
	public boolean isBindPhone() {
		return isBindPhone;
	}

	public void setBindPhone(boolean bindPhone) {
		isBindPhone = bindPhone;
	}
}
