/*
 * Rotates the canvas before handing it to TextView's own drawing, so the text renders at an angle
 * while measurement and layout stay those of a normal TextView.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * TextView drawn rotated by 45 degrees around its center.
 */
public class RoteTextView extends TextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RoteTextView(Context context) {
        super(context);
    }

    public RoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8611, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Positive angles turn clockwise on Android's y-down canvas; the pivot uses integer
        // division, so a width of 101 pivots at x = 50.
        canvas.rotate(45, getMeasuredWidth()/2, getMeasuredHeight()/2);
        super.onDraw(canvas);
    }
}
