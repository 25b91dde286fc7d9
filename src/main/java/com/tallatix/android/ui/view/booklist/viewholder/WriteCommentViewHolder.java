/*
 * Keeps the write-comment button and the "all comments" text view of one row, looked up once at
 * construction, so an adapter can bind text and attach click listeners.
 */
package com.tallatix.android.ui.view.booklist.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatix.android.R;

public class WriteCommentViewHolder extends RecyclerView.ViewHolder {
    public TextView bookInfoAllComment;
    public Button writeCommentButton;

    public WriteCommentViewHolder(@NonNull View itemView) {
        super(itemView);

        writeCommentButton = itemView.findViewById(R.id.book_info_write_comment);
        bookInfoAllComment = itemView.findViewById(R.id.book_info_all_comment);
    }
}
