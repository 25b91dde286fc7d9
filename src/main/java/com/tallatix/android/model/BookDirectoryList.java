/*
 * Carries a book's chapter directory together with the answer's status and the book's id and name.
 * It is a plain bean, and the same shape serves both the network answer and the saved copy.
 */
package com.tallatix.android.model;

import java.util.List;

/** A book's chapter directory as /api4/get_directory answers it (or as saved on disk). */
public class BookDirectoryList {
    /**
     * Status of the answer. A copy read from disk may carry whatever status was stored with it.
     */
    private ResponseInfo respInfo;
    private String bookId;
    private String bookName;
    /**
     * Chapter rows in the order they were set. The field has no initializer, so it stays null
     * until setList is called.
     */
    private List<BookDirectoryInfo> list;

    public ResponseInfo getRespInfo() { return respInfo; }
    public void setRespInfo(ResponseInfo respInfo) { this.respInfo = respInfo; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public List<BookDirectoryInfo> getList() { return list; }
    public void setList(List<BookDirectoryInfo> list) { this.list = list; }
}
