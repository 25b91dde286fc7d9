/*
 * A Glide bitmap transformation that redraws an image into a new bitmap with the frame's aspect
 * ratio. The image is scaled to cover the frame, centered, and drawn with rounded corners. Its
 * equals, hashCode and disk cache key all come from the pixel radius and the frame sizes, so
 * transforms with the same values share cached results.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Crops an image to a width:height frame (center crop) and rounds its corners by radius dp. */
public class RoundCornerTransform extends BitmapTransformation {
    private final float radiusPx;
    private final int frameWidth;
    private final int frameHeight;

    public RoundCornerTransform(Context context, int radiusDp, int frameWidth, int frameHeight) {
        // The radius is kept in pixels for the current screen density; frame sizes below 1 become
        // 1, so the ratio never divides by zero.
        this.radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
        this.frameWidth = Math.max(1, frameWidth);
        this.frameHeight = Math.max(1, frameHeight);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        // The output keeps the source width, and its height follows the frame ratio; outWidth and
        // outHeight are not used. A 300x200 source with a 3:4 frame gives a height of 400.
        int height = Math.max(1, width * frameHeight / frameWidth);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The width scale is always 1, so the scale is at least 1. Here it is max(1, 400/200) = 2,
        // and the translation (-150, 0) centers the 600x400 image, cropping its sides.
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - toTransform.getWidth() * scale) / 2f, (height - toTransform.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radiusPx, radiusPx, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("RoundCornerTransform" + radiusPx + ":" + frameWidth + ":" + frameHeight).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundCornerTransform)) return false;
        RoundCornerTransform t = (RoundCornerTransform) o;
        return t.radiusPx == radiusPx && t.frameWidth == frameWidth && t.frameHeight == frameHeight;
    }

    @Override
    public int hashCode() {
        return (int) (radiusPx * 31) + frameWidth * 17 + frameHeight;
    }
}
