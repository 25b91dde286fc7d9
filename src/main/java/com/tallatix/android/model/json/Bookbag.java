/*
 * Holds a named bundle of books returned by the backend.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.BookInfo;

import java.util.List;

/** Data of the backend's answer. */
public class Bookbag {
    private String name;
    /**
     * Null until set. It is not defaulted to an empty list.
     */
    private List<BookInfo> books;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<BookInfo> getBooks() { return books; }
    public void setBooks(List<BookInfo> books) { this.books = books; }
}
