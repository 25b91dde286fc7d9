// Stand-in for the FBReader SDK's book record (not served by any registry): a local book file with its title and reading progress.
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.util.RationalNumber;

/**
 * Holds a book's id, path, title, encoding, language, book id and folder id; progress starts at
 * 0/1, and only id, title and progress can change.
 */
public class Book {
    private long id;
    private final String path;
    private String title;
    private final String encoding;
    private final String language;
    private final String bookId;
    private final int folderId;
    private RationalNumber progress = RationalNumber.create(0, 1);

    public Book(long id, String path, String title, String encoding, String language, String bookId, int folderId) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.encoding = encoding;
        this.language = language;
        this.bookId = bookId;
        this.folderId = folderId;
    }

    public long getId() { return id; }
    void setId(long id) { this.id = id; }
    public String getPath() { return path; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getEncoding() { return encoding; }
    public String getLanguage() { return language; }
    public String getBookId() { return bookId; }
    public int getFolderId() { return folderId; }
    public RationalNumber getProgress() { return progress; }
    public void setProgress(RationalNumber progress) { this.progress = progress; }
}
