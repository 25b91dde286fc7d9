/*
 * Wraps a single RankGrowthResult, the value RankGrowth carries inside its data, with plain getter
 * and setter.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.model.json.result.RankGrowthResult;

public class RankGrowthData {

	public static ChangeQuickRedirect changeQuickRedirect;

	private RankGrowthResult growth;

	public RankGrowthResult getGrowth() {

		return growth;
	}

	public void setGrowth(RankGrowthResult growth) {

		this.growth = growth;
	}
}
