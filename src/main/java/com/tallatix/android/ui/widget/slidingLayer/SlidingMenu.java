/*
 * Lays a content container over a menu container and slides the content sideways, by touch or by
 * call, up to the menu width. Touch handling decides where a drag may begin (the edge strip,
 * anywhere, or the uncovered content while open), follows the finger through setOffset, and on
 * release settles open or closed by fling velocity or by the halfway point. settle is the one
 * place that records the open state and notifies the opened and closed listeners; setOffset clamps
 * the movement, fades the menu and reports each offset.
 */
package com.tallatix.android.ui.widget.slidingLayer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu behind the content: dragging the content to the right (or {@link #showMenu()}) uncovers
 * the menu on the left; {@link #showContent()} covers it again.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * While closed, a drag may start only within 48dp of the left edge.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    /**
     * While closed, a drag may start anywhere.
     */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /**
     * No drag can open the menu; while open, dragging the uncovered content still closes it.
     */
    public static final int TOUCHMODE_NONE = 2;

    public interface OnPageScrollListener {
        /** @param offset how far the content is moved aside, in pixels */
        void onPageScroll(float offset);
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnFitSystemWindowListener {
        void onFitSystemWindow(Rect insets);
    }

    /**
     * Menu container, drawn under the content and kept invisible while fully closed.
     */
    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    /**
     * Pixels per second a release must exceed to count as a fling.
     */
    private final int minFling;
    /**
     * Menu width and the largest offset; 80% of the screen width by default, e.g. 864px on a
     * 1080px screen.
     */
    private int behindWidth;
    private int shadowWidth;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    /**
     * 0 keeps the menu opaque; setOffset shows how it fades.
     */
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * X of the previous event; each drag step moves the content by the change from it.
     */
    private float lastX;
    /**
     * Obtained on the first touch event and recycled at up or cancel.
     */
    private VelocityTracker velocityTracker;
    private OnPageScrollListener pageScrollListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private OnFitSystemWindowListener fitSystemWindowListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        behindWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        behind.setVisibility(INVISIBLE);
    }

    public void setContent(View view) {
        // Any earlier content is removed, so the container holds at most one child and getContent
        // returns it.
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        // The menu takes the width current when it is set; setBehindWidth changes it afterwards.
        behind.addView(view, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        View menu = getMenu();
        // Edits the params setMenu gave in place; requestLayout applies them.
        if (menu != null) menu.getLayoutParams().width = width;
        requestLayout();
    }

    public int getBehindWidth() {
        return behindWidth;
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setOnPageScrollListener(OnPageScrollListener l) {
        pageScrollListener = l;
    }

    public void setOnOpenedListener(OnOpenedListener l) {
        openedListener = l;
    }

    public void setOnClosedListener(OnClosedListener l) {
        closedListener = l;
    }

    public void setOnFitSystemWindowListener(OnFitSystemWindowListener l) {
        fitSystemWindowListener = l;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The listener sees the insets before the default handling runs.
        if (fitSystemWindowListener != null) fitSystemWindowListener.onFitSystemWindow(insets);
        return super.fitSystemWindows(insets);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        // Opening or closing by call is instant; settle sets the final offset directly.
        settle(true);
    }

    public void showContent() {
        settle(false);
    }

    public void toggle() {
        settle(!menuShowing);
    }

    private void setOffset(float offset) {
        // Clamped to [0, behindWidth], so the content never moves left of its place or past the
        // menu.
        offset = Math.max(0, Math.min(offset, behindWidth));
        above.setTranslationX(offset);
        behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        // Menu alpha goes from 1 - fadeDegree when closed to 1 when fully open: with fadeDegree
        // 0.5 and width 864, offset 432 gives 0.75. The max(1, …) guards a zero width.
        behind.setAlpha(1f - fadeDegree * (1f - offset / Math.max(1, behindWidth)));
        if (pageScrollListener != null) pageScrollListener.onPageScroll(offset);
    }

    private void settle(boolean open) {
        // Listeners fire only on a real change, but the offset is set either way, which snaps back
        // a partial drag.
        boolean changed = open != menuShowing;
        menuShowing = open;
        setOffset(open ? behindWidth : 0);
        if (changed && open && openedListener != null) openedListener.onOpened();
        if (changed && !open && closedListener != null) closedListener.onClosed();
    }

    private boolean canStartDrag(float x) {
        if (!slidingEnabled) return false;
        // While open, only a touch on the uncovered content, right of the menu, can start a drag.
        if (menuShowing) return x >= behindWidth;
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) return true;
        // A 48dp edge strip, e.g. 144px at density 3; TOUCHMODE_NONE and any other mode return
        // false.
        return touchModeAbove == TOUCHMODE_MARGIN && x < 48 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Takes a touch on the uncovered content at once, so its children never get it;
                // onTouchEvent then closes the menu on a tap.
                if (menuShowing && downX >= behindWidth && slidingEnabled) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag needs an allowed start point, travel past the slop, more horizontal than
                // vertical movement and the right direction: rightward to open, leftward to close.
                if (canStartDrag(downX) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (menuShowing ? dx < 0 : dx > 0)) {
                    dragging = true;
                    // Steps start from here, so the slop travel is not applied as a jump.
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declines every touch while sliding is off.
        if (!slidingEnabled) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps later events of a touch no child took coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && canStartDrag(downX) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (menuShowing ? dx < 0 : dx > 0)) dragging = true;
                // Adds the change since the previous event to the current translation; setOffset
                // clamps the sum.
                if (dragging) setOffset(above.getTranslationX() + ev.getX() - lastX);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, matching minFling.
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A tap without a drag while open closes the menu; a cancel does not.
                if (!dragging && menuShowing && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    showContent();
                } else if (dragging) {
                    // A fling decides by direction, rightward opening; otherwise the menu stays
                    // open past half its width, e.g. over 432 of 864.
                    boolean open = Math.abs(vx) > minFling ? vx > 0 : above.getTranslationX() > behindWidth / 2f;
                    settle(open);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
