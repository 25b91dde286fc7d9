/*
 * Holds the cover, name and selection checkbox views of one grid cell on the book shelf, and
 * passes taps and long presses on that cell to the adapter's ItemActionListener along with the
 * position last given to bind. The cell reacts only after bind runs, because bind stores the
 * listener and position and makes this holder the item view's click and long-click handler. Each
 * method first asks Robust's PatchProxy whether a loaded patch replaces it, and returns early when
 * one does.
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

public class BookGridItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Robust sets this when a patch applies to this class; while it is null, every PatchProxy
     * check reports unsupported and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageView coverView;
    public TextView nameView;
    public CheckBox checkBox;
    private ItemActionListener listener;
    /**
     * This is the adapter position captured at bind time and is not refreshed if items move, so
     * callbacks report whatever position was last bound.
     */
    private int position;

    public BookGridItemHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.book_cover);
        nameView = itemView.findViewById(R.id.book_name);
        checkBox = itemView.findViewById(R.id.book_check_box);
    }

    public void bind(int position, ItemActionListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), listener}, this, changeQuickRedirect, false, 5949, new Class[]{Integer.TYPE, ItemActionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.position = position;
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5950, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onBookClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5951, new Class[]{View.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            // A patch supplies the long-click result itself, boxed as a Boolean.
            return ((Boolean) proxy.result).booleanValue();
        }
        if (listener != null) {
            listener.onBookLongClick(position);
        }
        // Returning true consumes the long press, so Android does not also deliver a click for the
        // same gesture.
        return true;
    }
}
