package com.tallatix.android.common.util;

import android.app.Activity;

/** Opens a book in the reader, where the reader's history says to resume. */
public class BookReadUtils {
    public static void openBook(Activity activity, String bookId) {
        ActivityDialogs.openBookReader(activity, bookId);
    }
}
