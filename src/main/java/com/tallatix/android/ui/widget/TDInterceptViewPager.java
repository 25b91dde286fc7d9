/*
 * A ViewPager that keeps its parent from intercepting touches from the moment a finger goes down.
 * It hands a horizontal drag back to the parent only when the drag pushes past an end: rightward
 * on the first page, or leftward on the last page (pageCount − 1), and only while no page is
 * partly scrolled. Page index and pixel offset come from onPageScrolled, and the previous touch x
 * is kept across dispatchTouchEvent calls. Setting interceptLocked from outside stops that handoff
 * and makes move events go uninterpreted as swipes, until an up event reaches
 * onInterceptTouchEvent.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TDInterceptViewPager extends ViewPager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * lastTouchX holds the x of the previous event; currentPosition and positionOffsetPixel are
     * the last values from onPageScrolled.
     */
    private int lastTouchX, currentPosition, positionOffsetPixel, pageCount;
    /**
     * 是否禁止拦截
     */
    private boolean interceptLocked = false;

    public TDInterceptViewPager(Context context) {
        super(context);
    }

    public TDInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must match the adapter's page count. With the default of 0 the last-page test compares
     * against −1, which no position reaches, so only the first-page edge hands off.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 8697, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();
            ViewParent parent = getParent();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN://手指刚接触到屏幕
                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(true);//不允许父控件拦截事件
                    break;
                case MotionEvent.ACTION_MOVE://滑动过程中一直发生
                    // A positive value means the finger moved right since the previous event,
                    // toward an earlier page; for example, 300 then 320 gives 20.
                    int distanceX = touchX - lastTouchX;
                    if (interceptLocked)
                        break;
                    // A zero pixel offset means the pager rests exactly on a page, so the handoff
                    // happens only at a true edge and not partway through a swipe.
                    if ((currentPosition == 0 && distanceX > 0 && positionOffsetPixel == 0) || (currentPosition == pageCount - 1 && distanceX < 0 && positionOffsetPixel == 0)) {
                        parent.requestDisallowInterceptTouchEvent(false);//允许父控件拦截事件
                    }
                    break;
            }
            // Updated for every action, including down, so the first move is measured from where
            // the finger landed.
            lastTouchX = touchX;
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Errors during dispatch are printed and the event is reported as consumed.
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 8698, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // While locked, the pager does not claim move events.
                    if (interceptLocked)
                        return false;
                // When unlocked, a move falls through to this case, which leaves the flag false;
                // an up event clears any lock.
                case MotionEvent.ACTION_UP:
                    interceptLocked = false;
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Float.valueOf(offset), Integer.valueOf(offsetPixels)}, this, changeQuickRedirect, false, 8699, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Recorded for the edge test in dispatchTouchEvent before the normal scroll handling runs.
        currentPosition = position;
        positionOffsetPixel = offsetPixels;
        super.onPageScrolled(position, offset, offsetPixels);
    }

    public boolean isInterceptLocked() {
        return interceptLocked;
    }

    public void setInterceptLocked(boolean interceptLocked) {
        this.interceptLocked = interceptLocked;
    }
}
