/*
 * Groups RechargeMainInfo entries into two independent lists, nativeList and webList; the getters
 * return the stored list objects themselves, so they are null until set and caller edits change
 * this object.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class RechargeMainInfoList {
	public static ChangeQuickRedirect changeQuickRedirect;

	private List<RechargeMainInfo> nativeList;
	private List<RechargeMainInfo> webList;

	public List<RechargeMainInfo> getNativeList() {
		return nativeList;
	}

	public void setNativeList(List<RechargeMainInfo> nativeList) {
		this.nativeList = nativeList;
	}

	public List<RechargeMainInfo> getWebList() {
		return webList;
	}

	public void setWebList(List<RechargeMainInfo> webList) {
		this.webList = webList;
	}
}
