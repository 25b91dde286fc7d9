/*
 * Sets its BaseBeen URL to the growth take-task path on construction and carries an int task_id, 0
 * until set.
 */
package com.tallatix.android.model.json;

import com.meituan.robust.ChangeQuickRedirect;

public class RankGrowthReward extends BaseBeen {

	public static ChangeQuickRedirect changeQuickRedirect;

	public RankGrowthReward() {

		this.setUrl("/ci/user/growth/take/task");
	}

	private int task_id;

	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}
}
