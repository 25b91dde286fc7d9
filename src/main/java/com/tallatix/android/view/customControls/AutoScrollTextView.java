/*
 * Draws the view's text as a horizontal marquee that moves one pixel per draw and wraps seamlessly
 * by drawing a second copy a fixed gap behind the first. prepareScroll captures the text that
 * onDraw paints. startScroll and stopScroll set the scrolling flag and post or remove the frame
 * runnable. onDraw both paints the text and advances the shared scrollOffset. The flag and offset
 * survive view recreation through SavedState, which writes and reads them in the same order.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * 无缝滚动的TextView
 */
public class AutoScrollTextView extends AppCompatTextView {

    public static final String TAG = AutoScrollTextView.class.getSimpleName();
    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG
            | Paint.DITHER_FLAG;
    // 文本的宽度
    private float textWidth = 0;
    // 控件的宽度
    private float viewWidth = 0;
    /**
     * Left edge of the first text copy in pixels; it goes negative as the text moves left, and
     * onDraw resets it once that copy has fully left the view.
     */
    private float scrollOffset = 0;
    public boolean isScrolling = false;
    // 每帧之间的间隔（毫秒）
    private static final long FRAME_DELAY_MS = 16L;
    private Paint textPaint = new TextPaint(PAINT_FLAGS);
    private String text = "";
    /**
     * Pixels of empty space between the end of one copy and the start of the next.
     */
    private int scrollGap = 400;
    private final Rect textBounds = new Rect();
    private int viewHeight;
    Runnable scrollRunnable = new ScrollRunnable(this);

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化
     */
    public void prepareScroll(WindowManager windowManager) {
        // onDraw paints this field rather than getText(), so nothing shows until this runs, and
        // later text changes need another call.
        text = getText().toString();
        textWidth = textPaint.measureText(text);
        viewWidth = getWidth();
        // Before layout getWidth() is 0, so the display width is used as a fallback when a
        // WindowManager is given.
        if (viewWidth == 0f && windowManager != null) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.scrolling = isScrolling;
        savedState.scrollOffset = scrollOffset;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState sst = (SavedState) parcelable;
        // Only the flag and offset are restored here; no frame is posted, so the runnable loop
        // resumes only after startScroll.
        isScrolling = sst.scrolling;
        scrollOffset = sst.scrollOffset;
        super.onRestoreInstanceState(sst.getSuperState());
    }

    /**
     * The first frame is posted after FRAME_DELAY_MS; the flag is set first so onDraw starts
     * moving the offset. Any pending runnable is removed first, so repeated calls keep one loop.
     */
    public void startScroll() {
        isScrolling = true;
        if (isScrolling) {
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, FRAME_DELAY_MS);
        }
    }

    public void stopScroll() {
        isScrolling = false;
        removeCallbacks(scrollRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text size is copied from the view before the bounds are measured.
        textPaint.setTextSize(getTextSize());
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        if (viewHeight == 0) viewHeight = getHeight();
        // Start of the trailing copy: one text width plus the gap after the current offset.
        int scrollPosition = (int) (scrollOffset + textBounds.width() + scrollGap);
        // Wraps once the first copy is entirely off the left edge, moving it to where the trailing
        // copy was. Example: text width 300, gap 400 and offset -300 give scrollPosition 400, so
        // the offset becomes 400 and the picture looks unchanged.
        if (textBounds.width() <= Math.abs(scrollOffset) && scrollOffset < 0)
            scrollOffset = scrollPosition;

        // The baseline sits roughly at vertical centre: half the height plus a third of the text
        // size.
        canvas.drawText(text, scrollOffset, viewHeight / 2
                + getTextSize() / 3, textPaint);

        // The trailing copy is drawn only once its start has entered the view.
        if (scrollPosition <= getMeasuredWidth()) {
            canvas.drawText(text, scrollPosition, viewHeight / 2
                    + getTextSize() / 3, textPaint);
        }

        if (isScrolling) {
            // The offset moves one pixel per draw, so the speed depends on how often the view is
            // redrawn.
            scrollOffset -= 1f;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending runnable stops frames from being posted after the view leaves the
        // window.
        stopScroll();
    }


    public static class SavedState extends BaseSavedState {
        public boolean scrolling;
        public float scrollOffset = 0;

        private SavedState(Parcel in) {
            super(in);
            scrolling = (in.readInt() != 0);
            scrollOffset = in.readFloat();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The fields follow the superclass state as an int flag and then a float; the Parcel
            // constructor must read them in this same order.
            super.writeToParcel(out, flags);
            out.writeInt(scrolling ? 1 : 0);
            out.writeFloat(scrollOffset);
        }

        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
    }
}
