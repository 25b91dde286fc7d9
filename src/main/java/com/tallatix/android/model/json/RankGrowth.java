/*
 * Sets its BaseBeen URL to the user growth level path on construction and carries a RankGrowthData
 * object as its data.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class RankGrowth extends BaseBeen {

	public static ChangeQuickRedirect changeQuickRedirect;

	public RankGrowth() {
		this.setUrl("/ci/user/growth/my/level");
	}

	private RankGrowthData data;

	public RankGrowthData getData() {
		return data;
	}

	public void setData(RankGrowthData data) {
		this.data = data;
	}
}
