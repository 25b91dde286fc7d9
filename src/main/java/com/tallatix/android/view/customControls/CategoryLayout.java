/*
 * A LinearLayout whose two children form a collapsible header above a content panel: vertical
 * drags scroll the whole layout until only collapsedHeight pixels of the first child stay visible.
 * onLayout sizes the second child to fill the rest of the view at full collapse.
 * dispatchTouchEvent turns drags into scrollTo calls while still passing every event to the
 * children. smoothScrollToTop animates back through the Scroller and computeScroll, and a
 * ScrollListener is told when the collapsed state is reached or left.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tallatix.android.R;
import com.tallatix.android.common.util.CommonUtil;

public class CategoryLayout extends LinearLayout {
    /**
     * Pixels of the first child that stay visible when fully collapsed; read from the first
     * styleable attribute, 30dp by default.
     */
    int collapsedHeight;
    private boolean moved;
    ViewGroup topChild;
    ViewGroup bottomChild;
    float touchStartX;
    float touchStartY;
    private boolean horizontalSwipe;
    int touchStartScrollY;
    private int touchSlop;
    ScrollListener scrollListener;
    /**
     * When true, drags stop moving the layout, but pinning in the collapsed state still applies.
     */
    boolean scrollLocked = false;

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    private Scroller scroller;

    public CategoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.p, defStyle, 0);
        collapsedHeight = a.getDimensionPixelSize(0, CommonUtil.dpToPx(30.0F));
        a.recycle();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CategoryLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Both children are cast to ViewGroup, so both must be view groups; with fewer than two
        // children topChild stays null and touches never scroll.
        if (changed && getChildCount() >= 2) {
            topChild = (ViewGroup) getChildAt(0);
            bottomChild = (ViewGroup) getChildAt(1);
            ViewGroup.LayoutParams bottomParams = bottomChild.getLayoutParams();
            // The second child is the view height minus the strip, so at maximum scroll the strip
            // plus this child exactly fill the view.
            bottomParams.height = getMeasuredHeight() - collapsedHeight;
            bottomChild.setLayoutParams(bottomParams);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until a layout with two children has run, topChild is null and events pass straight
        // through.
        if (topChild != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartScrollY = getScrollY();
                    touchStartY = ev.getY();
                    touchStartX = ev.getX();
                    moved = false;
                    horizontalSwipe = false;
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_UP:
                    if (moved) return super.dispatchTouchEvent(ev);
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    // Once a gesture is judged horizontal, the rest of it is left to the children.
                    if (horizontalSwipe) return super.dispatchTouchEvent(ev);
                    // True while the first child still shows more than the strip below the current
                    // scroll, that is, while not fully collapsed.
                    if (topChild.getBottom() - getScrollY() > collapsedHeight) {
                        if (!moved) {
                            float deltaX = Math.abs(ev.getX() - touchStartX);
                            float deltaY = Math.abs(ev.getY() - touchStartY);
                            // The direction is decided once, when movement first passes the touch
                            // slop; until then the layout already follows the finger.
                            if (deltaX > touchSlop || deltaY > touchSlop) {
                                moved = true;
                                if (deltaX > deltaY) {
                                    horizontalSwipe = true;
                                    return super.dispatchTouchEvent(ev);
                                }
                            }

                        }
                        if (scrollListener != null) scrollListener.onScrollLockChanged(false);

                        // Moving the finger up increases the scroll. Example: start scroll 0,
                        // finger up 50px, first child bottom 200 and strip 30 give 50, clamped to
                        // the range 0 to 170.
                        int depY = -(int) (ev.getY() - touchStartY);
                        int result = depY + touchStartScrollY;
                        if (result < 0) result = 0;
                        else if (result > (topChild.getBottom() - collapsedHeight))
                            result = topChild.getBottom() - collapsedHeight;

                        if (!scrollLocked) {
                            scrollTo(0, result);
                        }

                        return super.dispatchTouchEvent(ev);
                    } else {
                        if (scrollListener != null) scrollListener.onScrollLockChanged(true);
                        // When fully collapsed, the scroll is pinned at its maximum and drags
                        // cannot reopen it; in this class only smoothScrollToTop scrolls back.
                        scrollTo(0, topChild.getBottom() - collapsedHeight);
                        moved = false;
                        return super.dispatchTouchEvent(ev);
                    }

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void smoothScrollToTop() {
        if (scrollListener != null) scrollListener.onScrollLockChanged(false);
        final int duration = 400;
        final int dx = 0;
        // dy brings the current scroll back to 0 over 400 ms.
        final int dy = -getScrollY();
        scroller.startScroll(0, getScrollY(), dx, dy, duration);
        // Invalidating starts the redraw loop in which computeScroll applies each step.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each step moves the layout and requests another frame until the Scroller reports it
            // has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface ScrollListener {
        void onScrollLockChanged(boolean locked);
    }

}
