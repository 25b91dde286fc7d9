/*
 * Sets its BaseBeen URL to the VIP level privilege path on construction and carries a
 * RankVipResult as its data.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.result.RankVipResult;

public class RankVip extends BaseBeen {

	public static ChangeQuickRedirect changeQuickRedirect;

	public RankVip() {

		this.setUrl("/ci/user/vip/vipLevelPrivilege");
	}

	private RankVipResult data;

	public RankVipResult getData() {
		return data;
	}

	public void setData(RankVipResult data) {
		this.data = data;
	}
}
