/*
 * Wraps an item view without looking up any child views, and reports a tap anywhere on it to the
 * ItemActionListener as an add-folder request for the bound position. bind must be called first,
 * because it stores the position and listener and sets this holder as the item's click handler.
 * Robust's PatchProxy can replace either method when a patch is loaded.
 */
package com.tallatix.android.ui.view.homepage.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfAdapter.ItemActionListener;

public class ClickableItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ItemActionListener listener;
    private int position;

    public static ChangeQuickRedirect changeQuickRedirect;

    public ClickableItemHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position, ItemActionListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), listener}, this, changeQuickRedirect, false, 5939, new Class[]{Integer.TYPE, ItemActionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.position = position;
        this.listener = listener;
        // No long-click handler is registered here, so a long press on this item triggers no
        // holder action.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5940, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onAddFolderClick(position);
        }
    }
}
