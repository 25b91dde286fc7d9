/*
 * Swipe listener that turns an activity translucent when a swipe starts and finishes the activity
 * when the swipe completes. It holds the activity only through a WeakReference, so once the
 * activity has been collected the callbacks do nothing.
 */
package com.tallatix.android.component.swipeback.app;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.swipeback.SwipeBackLayout;
import com.tallatix.android.component.swipeback.SwipeBackUtils;

import java.lang.ref.WeakReference;

/**
 * 右滑关闭页面，Callback，在 Activity 中使用。
 */

public class SwipeBackCallback implements
		SwipeBackLayout.SwipeListener {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Weak, so the listener does not keep a finished activity alive; each callback checks the
	 * referent for null.
	 */
	private final WeakReference<Activity> activityRef;

	public SwipeBackCallback(@NonNull Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	@Override
	public void onSwipeStart(int state) {
		if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false,
				3582, new Class[]{int.class}, Void.TYPE).isSupported) {
			return;
		}
		Activity activity = activityRef.get();
		if (activity != null) {
			SwipeBackUtils.convertActivityToTranslucent(activity);
		}
	}

	@Override
	public void onSwipeThresholdReached() {

	}

	@Override
	public void onSwipeProgress(int edgeFlag, float fraction) {

	}

	@Override
	public void onSwipeFinished() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				3583, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		Activity activity = activityRef.get();
		// Skips finish() when the activity is already finishing, so a repeated callback does not
		// finish it twice.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

}
