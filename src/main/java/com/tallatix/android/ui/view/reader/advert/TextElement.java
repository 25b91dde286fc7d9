/*
 * A single character on a page. The default size can be enlarged, and the character can be drawn
 * in bold sans-serif or in a fixed colour whenever the element's text is non-empty. draw and
 * drawAt share the same paint logic and differ only in the added offset. copy carries the
 * character, style flags, status, height and text, but not width, position, gravity or url.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TextElement extends PageElement {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean bold = false;
    private char character;
    /**
     * Added to the incoming paint's text size; 0 leaves the size unchanged.
     */
    private float extraSize;
    private boolean highlighted = false;
    private boolean underlined = false;

    public void setExtraSize(float size) {
        this.extraSize = size;
    }

    public float getExtraSize() {
        return this.extraSize;
    }

    public void setChar(char ch) {
        this.character = ch;
    }

    public char getChar() {
        return this.character;
    }

    public int getType() {
        return 0;
    }

    public void onRecycle() {
    }

    public void draw(Canvas c, Paint paint) {
        if (!PatchProxy.proxy(new Object[]{c, paint}, this, changeQuickRedirect, false, 6639, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            Paint p = paint;
            // The caller's paint is copied only when some change is needed, so it is never
            // modified; with no changes it is used directly.
            if (!(0.0f == this.extraSize && !this.bold && !hasText())) {
                p = new Paint(paint);
            }
            if (0.0f != this.extraSize) {
                // For example, a paint size of 40 and an extraSize of 6 draw at 46.
                p.setTextSize(paint.getTextSize() + this.extraSize);
            }
            if (this.bold) {
                // Style 1 is Typeface.BOLD.
                p.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
            }
            if (hasText()) {
                // A non-empty text replaces the paint colour with this fixed value.
                p.setColor(-8947849);
            }
            // The baseline sits at y plus height, so y is the top of the element.
            c.drawText("" + this.character, getX(), getY() + getHeight(), p);
        }
    }

    /**
     * Always returns 0, whatever the paint.
     */
    public int measureWidth(Paint p) {
        return 0;
    }

    /**
     * Never consumes a touch.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * A copy has width 0 and position (0,0), so it needs setX, setY and setWidth before it is laid
     * out.
     */
    public PageElement copy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6640, new Class[0], PageElement.class);
        if (proxyResult.isSupported) {
            return (PageElement) proxyResult.result;
        }
        TextElement ele = new TextElement();
        ele.setChar(this.character);
        ele.setExtraSize(this.extraSize);
        ele.setStatus(getStatus());
        ele.setBold(this.bold);
        ele.setHighlighted(this.highlighted);
        ele.setUnderlined(this.underlined);
        ele.setHeight(getHeight());
        ele.setText(getText());
        return ele;
    }

    public void drawAt(Canvas c, Paint paint, float x, float y) {
        if (!PatchProxy.proxy(new Object[]{c, paint, new Float(x), new Float(y)}, this, changeQuickRedirect, false, 6641, new Class[]{Canvas.class, Paint.class, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            Paint p = paint;
            if (!(0.0f == this.extraSize && !this.bold && !hasText())) {
                p = new Paint(paint);
            }
            if (0.0f != this.extraSize) {
                p.setTextSize(paint.getTextSize() + this.extraSize);
            }
            if (this.bold) {
                p.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
            }
            if (hasText()) {
                p.setColor(-8947849);
            }
            // For example, an element at (20,0) with height 30, drawn with offset (5,100), puts
            // its baseline at (25,130).
            c.drawText("" + this.character, getX() + x, getY() + getHeight() + y, p);
        }
    }

    public boolean hasText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6642, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        String txt = getText();
        if (txt == null || txt.length() <= 0) {
            return false;
        }
        return true;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Non-empty text makes this true whatever the flag says; the flag only decides the result when
     * the text is null or empty.
     */
    public boolean isHighlighted() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6643, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        String txt = getText();
        if (txt != null && txt.length() > 0) {
            return true;
        }
        return this.highlighted;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    /**
     * Setting text to null makes hasText false, and isHighlighted falls back to the flag.
     */
    public void release() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6644, new Class[0], Void.TYPE).isSupported) {
            setText(null);
        }
    }
}
