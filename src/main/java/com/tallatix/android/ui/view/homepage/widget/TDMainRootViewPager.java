/*
 * ViewPager for the main screen that starts from a tab index stored under the "themainposition"
 * preference, defaulting to 1, and records the direction of the last horizontal finger movement.
 * dispatchTouchEvent updates that direction on every move. onInterceptTouchEvent and onTouchEvent
 * then refuse paging when swiping is disabled, when the host activity's bookshelf controller is in
 * edit mode, or while scrollLocked is set. Interception is also refused while the controller's
 * bottom sheet animates. Both constructors cast the context to TDMainActivity, so the pager must
 * be created with that activity.
 */
package com.tallatix.android.ui.view.homepage.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.ui.view.TDMainActivity;

/**
 * ViewPager容器
 */
public class TDMainRootViewPager extends ViewPager {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Tab index used when the preference holds no saved position.
	 */
	public static final int DEFAULT_POSITION = 1;
	private static final int STATE_IDLE = 1;
	private static final int STATE_DRAGGING = 2;

	/** 上一次触摸的X坐标 */
	private int lastX;
	/** 上一次所在的Tab页 */
	private int savedPosition = PreferenceHelper.getAppFlagIntValue(
			"themainposition", DEFAULT_POSITION);
	/** 当前所在的Tab页 */
	private int currentPosition = savedPosition;

	/** 当前手指滑动方向 */
	private int scrollDirection = 0;
	/** 是否锁定ViewPager不可滚动 */
	private boolean scrollLocked = false;
	/** 屏幕宽度 */
	private int screenWidth;
	/** 是否启用滑动动作 */
	private boolean swipeEnabled = true;
	/** TDMainActivity */
	private TDMainActivity activity;

	public TDMainRootViewPager(Context context) {
		super(context);
		this.activity = (TDMainActivity) context;
		initScrollThreshold();
	}

	public TDMainRootViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (TDMainActivity) context;
		initScrollThreshold();
	}

	private void initScrollThreshold() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6234, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		this.screenWidth = ScreenUtils.getScreenWidth();
	}

	/**
	 * These tab checks read currentPosition, which this class changes only through
	 * setCurrentPosition and not from the pager's own page changes.
	 */
	public boolean isFirstTab() {
		return currentPosition == 0;
	}

	public boolean isSecondTab() {
		return currentPosition == 1;
	}

	public boolean isThirdTab() {
		return currentPosition == 2;
	}

	public boolean isFourthTab() {
		return currentPosition == 3;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getSavedPosition() {
		return savedPosition;
	}

	public void resetScrollDirection() {
		this.scrollDirection = 0;
	}

	public int getScrollDirection() {
		return scrollDirection;
	}

	public void setScrollLocked(boolean b) {
		this.scrollLocked = b;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6235, new Class[0], Parcelable.class);
		if (result.isSupported) {
			return (Parcelable) result.result;
		}
		return super.onSaveInstanceState();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 6236, new Class[]{Parcelable.class}, Void.TYPE).isSupported) {
			return;
		}
		// The saved state is replaced with null, so the pager does not restore its page from it
		// and keeps the position it already has.
		super.onRestoreInstanceState(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6237, new Class[]{MotionEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		try {
			int xPosition = (int) event.getX();
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					// Sign of the move since the previous event: negative means the finger moved
					// left and gives 1, positive gives 2, and zero keeps the old value. For
					// example, lastX 300 and x 280 give -20, so the direction is 1.
					int xDiff = xPosition - lastX;

					// 向左滚动
					if (xDiff < 0) {
						scrollDirection = 1;
					}
					// 向右滚动
					else if (xDiff > 0) {
						scrollDirection = 2;
					}

					break;
			}
			// Updated for every action, including DOWN, so the first MOVE of a gesture is compared
			// with where the finger went down.
			lastX = xPosition;
			return super.dispatchTouchEvent(event);
		} catch (Exception ex) {
			// An exception thrown during dispatch is not rethrown; the event is reported as
			// consumed.
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 6238, new Class[]{MotionEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if (!swipeEnabled) {
			return false;
		}

		// Refusing to intercept in edit mode and during a sheet animation leaves the touches with
		// the children. A null controller does not block here, unlike in onTouchEvent.
		if (activity.getBookShelfController() != null
				&& activity.getBookShelfController().isEditMode()) {
			return false;
		}

		if (activity.getBookShelfController() != null
				&& activity.getBookShelfController().getBottomSheetLayout().isAnimating()) {
			return false;
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:

				if (scrollLocked) {
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The lock is cleared when the gesture ends, so a lock set during one gesture does
				// not carry into the next.
				scrollLocked = false;
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6239, new Class[]{MotionEvent.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		try {
			// 是否启用滑动动作
			if (!swipeEnabled) {
				return false;
			}

			// 书架控制器不存在或处于编辑状态时不滚动
			if (activity.getBookShelfController() == null
					|| activity.getBookShelfController().isEditMode()) {
				return false;
			}

			// 已锁定时禁止滚动
			if (scrollLocked) {
				return false;
			}
			return super.onTouchEvent(event);
		} catch (Exception ex) {
			// Any exception here reports the event as not handled, so it is not consumed by the
			// pager.
			return false;
		}
	}

	public interface ViewPagerDragListener {
		void onDrag(float distanceX, float distanceY);
	}
}
