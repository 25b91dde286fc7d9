// Stand-in for the FBReader SDK's book library (not served by any registry): keeps the local books in memory for this process.
package org.geometerplus.android.fbreader.libraryService;

import org.geometerplus.fbreader.book.Book;

import java.util.LinkedHashMap;
import java.util.Map;

public class BookCollectionShadow {
    private final Map<Long, Book> books = new LinkedHashMap<>();
    private long nextId = 1;

    private static String filePath(String url) {
        return url != null && url.startsWith("file://") ? url.substring(7) : url;
    }

    /** Adds a book file; answers its new id, or -1 when the file is in the library already. */
    public synchronized long saveBook(String url, String title, String encoding, String language, String bookId, int folderId) {
        String path = filePath(url);
        if (getBookByFile(path) != null) return -1;
        Book book = new Book(nextId++, path, title, encoding, language, bookId, folderId);
        books.put(book.getId(), book);
        return book.getId();
    }

    public synchronized Book getBookByFile(String path) {
        String p = filePath(path);
        for (Book book : books.values()) {
            if (book.getPath() != null && book.getPath().equals(p)) return book;
        }
        return null;
    }

    public synchronized Book getBookById(long id) {
        return books.get(id);
    }

    public synchronized void removeBook(Book book, boolean deleteFile) {
        if (book == null) return;
        books.remove(book.getId());
        if (deleteFile && book.getPath() != null) new java.io.File(book.getPath()).delete();
    }
}
