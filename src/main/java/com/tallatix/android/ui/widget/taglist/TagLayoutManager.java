/*
 * Flexbox layout manager that sets flexGrow to 1 on items added while fewer than rowLimit lines
 * exist, so they spread across their rows. When a new line ends at the last item and has fewer
 * than 3 items, those items are set back to flexGrow 0. Vertical scrolling is turned off, so only
 * what fits inside TDTagView's capped height is shown.
 */
package com.tallatix.android.ui.widget.taglist;

import android.content.Context;
import android.view.View;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 搜索标签布局管理器
 */

public class TagLayoutManager extends FlexboxLayoutManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Replaced through setRowLimit whenever TDTagView.setMaxRows is called.
     */
    private int rowLimit = TDTagView.DEFAULT_MAX_LINES;

    public TagLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onNewFlexItemAdded(View child, int index, int width, FlexLine state) {
        if (PatchProxy.proxy(new Object[]{child, new Integer(index), new Integer(width), state}, this, changeQuickRedirect, false, 9410, new Class[]{View.class, Integer.TYPE, Integer.TYPE, FlexLine.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewFlexItemAdded(child, index, width, state);

        // The number of lines counted at the moment this item is added. With rowLimit 3, items
        // added while 0–2 lines exist get grow 1; items added once 3 lines exist keep whatever
        // grow their params already have.
        int rowCount = getFlexLines().size();
        if (rowCount < rowLimit) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.setFlexGrow(1.0f);
            child.setLayoutParams(lp);
        }
    }

    @Override
    public void onNewFlexLineAdded(FlexLine state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 9411, new Class[]{FlexLine.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewFlexLineAdded(state);

        // 判断是否为最后一个 item, 将最后一行未填满剩余宽度的 item 进行对齐调整
        int startPosition = state.getFirstIndex();
        int itemCount = state.getItemCount();
        boolean isLastItem = getFlexItemCount() == (startPosition + itemCount);
        if (isLastItem && itemCount < 3) {
            for (int i = 0; i < itemCount; i++) {
                View child = getFlexItemAt(startPosition + i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.setFlexGrow(0.0f);
                child.setLayoutParams(lp);
            }
        }
    }

    public void setRowLimit(int rowLimit) {
        this.rowLimit = rowLimit;
    }

    @Override
    public boolean canScrollVertically() {
        // Returns false so tags past the height cap are clipped rather than scrolled to.
        return false;
    }

}
