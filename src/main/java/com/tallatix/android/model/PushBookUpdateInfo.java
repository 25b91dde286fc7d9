/*
 * Carries a book-update notice from a push: the book's id and name, the latest chapter's name and
 * the chapter total.
 */
package com.tallatix.android.model;

public class PushBookUpdateInfo {
    private String bookId, bookName, chapterName;
    /**
     * Stays 0 when the push leaves it out, so 0 cannot be told apart from a missing value.
     */
    private int chapterTotalSize;

    public String getBookId() { return bookId; }

    public void setBookId(String bookId) { this.bookId = bookId; }

    public String getBookName() { return bookName; }

    public void setBookName(String bookName) { this.bookName = bookName; }

    public String getChapterName() { return chapterName; }

    public void setChapterName(String chapterName) { this.chapterName = chapterName; }

    public int getChapterTotalSize() { return chapterTotalSize; }

    public void setChapterTotalSize(int chapterTotalSize) { this.chapterTotalSize = chapterTotalSize; }
}
