/*
 * Holds a root view and a feedback text view for one shelf item, and reports taps on the text to
 * the ItemActionListener as a feedback click with the bound position. bind stores the position and
 * listener and attaches this holder to feedbackView only, so neither rootView nor the rest of the
 * item responds. In each method PatchProxy is checked first and ends the method early when a
 * Robust patch takes over.
 */
package com.tallatix.android.ui.view.homepage.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.homepage.shelf.BookShelfAdapter.ItemActionListener;

public class FeedbackItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public View rootView;
    public TextView feedbackView;
    private ItemActionListener listener;
    private int position;

    public FeedbackItemHolder(View itemView) {
        super(itemView);
        // rootView is looked up here, but this class gives it no listener.
        rootView = itemView.findViewById(R.id.item_root_view);
        feedbackView = itemView.findViewById(R.id.text_feedback);
    }

    public void bind(int position, ItemActionListener listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), listener}, this, changeQuickRedirect, false, 5944, new Class[]{Integer.TYPE, ItemActionListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.position = position;
        this.listener = listener;
        // only the feedback text is clickable, not the whole item
        feedbackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5945, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            // The clicked view v is not inspected, because feedbackView is the only view this
            // holder listens to.
            listener.onFeedbackClick(position);
        }
    }
}
