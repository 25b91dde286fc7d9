/*
 * Keeps the layout and text view of a "comment all" row, found once at construction, so an adapter
 * can set text and click handling without repeated lookups.
 */
package com.tallatix.android.ui.view.booklist.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatix.android.R;

public class CommentAllViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout commentAllLayout;
    public TextView commentAll;

    public CommentAllViewHolder(@NonNull View itemView) {
        super(itemView);
        commentAllLayout = itemView.findViewById(R.id.comment_all_layout);
        commentAll = itemView.findViewById(R.id.comment_all);
    }
}
