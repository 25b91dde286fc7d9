/*
 * A Glide BitmapTransformation that draws the source into a pooled ARGB_8888 bitmap of the
 * requested size through a RoundedBitmapDrawable. Without a border, the drawable uses a corner
 * radius. With a border, it comes from BitmapUtils.toCircleDrawableWithBorder, and the radius
 * plays no part in drawing. Instances come only from the static factories, because both
 * constructors are private. updateDiskCacheKey folds the ID, the radius and, for bordered
 * instances, the border values into Glide's cache key.
 */
package com.tallatix.android.ui.widget.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.BitmapUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation { //圆角和带边框的图片Transform

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The string feeds every disk cache key, so changing it keys all new results apart from
     * earlier cached ones.
     */
    private static final String ID = "com.tallatix.android.ui.widget.RoundedCorners";
    /**
     * CHARSET is the constant inherited from Glide's Key interface.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    /**
     * In pixels; only the non-border path reads it when drawing.
     */
    private int radius;
    private int borderWidth = 0;
    @ColorInt
    private int borderColor = Color.TRANSPARENT;
    private boolean hasBorder = false;

    private RoundedCornersTransform() {//默认的圆角
        // The default radius is 5dp converted to pixels for the current density.
        this.radius = AppUtils.dpToPx(5f);
    }

    private RoundedCornersTransform(int radius, int borderWidth, @ColorInt int borderColor, boolean hasBorder) {
        this.hasBorder = hasBorder;
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public static RoundedCornersTransform createDefault() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8914, new Class[0], RoundedCornersTransform.class);
        if (result.isSupported){
            return (RoundedCornersTransform) result.result;
        }
        return new RoundedCornersTransform();
    }

    public static RoundedCornersTransform createWithRadius(int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(radius)}, null, changeQuickRedirect, true, 8915, new Class[]{Integer.TYPE}, RoundedCornersTransform.class);
        if (result.isSupported){
            return (RoundedCornersTransform) result.result;
        }
        // The radius is taken as pixels, with no border.
        return new RoundedCornersTransform(radius, 0, Color.TRANSPARENT, false);
    }

    public static RoundedCornersTransform createDefaultBorder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8916, new Class[0], RoundedCornersTransform.class);
        if (result.isSupported){
            return (RoundedCornersTransform) result.result;
        }
        // A border transform with width 0 and a transparent colour; its radius of 0 is written
        // into the key but not used for drawing.
        return new RoundedCornersTransform(0, 0, Color.TRANSPARENT, true);
    }

    public static RoundedCornersTransform createWithBorder(int width, int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(color)}, null, changeQuickRedirect, true, 8917, new Class[]{Integer.TYPE, Integer.TYPE}, RoundedCornersTransform.class);
        if (result.isSupported){
            return (RoundedCornersTransform) result.result;
        }
        // Width and colour go to BitmapUtils.toCircleDrawableWithBorder; the radius stays 0.
        return new RoundedCornersTransform(0, width, color, true);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pool, source, new Integer(outWidth), new Integer(outHeight)}, this, changeQuickRedirect, false, 8918, new Class[]{BitmapPool.class, Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        if (result.isSupported){
            return (Bitmap) result.result;
        }
        RoundedBitmapDrawable roundedBitmapDrawable;
        if (hasBorder) {
            roundedBitmapDrawable = BitmapUtils.toCircleDrawableWithBorder(source, borderWidth, borderColor);
        } else {
            // Resources.getSystem() supplies the density; this matters little here, because the
            // bounds below are set explicitly.
            roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), source);
            roundedBitmapDrawable.setCornerRadius(radius);
        }
        // The output has the requested size, not the source size, and the drawable is stretched to
        // fill it; for example, a 300x200 source becomes a 100x100 output.
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        roundedBitmapDrawable.setBounds(0, 0, outWidth, outHeight);
        roundedBitmapDrawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (PatchProxy.proxy(new Object[]{messageDigest}, this, changeQuickRedirect, false, 8919, new Class[]{MessageDigest.class}, Void.TYPE).isSupported){
            return;
        }
        // Key layout: ID bytes, then the radius as 4 big-endian bytes, then a 9-byte border block
        // only when hasBorder is true. For example, createWithRadius(10) and a second
        // createWithRadius(10) produce the same key.
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
        if (hasBorder) {
            // The border flag, width and colour follow, so bordered results get their own key.
            messageDigest.update(ByteBuffer.allocate(9).put((byte) 1).putInt(borderWidth).putInt(borderColor).array());
        }
    }
}
