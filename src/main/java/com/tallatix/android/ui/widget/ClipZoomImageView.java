/*
 * Lets the user pan and pinch-zoom an image behind a square frame, then crops out what the frame
 * covers. The frame spans the view's width minus borderMargin on each side and is centred
 * vertically. On the first layout after a new bitmap, the image is scaled to cover the frame and
 * centred. Drags and pinches both edit one shared matrix, and after each change fitToFrame shifts
 * the image back so no part of the frame is left uncovered. clip renders the whole view and cuts
 * the frame out of it.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** Image that the user moves and pinch-zooms under the square clip frame of {@link ClipImageLayout}. */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * When false, touches go to the plain ImageView handling and the image cannot be moved.
     */
    public boolean clipEnabled = true;
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int borderMargin;
    /**
     * Set once the initial fit has been applied. setImageBitmap clears it so the next layout fits
     * the new image.
     */
    private boolean placed;
    private float lastX;
    private float lastY;
    /**
     * Pointer count of the previous event. When it changes, the drag baseline is reset so that
     * adding or lifting a finger does not make the image jump.
     */
    private int lastPointers;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setBorderMargin(int borderMargin) {
        this.borderMargin = borderMargin;
    }

    private RectF frame() {
        // For example, a 1080 x 1920 view with a margin of 40 gives side 1000 and top (1920 -
        // 1000) / 2 = 460.
        float side = getWidth() - 2f * borderMargin;
        float top = (getHeight() - side) / 2f;
        return new RectF(borderMargin, top, borderMargin + side, top + side);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        placed = false;
        super.setImageBitmap(bm);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if (placed || d == null || getWidth() == 0) return;
        RectF f = frame();
        // Taking the larger ratio makes the image cover the frame in both directions. For example,
        // a 2000 x 1000 image for a 1000 frame gives max(0.5, 1) = 1, so the width overhangs the
        // frame.
        float scale = Math.max(f.width() / d.getIntrinsicWidth(), f.height() / d.getIntrinsicHeight());
        imageMatrix.setScale(scale, scale);
        // Centres the image in the view. The frame is centred too, so the initial image covers it.
        imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(imageMatrix);
        placed = true;
    }

    /** Keeps the image covering the clip frame. */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF f = frame();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        // Per axis, only the edge that has moved inside the frame is pulled back. For example,
        // r.left = 50 with f.left = 40 gives dx = -10. This holds the frame covered only while the
        // image is at least as large as the frame, which the initial fit and onScale maintain.
        float dx = r.left > f.left ? f.left - r.left : r.right < f.right ? f.right - r.right : 0;
        float dy = r.top > f.top ? f.top - r.top : r.bottom < f.bottom ? f.bottom - r.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clipEnabled || getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int n = event.getPointerCount();
        for (int i = 0; i < n; i++) {
            // The centroid of all pointers, so two-finger movement pans by its midpoint.
            x += event.getX(i) / n;
            y += event.getY(i) / n;
        }
        // On a press, or when fingers are added or lifted, the baseline moves to the new centroid
        // without panning.
        if (n != lastPointers || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            lastPointers = n;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Pans by the centroid's movement, including during a pinch, then corrects the
            // position against the frame.
            imageMatrix.postTranslate(x - lastX, y - lastY);
            fitToFrame();
            lastX = x;
            lastY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastPointers = 0;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scale callbacks come only through onTouchEvent, which returns early when there is no
        // drawable.
        Drawable d = getDrawable();
        float factor = detector.getScaleFactor();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        RectF f = frame();
        // min is the factor at which the current image would exactly cover the frame. For example,
        // an image shown 1200 wide over a 1000 frame gives min of about 0.833, so a pinch factor
        // of 0.8 is raised to 0.833.
        float min = Math.max(f.width() / r.width(), f.height() / r.height());
        factor = Math.max(factor, min);
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        fitToFrame();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to report onScale for this pinch.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** The part of the image inside the clip frame, as a bitmap of the frame's size. */
    public Bitmap clip() {
        RectF f = frame();
        // Renders the whole view, with its current matrix, into a bitmap at least 1 x 1, since a
        // zero size would make createBitmap throw.
        Bitmap full = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(full));
        // Top is clamped at 0 and the height at the view's height, for when the frame is taller
        // than the view.
        return Bitmap.createBitmap(full, (int) f.left, (int) Math.max(0, f.top), (int) f.width(), (int) Math.min(f.height(), getHeight()));
    }
}
