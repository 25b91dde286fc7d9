/*
 * Holds the views of one list row on the book shelf (cover, name, an update label and a selection
 * checkbox) and passes taps and long presses on the row to the adapter's ItemActionListener with
 * the position given to bind. bind must run for each binding, because it stores the position and
 * listener that the click methods read and registers this holder as the row's click and long-click
 * handler. Before its own body runs, every method lets Robust's PatchProxy divert the call to a
 * loaded patch.
 */
package com.tallatix.android.ui.view.homepage.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfAdapter.ItemActionListener;

public class BookItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageView coverView;
    public TextView nameView;
    public TextView updateView;
    public CheckBox checkBox;
    private ItemActionListener listener;
    private int position;

    public BookItemHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.book_cover);
        nameView = itemView.findViewById(R.id.book_name);
        // Looked up by R.id.has_update, the same id FolderItemHolder uses for its update label;
        // this class only exposes the view and never writes to it.
        updateView = itemView.findViewById(R.id.has_update);
        checkBox = itemView.findViewById(R.id.book_check_box);
    }

    public void bind(int position, ItemActionListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), listener}, this, changeQuickRedirect, false, 5941, new Class[]{Integer.TYPE, ItemActionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // These overwrite the values from any earlier binding, since RecyclerView reuses one
        // holder for different positions.
        this.position = position;
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5942, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null listener a tap does nothing instead of failing.
        if (listener != null) {
            listener.onBookClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5943, new Class[]{View.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (listener != null) {
            listener.onBookLongClick(position);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
