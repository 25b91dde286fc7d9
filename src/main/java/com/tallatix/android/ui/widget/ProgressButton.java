/*
 * Draws a rounded button that also works as a progress bar, composing each frame in an off-screen
 * ARGB bitmap and then copying it onto the view's canvas. onDraw draws the gradient outline (or a
 * solid colorBackground shape when filled), then a left-to-right fill covering progress percent of
 * the width, then centred text cut out with an XOR paint. init and loadAttributes read sizes and
 * colors from styled attributes, falling back to dp defaults converted by dpToPx. setProgress,
 * setProgressPercent, setText and setStateWithText change the shared progress, text and filled
 * state and request a redraw. Most methods first call PatchProxy.proxy and return early when it
 * reports the call as supported.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;

public class ProgressButton extends View {
    /**
     * Static redirect handle passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Buffer the whole button is composed in; onDraw recreates it, with bufferCanvas drawing into
     * it, whenever the measured size changes.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    /**
     * Progress in percent; the setters clamp it to 0..100, and setStateWithText writes 100
     * directly.
     */
    private int progress;
    private int cornerRadius;
    private int borderWidth;
    private int textSize;
    private int padding;
    private int colorStart;
    private int colorEnd;
    private int colorBackground;
    private String text = "";
    private Paint strokePaint;
    private Paint textPaint;
    private RectF borderRect;
    private LinearGradient gradientShader;
    private RectF progressRect;
    private Rect textBounds;
    /**
     * When true, the border is a solid colorBackground shape and the text uses colorBackground;
     * setProgress and setProgressPercent reset it to false.
     */
    private boolean filled = false;

    /**
     * Size defaults are in dp and go through dpToPx in loadAttributes when an attribute is absent;
     * the color defaults below are used as they are.
     */
    private static final int DEFAULT_CORNER_RADIUS = 6;
    private static final int DEFAULT_TEXT_SIZE = 10;
    private static final float DEFAULT_BORDER_WIDTH = 1.5f;
    private static final int DEFAULT_SHADOW_WIDTH = 1;
    private static final int DEFAULT_COLOR_START = 0xffff8331;
    private static final int DEFAULT_COLOR_END = 0xfff4553f;
    private static final int DEFAULT_COLOR_BACKGROUND = 0xffcccccc;

    /**
     * All three constructors end in init, so the paints and rects exist before the first draw.
     */
    public ProgressButton(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 8588, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // Attributes are read first because textPaint takes its text size from the textSize loaded
        // here.
        loadAttributes(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setDither(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        // XOR cuts the text out of whatever is already drawn below it
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        // The buffer is copied onto the view as it is, so the holes the XOR text leaves stay
        // transparent and whatever is behind the view shows through them.
        textPaint.setXfermode(xfermode);
        textPaint.setTextSize(textSize);

        borderRect = new RectF();
        progressRect = new RectF();
        textBounds = new Rect();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 8589, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // The one-argument constructor passes null attrs; the fallbacks given below then apply to
        // every attribute that is not defined.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        if (array == null) {
            return;
        }
        try {
            cornerRadius = array.getDimensionPixelSize(R.styleable.ProgressButton_pb_cornerRadius, dpToPx(DEFAULT_CORNER_RADIUS));
            textSize = array.getDimensionPixelSize(R.styleable.ProgressButton_pb_textSize, dpToPx(DEFAULT_TEXT_SIZE));
            // getDimensionPixelSize gives whole pixels; at density 2 the 1.5 dp default becomes
            // (int)(3 + 0.5) = 3 px.
            borderWidth = array.getDimensionPixelSize(R.styleable.ProgressButton_pb_borderWidth, dpToPx(DEFAULT_BORDER_WIDTH));
            padding = array.getDimensionPixelSize(R.styleable.ProgressButton_pb_padding, dpToPx(DEFAULT_SHADOW_WIDTH));
            colorStart = array.getColor(R.styleable.ProgressButton_pb_colorStart, DEFAULT_COLOR_START);
            colorEnd = array.getColor(R.styleable.ProgressButton_pb_colorEnd, DEFAULT_COLOR_END);
            colorBackground = array.getColor(R.styleable.ProgressButton_pb_colorBackground, DEFAULT_COLOR_BACKGROUND);
        } finally {
            // Recycled in finally, so the array is returned even if a lookup throws.
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 8590, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8591, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // everything is drawn into an off-screen bitmap first
        if (bufferBitmap == null || bufferBitmap.getWidth() != getMeasuredWidth()
                || bufferBitmap.getHeight() != getMeasuredHeight()) {
            // Sized from the current measurement, and recreated whenever that size changes.
            if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
                // Nothing is drawn until the view has a positive size, because a bitmap cannot be
                // created with a zero width or height.
                return;
            }
            bufferBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(bufferBitmap);
            // Clearing the shader forces a gradient spanning the new width below.
            gradientShader = null;
        }
        // The buffer is reused, so it is cleared to transparent each frame; the XOR text also
        // depends on what lies beneath it.
        bufferBitmap.eraseColor(0);
        if (gradientShader == null) {
            // Horizontal gradient over the full width. It is built once per size, so colors
            // changed later are not picked up.
            gradientShader = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                    colorStart, colorEnd, Shader.TileMode.MIRROR);
        }

        // border: gradient outline, or a solid background when filled
        if (!filled) {
            strokePaint.setShader(gradientShader);
            strokePaint.setStyle(Paint.Style.STROKE);
        } else {
            strokePaint.setShader(null);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(colorBackground);
        }
        strokePaint.setStrokeWidth(borderWidth);
        // Inset by padding on every side; the stroke is centred on this outline, so half of
        // borderWidth falls outside it.
        borderRect.set(padding, padding, getMeasuredWidth() - padding, getMeasuredHeight() - padding);
        bufferCanvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, strokePaint);

        // progress fill
        strokePaint.setStyle(Paint.Style.FILL);
        final float progressWidth = computeProgressWidth();
        if (progressWidth > 0) {
            // Unlike the border, the fill runs the full height from 0 and ignores the padding
            // inset.
            progressRect.set(0f, 0f, progressWidth, getMeasuredHeight());
            bufferCanvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, strokePaint);
            // square off the right edge while the fill has not reached the end
            if (progressWidth < getMeasuredWidth() - cornerRadius) {
                // A plain rect from cornerRadius to progressWidth hides the rounded right end;
                // near the full width the round end is kept to match the border. For example, with
                // width 200, radius 12 and fill 150, 150 < 188, so the end is squared.
                progressRect.set(cornerRadius, 0f, progressWidth, getMeasuredHeight());
                bufferCanvas.drawRect(progressRect, strokePaint);
            }
        }

        // Text bounds are measured first so the text can be centred from its size.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        if (!filled) {
            textPaint.setShader(gradientShader);
        } else {
            textPaint.setShader(null);
            textPaint.setColor(colorBackground);
        }

        // Starts at the view centre, moves left by half the text width and down by half its height
        // (drawText takes the baseline), then moves both by borderWidth. With width 300, text 60
        // wide and border 3, x = 150 - 30 - 3 = 117.
        bufferCanvas.drawText(text,
                getWidth() / 2 - textBounds.width() / 2 - borderWidth,
                getHeight() / 2 + textBounds.height() / 2 - borderWidth,
                textPaint);

        canvas.drawBitmap(bufferBitmap, 0, 0, null);
    }

    /**
     * Width of the progress fill; too small widths are dropped or widened so the rounded corners stay intact.
     */
    private float computeProgressWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8592, new Class[0], Float.TYPE);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // With width 200 and radius 12: progress 5 gives 10, which is below 12, so 0; progress 10
        // gives 20, raised to 24; progress 50 gives 100, unchanged.
        float progressWidth = ((float) getProgress()) / 100.0f * getMeasuredWidth();
        if (progressWidth < cornerRadius) {
            return 0f;
        } else if (progressWidth < cornerRadius * 2) {
            return cornerRadius * 2;
        } else {
            return progressWidth;
        }
    }

    /**
     * Sets the text shown on the button.
     */
    public void setText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 8593, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // text must not be null, since onDraw calls text.length().
        this.text = text;
        invalidate();
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress, clamped to 0 ~ 100.
     *
     * @param progress the progress to set
     */
    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 8594, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Any progress update leaves the filled state, so the gradient outline comes back.
        if (filled)
            filled = false;
        // For example, 150 becomes 100 and -5 becomes 0.
        if (progress > 100)
            progress = 100;
        else if (progress < 0)
            progress = 0;
        this.progress = progress;
        invalidate();
    }

    /**
     * Sets the progress, clamped to 0 ~ 100, and shows it as a percentage text.
     *
     * @param progress the progress to set
     */
    public void setProgressPercent(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 8595, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (filled)
            filled = false;
        if (progress > 100)
            progress = 100;
        else if (progress < 0)
            progress = 0;
        this.progress = progress;
        // The text is built from the clamped value, so an input of 130 shows "100%".
        this.text = progress + "%";
        invalidate();
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        // Does not call invalidate, so the new state appears at the next redraw another call
        // triggers.
        this.filled = filled;
    }

    public void setStateWithText(boolean filled, String text) {
        if (PatchProxy.proxy(new Object[]{new Byte(filled ? (byte) 1 : 0), text}, this, changeQuickRedirect, false, 8596, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the unfilled case forces progress to 100, so the fill spans the full width; when
        // filled, the old progress stays.
        if (!filled) {
            this.progress = 100;
        }
        this.text = text;
        // Set after progress and text so that the single invalidate below shows all three
        // together.
        setFilled(filled);
        invalidate();
    }

    private int dpToPx(float dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(dpValue)}, this, changeQuickRedirect, false, 8597, new Class[]{Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }
}
