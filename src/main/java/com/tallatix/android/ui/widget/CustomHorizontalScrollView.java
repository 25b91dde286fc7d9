/*
 * Adds an on/off switch to a horizontal scroller: while scrollEnabled is true, every touch goes
 * through the stock scroll handling, and while it is false the view neither intercepts nor
 * consumes touches, so its children and its parent get them instead.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** HorizontalScrollView whose scrolling can be switched off; when off, touches pass through. */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    /**
     * Starts true, so the view behaves like a plain HorizontalScrollView until it is switched off.
     */
    private boolean scrollEnabled = true;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled hands the event back up to the parent.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
