package com.tallatix.android.ui.view.booklist.adapter;

import android.content.Context;

import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;

import java.util.List;

/** Book lists related to a book (book end pages, my book lists). */
public class BookEndRelatedAdapter extends RelatedBooksAdapter {
    public BookEndRelatedAdapter(Context context) { super(context); }

    public void addBooks(List<BookEndRelatedBooksInfo> books) { appendBooks(books); }

    public void addData(List<BookEndRelatedBooksInfo> books) { appendBooks(books); }

    public BookEndRelatedBooksInfo getItemData(int position) { return getBook(position); }
}
