/*
 * Holds bulk-buy dialog values and turns two raw fields into display forms: isMember maps a
 * nullable Integer to a boolean, and getDiscount formats the tenfold discount integer as a string.
 * Methods that call PatchProxy first let a Robust hot patch registered on the shared static
 * changeQuickRedirect supply the result, and run the local code only when that call reports it is
 * not supported.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.NumberFormat;
import java.util.List;

public class BookBulkBuyDialogInfo {

	public static ChangeQuickRedirect changeQuickRedirect;
	private String canBuyNums; // 可购章节数目
	private int canBuyMostPart;
	private String accountTadou;
	private String accountTaquan;
	private Integer isMember; // 1表示已经成为会员
	private Integer discount; // 折扣的整数表示，除以10为显示的折扣
	private List<BookBulkBuyButtonInfo> discountDataList; // 折扣按钮数据
	private String price;
	private Integer userStatus;

	public String getCanBuyNums() {
		return canBuyNums;
	}

	public void setCanBuyNums(String canBuyNums) {
		this.canBuyNums = canBuyNums;
	}

	public int getCanBuyMostPart() {
		return canBuyMostPart;
	}

	public void setCanBuyMostPart(int canBuyMostPart) {
		this.canBuyMostPart = canBuyMostPart;
	}

	public String getAccountTadou() {
		return accountTadou;
	}

	public void setAccountTadou(String accountTadou) {
		this.accountTadou = accountTadou;
	}

	public String getAccountTaquan() {
		return accountTaquan;
	}

	public void setAccountTaquan(String accountTaquan) {
		this.accountTaquan = accountTaquan;
	}

	/**
	 * False when the value is null or anything other than 1.
	 */
	public boolean isMember() {
		PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3773, new Class[0], Boolean.TYPE);
		return patchProxy.isSupported ? ((Boolean) patchProxy.result).booleanValue()
				: isMember != null && isMember == 1; // 1表示是会员
	}

	public Integer getIsMember() {
		return isMember;
	}

	public void setIsMember(Integer isMember) {
		this.isMember = isMember;
	}

	/**
	 * Divides by 10 as a float and formats with the default-locale NumberFormat, so 85 gives "8.5"
	 * and 80 gives "8" in an English locale; 0 or a negative value gives null. If discount was
	 * never set, unboxing the null Integer throws, the catch prints the trace, and null is
	 * returned.
	 */
	public String getDiscount() {
		PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3774, new Class[0], String.class);
		if (patchProxy.isSupported) {
			return (String) patchProxy.result;
		}

		try {
			NumberFormat df = NumberFormat.getInstance();
			if (discount > 0)
				return "" + df.format((float) discount / 10);
			else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes a primitive int, so after any call here the Integer field is non-null.
	 */
	public void setDiscount(int discount) {
		if (PatchProxy.proxy(new Object[]{new Integer(discount)}, this, changeQuickRedirect, false, 3775, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		this.discount = discount;
	}

	public List<BookBulkBuyButtonInfo> getDiscountDataList() {
		return discountDataList;
	}

	public void setDiscountDataList(List<BookBulkBuyButtonInfo> discountDataList) {
		this.discountDataList = discountDataList;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}
}
