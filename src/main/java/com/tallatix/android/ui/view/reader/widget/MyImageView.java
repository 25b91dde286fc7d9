/*
 * Image view that animates its layout bounds from their current values to a target box while
 * fading in the container's background. It also follows a vertical drag so that a downward swipe
 * can be reported as a close. During a drag the view moves down with the finger and STATE_DRAGGING
 * is reported to the listener. On release the view snaps back, and STATE_CLOSE is reported when
 * the drag went further than a quarter of the height.
 */
package com.tallatix.android.ui.view.reader.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** Picture of the photo browser: grows from its box to the screen, and reports a downward swipe (state 2) to close. */
public class MyImageView extends ImageView {
    public interface OnStateChangeListener { void onStateChanged(int touchType); }

    public static final int STATE_DRAGGING = 1, STATE_CLOSE = 2;
    private OnStateChangeListener listener;
    private Activity activity;
    private int viewWidth, viewHeight;
    private float downY;

    public MyImageView(Context context) { super(context); }
    public MyImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setActivity(Activity activity) { this.activity = activity; }
    public void setViewWidth(int width) { viewWidth = width; }
    public void setViewHeight(int height) { viewHeight = height; }
    public void setOnStateChangeListener(OnStateChangeListener listener) { this.listener = listener; }

    /** Moves this view to (left, top) with the given size, fading the container's background in. */
    public void animateBounds(final RelativeLayout container, float left, float top, float width, float height) {
        // Existing RelativeLayout params are reused so the animation starts from the current
        // margins. Otherwise, new params of the target size are created, which makes the start
        // size equal the end size.
        final RelativeLayout.LayoutParams lp = getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) getLayoutParams() : new RelativeLayout.LayoutParams((int) width, (int) height);
        // A non-positive width or height, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), starts
        // at the target value instead. For example, lp.width of -1 gives w0 = width, so the width
        // does not change during the animation.
        final float l0 = lp.leftMargin, t0 = lp.topMargin, w0 = lp.width > 0 ? lp.width : width, h0 = lp.height > 0 ? lp.height : height;
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(250);
        anim.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            lp.leftMargin = (int) (l0 + (left - l0) * f);
            lp.topMargin = (int) (t0 + (top - t0) * f);
            lp.width = (int) (w0 + (width - w0) * f);
            lp.height = (int) (h0 + (height - h0) * f);
            setLayoutParams(lp);
            // The background alpha rises from 0 to 255 along with the bounds; a container without
            // a background is skipped.
            if (container.getBackground() != null) container.getBackground().setAlpha((int) (255 * f));
        });
        anim.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // Only downward movement from the press point moves the view and reports dragging.
                if (dy > 0) {
                    setTranslationY(dy);
                    if (listener != null) listener.onStateChanged(STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = event.getRawY() - downY;
                setTranslationY(0);
                // The threshold is a quarter of viewHeight when that was set, otherwise of the
                // measured height. For example, a viewHeight of 1600 needs a drag of more than 400
                // px.
                int limit = (viewHeight > 0 ? viewHeight : getHeight()) / 4;
                if (moved > limit && listener != null) {
                    listener.onStateChanged(STATE_CLOSE);
                    // A close is consumed here, so the ImageView's own handling does not see this
                    // up or cancel event.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
