/*
 * Request bean for the path /ci/recharge/union_sdk, which the constructor sets through setUrl.
 * card_type, money and addones hold the request values, and data holds the RechargeUnionResult.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.RechargeUnionResult;

public class RechargeUnion extends BaseBeen {
	/**
	 * Is 0 until setCard_type is called; money is kept as a string, not a number.
	 */
	private int card_type;
	private String money;
	private String addones;

	private RechargeUnionResult data;
	
	public RechargeUnion() {
		setUrl("/ci/recharge/union_sdk");
	}
	
	public int getCard_type() {
		return card_type;
	}

	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAddones() {
		return addones;
	}

	public void setAddones(String addones) {
		this.addones = addones;
	}

	public RechargeUnionResult getData() {
		return data;
	}

	public void setData(RechargeUnionResult data) {
		this.data = data;
	}



}
