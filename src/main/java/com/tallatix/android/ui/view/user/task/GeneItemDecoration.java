/*
 * Sets the gaps between category grid cells from the gene_spacing dimension. Each cell gets half
 * of it on the right and all of it below. On the left it gets a fifth for the three-column layout
 * used with value 0, and a half otherwise.
 */
package com.tallatix.android.ui.view.user.task;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class GeneItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int gender;
    private int spacing;

    public GeneItemDecoration(Context context, int gender) {
        // Read once in pixels when the decoration is built.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.gene_spacing);
        this.gender = gender;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 8123, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);

        // Example: a spacing of 20 px gives left 4 for value 0 and 10 otherwise, right 10 and
        // bottom 20; top keeps whatever super set.
        if (gender == 0) {
            outRect.left = spacing / 5;
        } else {
            outRect.left = spacing / 2;
        }
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
    }
}
