/*
 * Holds the outcome of one imported book: its name, one of three load stages and the parsed book
 * info, kept in fields that are set once by the constructor and never change.
 */
package com.tallatix.android.ui.view.books.fileExplore;

import com.tallatix.android.model.BookInfo;

/** Progress of a book uploaded from a computer to the Wi-Fi import server. */
public class BookImportEvent {
    public enum Status { LOAD_START, LOAD_FINISH, LOAD_FAILED }

    public static class ImportResult {
        private final String bookName;
        private final Status status;
        private final BookInfo bookInfo;

        /**
         * No argument is checked, so any of the three may be null.
         */
        public ImportResult(String bookName, Status status, BookInfo bookInfo) {
            this.bookName = bookName;
            this.status = status;
            this.bookInfo = bookInfo;
        }

        public String getBookName() { return bookName; }

        public Status getStatus() { return status; }

        public BookInfo getBookInfo() { return bookInfo; }
    }
}
