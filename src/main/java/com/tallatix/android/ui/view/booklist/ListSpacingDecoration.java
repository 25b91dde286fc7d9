/*
 * Adds horizontal gaps between RecyclerView items, using one spacing size read from resources.
 */
package com.tallatix.android.ui.view.booklist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tallatix.android.R;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ListSpacingDecoration(Context context) {
        // 水平方向书籍间距
        spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_normal);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each item gets the spacing on its right, and adapter position 0 also gets it on its
        // left. With 16px spacing, three items lay out as 16 A 16 B 16 C 16.
        outRect.right = spacing;
        if (parent.getChildAdapterPosition(view) == 0) { //第一个item额外加左边距
            outRect.left = spacing;
        }
    }

}
