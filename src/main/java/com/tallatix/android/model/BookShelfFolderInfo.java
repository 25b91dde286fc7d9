/*
 * Represents a shelf folder as a shelf item holding an ordered list of books. Books can be put at
 * the front or at the back. The folder's latest option time is the newest time found among its
 * books.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/** A folder on the shelf with the books in it, first book shown first. */
public class BookShelfFolderInfo extends BookShelfItemInfo {
    private int folderId;
    private String folderName;
    /**
     * Starts non-null, and setBookInfos swaps null for an empty list, so getBookInfos never
     * returns null.
     */
    private List<BookInfo> bookInfos = new ArrayList<>();

    public int getFolderId() { return folderId; }
    public void setFolderId(int folderId) { this.folderId = folderId; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public List<BookInfo> getBookInfos() { return bookInfos; }

    public void setBookInfos(List<BookInfo> bookInfos) {
        this.bookInfos = bookInfos != null ? bookInfos : new ArrayList<BookInfo>();
    }

    public void addToFolderFirst(BookInfo book) {
        // Index 0 shifts every existing book one place back, so the newest addition is listed
        // first.
        bookInfos.add(0, book);
    }

    public void addToFolderLast(BookInfo book) {
        bookInfos.add(book);
    }

    /** The latest option time of the books inside. */
    @Override
    public long getLatestOptionTime() {
        // Starting at 0 means an empty folder reports 0. For example, books at 5 and 9 give 9.
        long latest = 0L;
        for (BookInfo book : bookInfos) latest = Math.max(latest, book.getLatestOptionTime());
        return latest;
    }
}
