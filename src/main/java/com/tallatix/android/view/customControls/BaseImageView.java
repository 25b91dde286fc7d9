/*
 * Draws the ImageView's drawable shaped as a circle, rounded rectangle or oval with an optional
 * border, or falls back to ordinary ImageView drawing. onDraw turns the drawable into a bitmap and
 * wraps it in a BitmapShader whose matrix reproduces the view's scale type. It then fills the
 * chosen shape with that shader paint. drawBorder strokes the same shape in both drawing modes.
 * Subclasses set the protected shape, radius and border fields, which are read on every draw.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 图片加载控件父类
 */
public class BaseImageView extends ImageView {
    private static final String TAG = BaseImageView.class.getSimpleName();

    /**
     * 形状类型
     */
    public static class ShapeType {
        public static final int CIRCLE = 1;
        public static final int ROUND_RECT = 2;
        public static final int ARC = 3;
    }

    protected Context context;
    /**
     * One of the ShapeType constants; any other value makes drawFill and drawBorder draw nothing.
     */
    protected int shapeType;

    /**
     * Shared radius that subclasses copy into the corner fields; the drawing code reads only the
     * four corner radii.
     */
    protected int radius;
    protected int topLeftRadius;
    protected int topRightRadius;
    protected int bottomRightRadius;
    protected int bottomLeftRadius;

    protected int borderColor;
    protected int borderWidth;
    /**
     * When true, onDraw uses ImageView's own drawing and only the border is added.
     */
    protected boolean useSuperDraw;

    private Paint strokePaint;
    /**
     * Used both for the full-canvas shader pass and for the shape fill, so the shader set in
     * drawBitmapShader is still attached when drawFill runs.
     */
    private Paint fillPaint;
    private WeakReference<Bitmap> cachedBitmap;
    private Shader bitmapShader;

