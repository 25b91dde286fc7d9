/*
 * Lets a WebView keep a drag for its own scrolling: once its scroll position moves during a
 * gesture, it asks its parents to stop intercepting touches. It hands interception back on
 * ACTION_UP or ACTION_CANCEL.
 */
package com.tallatix.android.view.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TDWebView extends WebView {
	private boolean scrolling;
	private int lastScrollX;
	private int lastScrollY;
	
	public TDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		final int action = ev.getAction();

		if (!scrolling) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastScrollX = getScrollX();
				lastScrollY = getScrollY();
				break;
			}

			// Compares against the position saved at the previous event. The first move that
			// changes the scroll locks the gesture until release.
			if (getScrollX() != lastScrollX || getScrollY() != lastScrollY) {
				requestDisallowInterceptTouchEvent(true);
				scrolling = true;
			}

			lastScrollX = getScrollX();
			lastScrollY = getScrollY();
		}
		result = super.onTouchEvent(ev);

		if ((action == MotionEvent.ACTION_UP)
				|| (action == MotionEvent.ACTION_CANCEL)) {
			// Runs after super has handled the release, so the next gesture starts unlocked.
			requestDisallowInterceptTouchEvent(false);
			scrolling = false;
		}

		return result;
	}
}
