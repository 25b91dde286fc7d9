/*
 * A ViewPager that keeps horizontal drags for itself but lets its parent take them at the edges.
 * On ACTION_DOWN it asks the parent not to intercept. On ACTION_MOVE it withdraws that request
 * when dragging right on the first page or left on the last page, with the page fully settled.
 * onPageScrolled keeps the page and offset fields current, and setPageCount must be called for the
 * last-page check to work. disallowIntercept, set from outside, blocks the hand-back and stops
 * move interception.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * ViewPager that hands horizontal drags back to its parent when swiping past the first or last page.
 */
public class TDInterceptViewPager extends ViewPager {

    private int lastX;
    private int currentPage;
    private int pageCount;
    /**
     * Zero only when the current page sits exactly on its boundary, not mid-swipe.
     */
    private int pageOffsetPixels;

    /**
     * Cleared on every ACTION_UP, so a caller must set it again for each gesture.
     */
    private boolean disallowIntercept = false;

    public TDInterceptViewPager(Context context) {
        super(context);
    }

    public TDInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Until this is called, pageCount is 0, so the last-page test compares against -1 and never
     * matches.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            ViewParent parent = getParent();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A positive delta means the finger moved right; for example, lastX 100 and x
                    // 130 give 30.
                    int deltaX = x - lastX;
                    if (!disallowIntercept && (currentPage == 0 && deltaX > 0 && pageOffsetPixels == 0 || currentPage == pageCount - 1 && deltaX < 0 && pageOffsetPixels == 0))
                        parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Updated for every event, so deltaX is measured against the previous event, not the
            // gesture start.
            lastX = x;
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When dispatch throws, the event is still reported as consumed.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    disallowIntercept = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!disallowIntercept) {
                        disallowIntercept = false;
                    } else {
                        // While disallowIntercept is set, moves are never intercepted, so child
                        // views keep receiving them.
                        return false;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPage = position;
        this.pageOffsetPixels = positionOffsetPixels;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public boolean isDisallowIntercept() {
        return disallowIntercept;
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

}
