/*
 * Shrinks a multi-line TextView's measured height by the extra space below the last line's text,
 * so the view ends at that line's descent. onMeasure lets the superclass measure, then subtracts
 * getTrailingSpace.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * 剔除最后一行空格的textview
 */

public class ClearLastSpaceTextView extends AppCompatTextView {
    private Rect textBounds = new Rect();

    public ClearLastSpaceTextView(Context context) {
        this(context, null);
    }

    public ClearLastSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearLastSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        height -= getTrailingSpace();
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * 得到末尾空格的高度
     */
    public int getTrailingSpace() {
        int threshold = 0;
        int extraSpace = 0;
        int lineCount = getLineCount();
        int lastLine = lineCount - 1;
        // Single-line text is left unchanged; only text with two or more lines is trimmed.
        if (lastLine > threshold) {
            Layout layout = getLayout();
            // getLineBounds returns the line's baseline and fills textBounds with the line's full
            // bounds; the gap from baseline plus descent down to the bounds' bottom is removed.
            // Example: bottom 120, baseline 100 and descent 8 give 12.
            int linetop = getLineBounds(lastLine, textBounds);
            if (getMeasuredHeight() == layout.getHeight()) {
                //Measured height is same as layout total height. So text may not be clipped.
                // Calculate the actual text bottom and return trailing space
                int linebottom = linetop + layout.getPaint().getFontMetricsInt().descent;
                extraSpace = textBounds.bottom - linebottom;
            }
            //else Text is getting clipped. So, just return 0
        }
        return extraSpace;
    }

}
