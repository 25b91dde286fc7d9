/*
 * Abstract base for items laid out on a reader page. It stores position, size, status, text,
 * alignment and a URL. Drawing, touch handling, copying, text checks and cleanup are left to
 * subclasses, which read the stored geometry when they draw.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class PageElement {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Status values; status starts at STATE_UNSET, and the shown subclasses' copy methods carry it
     * into the copy.
     */
    public static final int STATE_PRESSED = 4;
    public static final int STATE_FOCUSED = 3;
    public static final int STATE_SELECTED = 2;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_UNSET = -1;
    /**
     * Alignment values used by gravity, which defaults to ALIGN_LEFT.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * Top-left corner. MediaElement draws into (x, y, x+width, y+height); TextElement uses
     * y+height as its text baseline.
     */
    private float x;
    private float y;
    private float mWidth;
    private float mHeight;
    private int status = STATE_UNSET;
    /**
     * Starts empty. The shown subclasses treat non-empty text as hasText, and release sets it to
     * null.
     */
    private String text = "";

    public abstract PageElement copy();

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Draws as draw does, shifted by x and y on top of the element's own position.
     */
    public abstract void drawAt(Canvas canvas, Paint paint, float x, float y);

    public abstract boolean hasText();

    public abstract void onRecycle();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);

    public abstract void release();

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public abstract int getType();

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    /** Alignment (ALIGN_LEFT/CENTER/RIGHT) and link of the chapter item this element came from. */
    private int gravity = ALIGN_LEFT;
    /**
     * Starts as an empty string, not null.
     */
    private String url = "";

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return this.gravity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
