package com.tallatix.android.common.util;

import android.content.Context;

/** Notes that a book was opened from outside, so the bookshelf reorders by last reading on its next load. */
public class BookshelfUtil {
    public static void onOpenBook(Context context) {
        context.getSharedPreferences("classic_reader", Context.MODE_PRIVATE).edit()
                .putLong("last_open_time", System.currentTimeMillis()).apply();
    }
}
