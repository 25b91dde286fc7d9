/*
 * An ImageSpan that can size itself from its drawable or from the text, and can centre its
 * drawable on the text line. getSize takes the drawable's bounds when setUseDrawableWidth(true)
 * was called, and otherwise ImageSpan's own size. A positive width ratio then replaces either
 * choice with a multiple of one sample character's width. draw centres the drawable vertically
 * only when the span was built with CUSTOM_VERTICAL_ALIGNMENT, and otherwise leaves drawing to
 * ImageSpan.
 */
package com.tallatix.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TagImageSpan extends ImageSpan {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 means unset. The three-argument constructor stores only ratios of 0 or more, and getSize
     * applies only those above 0.
     */
    private float widthRatio = -1;
    /**
     * Passed as verticalAlignment to choose the centred path in draw.
     */
    public static final int CUSTOM_VERTICAL_ALIGNMENT = -100;
   private boolean useDrawableWidth = false;
    private int measuredWidth;

    public TagImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public TagImageSpan(Drawable drawable, int verticalAlignment, float ratio) {
        this(drawable, verticalAlignment);
        if (ratio >= 0) {
            widthRatio = ratio;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{paint, text, new Integer(start), new Integer(end), fm}, this, changeQuickRedirect, false, 8673, new Class[]{Paint.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Paint.FontMetricsInt.class}, Integer.TYPE);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        if (useDrawableWidth) {
            // Uses bounds.right, which equals the width only when the bounds start at x 0.
            measuredWidth = getDrawable().getBounds().right;
        } else {
            measuredWidth = super.getSize(paint, text, start, end, fm);
        }
        if (widthRatio > 0) {
            // A sample character measuring 40 px with ratio 0.5 reserves 20 px. This changes only
            // the space reserved, not the drawable's bounds.
            measuredWidth = (int) (paint.measureText("宽") * widthRatio);
        }
        return measuredWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint}, this, changeQuickRedirect, false, 8674, new Class[]{Canvas.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mVerticalAlignment == CUSTOM_VERTICAL_ALIGNMENT) {
            Drawable drawable = getDrawable();
            // save and restore keep the translate from affecting later drawing on this canvas.
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the drawable in the font's top-to-bottom box around baseline y. fm.top -30,
            // fm.bottom 8 and a 20 px drawable give y - 30 + (38 - 20)/2 = y - 21.
            int transY = y + fm.top + (fm.bottom - fm.top - (drawable.getBounds().bottom - drawable.getBounds().top)) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    public void setUseDrawableWidth(boolean use) {
        useDrawableWidth = use;
    }
}
