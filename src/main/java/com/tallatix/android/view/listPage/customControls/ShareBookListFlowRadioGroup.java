/*
 * RadioGroup that lays its visible RadioButton children out in a grid of equal cells, each cell as
 * wide as the widest button and as tall as the tallest. onMeasure computes the cell size, column
 * count and horizontal spacing and records which buttons are visible. onLayout uses those stored
 * values, so it depends on a preceding measure pass.
 */
package com.tallatix.android.view.listPage.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallatix.android.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更定制化的FlowRadioGroup
 */
public class ShareBookListFlowRadioGroup extends RadioGroup {
    /**
     * 列之间的间隔宽度
     */
    private int horizontalSpacing;

    /**
     * 行之间的高度
     */
    private int verticalSpacing;


    /**
     * 子按钮的最大宽度
     */
    private int maxChildWidth;
    private int maxChildHeight;
    private int columns;
    /**
     * Rebuilt on each onMeasure; onLayout places exactly these buttons.
     */
    List<RadioButton> visibleButtons = new ArrayList<RadioButton>();

    public ShareBookListFlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row spacing is fixed at 10 dp here, while horizontalSpacing is derived in onMeasure.
        verticalSpacing = CommonUtil.dp2px(10);
    }

    public ShareBookListFlowRadioGroup(Context context) {
        this(context, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int cCount = getChildCount();
        if(cCount == 0){
            // With no children the plain RadioGroup measurement is used.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
           maxChildWidth = 0;
           maxChildHeight = 0;
            visibleButtons.clear();
            for (int i = 0; i < cCount; i++) {
                View child = getChildAt(i);
                if(child instanceof RadioButton){
                    RadioButton aView = (RadioButton) child;
                    if(aView.getVisibility() == GONE){
                        continue;
                    }
                    // measure(0, 0) passes UNSPECIFIED specs, so each button reports its natural
                    // size whatever the group's width; children that are not RadioButtons are
                    // neither measured nor placed.
                    aView.measure(0, 0);
                    int childWidth = aView.getMeasuredWidth();
                    int childHeight = aView.getMeasuredHeight();
                    if(maxChildWidth < childWidth){
                        maxChildWidth = childWidth;
                    }
                    if(maxChildHeight < childHeight){
                        maxChildHeight = childHeight;
                    }
                    visibleButtons.add(aView);
                }

            }
            // Columns are how many cells fit, at least 1, and leftover width is spread between
            // columns. Example: width 1000 px and widest button 300 px give 3 columns and spacing
            // (1000 - 900) / 2 = 50 px.
            columns = maxChildWidth > 0 ? Math.max(1, widthSize / maxChildWidth) : 1;
            if (columns > 1) {
                horizontalSpacing = (widthSize - columns * maxChildWidth) / (columns - 1);
            }

            // Rows are getChildCount() divided by columns, rounded up, and height is that many
            // cells plus the gaps between rows; for example, 7 children in 3 columns give 3 rows
            // and 2 gaps.
            double vcount = Math.ceil(cCount/(float)columns);
            double childHeights = maxChildHeight * vcount;
            setMeasuredDimension(widthSize, (int) (childHeights + (vcount - 1) * verticalSpacing));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        int cCount = visibleButtons.size();
        for (int i = 0; i < cCount; i++) {
            View child = visibleButtons.get(i);
            // Children are placed row by row from the top-left; after every columns-th child the
            // next one starts a new row, so with a single column horizontalSpacing never takes
            // effect.
            child.layout(left, top, left + maxChildWidth, top + maxChildHeight);
            left += maxChildWidth + horizontalSpacing;
            if ((i + 1) % columns == 0) {
                left = 0;
                top += maxChildHeight + verticalSpacing;
            }
        }
    }
}
