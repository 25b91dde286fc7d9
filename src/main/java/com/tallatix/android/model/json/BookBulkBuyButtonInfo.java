/*
 * Holds the data for one bulk-buy button: a numeric buy type, a string type, and main and sub
 * titles; BookBulkBuyDialogInfo keeps a list of these.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class BookBulkBuyButtonInfo {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * An int, separate from the string type field; nothing here links the two.
	 */
	private int buyType; //批量购买类型
	private String supText; //按钮副标题
	private String text; //按钮主标题
	private String type; //按钮类型

	public int getBuyType() {
		return buyType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSupText() {
		return supText;
	}

	public void setSupText(String supText) {
		this.supText = supText;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
