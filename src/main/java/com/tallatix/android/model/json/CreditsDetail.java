/*
 * Sets its BaseBeen URL to the credits user score path in the constructor, so every instance
 * targets that path, and carries a dadian string and a CreditsDetailResult data object.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.result.CreditsDetailResult;

public class CreditsDetail extends BaseBeen {

	public static ChangeQuickRedirect changeQuickRedirect;

	public CreditsDetail() {
		this.setUrl("/ci/exchange/userScore");
	}

	private String dadian;
	private CreditsDetailResult data;

	public String getDadian() {

		return dadian;
	}

	public void setDadian(String dadian) {

		this.dadian = dadian;
	}

	public CreditsDetailResult getData() {

		return data;
	}

	public void setData(CreditsDetailResult data) {

		this.data = data;
	}
}
