/*
 * Paints a bookshelf backdrop around this FrameLayout's children. Each draw stretches bitmaps
 * decoded once in the constructors to the view width. A top strip, repeated middle tiles and a
 * bottom strip go under the children, and a wooden board plus three lamps go over them. Sizes
 * taken from the layout are computed lazily on the first draw and cleared in onSizeChanged, so the
 * next draw recomputes them from the new size.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tallatix.android.R;

@NBSInstrumented
public class BookShelfBgLayout extends FrameLayout {

    /**
     * Decoded once per instance and never rescaled; each draw stretches them into destination
     * rects, so only their heights and the lamp width affect the layout.
     */
    private Bitmap topImage, middleImage, bottomImage, woodImage, lightImage;
    private RectF drawRect, woodRect;
    private int middleHeight;
    private boolean lightsVisible = true;
    private int lightMargin;
    private int lightGap;

    public BookShelfBgLayout(Context context) {
        super(context);
        loadBitmaps(context);
    }

    public BookShelfBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps(context);
    }

    /**
     * Must run before the first draw, because dispatchDraw dereferences all five bitmaps and both
     * rects without null checks.
     */
    private void loadBitmaps(Context context) {
        topImage = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.book_shlef_bg_top);
        middleImage = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.book_shlef_bg_middle);
        bottomImage = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.book_shlef_bg_bottom);
        woodImage = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.book_shlef_wood);
        lightImage = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.book_shelf_light);
        drawRect = new RectF();
        woodRect = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 顶部
        drawRect.set(0, 0, getWidth(), topImage.getHeight());
        canvas.drawBitmap(topImage, null, drawRect, null);
        // 中部
        if (middleHeight == 0) {
            // Cached from the measured height and reset in onSizeChanged when the size changes.
            middleHeight = getMeasuredHeight() - topImage.getHeight();
        }
        // One tile more than the integer quotient so the remainder is covered: middleHeight 500
        // with 120-high tiles gives 4+1 = 5 tiles spanning 600, and the bottom strip drawn next is
        // painted over the last of them.
        int loopCount = middleHeight / middleImage.getHeight() + 1;
        int offsetY = topImage.getHeight();
        for (int i = 0; i < loopCount; i++) {
            drawRect.set(0, middleImage.getHeight() * i + offsetY, getWidth(), middleImage.getHeight() * (i + 1) + offsetY);
            canvas.drawBitmap(middleImage, null, drawRect, null);
        }
        // 底部
        drawRect.set(0, getMeasuredHeight() - bottomImage.getHeight(), getWidth(), getMeasuredHeight());
        canvas.drawBitmap(bottomImage, null, drawRect, null);
        // 绘制书籍、文件夹
        super.dispatchDraw(canvas);
        // 挡板
        woodRect.set(0, 0, getWidth(), woodImage.getHeight());
        canvas.drawBitmap(woodImage, null, woodRect, null);
        // 灯
        if (lightMargin == 0) {
            // Centres one lamp in each third of the width, with a gap of two margins between
            // neighbours: width 900 and a 200-wide lamp give (300-200)/2 = 50, a gap of 100 and
            // lamp lefts at 50, 350 and 650.
            lightMargin = (getWidth() / 3 - lightImage.getWidth()) / 2;
        }
        if (lightGap == 0) {
            lightGap = lightMargin * 2;
        }
        if (lightsVisible) {
            if (lightRect1 == null) {
                // Light rects are built from the current width and rebuilt after a resize.
                lightRect1 = new RectF(lightMargin, 0, lightMargin + lightImage.getWidth(), lightImage.getHeight());
            }
            canvas.drawBitmap(lightImage, null, lightRect1, null);

            if (lightRect2 == null) {
                lightRect2 = new RectF(lightMargin + lightGap + lightImage.getWidth(), 0, lightMargin + lightGap + lightImage.getWidth() * 2, lightImage.getHeight());
            }
            canvas.drawBitmap(lightImage, null, lightRect2, null);

            if (lightRect3 == null) {
                // The right edge is the width minus the margin rather than left plus lamp width,
                // so rounding slack stretches this lamp: width 901 still gives margin 50, and the
                // rect spans 650 to 851.
                lightRect3 = new RectF(lightMargin + lightGap * 2 + lightImage.getWidth() * 2, 0, getWidth() - lightMargin, lightImage.getHeight());
            }
            canvas.drawBitmap(lightImage, null, lightRect3, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        middleHeight = 0;
        lightMargin = 0;
        lightGap = 0;
        lightRect1 = null;
        lightRect2 = null;
        lightRect3 = null;
    }

    private RectF lightRect1, lightRect2, lightRect3;

    /**
     * lightsVisible is only read in dispatchDraw, so invalidate is what makes the change appear.
     */
    public void showLights() {
        this.lightsVisible = true;
        invalidate();
    }

    public void hideLights() {
        this.lightsVisible = false;
        invalidate();
    }
}
