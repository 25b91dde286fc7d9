/*
 * Sets its BaseBeen URL to the credits exchange URL path when constructed and carries a
 * CreditsUrlResult as its data, both through plain accessors.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.result.CreditsUrlResult;

public class CreditsUrl extends BaseBeen {

	public static ChangeQuickRedirect changeQuickRedirect;

	public CreditsUrl() {
		this.setUrl("/ci/exchange/url");
	}

	private CreditsUrlResult data;

	public CreditsUrlResult getData() {
		return data;
	}

	public void setData(CreditsUrlResult data) {
		this.data = data;
	}



}
