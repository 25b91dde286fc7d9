/*
 * Contract an activity offers so that code can reach its swipe layout, toggle the gesture, or
 * finish the activity by scrolling the layout away.
 */
package com.tallatix.android.component.swipeback.app;

import com.tallatix.android.component.swipeback.SwipeBackLayout;

/**
 * 右滑关闭页面，在 Activity 中使用。
 */

public interface SwipeBackHost {

	public SwipeBackLayout getSwipeBackLayout();
	
	public void setSwipeBackEnable(boolean enable);

	public void scrollToFinishActivity();
}
