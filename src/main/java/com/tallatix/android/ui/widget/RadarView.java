/*
 * Animates a radar scan made of three concentric rings sized as fractions of half the view width,
 * two randomly placed dots per ring, and a rotating line and sweep gradient drawn while scanning.
 * startScan posts rotateTask, which turns rotationMatrix a fixed step every 16 ms. After a full
 * turn it calls fadeOut, which posts fadeTask to lower the shared alpha step by step until
 * scanning stops. onDraw reads the matrix, alpha and scanning flag, places the dots on its first
 * call, and reports the outer radius to the listener. A listener must be set before the view draws
 * or fades, because both call it without a check.
 */
package com.tallatix.android.ui.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadarView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ends of the color ramp used by getColorForFraction: fraction 0 gives the start color and 1
     * gives the end color.
     */
    private static final int RING_COLOR_START = 0x99ffffff;
    private static final int RING_COLOR_END = 0x00ffffff;
    private static final int RING_COUNT = 5;
    private static final int MAX_ALPHA = 0xff;
    private static final int MIN_ALPHA = 0x00;
    private static final float FULL_CIRCLE = 360f;
    /**
     * Alpha drop per fade frame: from 0xff (255), 85 frames of 3 reach exactly 0, about 1.36 s at
     * 16 ms per frame.
     */
    private static final int FADE_STEP = 3;
    /**
     * Delay in ms between frames, used by both tasks.
     */
    private static final long FRAME_DELAY = 16L;

    private final Paint ringPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final PointF center = new PointF();
    /**
     * Ring radii as fractions of maxRadius, outermost first; its length also bounds the index
     * getRingRadius accepts.
     */
    private float[] ringScales = {1.0f, 0.68f, 0.41f};
    private float viewWidth;
    private float viewHeight;
    private float maxRadius;
    private float sweepAngle;
    /**
     * Milliseconds for one full turn; each frame rotates 360 / 2000 * 16 = 2.88 degrees, so one
     * turn takes 125 frames.
     */
    private int rotationDuration = 2000;
    private boolean scanning;
    /**
     * Set once attached; until then, startScan delays the first frame by 500 ms.
     */
    private boolean attached;

    /**
     * Accumulates every rotation step and is not reset by startScan, so a new scan starts from the
     * angle the last one stopped at.
     */
    private Matrix rotationMatrix;
    private Shader sweepShader;
    /**
     * Two dots for each ring index 0..2, built by initPoints on the first draw.
     */
    private SparseArray<List<RadarPoint>> dotsByRing = null;
    /**
     * Shared by the sweep and line paints; fadeTask lowers it and startScan restores it to
     * MAX_ALPHA.
     */
    private int alpha = MAX_ALPHA;

    private Random random;

    private RadarListener listener;

    public RadarView(@NonNull Context context) {
        super(context);
        init();
    }

    public RadarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8598, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ringPaint.setColor(Color.BLACK);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AppUtils.dpToPx(1f));

        // Fraction 0 gives the line the ramp's start color.
        linePaint.setColor(getColorForFraction(0f));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(1);

        dotPaint.setColor(getResources().getColor(R.color.small_point));
        dotPaint.setStyle(Paint.Style.FILL);

        sweepPaint.setStyle(Paint.Style.FILL);
        rotationMatrix = new Matrix();

        random = new Random();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8599, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 8600, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is cached here so that onDraw, initPoints and both tasks work from the measured
        // size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        center.set(viewWidth / 2f, viewHeight / 2f);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8601, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // gradient of the rotating sweep
        if (sweepShader == null) {
            // Built once from the size known at the first draw; around the centre the colors run
            // from the ramp's end to 30% along it.
            sweepShader = new SweepGradient(viewWidth / 2f, viewHeight / 2f, getColorForFraction(1f),
                    getColorForFraction(0.3f));
            sweepPaint.setShader(sweepShader);
        }
        // The outer radius follows only the width, so the view's height does not limit it.
        maxRadius = viewWidth / 2.0f;
        // the dots are placed once the radius is known
        if (dotsByRing == null) {

            initPoints();
        }
        // rings with their dots
        for (int i = 0; i < 3; i++) {
            // With width 600, the radii are 300, 204 and 123.
            float radius = maxRadius * ringScales[i];

            if (i == 0) {
                ringPaint.setColor(getResources().getColor(R.color.circle_1));
            } else if (i == 1) {
                ringPaint.setColor(getResources().getColor(R.color.circle_2));
            } else if (i == 2) {
                ringPaint.setColor(getResources().getColor(R.color.circle_3));
            }
            canvas.drawCircle(center.x, center.y, radius, ringPaint);

            // Dots are drawn after their ring, so they sit on top of it.
            drawPoints(canvas, i);
            if (i == 2) {
                // Called on every frame, after the last ring, with the outer radius.
                listener.onRadiusChanged(viewWidth / 2f);
            }
        }
        sweepPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);

        // scan line and sweep, rotated by the matrix
        if (scanning) {
            // Concatenating the matrix rotates the canvas about the centre by the accumulated
            // angle; the line and sweep drawn after it turn with it, while the rings drawn earlier
            // stay still.
            canvas.concat(rotationMatrix);
            canvas.drawLine(center.x, center.y, center.x + maxRadius, center.y, linePaint);
            canvas.drawCircle(center.x, center.y, maxRadius, sweepPaint);
        }

    }

    private void initPoints() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8602, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dotsByRing = new SparseArray<>();
        for (int currentCircle = 0; currentCircle < 3; currentCircle++) {
            List<RadarPoint> list = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                // k picks the side of the centre: i = 0 gives k = -1 and an x right of centre,
                // while i = 1 gives an x left of it.
                float k = i % 2 == 0 ? -1f : 1f;
                float j = currentCircle % 2 == 0 ? -1f : 1f;
                float randomPercent = random.nextFloat();
                // random x within the ring
                float x = center.x - randomPercent * (maxRadius * ringScales[currentCircle]) * k;
                // y on the ring for that x
                float y = (float) Math.sqrt(Math.pow((maxRadius * ringScales[currentCircle]), 2) - Math.pow((x - center.x), 2)) * k * j + center.y;
                // Dot diameter between 5 and 20 px; drawPoints draws it with half of this as the
                // radius.
                float randomSize = random.nextFloat() * 15 + 5;
                list.add(new RadarPoint(x, y, randomSize));
            }
            dotsByRing.put(currentCircle, list);
        }
    }

    private void drawPoints(Canvas canvas, int currentCircle) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(currentCircle)}, this, changeQuickRedirect, false, 8603, new Class[]{Canvas.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            // Relies on initPoints having built two dots for this ring.
            RadarPoint point = dotsByRing.get(currentCircle).get(i);
            // Advanced on every frame, even while scanning hides the dots.
            point.advance();
            dotPaint.setStrokeWidth(point.value);
            // Dots appear only when no scan is running.
            if (!scanning)
                canvas.drawCircle(point.x, point.y, point.value / 2, dotPaint);
        }
    }

    private int getColorForFraction(float fraction) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(fraction)}, this, changeQuickRedirect, false, 8604, new Class[]{Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // ArgbEvaluator returns a boxed Integer, and parsing its string form turns it back into an
        // int.
        return Integer.parseInt(String.valueOf(argbEvaluator.evaluate(fraction, RING_COLOR_START, RING_COLOR_END)));
    }

    public void startScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8605, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Ignored while a scan is running, so repeated calls do not stack rotate tasks.
        if (!scanning) {
            alpha = MAX_ALPHA;
            sweepAngle = 0f;
            scanning = true;
            // Removing both tasks first drops any fade left over from an earlier scan.
            removeCallbacks(rotateTask);
            removeCallbacks(fadeTask);
            postDelayed(rotateTask, attached ? 0 : 500);
        }
    }

    public void fadeOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8606, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Posted rather than run, so the fade starts on a later message; onFadeEnd is called right
        // after posting, before any fade frame runs.
        post(fadeTask);
        listener.onFadeEnd();
    }

    public void cancelScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8607, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stops both tasks; alpha stays at its current value until the next startScan resets it.
        scanning = false;
        removeCallbacks(rotateTask);
        removeCallbacks(fadeTask);
    }

    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8609, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Rotates about the view centre, 2.88 degrees per frame with the default duration.
            rotationMatrix.postRotate(FULL_CIRCLE / rotationDuration * FRAME_DELAY,
                    viewWidth / 2f, viewHeight / 2f);
            postInvalidate();
            // Reposts itself, so it repeats every 16 ms until cancelScan or the end of fadeTask
            // removes it.
            postDelayed(rotateTask, FRAME_DELAY);
            sweepAngle += FULL_CIRCLE / rotationDuration * FRAME_DELAY;
            // sweepAngle tracks the same angle as the matrix; at a full turn it resets and the
            // fade begins while rotation continues.
            if (sweepAngle >= FULL_CIRCLE) {
                sweepAngle = 0f;
                fadeOut();
            }
        }
    };

    private Runnable fadeTask = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8610, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Alpha runs 255, 252, ..., 0; the run that finds 0 stops the rotation and ends
            // scanning.
            if (alpha > MIN_ALPHA) {
                alpha -= FADE_STEP;
                postInvalidate();
                postDelayed(fadeTask, FRAME_DELAY);
            } else {
                // Rotation keeps going during the whole fade and stops only here.
                removeCallbacks(rotateTask);
                scanning = false;
            }
        }
    };


    public float getRingRadius(int ring) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(ring)}, this, changeQuickRedirect, false, 8608, new Class[]{Integer.TYPE}, Float.TYPE);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Only indices 0..2 are valid, matching ringScales; maxRadius stays 0 until the first
        // draw.
        if (ring < 0 || ring >= ringScales.length)
            throw new IllegalArgumentException("参数错误 index 区间 {0 - 2} ");
        return maxRadius * ringScales[ring];
    }

    public PointF getCenter() {
        // Returns the field itself, which onMeasure updates in place.
        return center;
    }

    /**
     * Equal to maxRadius after a draw, but computed straight from the measured width.
     */
    public float getRadius() {
        return viewWidth / 2;
    }


    public void setListener(RadarListener listener) {
        this.listener = listener;
    }

    /**
     * onRadiusChanged arrives on every draw with half the width; onFadeEnd arrives when fadeOut is
     * called.
     */
    public interface RadarListener {

        public abstract void onFadeEnd();

        public abstract void onRadiusChanged(float radius);

    }

}
