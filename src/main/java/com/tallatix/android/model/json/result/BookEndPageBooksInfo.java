package com.tallatix.android.model.json.result;


/** Data of the backend's answer. */
public class BookEndPageBooksInfo {
    private String bookId;

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
}
