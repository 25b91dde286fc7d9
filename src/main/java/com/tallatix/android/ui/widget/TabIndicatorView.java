/*
 * Draws a sliding bar under the selected child of a LinearLayout of tab titles. onPageScrolled
 * stores the pager position and offset and invalidates. onDraw then moves the bar's left and right
 * edges, and blends its colour, toward the next tab as the offset grows. Colours come from a
 * TabColorizer given to setTabColorizer, or, when none is set, from the built-in IndicatorColors
 * that setSelectedIndicatorColors fills. Every setter stores its value and invalidates, so the
 * next draw uses it.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;

public class TabIndicatorView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Value in dp. The constructor scales it by density for both bottomOffset and cornerRadius, so
     * on a density-3 screen both start at 6 px.
     */
    private static final int DEFAULT_INDICATOR_THICKNESS = 2;
    private static final int DEFAULT_INDICATOR_STYLE = 1;
    private static final int DEFAULT_UNDERLINE_HEIGHT = 2;
    /**
     * Opaque ARGB colour used by defaultColorizer until setSelectedIndicatorColors replaces it.
     */
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    /**
     * Tab index the pager is on, with positionOffset as the fraction of the way toward the next
     * tab. Only onPageScrolled sets them.
     */
    private int selectedPosition;
    private float positionOffset;
    /**
     * When non-null this overrides defaultColorizer; setSelectedIndicatorColors sets it back to
     * null.
     */
    private SlidingTabLayout.TabColorizer tabColorizer;
    private final Paint indicatorPaint;
    private final Paint dividerPaint;
    private boolean useRoundedCorners = false;

    private final int dividerColor;
    private final int dividerWidth;

    /**
     * Starts at 0, which makes getIndicatorInset trim half the content width from each side. The
     * bar therefore has no width until setWidthRatio gives a positive ratio.
     */
    private float widthRatio;//每一个选择器的宽度的百分比
    /**
     * onDraw uses this as the gap in raw pixels between the bar and the view's bottom edge; the
     * bar's own thickness is bottomOffset.
     */
    private float indicatorHeight;
    /**
     * Bar thickness in pixels. setBottomOffset takes dp and scales it by density.
     */
    private int bottomOffset;
    private int cornerRadius;
    private static final byte DIVIDER_ALPHA = 0x26;
    /**
     * Fallback colorizer. The field is final, so setSelectedIndicatorColors changes this object's
     * colours in place.
     */
    private final IndicatorColors defaultColorizer;

    TabIndicatorView(Context context) {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so without this line the bar would never be
        // painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        String dividerColorString = "#E2E2E2";
        dividerColor = Color.parseColor(dividerColorString);
        defaultColorizer = new IndicatorColors();
        defaultColorizer.setColors(DEFAULT_INDICATOR_COLOR);
        dividerWidth = (int) (1 * density);
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        bottomOffset = (int) (DEFAULT_INDICATOR_THICKNESS * density);
        cornerRadius = (int) (DEFAULT_INDICATOR_THICKNESS * density);
        indicatorPaint = new Paint();
    }

    void setTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        if (PatchProxy.proxy(new Object[]{tabColorizer}, this, changeQuickRedirect, false, 8660, new Class[]{SlidingTabLayout.TabColorizer.class}, Void.TYPE).isSupported) {
            return;
        }
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        if (PatchProxy.proxy(new Object[]{colors}, this, changeQuickRedirect, false, 8661, new Class[]{int[].class}, Void.TYPE).isSupported) {
            return;
        }
        tabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    void onPageScrolled(int position, float positionOffset) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset)}, this, changeQuickRedirect, false, 8662, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8663, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        final int height = getHeight();
        final int childCount = getChildCount();
        // Picks the field's colorizer or the fallback once per frame.
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultColorizer;

        // With no tabs nothing is drawn. selectedPosition must be a valid child index, since
        // getChildAt returns null past the end.
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            // The bar starts as the selected title's content box, narrowed on each side by the
            // width-ratio inset.
            int left = selectedTitle.getLeft() + selectedTitle.getPaddingLeft()+ getIndicatorInset(selectedTitle);
            int right = selectedTitle.getRight() - selectedTitle.getPaddingRight()- getIndicatorInset(selectedTitle);
            int color = tabColorizer.getIndicatorColor(selectedPosition);
            // The bar moves only toward a real next tab. On the last tab, or at offset 0, it sits
            // exactly under the selected title.
            if (positionOffset > 0.f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the ratio, so at offset 0.25 the
                    // colour is 25% next tab and 75% current tab.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTitle = getChildAt(selectedPosition + 1);
                // The left edge follows easeIn and the right edge follows easeOut, so the right
                // edge runs ahead and the bar stretches mid-swipe. At offset 0.5 the left edge has
                // moved 6.25% of the way and the right edge 93.75%.
                left = (int) (easeIn(positionOffset) * (nextTitle.getLeft() + nextTitle.getPaddingLeft()+ getIndicatorInset(nextTitle)) +
                        (1.0f - easeIn(positionOffset)) * left);
                right = (int) (easeOut(positionOffset) * (nextTitle.getRight() - nextTitle.getPaddingRight()- getIndicatorInset(nextTitle)) +
                        (1.0f - easeOut(positionOffset)) * right);
            }
            indicatorPaint.setColor(color);

            // The float drawRoundRect overload exists only from Lollipop, so older devices get a
            // square bar even when rounding is on.
            if (useRoundedCorners && AppUtils.isLollipopOrLater()) {
                canvas.drawRoundRect(left, height - bottomOffset - indicatorHeight, right, height - indicatorHeight,
                        cornerRadius, cornerRadius, indicatorPaint);
            } else {
                canvas.drawRect(left, height - bottomOffset - indicatorHeight, right, height - indicatorHeight, indicatorPaint);
            }
        }
    }

    /**
     * Inset trimmed from each side of the content area. Width 100 with 10 px padding on each side
     * gives content 80; a ratio of 0.75 gives (int)(80 * 0.25 / 2) = 10 px per side. The clamp also
     * lowers the stored widthRatio, so it persists.
     */
    private int getIndicatorInset(View view) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8664, new Class[]{View.class}, Integer.TYPE);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        float titleWidth = view.getWidth()-view.getPaddingLeft()-view.getPaddingRight();
        float textWidthRatio = view.getWidth() / titleWidth;
        if (widthRatio >= textWidthRatio) {
            widthRatio = textWidthRatio;
        }
        return (int) (titleWidth * (1.0f - widthRatio) / 2);
    }

    public void setWidthRatio(float widthRatio) {
        if (PatchProxy.proxy(new Object[]{new Float(widthRatio)}, this, changeQuickRedirect, false, 8665, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.widthRatio = widthRatio;
        invalidate();
    }

    public void setIndicatorHeight(float indicatorHeight) {
        if (PatchProxy.proxy(new Object[]{new Float(indicatorHeight)}, this, changeQuickRedirect, false, 8666, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setBottomOffset(int bottomOffset) {
        if (PatchProxy.proxy(new Object[]{new Integer(bottomOffset)}, this, changeQuickRedirect, false, 8667, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Input is in dp: setBottomOffset(3) on a density-2 screen stores 6 px.
        this.bottomOffset = (int) (bottomOffset * getResources().getDisplayMetrics().density) ;
        invalidate();
    }


    public void setRoundedCorners(boolean roundedCorners) {
        if (PatchProxy.proxy(new Object[]{new Byte(roundedCorners ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8668, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.useRoundedCorners = roundedCorners;
        invalidate();
    }


    private static int withAlpha(int color, byte alpha) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(color), new Byte(alpha)}, null, changeQuickRedirect, true, 8669, new Class[]{Integer.TYPE, Byte.TYPE}, Integer.TYPE);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Keeps the colour's red, green and blue and replaces its alpha with the given byte.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static int blendColors(int color1, int color2, float ratio) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(color1), new Integer(color2), new Float(ratio)}, null, changeQuickRedirect, true, 8670, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE}, Integer.TYPE);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Mixes each channel linearly and drops alpha, because Color.rgb is fully opaque. Red 200
        // and 100 at ratio 0.25 give 200*0.25 + 100*0.75 = 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }


    private float easeIn(float t) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Float(t)}, this, changeQuickRedirect, false, 8671, new Class[]{Float.TYPE}, Float.TYPE);
        if (patchResult.isSupported) {
            return (Float) patchResult.result;
        }
        // Quartic curve: 0 at t=0, 1 at t=1, with a slow start.
        return (float) Math.pow(t, 4);
    }

    private float easeOut(float t) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Float(t)}, this, changeQuickRedirect, false, 8672, new Class[]{Float.TYPE}, Float.TYPE);
        if (patchResult.isSupported) {
            return (Float) patchResult.result;
        }
        // Mirror of easeIn: a fast start and a slow finish, still 0 at t=0 and 1 at t=1.
        return (float) (1 - Math.pow(1 - t, 4));
    }

    /**
     * Default colorizer that repeats its colours by position modulo their count. With colours {A,
     * B}, tab 3 gets B. The array must be non-empty, since the modulo divides by its length.
     */
    private static class IndicatorColors implements SlidingTabLayout.TabColorizer {
        public static ChangeQuickRedirect changeQuickRedirect;

        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }

    }
}
