/*
 * Lays the tabs out in a row and draws a bar under the selected one. The owning tab layout moves
 * the bar through the setters and onViewPagerPageChanged, each of which triggers a redraw. During
 * a page swipe, the bar slides between the selected tab and the next one.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/** Row of tabs of {@link SlidingTabLayout}; draws the selection indicator under the selected tab. */
class SlidingTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlidingTabLayout.TabColorizer customTabColorizer;
    /**
     * The default single bar color; colors cycle by position when there are more tabs than colors.
     */
    private int[] indicatorColors = {Color.parseColor("#ff5a5f")};
    private float indicatorThickness;
    private boolean indicatorVisible = true;
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default, and the bar is drawn there.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        // 2 dp converted to pixels.
        indicatorThickness = 2 * getResources().getDisplayMetrics().density;
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
        customTabColorizer = colorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        // Null or empty input keeps the previous colors, but the custom colorizer is still
        // dropped.
        if (colors != null && colors.length > 0) indicatorColors = colors;
        invalidate();
    }

    void setIndicatorOffset(float offset) {
        selectionOffset = offset;
        invalidate();
    }

    void setIndicatorThickness(float thickness) {
        indicatorThickness = thickness;
        invalidate();
    }

    void setIndicatorSelection(int position) {
        selectedPosition = position;
        selectionOffset = 0f;
        invalidate();
    }

    void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private int colorAt(int position) {
        return customTabColorizer != null ? customTabColorizer.getIndicatorColor(position)
                : indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No bar is drawn for a position outside the current children, for example before any tabs
        // are added.
        if (!indicatorVisible || getChildCount() == 0 || selectedPosition < 0 || selectedPosition >= getChildCount()) return;
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        int color = colorAt(selectedPosition);
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Both edges move toward the next tab: with the selected tab at 0–100, the next at
            // 100–250 and an offset of 0.25, the bar spans 25 to 137.5. The color stays that of
            // the selected tab.
            left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
        }
        indicatorPaint.setColor(color);
        int height = getHeight();
        canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
    }
}
