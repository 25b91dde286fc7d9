package com.tallatix.android.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Label that follows a seek bar's thumb: text shifted offset pixels from the left. */
public class SeekBarTip extends TextView {
    public SeekBarTip(Context context) { super(context); }
    public SeekBarTip(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(String text, int offset) {
        setText(text);
        setPadding(Math.max(0, offset), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
