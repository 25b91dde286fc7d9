// Stand-in for the FBReader SDK's intent keys (not served by any registry): a book handed to an activity by its library id.
package org.geometerplus.android.fbreader.api;

import android.content.Intent;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;

public abstract class FBReaderIntents {
    public interface Key {
        String BOOK = "fbreader.book";
    }

    public static void putBookExtra(Intent intent, Book book) {
        if (book != null) intent.putExtra(Key.BOOK, book.getId());
    }

    public static Book getBookExtra(Intent intent, BookCollectionShadow collection) {
        if (intent == null || collection == null || !intent.hasExtra(Key.BOOK)) return null;
        return collection.getBookById(intent.getLongExtra(Key.BOOK, -1));
    }
}
