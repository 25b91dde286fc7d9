// Stand-in for the FBReader SDK's book library (not served by any registry): keeps the local books in memory for this process.
package org.geometerplus.android.fbreader.libraryService;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;

import java.util.ArrayList;
import java.util.List;

import java.util.LinkedHashMap;
import java.util.Map;

public class BookCollectionShadow {
    private final Map<Long, Book> books = new LinkedHashMap<>();
    private long nextId = 1;
    private final List<Bookmark> bookmarks = new ArrayList<>();
    private long nextBookmarkId = 1;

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

    /** One page of the query's book's bookmarks (all books when it names none), oldest first. */
    public synchronized List<Bookmark> bookmarks(BookmarkQuery query) {
        List<Bookmark> all = new ArrayList<>();
        for (Bookmark b : bookmarks) if (query.Book == null || b.BookId == query.Book.getId()) all.add(b);
        int from = Math.min(all.size(), query.Page * query.Limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + query.Limit)));
    }

    public synchronized void saveBookmark(Bookmark bookmark) {
        if (bookmark == null || bookmarks.contains(bookmark)) return;
        bookmark.assignId(nextBookmarkId++);
        bookmarks.add(bookmark);
    }

    public synchronized void deleteBookmark(Bookmark bookmark) {
        bookmarks.remove(bookmark);
    }
}
