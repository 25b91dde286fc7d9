/*
 * A text view that shortens its measured height by the gap between the last line's font descent
 * and the bottom of that line. onMeasure lets the normal measurement run first and then subtracts
 * getTrailingSpace. That method returns 0 for text of one line or none, and 0 when the measured
 * height differs from the layout's own height, for example because of padding or a fixed size.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Text view that removes the extra space below the last line
 */
public class ClearLastSpaceTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ClearLastSpaceTextView(Context context) {
        this(context, null);
    }

    public ClearLastSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearLastSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bounds of the last line in {@link Layout}
     */
    private Rect lastLineBounds = new Rect();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8458, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int trailingSpace = getTrailingSpace();
        int height = getMeasuredHeight() - trailingSpace;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * get trailing space below the last line of the current {@link Layout} after measuring
     */
    public int getTrailingSpace() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8459, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int lineCount = getLineCount();
        int lastLineIndex = lineCount - 1;
        // A single line gives index 0, so only text of two or more lines is trimmed.
        if (lastLineIndex <= 0) {
            return 0;
        }
        Layout layout = getLayout();
        // getLineBounds returns the line's baseline, not its top, and fills lastLineBounds with
        // the line's rectangle.
        int lastLineTop = getLineBounds(lastLineIndex, lastLineBounds);
        int measuredHeight = getMeasuredHeight();
        int layoutHeight = layout.getHeight();
        if (measuredHeight != layoutHeight) {
            return 0;
        }
        Paint paint = layout.getPaint();
        // descent of font metrics
        int fontMetricsDescent = paint.getFontMetricsInt().descent;
        int lastLineOffset = lastLineTop + fontMetricsDescent;
        // Space below baseline plus descent. For example, a bounds bottom of 120, a baseline of
        // 100 and a descent of 8 give 12 pixels removed.
        return lastLineBounds.bottom - lastLineOffset;
    }
}
