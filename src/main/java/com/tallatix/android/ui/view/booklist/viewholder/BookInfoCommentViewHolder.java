/*
 * Keeps the "all comments" text view of a book info row, found once at construction, so an adapter
 * can bind it directly.
 */
package com.tallatix.android.ui.view.booklist.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatix.android.R;

public class BookInfoCommentViewHolder extends RecyclerView.ViewHolder {
    public TextView bookInfoAllComment;

    public BookInfoCommentViewHolder(@NonNull View itemView) {
        super(itemView);
        bookInfoAllComment = itemView.findViewById(R.id.book_info_all_comment);
    }
}
