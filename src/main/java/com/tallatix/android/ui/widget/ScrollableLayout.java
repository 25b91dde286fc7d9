/*
 * Lets the header child scroll off before the content below it moves. The layout measures itself
 * taller than its parent by maxY, the header's scroll range, and moves its own scroll position
 * between 0 and maxY. It takes a vertical drag only when that drag can move the header. Drags
 * scroll it directly, flings run through a Scroller that computeScroll advances, and every
 * position passes through scrollTo, which clamps it and tells the listener.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the current inner
 * scrollable (given through {@link #getHelper()}) scrolls, and comes back once it is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollHelper helper = new ScrollHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    /**
     * -1 means no height has been set, so the whole measured header height is used.
     */
    private int headerHeight = -1;
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public ScrollHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Sets how far the header scrolls away; by default its whole height. */
    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getMaxY() {
        return maxY;
    }

    public boolean isHeaderClosed() {
        return getScrollY() >= maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            // The header is measured with unlimited height. A 300 px header gives a maxY of 300,
            // or 200 after setHeaderHeight(200). With no child, maxY keeps its old value.
            maxY = headerHeight >= 0 ? Math.min(headerHeight, header.getMeasuredHeight()) : header.getMeasuredHeight();
        }
        // The extra maxY lets the children below the header fill the parent exactly once the
        // header is scrolled away: with a 1000 px parent, the layout is 1300 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                // A new touch stops any fling that is still running.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    boolean up = dy < 0;
                    // When the finger moves up (dy < 0), the layout takes the drag while the
                    // header is not fully hidden. When it moves down, the layout takes the drag
                    // only if the header is partly hidden and the helper's isAtTop returns true;
                    // otherwise the child keeps scrolling.
                    dragging = up ? !isHeaderClosed() : getScrollY() > 0 && helper.isAtTop();
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger travel becomes scroll: moving up 20 px scrolls by +20 and hides more
                // header. scrollBy goes through scrollTo, which clamps the result.
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                // The velocity is negated because a finger moving up gives a negative value but
                // must raise scrollY; it is capped at maxFling pixels per second.
                int vy = (int) -velocityTracker.getYVelocity();
                if (Math.abs(vy) > minFling) {
                    scroller.fling(0, getScrollY(), 0, vy, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** It scrolls by the header's height: a parent (the refresh layout) asks canScrollVertically. */
    @Override
    protected int computeVerticalScrollRange() {
        // Range minus extent equals maxY, so canScrollVertically on this view reports whether the
        // header can still move.
        return getHeight();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - maxY;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the fling's next position and requests another frame until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, clamped);
        // The listener is called every time, even when the clamped value has not changed.
        if (onScrollListener != null) onScrollListener.onScroll(clamped, maxY);
    }
}
