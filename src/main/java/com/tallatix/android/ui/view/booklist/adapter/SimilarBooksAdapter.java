/*
 * Thin wrapper over SimilarBookAdapter that adds a fixed type value, readable through getType, and
 * typed aliases for setting, appending and reading rows.
 */
package com.tallatix.android.ui.view.booklist.adapter;

import android.content.Context;

import com.tallatix.android.model.json.result.BookEndPageBooksInfo;

import java.util.List;

/** Similar books and the author's other books (book details, book end pages), in the similar-book rows. */
public class SimilarBooksAdapter extends SimilarBookAdapter {
    private final int type;

    public SimilarBooksAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    public int getType() { return type; }

    public void setData(List<BookEndPageBooksInfo> books) { setBooks(books); }

    public void addData(List<BookEndPageBooksInfo> books) { addBooks(books); }

    /**
     * The cast requires every stored row to be a BookEndPageBooksInfo; any other row type throws
     * ClassCastException here.
     */
    @Override
    public BookEndPageBooksInfo getBook(int position) { return (BookEndPageBooksInfo) super.getBook(position); }

    public BookEndPageBooksInfo getItemData(int position) { return getBook(position); }
}
