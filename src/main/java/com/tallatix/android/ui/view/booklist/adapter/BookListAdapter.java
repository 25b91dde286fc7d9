/*
 * RecyclerView adapter that keeps its own list of books and inflates one cover row per book. A tap
 * on a row opens the book details screen through ARouter, passing the book id.
 */
package com.tallatix.android.ui.view.booklist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.tallatix.android.R;
import com.tallatix.android.component.router.RouterUris;
import com.tallatix.android.model.json.result.BookEndPageBooksInfo;

import java.util.ArrayList;
import java.util.List;

/** The author's other books on a book end page: a horizontal row of covers; a tap opens the book's details. */
public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.Holder> {
    private final Activity activity;
    private final List<BookEndPageBooksInfo> books = new ArrayList<>();

    public BookListAdapter(Activity activity) { this.activity = activity; }

    /**
     * The rows are added to the adapter's own list, so later changes to the caller's list do not
     * reach the adapter. A null argument simply empties it.
     */
    public void setData(List<BookEndPageBooksInfo> data) {
        books.clear();
        if (data != null) books.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.bookend_author_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BookEndPageBooksInfo book = books.get(position);
        holder.name.setText(book.getTitle());
        // The placeholder shows until Glide loads the cover, and centerCrop fills the image view.
        Glide.with(activity).load(book.getCoverImage()).placeholder(R.drawable.default_book_cover).centerCrop().into(holder.cover);
        // A new listener is set on every bind and replaces the one from the holder's previous row,
        // so a tap always opens the book currently shown.
        holder.itemView.setOnClickListener(v -> ARouter.getInstance().build(RouterUris.BOOK_DETAILS).withString("bookId", book.getBookId()).navigation(activity));
    }

    @Override
    public int getItemCount() { return books.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.bookend_author_book_cover);
            name = itemView.findViewById(R.id.bookend_author_book_name);
        }
    }
}
