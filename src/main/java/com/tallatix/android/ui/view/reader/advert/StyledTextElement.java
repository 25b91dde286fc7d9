/*
 * Draws one word onto a Canvas as an element of a reader page, building a styled Paint from the
 * caller's base Paint on every draw. draw places the word at the element's own position, and
 * drawAt shifts it by an extra offset using the same styling. copy builds a separate element that
 * carries the style flags, height and text, and release drops the word and text references.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Page element that draws its word at its position, optionally enlarged, bold, and greyed when
 * getText() is non-empty. highlighted is only stored and copied; drawing ignores it.
 */
public class StyledTextElement extends PageElement {
    /**
     * Each method guarded by PatchProxy.proxy passes this field with a fixed index; when the
     * result reports isSupported, the method returns early, with the proxy's result where it
     * returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Added to the base paint's text size when drawing; zero leaves the size as given.
     */
    private float extraTextSize;
    private String word = "";
    private boolean bold = false;
    private boolean highlighted = false;

    public void setExtraTextSize(float extraTextSize) {
        this.extraTextSize = extraTextSize;
    }

    public float getExtraTextSize() {
        return extraTextSize;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String text) {
        word = text;
    }

    @Override
    public void draw(Canvas canvas, Paint p) {
        if (PatchProxy.proxy(new Object[]{canvas, p}, this, changeQuickRedirect, false, 6689, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        // The caller's Paint is used directly only when no size, bold or colour change applies;
        // otherwise a copy is styled, so the setters below never alter the shared Paint.
        Paint targetPaint = (0 == extraTextSize) && (!bold) && !hasText() ? p : new Paint(p);
        if (0 != extraTextSize) {
            // A base size of 40 with extraTextSize 6 draws the word at 46; a negative value
            // shrinks it.
            targetPaint.setTextSize(p.getTextSize() + extraTextSize);
        }
        if (bold) {
            targetPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }
        if (hasText()) {
            targetPaint.setColor(0xff777777);
        }
        // drawText takes a baseline y, so adding the height puts the baseline at the element's
        // bottom edge: y 100 with height 30 draws on 130.
        canvas.drawText(word, getX(), getY() + getHeight(), targetPaint);
    }

    @Override
    public PageElement copy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6690, new Class[0], PageElement.class);
        if (result.isSupported) {
            return (PageElement) result.result;
        }
        // Word, size, status, bold, highlighted, height and text are copied; x and y are not set
        // on the copy here.
        StyledTextElement copy = new StyledTextElement();
        copy.setWord(word);
        copy.setExtraTextSize(extraTextSize);
        copy.setStatus(getStatus());
        copy.setBold(bold);
        copy.setHighlighted(highlighted);
        copy.setHeight(getHeight());
        copy.setText(getText());
        return copy;
    }

    @Override
    public void drawAt(Canvas canvas, Paint p, float x, float y) {
        if (PatchProxy.proxy(new Object[]{canvas, p, new Float(x), new Float(y)}, this, changeQuickRedirect, false, 6691, new Class[]{Canvas.class, Paint.class, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Paint targetPaint = (0 == extraTextSize) && (!bold) && !hasText() ? p : new Paint(p);
        if (0 != extraTextSize) {
            targetPaint.setTextSize(p.getTextSize() + extraTextSize);
        }
        if (bold) {
            targetPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }
        if (hasText()) {
            targetPaint.setColor(0xff777777);
        }
        // Same baseline rule as draw, shifted by the given offset: an element x of 10 drawn at
        // offset 5 starts at 15.
        canvas.drawText(word, getX() + x, getY() + getHeight() + y, targetPaint);
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean hasText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6692, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Null and empty text both count as no text, so neither turns the word grey.
        String text = getText();
        return null != text && text.length() > 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    public void setBold(boolean bold2) {
        bold = bold2;
    }

    public boolean isBold() {
        return bold;
    }

    public void setHighlighted(boolean highlighted2) {
        highlighted = highlighted2;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6693, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        word = null;
        setText(null);
    }
}
