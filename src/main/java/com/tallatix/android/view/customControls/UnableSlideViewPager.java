/*
 * Makes a ViewPager whose swiping can be switched off with setUnableScroll. While unableScroll is
 * true, the default, both touch handlers return false, so the pager neither takes nor consumes any
 * touch. Calls to setCurrentItem and scrollTo in code still go straight to ViewPager either way.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否支持拖动的ViewPager
 */
public class UnableSlideViewPager extends ViewPager {

	/**
	 * 默认不能滑动
	 */
	private boolean unableScroll = true;

	public UnableSlideViewPager(Context context) {
		super(context);
	}

	public UnableSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否禁止滑动，真则为不能滑动
	 * @param unableScroll true为禁止滑动
	 */
	public void setUnableScroll(boolean unableScroll) {
		this.unableScroll = unableScroll;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (unableScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the whole gesture to child views, because the pager never
		// claims a drag.
		if (unableScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

}
