/*
 * An ImageSpan that reports its drawable's right bound as the span width. When asked for font
 * metrics, it also widens the line so that the image, plus padding above and below, fits around
 * the baseline. draw then centres the drawable vertically between the line's top and bottom. Both
 * overrides rely on the drawable's bounds having been set beforehand.
 */
package com.tallatix.android.ui.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CenteredImageSpan extends ImageSpan {

    /**
     * In pixels, added both above and below the image when the line metrics are set.
     */
    private int padding;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CenteredImageSpan(Drawable drawable, float padding) {
        super(drawable);
        // The float is truncated, not rounded; for example, 3.7 becomes 3.
        this.padding = (int) padding;
    }

    public CenteredImageSpan(Drawable drawable, int verticalAlignment, float padding) {
        super(drawable, verticalAlignment);
        this.padding = (int) padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paint, text, new Integer(start), new Integer(end), fm}, this, changeQuickRedirect, false, 9388, new Class[]{Paint.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Paint.FontMetricsInt.class}, Integer.TYPE);
        if (result.isSupported){
            return (Integer) result.result;
        }
        // If the bounds were never set, they are empty, and the span has zero width and height.
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();//获得图片边界区域。
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();//获取字体的绘制区域大小。
            int fontHeight = fmPaint.bottom - fmPaint.top;//获取字体高度。
            int drHeight = rect.bottom - rect.top;

            // Worked example: a 40px image and a font with top -30 and bottom 8 give fontHeight
            // 38, so top = 20 - 9 = 11 and bottom = 20 + 9 = 29. With padding 2, ascent and top
            // become -31, and descent and bottom become 13.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom - padding;
            fm.top = -bottom - padding;
            fm.bottom = top + padding;
            fm.descent = top + padding;
        }

        // Uses the right bound as the width, so a drawable whose left bound is not 0 gets extra
        // width.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint}, this, changeQuickRedirect, false, 9389, new Class[]{Canvas.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Paint.class}, Void.TYPE).isSupported){
            return;
        }
        Drawable drawable = getDrawable();
        // Saving and restoring keeps the translate from affecting whatever is drawn after this
        // span.
        canvas.save();//保存。
        // Treats bounds.bottom as the image height. For example, a line from 0 to 60 with a 40px
        // image gives (60 - 40) / 2 + 0 = 10.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;//计算y方向的位移。
        canvas.translate(x, transY);//绘制图片位移一段距离。
        drawable.draw(canvas);//绘制图片。
        canvas.restore();//恢复。
    }
}
