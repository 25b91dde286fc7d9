/*
 * Draws one string that moves left by a fixed step on each onDraw pass. A second copy trails it
 * after a gap, so the text reads as a continuous ticker. setScrollText swaps the string and
 * restarts from offset zero. startScroll posts scrollRunnable after one frame delay, and
 * stopScroll or detaching removes it. getText is overridden to return the scroll string instead of
 * the TextView's own text.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tallatix.android.common.util.CommonUtil;

public class ScrollableTextView extends AppCompatTextView {
    private static final int SCROLL_SPEED = 5;
    private static final long FRAME_DELAY_MS = 16L;

    private String text;
    private final Rect textBounds = new Rect();
    private final Paint paint = new ScrollTextPaint(this, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Both defaults are in dp and are converted to pixels once, in the constructor, by
     * convertDimensions.
     */
    private int textSize = 48;
    private int gapWidth = 400;
    private int scrollOffset = 0;
    /**
     * Pixels the text moves left on every onDraw call.
     */
    private int scrollStep = 2;
    boolean stopped;

    @Override
    public CharSequence getText() {
        return getScrollText();
    }

    public ScrollableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        convertDimensions();
    }

    public ScrollableTextView(Context context) {
        this(context, null);
    }

    public ScrollableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void convertDimensions() {
        textSize = CommonUtil.dpToPx((float)textSize);
        gapWidth = CommonUtil.dpToPx((float)gapWidth);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Keeps textSize in pixels, matching what the TextView reports, so onDraw sets the same
        // size on the scroll paint.
        textSize = (int) getTextSize();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopped = false;
        removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    Runnable scrollRunnable = new ScrollTextRunnable(this);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (text == null) {
            return;
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // Example with text width 300 and gap 400: offset 0 becomes -2 and secondOffset is
        // -2+300+400=698. Once the offset reaches -300, the first copy has fully left, so it jumps
        // to 400, where the trailing copy was.
        scrollOffset -= scrollStep;
        int secondOffset = scrollOffset + textBounds.width() + gapWidth;

        if (textBounds.width() <= -scrollOffset) {
            scrollOffset = secondOffset;
        }

        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        // Centres the text vertically; with height 100, top -40 and bottom 10, the baseline is
        // 50+20-5=65.
        float baseLine = getMeasuredHeight()  / 2 - top / 2 - bottom / 2;
        canvas.drawText(text, scrollOffset, baseLine, paint);
        // The trailing copy is drawn only once its start has entered the visible width.
        if (secondOffset <= getMeasuredWidth()) {
            canvas.drawText(text, secondOffset, baseLine, paint);
        }
    }

    public String getScrollText() {
        return text;
    }

    public void setScrollText(String text) {
        // The offset is reset so new text starts from the left edge.
        resetOffset();
        this.text = text;
    }

    public void startScroll() {
        if (!stopped)
            postDelayed(scrollRunnable, FRAME_DELAY_MS);
    }

    public void stopScroll() {
        stopped = false;
        removeCallbacks(scrollRunnable);
    }

    private void resetOffset() {
        scrollOffset = 0;
    }
}
