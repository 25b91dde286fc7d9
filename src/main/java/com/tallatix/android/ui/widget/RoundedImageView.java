/*
 * Draws an ImageView's bitmap through a rounded-rectangle shape whose four corner radii come from
 * styled attributes or setters. onDraw takes the bitmap from a BitmapDrawable, stretches a copy to
 * the view size once per bitmap and size, wraps that copy in a clamped BitmapShader, and fills the
 * resized corner shape with it. A size change or a different bitmap clears scaleMatrix, which
 * forces a rescale; the radius setters rebuild the shape and invalidate. The superclass's onDraw
 * is never called, so the shape is the only thing drawn.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

/**
 * 功能描述：圆角ImageView
 */
public class RoundedImageView extends ImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
//    圆角默认颜色
    private final String placeholderColor = "#dbdbdb";
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomRightRadius = 0;
    private float bottomLeftRadius = 0;
    private final Paint paint;
    /**
     * Rebuilt by updateCornerShape whenever a radius changes, and resized to the view on every
     * draw.
     */
    private RoundRectShape cornerShape;
    private Bitmap sourceBitmap;
    /**
     * Copy of sourceBitmap stretched to the view size; the shader samples from it.
     */
    private Bitmap scaledBitmap;
    private BitmapShader bitmapShader;
    /**
     * null means the next draw must rescale; it is cleared on a size change and when a different
     * bitmap appears.
     */
    private Matrix scaleMatrix;

    /**
     * 单参的利用java代码进行加载
     */
    public RoundedImageView(Context context) {
        super(context);
        paint = new Paint();
        // Every constructor runs loadAttributes, which builds cornerShape, so onDraw can use it
        // from the first frame.
        loadAttributes(context, null);
    }

    /**
     * 两个参数的实例加载
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        loadAttributes(context, attrs);
    }

    /**
     * 三个参数的实例加载
     */
    public RoundedImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        loadAttributes(context, attrs);
    }

    /**
     * 加载attr.xml中的属性
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 8612, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // Radii that are not given fall back to 0, a square corner.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundedImageView);
        try {
            topLeftRadius=(float)a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_topLeftRadius, 0);
            topRightRadius=(float)a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_topRightRadius, 0);
            bottomLeftRadius=(float)a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_bottomLeftRadius, 0);
            bottomRightRadius=(float)a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_bottomRightRadius, 0);
        } finally {
            a.recycle();
        }
        // The shape must exist before onDraw, which resizes and draws it without a check.
        updateCornerShape();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8613, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only BitmapDrawable sources are picked up. Any other drawable leaves sourceBitmap
        // unchanged. A new bitmap is scaled again below.
        if(getDrawable() instanceof BitmapDrawable){
            if(getDrawable()!=null){
                if(sourceBitmap!=((BitmapDrawable)getDrawable()).getBitmap()) scaleMatrix=null;
                sourceBitmap=((BitmapDrawable)getDrawable()).getBitmap();		}
        }
        if(sourceBitmap!=null){
            float imageWidth=getWidth();
            float sourceWidth=sourceBitmap.getWidth();
            float imageHeight=getHeight();
            float sourceHeight=sourceBitmap.getHeight();
            float widthScale = imageWidth / sourceWidth;// 相对于当前matriax宽度的缩放倍数
            float heightScale = imageHeight / sourceHeight;//相对于当前Matrix高度的缩放倍数
            // Scaled once for each bitmap and view size, stretched to exactly the view size
            // without keeping the aspect ratio. A 200x100 source in a 100x100 view scales by 0.5
            // and 1. The shader is then made again from the new scaled bitmap.
            if(scaleMatrix==null){
                scaleMatrix=new Matrix();
                scaleMatrix.postScale(widthScale, heightScale);
                // The filter flag smooths the pixels while the bitmap is resampled to the view
                // size.
                scaledBitmap=Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), scaleMatrix, true);
                bitmapShader=null;
            }
        }
        // The shader is kept across draws and rebuilt only after scaling has cleared it.
        if (bitmapShader==null && sourceBitmap!=null) {
            bitmapShader = new BitmapShader(scaledBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        paint.setColor(Color.parseColor(placeholderColor));

        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        // The shape covers the full view from 0,0, ignoring padding.
        cornerShape.resize(getWidth(), getHeight());
        // Only this shape is drawn; ImageView's own image drawing is skipped.
        cornerShape.draw(canvas, paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is scaled again to the new size at the next draw.
        scaleMatrix=null;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        updateCornerShape();
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
        updateCornerShape();
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        updateCornerShape();
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        updateCornerShape();
    }

    /** Builds the corner shape from the current radii and redraws with it. */
    private void updateCornerShape() {
        // float[] { topLeft, topLeft, topRight, topRight, bottomRight,
        // bottomRight, bottomLeft, bottomLeft }
        cornerShape=new RoundRectShape(new float[]{topLeftRadius,topLeftRadius,topRightRadius,topRightRadius,bottomRightRadius,bottomRightRadius,bottomLeftRadius,bottomLeftRadius},null,null);
        invalidate();
    }
}
