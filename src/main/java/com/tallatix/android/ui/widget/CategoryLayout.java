/*
 * A vertical layout whose first child (the top view) collapses as the user drags upward, until
 * only minVisibleHeight pixels of it remain, while the second child is resized so it fills the
 * rest. dispatchTouchEvent does the dragging. It reads the down position and uses the touch slop
 * to tell a horizontal gesture from a vertical one. For vertical drags it moves the whole layout
 * with scrollTo, and it still passes every event on to the children. Once collapsed, the layout
 * stays pinned until smoothScrollToTop animates it back through the Scroller and computeScroll.
 * topView is set only in onLayout, so touches pass straight through until a changed layout with at
 * least two children.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;

public class CategoryLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Called on every qualifying move event, not only when the state flips: false while the top
     * view can still be dragged, true once it is pinned at its minimum height.
     */
    public interface OnScrollStateListener {
        /**
         * @param showBook true 表示顶部视图已滑到最小可见高度
         */
        void onStateChanged(boolean showBook);
    }

    float downY;
    float downX;
    /**
     * Scroll offset captured at ACTION_DOWN; each move computes its target relative to this value
     * rather than to the previous move.
     */
    int startScrollY;
    ViewGroup topView;
    ViewGroup contentView;
    /**
     * Pixels of the top view left visible when fully collapsed, read from cl_minVisibleHeight with
     * a 30dp default.
     */
    int minVisibleHeight;
    private int touchSlop;
    private Scroller scroller;
    /**
     * Set once movement passes touchSlop; horizontal latches for the rest of the gesture when that
     * first large movement is wider than it is tall.
     */
    private boolean moved;
    private boolean horizontal;
    /**
     * Only stops the drag-driven scrollTo; the collapsed branch still pins the scroll position.
     */
    boolean lockScroll = false;
    OnScrollStateListener listener;

    public CategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CategoryLayout,
                defStyleAttr, 0);
        minVisibleHeight = array.getDimensionPixelSize(R.styleable.CategoryLayout_cl_minVisibleHeight, AppUtils.dpToPx(30.0F));
        array.recycle();
        scroller = new Scroller(context);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryLayout(Context context) {
        this(context, null);
    }

    public void setLockScroll(boolean lockScroll) {
        this.lockScroll = lockScroll;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 8434, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onLayout(changed, l, t, r, b);

        // Child references and the content height are refreshed only when the bounds change.
        if (!changed)
            return;

        if (getChildCount() < 2)
            return;

        topView = (ViewGroup) getChildAt(0);
        contentView = (ViewGroup) getChildAt(1);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // For example, a measured height of 1000 and minVisibleHeight of 90 give the content a
        // height of 910, so the 90px strip plus the content exactly fill the layout when
        // collapsed.
        lp.height = getMeasuredHeight() - minVisibleHeight;
        contentView.setLayoutParams(lp);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 8435, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8436, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // No layout with two children has happened yet, so there is nothing to collapse.
        if (topView == null)
            return super.dispatchTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时候的坐标
                startScrollY = getScrollY();
                downY = event.getY();
                downX = event.getX();
                moved = false;
                horizontal = false;
                break;

            case MotionEvent.ACTION_UP:
                if (moved) {
                    return super.dispatchTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (horizontal) {
                    return super.dispatchTouchEvent(event);
                }
                // topView.getBottom() - getScrollY() is how much of the top view is still on
                // screen; for example, bottom 400 and scrollY 100 leave 300, which is more than
                // 90, so dragging continues.
                if (topView.getBottom() - getScrollY() > minVisibleHeight) {
                    // 粗略判断是否在滑动
                    if (!moved) {
                        float offsetX = Math.abs(event.getX() - downX);
                        float offsetY = Math.abs(event.getY() - downY);
                        if (offsetX > touchSlop || offsetY > touchSlop) {
                            moved = true;
                            if (offsetX > offsetY) {// 水平滑动
                                horizontal = true;
                                return super.dispatchTouchEvent(event);
                            }
                        }
                    }

                    if (listener != null)
                        listener.onStateChanged(false);
                    // 设置滑动
                    int y = -((int) (event.getY() - downY)) + startScrollY;
                    if (y < 0)
                        y = 0;
                    else if (y > topView.getBottom() - minVisibleHeight)
                        y = topView.getBottom() - minVisibleHeight;
                    if (!lockScroll) scrollTo(0, y);
                    return super.dispatchTouchEvent(event);
                } else {
                    if (listener != null)
                        listener.onStateChanged(true);
                    scrollTo(0, topView.getBottom() - minVisibleHeight);
                    moved = false;
                    return super.dispatchTouchEvent(event);
                }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setListener(OnScrollStateListener listener) {
        this.listener = listener;
    }

    /**
     * Animates from the current scroll back to 0 over 400 ms; invalidate starts the draw cycle
     * that runs computeScroll.
     */
    public void smoothScrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8437, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) listener.onStateChanged(false);
        int dy = -getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy, 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8438, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 判断Scroller是否执行完毕：
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // 通知View重绘-invalidate()->onDraw()->computeScroll()
            postInvalidate();
        }
        super.computeScroll();
    }

}