    public BaseImageView(Context context) {
        super(context);
        initPaints(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 设置是否使用默认的绘制
     */
    public void setUseSuperDraw(boolean use) {
        this.useSuperDraw = use;
    }

    private void initPaints(Context context) {
        this.context = context;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (useSuperDraw) {
            super.onDraw(canvas);
        } else {
            // Anything that is not a BitmapDrawable is rasterised on every draw at its intrinsic
            // size, or at the view's size when it has none.
            Bitmap bitmap = toBitmap(getDrawable());
            if (bitmap != null) {
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                float viewHeight = getHeight();
                float viewWidth = getWidth();
                drawBitmapShader(canvas, bitmap, bitmapWidth, bitmapHeight, viewWidth, viewHeight);
                drawFill(canvas, viewWidth, viewHeight);
            }
        }
        // The border is drawn in both modes, on top of the image.
        drawBorder(canvas);
    }

    private void drawBitmapShader(Canvas canvas, Bitmap bitmap, float bitmapWidth, float bitmapHeight, float viewWidth, float viewHeight) {
        // A new shader is built on every draw; CLAMP repeats the edge pixels wherever the scaled
        // bitmap does not cover the view.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        computeScaleMatrix(matrix, bitmapWidth, bitmapHeight, viewWidth, viewHeight);
        bitmapShader.setLocalMatrix(matrix);
        // Colour 0 leaves the paint fully transparent, and a paint's alpha also applies to its
        // shader, so this full-canvas pass shows nothing; the image appears when drawFill sets an
        // opaque colour on the same paint.
        fillPaint.setColor(0);
        fillPaint.setShader(bitmapShader);
        canvas.drawPaint(fillPaint);
    }

    /**
     * Mimics ImageView scale types for the shader. bitmapWidth/bitmapHeight are the bitmap's size and
     * viewWidth/viewHeight the view's; MATRIX and any other type leave the matrix as identity.
     */
    public void computeScaleMatrix(Matrix matrix, float bitmapWidth, float bitmapHeight, float viewWidth, float viewHeight) {
        float scale = 1;
        ScaleType scaleType = getScaleType();
        if (scaleType == ScaleType.CENTER) {
            matrix.setTranslate((viewWidth - bitmapWidth) * 0.5f, (viewHeight - bitmapHeight) * 0.5f);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // Cover: the larger ratio fills both axes and the overflow is split evenly. Example: a
            // 200x100 bitmap in a 100x100 view gives scale max(0.5, 1) = 1, dx = (100 - 200) / 2 =
            // -50 and dy = 0.
            scale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            float dx = (viewWidth - bitmapWidth * scale) * 0.5f;
            float dy = (viewHeight - bitmapHeight * scale) * 0.5f;
            matrix.setTranslate(dx, dy);
            // preScale after setTranslate scales the bitmap about its origin before translating,
            // so dx and dy are in view pixels.
            matrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            // Capped at 1 so a small bitmap is centred at its own size instead of enlarged; a
            // 50x50 bitmap in a 100x100 view keeps scale 1 and dx 25.
            scale = scale > 1 ? 1 : scale;
            float dx = (viewWidth - bitmapWidth * scale) * 0.5f;
            float dy = (viewHeight - bitmapHeight * scale) * 0.5f;
            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_CENTER) {
            scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            float dx = (viewWidth - bitmapWidth * scale) * 0.5f;
            // Centred on both axes.
            float dy = (viewHeight - bitmapHeight * scale) * 0.5f;
            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_END) {
            scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            // Aligns the scaled bitmap with the right and bottom edges.
            float dx = viewWidth - bitmapWidth * scale;
            float dy = viewHeight - bitmapHeight * scale;
            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_START) {
            scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
            // No translation, so the scaled bitmap sits at the top-left corner.
            matrix.setScale(scale, scale);
        } else if (scaleType == ScaleType.FIT_XY) {
            float sx = viewWidth / bitmapWidth;
            float sy = viewHeight / bitmapHeight;
            // Separate ratios per axis stretch the bitmap to exactly the view size, ignoring its
            // aspect ratio.
            matrix.setScale(sx, sy);
        } else if (scaleType == ScaleType.MATRIX) {

        }

    }

    /**
     * 根据形状绘制区域
     */
    private void drawFill(Canvas canvas, float width, float height) {
        RectF rectF = new RectF();
        // An opaque colour gives full alpha to the shader still attached to this paint, so the
        // shape shows the image.
        fillPaint.setColor(0XFFFFFFFF);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        switch (shapeType) {
            //圆形
            case ShapeType.CIRCLE:
                // The circle fits the largest square centred in the view, inset by half the border
                // width using integer division. Example: a 200x100 view with border 4 gives the
                // rectangle 52, 2, 148, 98.
                float size = Math.min(width, height);
                rectF.left = (width - size) / 2 + borderWidth / 2;
                rectF.top = (height - size) / 2 + borderWidth / 2;
                rectF.right = width - (width - size) / 2 - borderWidth / 2;
                rectF.bottom = height - (height - size) / 2 - borderWidth / 2;
                // A full sweep with useCenter true fills a complete disc.
                canvas.drawArc(rectF, 0, 360, true, fillPaint);
                break;
            //角可调式圆角，可设置每一个角的半径
            case ShapeType.ROUND_RECT:
                Path path = new Path();
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = width - borderWidth / 2;
                rectF.bottom = height - borderWidth / 2;
                // Radii are given as x,y pairs clockwise from the top-left corner, so each corner
                // is circular.
                path.addRoundRect(rectF, new float[]{
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius
                }, Path.Direction.CW);
                canvas.drawPath(path, fillPaint);
                break;
            //椭圆
            case ShapeType.ARC:
                // The oval fills the whole view, less half the border on each side.
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = width - borderWidth / 2;
                rectF.bottom = height - borderWidth / 2;
                canvas.drawArc(rectF, 0, 360, true, fillPaint);
                break;
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            bitmap = null;
        } else if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used at its native size; computeScaleMatrix maps it
            // onto the view.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0) width = getWidth();
            if (height <= 0) height = getHeight();
            // A drawable with no size before layout has nothing to draw into, so null is returned
            // and onDraw skips the image.
            if (width <= 0 || height <= 0) return null;
            // Drawables that are not opaque need an alpha channel; opaque ones use the smaller
            // 16-bit format.
            Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            // A drawable with no intrinsic size returns -1, so the view's size is used instead.
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 描边
     */
    private void drawBorder(Canvas canvas) {
        // A zero width or the fully transparent colour 0 turns the border off.
        if (borderWidth == 0 || borderColor == 0) return;
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(borderColor);
        switch (shapeType) {
            case ShapeType.CIRCLE:
                // The stroke is centred on the path, so shrinking the radius by half the border
                // keeps it inside the view. Example: a 100x100 view with border 4 gives radius 48,
                // and the stroke spans 46 to 50 from the centre.
                int circleRadius =
                        (Math.min(getWidth(), getHeight()) - borderWidth) / 2;
                canvas.drawCircle(getWidth() / 2.0f,
                        getHeight() / 2.0f,
                        circleRadius,
                        strokePaint);
                break;
            case ShapeType.ROUND_RECT:
                Path path = new Path();
                RectF rectF = new RectF();
                // Uses the same half-border inset as drawFill, so the stroke lines up with the
                // edge of the filled shape.
                rectF.left = borderWidth / 2;
                rectF.top = borderWidth / 2;
                rectF.right = getWidth() - borderWidth / 2;
                rectF.bottom = getHeight() - borderWidth / 2;
                path.addRoundRect(rectF, new float[]{
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius
                }, Path.Direction.CW);
                canvas.drawPath(path, strokePaint);
                break;
            case ShapeType.ARC:
                RectF rectFig = new RectF();
                rectFig.left = borderWidth / 2;
                rectFig.top = borderWidth / 2;
                rectFig.right = getWidth() - borderWidth / 2;
                rectFig.bottom = getHeight() - borderWidth / 2;
                // useCenter false strokes only the oval outline, with no lines to the centre.
                canvas.drawArc(rectFig, 0, 360, false, strokePaint);
                break;
        }
    }


    /**
     * 设置描边颜色
     */
    public void setBorderColor(int borderColor) {
        // Only the field changes; the new colour is used from the next draw.
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
