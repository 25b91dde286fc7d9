/*
 * Holds the layout, update label and name of one folder entry on the shelf, and turns taps and
 * long presses on the whole item into folder callbacks on the ItemActionListener, keyed by the
 * position given to bind. The click methods depend on bind having stored the listener and position
 * and registered this holder as the handler; a recycled holder keeps its old values until bind
 * runs again. Each method defers to a Robust patch when PatchProxy reports that one is in place.
 */
package com.tallatix.android.ui.view.homepage.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfAdapter.ItemActionListener;

public class FolderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FrameLayout folderLayout;
    public TextView updateView;
    public TextView nameView;
    private ItemActionListener listener;
    private int position;

    public FolderItemHolder(View itemView) {
        super(itemView);
        folderLayout = itemView.findViewById(R.id.folder_layout);
        updateView = itemView.findViewById(R.id.has_update);
        nameView = itemView.findViewById(R.id.folder_name);
    }

    public void bind(int position, ItemActionListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), listener}, this, changeQuickRedirect, false, 5946, new Class[]{Integer.TYPE, ItemActionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.position = position;
        this.listener = listener;
        // The whole item view receives the clicks, not folderLayout, so a tap on any part of the
        // entry counts.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5947, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onFolderClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5948, new Class[]{View.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            // A patch supplies the long-click result itself, boxed as a Boolean.
            return ((Boolean) proxy.result).booleanValue();
        }
        if (listener != null) {
            listener.onFolderLongClick(position);
        }
        // Returning true consumes the long press, so onClick is not also called for it.
        return true;
    }
}
