/*
 * Abstract base for page-turn animations, holding what subclasses share: three page textures, a
 * scroller, direction and phase flags, a listener, and page and margin rectangles. A view passes
 * in touch events and size changes, and draws through drawFrame on a Canvas or drawGl on OpenGL.
 * Subclasses call the listener during touch handling, so setListener must come first.
 */
package com.tallatix.android.ui.view.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public abstract class PageAnimation {
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_UP = 3;

    protected int width;
    protected int height;

    protected PageTexture currentPage;
    protected PageTexture nextPage;
    protected PageTexture prevPage;

    protected ValueScroller scroller;
    protected boolean forward = true;
    protected boolean running = false;
    protected boolean dragging = false;
    protected boolean animating = false;
    /**
     * In the subclasses here, true means the release returns the page to rest instead of
     * completing the turn.
     */
    protected boolean shouldFinish = false;
    protected boolean needsNotify = false;

    protected AnimationListener listener;

    protected RectF pageRect = new RectF();
    protected RectF margin = new RectF();

    protected float offset = 0;

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public abstract void onFrameUpdate();

    public abstract void onTouchDown(float x, float y);

    public abstract void onTouchMove(float x, float y);

    public abstract void onTouchUp(float x, float y);

    public abstract void onFlipCancel();

    public abstract void onFlipComplete(boolean forward);

    public abstract void onSizeChanged(int width, int height);

    public abstract void drawFrame(Canvas canvas, Bitmap prev, Bitmap curent, Bitmap next);

    public abstract void drawGl(GL10 gl);

    public abstract void setBitmaps(Bitmap prev, Bitmap current, Bitmap next);

    public abstract void release();
}
