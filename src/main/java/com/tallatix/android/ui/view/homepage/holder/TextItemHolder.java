/*
 * Holds a single name text view and reports a tap anywhere on the item to the ItemActionListener
 * as an ad click for the bound position. bind stores the position and listener and makes this
 * holder the item's click handler; it installs no long-click handler. Both methods first let
 * Robust's PatchProxy run a loaded patch instead.
 */
package com.tallatix.android.ui.view.homepage.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfAdapter.ItemActionListener;

public class TextItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TextView nameView;
    private ItemActionListener listener;
    private int position;

    public TextItemHolder(View itemView) {
        super(itemView);
        // Found by R.id.name, unlike the book and folder holders, which use book_name and
        // folder_name.
        nameView = itemView.findViewById(R.id.name);
    }

    public void bind(int position, ItemActionListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), listener}, this, changeQuickRedirect, false, 5937, new Class[]{Integer.TYPE, ItemActionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.position = position;
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5938, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            // bind may be given a null listener, and taps are then ignored.
            listener.onAdClick(position);
        }
    }
}
