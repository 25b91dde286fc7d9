/*
 * Holds one page of BookEndRelatedBooksInfo entries, a flag for whether a further page exists, and
 * two separate counts.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;

import java.util.List;

/** Data of the backend's answer. */
public class ShareMyBookListData {
    private List<BookEndRelatedBooksInfo> selectedBooks;
    /**
     * Read through isHasNextPage; it is false when unset, so an unset flag looks the same as a
     * last page.
     */
    private boolean hasNextPage;
    /**
     * selectedBookCount and count are kept apart, and nothing here ties either to the size of
     * selectedBooks, which may also be null.
     */
    private int selectedBookCount;
    private int count;

    public List<BookEndRelatedBooksInfo> getSelectedBooks() { return selectedBooks; }
    public void setSelectedBooks(List<BookEndRelatedBooksInfo> selectedBooks) { this.selectedBooks = selectedBooks; }
    public boolean isHasNextPage() { return hasNextPage; }
    public void setHasNextPage(boolean hasNextPage) { this.hasNextPage = hasNextPage; }
    public int getSelectedBookCount() { return selectedBookCount; }
    public void setSelectedBookCount(int selectedBookCount) { this.selectedBookCount = selectedBookCount; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
