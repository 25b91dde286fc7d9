/*
 * Draws a stroked arc that spins one clockwise turn in 1.5 seconds, its length growing and then
 * shrinking as it turns. startRotation runs an animator whose update listener sets rotation and
 * sweepAngle, redraws the drawable and fires the callback once past 270 degrees. The animator is
 * built on the first start and reused until stopRotation drops it.
 */
package com.tallatix.android.component.ad.reward.dialog;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 弧线Drawable, 顺时针旋转一圈
 */
public class RotatingArcDrawable extends Drawable {
    private Paint arcPaint;
    public static final String ROTATE_PROPERTY = "ROTATE";
    private ValueAnimator rotateAnimator;
    private PropertyValuesHolder rotateValues;
    /**
     * Current angle from 0 to 360, set by the animator and read by draw.
     */
    private  int rotation;
    /**
     * Arc length in degrees drawn from the top of the circle.
     */
    int sweepAngle = 0;
    /**
     * Guard so the callback fires at most once per turn.
     */
    private boolean finished = false;

    public RotatingArcDrawable(int color) {
        arcPaint = new Paint();
        arcPaint.setColor(color);
        arcPaint.setStrokeWidth(6);
        arcPaint.setAntiAlias(true); //消除锯齿
        arcPaint.setStyle(Paint.Style.STROKE); //绘制空心圆
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Rotates the canvas about the bounds centre, so the arc's start at the top turns with the
        // animation.
        canvas.rotate(rotation, getBounds().left + getBounds().width()/2, getBounds().top + getBounds().height()/2);
        // Inset by 10 px so the 6 px stroke is not clipped at the edges; -90 puts the start at
        // twelve o'clock.
        canvas.drawArc(new RectF(getBounds().left + 10,getBounds().top +10, getBounds().right -10, getBounds().bottom - 10 ), -90, sweepAngle, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * The listener, and with it the callback, is attached only when the animator is created, so
     * later calls reuse the first callback until stopRotation clears the animator.
     */
    public void startRotation(Runnable callback) {
        finished = false;
        if (rotateAnimator == null) {
            rotateAnimator = new ValueAnimator();
            rotateValues = PropertyValuesHolder.ofInt(ROTATE_PROPERTY, 0, 360);
            rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimator.setValues(rotateValues);
            rotateAnimator.setDuration(1500);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = (int) animation.getAnimatedValue(ROTATE_PROPERTY);
                    // Example angles: 20 gives a sweep of 20, 120 gives 120, and 300 gives 60; the
                    // sweep peaks near 180 and shrinks to 0 at 360.
                    if (rotation < 40) {
                        sweepAngle = 20;
                    } else if (rotation < 180){
                        sweepAngle = rotation;
                    } else {
                        sweepAngle = 360 - rotation;
                    }
                    invalidateSelf();
                    // 转过 270 度后，执行一次回调
                    if (rotation > 270 && !finished) {
                        callback.run();
                        finished = true;
                    }
                }
            });
        }
        rotateAnimator.start();
    }

    public void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        // Nulled so the next startRotation builds a new animator with the callback it is given.
        rotateAnimator = null;
    }

}
