/*
 * Stores each book as a Gson JSON string in the private "classic_books" preferences under its book
 * id, and reads it back into a BookInfo.
 */
package com.tallatix.android.common.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tallatix.android.model.BookInfo;

/** Reading state of the classic reader's books, one JSON entry per book id. */
public class BookDao {
    private final SharedPreferences prefs;
    private static final Gson GSON = new Gson();

    public BookDao(Context context) { prefs = context.getSharedPreferences("classic_books", Context.MODE_PRIVATE); }

    public BookInfo getBook(String bookId) {
        // A null id or a missing entry both give null rather than an empty book.
        String json = bookId == null ? null : prefs.getString(bookId, null);
        return json == null ? null : GSON.fromJson(json, BookInfo.class);
    }

    /**
     * Saving the same id again replaces the earlier entry; apply writes to disk in the background,
     * but later reads in this process already see the new value.
     */
    public void saveBook(BookInfo book) { prefs.edit().putString(book.getBookId(), GSON.toJson(book)).apply(); }

    public void close() {}
}
