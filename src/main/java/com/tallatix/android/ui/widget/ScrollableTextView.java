/*
 * Draws one line of text that scrolls leftward as a marquee and repaints it about every 16 ms
 * while scrolling runs. startScroll posts a runnable that marks the view as scrolling, asks for a
 * redraw and posts itself again. Each onDraw moves the shared offset left by step pixels and
 * paints the text once or twice, so a second copy follows gap pixels behind the first. stopScroll
 * and detaching from the window clear the flag and remove the pending runnable. setScrollText
 * resets the offset, and the drawn text comes only from that setter. Each guarded method returns
 * early when the PatchProxy call reports it as supported.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;

public class ScrollableTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG;
    private static final long FRAME_DELAY_MS = 16L;
    /**
     * Reused on every draw to hold the measured text extent, so no Rect is allocated per frame.
     */
    private final Rect textBounds = new Rect();
    private final Paint textPaint = new TextPaint(PAINT_FLAGS) {
        {
            setColor(Color.BLACK);
        }
    };
    private String text;
    private int textSize = 48;
    private int gap = 400;
    /**
     * Horizontal start in pixels of the first copy; each draw lowers it by step until it wraps.
     */
    private int offset = 0;
    private int step = 2;
    /**
     * Stops startScroll from posting a second runnable chain while one is already running.
     */
    private boolean isScrolling;
    private Runnable scrollRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8641, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Posting itself again keeps one redraw per frame delay until stopScroll or detaching
            // removes it.
            isScrolling = true;
            postInvalidate();
            postDelayed(scrollRunnable, FRAME_DELAY_MS);
        }
    };

    public ScrollableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the scrolling text, not the text held by the TextView superclass.
     */
    @Override
    public CharSequence getText() {
        return getScrollText();
    }

    public ScrollableTextView(Context context) {
        this(context, null);
    }

    public ScrollableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8634, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The defaults above are in dp and become pixels here, once per view.
        textSize = AppUtils.dpToPx((float) textSize);
        gap = AppUtils.dpToPx((float) gap);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (PatchProxy.proxy(new Object[]{new Integer(unit), new Float(size)}, this, changeQuickRedirect, false, 8635, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setTextSize(unit, size);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8636, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        isScrolling = false;
        removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8637, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        //算出文字矩阵
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        final int dx = offset - step;
        //算出滚动后第二处文本初始的偏移量
        int _offset = dx + textBounds.width() + gap;
        // Once the first copy has scrolled fully out of view, continue from the second copy's position
        if (textBounds.width() <= -dx) {
            // Example with width 300 and gap 400: when dx reaches -300, _offset is -300 + 300 +
            // 400 = 400, so the first copy jumps to where the second copy stood and the loop looks
            // seamless.
            offset = _offset;
        } else {
            offset = dx;
        }
        //避免用户操作改变了文字画笔的大小，预防
        textPaint.setTextSize(textSize);
        final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float ascent = fontMetrics.top;
        float descent = fontMetrics.bottom;
        // Centres the glyph box vertically; for height 100, top -40 and bottom 10 the baseline is
        // 50 + 20 - 5 = 65, and the height is halved with integer division.
        float h = (getMeasuredHeight() / 2) - (ascent / 2) - (descent / 2);
        canvas.drawText(text, offset, h, textPaint);
        // The second copy is drawn only once its start has come within the view's width.
        if (_offset <= getMeasuredWidth()) {
            //绘制宽度还没有完全覆盖之前，执行
            canvas.drawText(text, _offset, h, textPaint);
        }
    }

    public String getScrollText() {
        return text;
    }

    public void setScrollText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8638, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new text starts from offset 0, so the old position does not carry over.
        resetOffset();
        this.text = text;
    }

    public void startScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8639, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only a call made while no chain is running posts the runnable.
        if (!isScrolling) {
            postDelayed(scrollRunnable, FRAME_DELAY_MS);
        }
    }

    public void stopScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8640, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clearing the flag lets a later startScroll post the runnable again.
        isScrolling = false;
        removeCallbacks(scrollRunnable);
    }

    private void resetOffset() {
        offset = 0;
    }
}
