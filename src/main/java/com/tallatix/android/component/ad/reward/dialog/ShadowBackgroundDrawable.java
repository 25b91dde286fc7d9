/*
 * Paints a white rounded rectangle over a translucent coloured one carrying a blurred, offset
 * shadow layer. setBounds derives both rectangles from the bounds with fixed 5 dp insets and
 * offsets, and draw paints the shadow shape first and the fill on top. applyTo creates the
 * drawable and installs it as a view's background on a software layer.
 */
package com.tallatix.android.component.ad.reward.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.tallatix.android.common.util.AppUtils;

/**
 * 带阴影的圆角背景 Drawable
 */
public class ShadowBackgroundDrawable extends Drawable {
    private Paint shadowPaint;
    private Paint fillPaint;
    private RectF innerRect;
    private RectF outerRect;

    /**
     * Also used as the shadow's blur radius.
     */
    private int padding = AppUtils.dpToPx(5f);
    private int cornerRadius = AppUtils.dpToPx(5f);
    @SuppressWarnings("FieldCanBeLocal")
    private int shadowDx = AppUtils.dpToPx(5f);
    private int shadowDy = AppUtils.dpToPx(5f);
    private int fillColor = Color.WHITE;
    private int shadowColor = Color.parseColor("#4dffc72c");

    public ShadowBackgroundDrawable() {
        shadowPaint = new Paint();
        shadowPaint.setColor(shadowColor);
        shadowPaint.setAntiAlias(true);
        //通过setShadowLayer()方法设置阴影效果
        shadowPaint.setShadowLayer(padding, shadowDx, shadowDy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Rects exist only after this call, and draw relies on them. For example, with bounds
        // 0,0,100,100 and 5 dp = 15 px, innerRect is 0,0,100,70 and outerRect is 0,0,70,70.
        innerRect = new RectF(
                left + padding - shadowDx,
                top + padding - shadowDy,
                right - padding + shadowDx,
                bottom - padding - shadowDy
        );
        outerRect = new RectF(
                left + padding - shadowDx,
                top + padding - shadowDy,
                right - padding - shadowDx,
                bottom - padding - shadowDy
        );
    }

    public static void applyTo(View view) {
        ShadowBackgroundDrawable bg = new ShadowBackgroundDrawable();
        // 关闭硬件加速，使用软件绘制
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 设置背景
        ViewCompat.setBackground(view, bg);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shadow shape goes first, so the fill covers it and only the shadow's offset blur
        // shows.
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, shadowPaint);
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the shadow paint takes the alpha, so the white fill stays opaque.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // As with alpha, only the shadow paint is filtered.
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
