/*
 * Lays out the visible radio buttons of a RadioGroup as a grid of equal cells, starting a new row
 * when the width is used up. onMeasure sizes every cell to the widest and tallest button, works
 * out the column count and spacing, and caches the buttons. onLayout then places exactly those
 * cached buttons, so it depends on the last onMeasure for its list and sizes.
 */
package com.tallatix.android.ui.view.booklist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享书单筛选中可以自动换行的RadioGroup
 */
public class ShareBookListFlowRadioGroup extends RadioGroup {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Visible RadioButtons from the last onMeasure, in child order; onLayout reads this list, not
     * the children.
     */
    List<RadioButton> buttons = new ArrayList<>();
    private int verticalSpacing = AppUtils.dpToPx(10.0F); //垂直间距
    /**
     * Keeps its previous value when only one column fits. It is unused then, since every item
     * starts a new row.
     */
    private int horizontalSpacing; //列之间的横向间距

    private int maxItemWidth; //最大的宽度
    private int maxItemHeight; //最大的高度
    private int columnCount; //列数

    public ShareBookListFlowRadioGroup(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ShareBookListFlowRadioGroup(Context context) {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(PatchProxy.proxy(new Object[]{widthMeasureSpec,heightMeasureSpec}, this, changeQuickRedirect, false,5202, new Class[]{Integer.TYPE,Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // Only the width size is used; the height comes from the rows alone and ignores
        // heightMeasureSpec.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
// 遍历子View，获取子View的宽高，取得子View中最宽的宽度和最高的高度 maxItemWidth ，maxItemHeight
        maxItemWidth = 0;
        maxItemHeight = 0;
        buttons.clear();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RadioButton) {
                RadioButton childView = ((RadioButton) childAt);
                if (childView.getVisibility() != View.GONE) {
                    // Measured with unspecified specs (0, 0), so each button reports its natural
                    // size, unconstrained by the group.
                    childView.measure(0, 0);
                    int width = childView.getMeasuredWidth();
                    int height = childView.getMeasuredHeight();
                    if (maxItemWidth < width) {
                        maxItemWidth = width;
                    }
                    if (maxItemHeight < height) {
                        maxItemHeight = height;
                    }
                    buttons.add(childView);
                }
            }
        }
        //全局的Flow Radio Group 布局的总宽度totalWidth/ 最大宽度maxItemWidth，思考需要几列
        //如果列数大于1, 剩余宽度处以(列 - 1)，为每个子控件横向之间最大的间距
        //行数 = 子控件数 / 列数 向上取整. 总高度 = 行数 * 最大高度 + (行数 - 1) * 垂直间距
        columnCount = maxItemWidth > 0 ? Math.max(1, totalWidth / maxItemWidth) : 1;
        if (columnCount > 1) {
            horizontalSpacing = (totalWidth - maxItemWidth * columnCount) / (columnCount - 1);
        }
        // Uses the visible button count, so hidden children add no rows.
        // Example: 7 items in 3 columns gives 3 rows.
        double rows = Math.ceil((float) buttons.size() / columnCount);
        // With no visible buttons, rows is 0 and the measured height is 0.
        int height = rows > 0 ? (int) (maxItemHeight * rows + verticalSpacing * (rows - 1.0)) : 0;
        setMeasuredDimension(totalWidth, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if(PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0),new Integer(l),new Integer(t),new Integer(r),new Integer(b)}, this, changeQuickRedirect, false,5203, new Class[]{Boolean.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        int childCount = buttons.size();
        int cl = 0, ct = 0, cr, cb;
        for (int i = 0; i < childCount; i++) {
            RadioButton button = buttons.get(i);
            // Each button is stretched to the full cell size. Coordinates start at 0, so the
            // group's padding is not applied.
            cr = cl + maxItemWidth;
            cb = ct + maxItemHeight;
            button.layout(cl, ct, cr, cb);
            cl += (maxItemWidth + horizontalSpacing);
            // After every columnCount items, the next item drops by one cell height plus
            // verticalSpacing and returns to the left edge.
            if ((i + 1) % columnCount == 0) {
                ct += (maxItemHeight + verticalSpacing);
                cl = 0;
            }
        }
    }

}
