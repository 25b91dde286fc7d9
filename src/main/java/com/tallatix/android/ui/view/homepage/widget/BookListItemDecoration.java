/*
 * RecyclerView item decoration that puts a fixed gap under every item, sized by the
 * book_list_space dimension, which is read once in the constructor. Every other edge keeps the
 * zero offset set by the default implementation.
 */
package com.tallatix.android.ui.view.homepage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;

public class BookListItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int spacing;

    public BookListItemDecoration(Context context){
        spacing = context.getResources().getDimensionPixelSize(R.dimen.book_list_space);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 6219, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom edge is set, so the gap falls below each item, including the last one,
        // and never above the first.
        outRect.bottom = spacing;
    }
}
