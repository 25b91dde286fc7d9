/*
 * Wraps the list of BookInfo entries the backend sends as preset books; the list is null until
 * parsed or set.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.BookInfo;
import java.util.List;

/** Data of the backend's answer. */
public class PresetResult {
    private List<BookInfo> booksInfo;

    public List<BookInfo> getBooksInfo() { return booksInfo; }
    public void setBooksInfo(List<BookInfo> booksInfo) { this.booksInfo = booksInfo; }
}
