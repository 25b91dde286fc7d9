/*
 * Routes horizontal swipes using two flags. The start point of each gesture is recorded in
 * dispatchTouchEvent, and later moves are tested against it. With intercepting and swiping both
 * on, a horizontal move is taken from the children and this layout consumes the rest of the
 * gesture. With swiping off, it instead asks its parent not to intercept once the move turns
 * horizontal.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root frame of the main screen. With intercepting on, a horizontal swipe is taken from the
 * children (a web page, say) and left to the parents; with swiping off, the parents may not take it.
 */
public class InterceptFrameLayout extends FrameLayout {
    private final int touchSlop;
    private boolean interceptEnabled;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;

    public InterceptFrameLayout(Context context) {
        this(context, null);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    public boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * A move counts as horizontal when it is past the slop and wider than it is tall: with downX
     * 100, x 130, a 10 px vertical drift and a slop of 24, 30 > 24 and 30 > 10, so true.
     */
    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swipeEnabled && getParent() != null && isHorizontalSwipe(ev)) {
            // Sent on each such move, so an ancestor cannot take the swipe while swiping is off.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled && swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // Taking the move sends ACTION_CANCEL to the children and routes the rest of the
            // gesture to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every event while both flags are on, so this view keeps receiving the gesture
        // it took.
        return interceptEnabled && swipeEnabled || super.onTouchEvent(ev);
    }
}
