/*
 * Implements the swipe-back gesture with a ViewDragHelper that captures only touches starting at
 * the left edge. attachToActivity moves the window's content into this layout and adds a
 * SwipeBackCallback listener. A drag moves contentLeft, which onLayout uses to place the content,
 * while drawChild paints a fading scrim to its left. Listeners hear the start, each position
 * change, the first crossing of the threshold and, at most once, the finish. Both
 * scrollToFinishActivity and a released drag settle frame by frame through computeScroll.
 */
package com.tallatix.android.component.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.tallatix.android.component.swipeback.app.SwipeBackCallback;

import java.util.ArrayList;
import java.util.List;

/** Wraps a screen's content; dragging it from the left edge past the threshold closes the screen. */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    /**
     * Fraction of the content width. A drag that reaches it fires onSwipeThresholdReached, and a
     * release with no horizontal velocity past it closes the screen.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Only the top byte, the alpha, is used; the scrim is black. Its alpha shrinks as the content
     * moves out, e.g. at scrollPercent 0.5 it is (int)(153 * 0.5) = 76.
     */
    private static final int SCRIM_COLOR = 0x99000000;

    public interface SwipeListener {
        void onSwipeStart(int state);

        void onSwipeThresholdReached();

        void onSwipeProgress(int edgeFlag, float fraction);

        void onSwipeFinished();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private View contentView;
    private boolean enable = true;
    private boolean inLayout;
    /**
     * Cleared on each capture, so listeners get onSwipeThresholdReached at most once per drag.
     */
    private boolean overThreshold;
    /**
     * Never reset, so onSwipeFinished reaches listeners at most once in this layout's life.
     */
    private boolean finished;
    private float scrollPercent;
    /**
     * Last left offset of the content. onLayout applies it, so a relayout during a drag doesn't
     * snap the content back.
     */
    private int contentLeft;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        // 400 dp per second, turned into pixels with the screen density, is the slowest speed the
        // helper counts as a fling.
        dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void attachToActivity(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // Returns early when the window has no child, or when this layout already is that child,
        // so a second call doesn't nest it again.
        if (decorChild == null || decorChild == this) return;
        // The theme's window background moves onto the content, so the content carries its own
        // background as it slides.
        if (background != 0) decorChild.setBackgroundResource(background);
        // The child must leave the decor before it can be added here, because a view can have only
        // one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
        addSwipeListener(new SwipeBackCallback(activity));
    }

    /** Slides the content out to the right, then closes the screen. */
    public void scrollToFinishActivity() {
        if (contentView == null) return;
        int width = contentView.getWidth();
        // With zero width, or when the helper doesn't start a slide, the swipe finishes at once.
        // Otherwise computeScroll drives the slide, and onViewPositionChanged reports the finish
        // when the content reaches full width.
        if (width == 0 || !dragHelper.smoothSlideViewTo(contentView, width, 0)) {
            dispatchFinished();
        } else {
            invalidate();
        }
    }

    private void dispatchFinished() {
        if (finished) return;
        finished = true;
        for (SwipeListener l : new ArrayList<>(listeners)) l.onSwipeFinished();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable) return false;
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) return false;
        dragHelper.processTouchEvent(event);
        // Consumes every event while enabled, so the helper sees the whole gesture.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // While this flag is set, requestLayout calls made during the child's layout are dropped.
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) super.requestLayout();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // The scrim is drawn only while a drag or settle is under way, and only over the strip
        // uncovered to the left of the content.
        if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (((SCRIM_COLOR >>> 24)) * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        // Keeps posting animation frames until the settle ends.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Captures only the content view, and only for a pointer that went down on the left
            // edge; any other touch is not captured.
            boolean edge = view == contentView && dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            if (edge) {
                overThreshold = false;
                for (SwipeListener l : listeners) l.onSwipeStart(EDGE_LEFT);
            }
            return edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range marks the content as horizontally draggable for the helper.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its own width, so it can't move left of its home
            // position or past the right edge.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // Example: left 324 on a 1080-wide view gives 0.3, which just reaches the threshold.
            scrollPercent = changedView.getWidth() == 0 ? 0 : Math.abs((float) left / changedView.getWidth());
            invalidate();
            for (SwipeListener l : listeners) l.onSwipeProgress(EDGE_LEFT, scrollPercent);
            // Fires only during an active drag, not during a settle.
            if (!overThreshold && scrollPercent >= SCROLL_THRESHOLD && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                overThreshold = true;
                for (SwipeListener l : listeners) l.onSwipeThresholdReached();
            }
            // Reaching full width, whether by dragging or by settling, ends the swipe.
            if (scrollPercent >= 1) dispatchFinished();
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // A rightward fling, or a still release past 0.3, settles at full width and so
            // finishes. Anything else, including a leftward fling, settles back to 0.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? child.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
