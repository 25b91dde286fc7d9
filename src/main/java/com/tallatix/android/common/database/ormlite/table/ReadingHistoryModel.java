/*
 * Holds one reading-history row per book in table_reading_history: cover URL, name, author,
 * progress text, reading time and the position inside the book (chapter number, offset and chapter
 * id). bookId is the primary key, so each book has at most one row and the table keeps only one
 * position per book, not a list of past positions. The class has only getters and setters and does
 * no checks. Any field left unset keeps its Java default, null or 0, and is stored that way.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 阅读记录
 */
@DatabaseTable(tableName = "table_reading_history")
public class ReadingHistoryModel {
    /**
     * The column-name constants match the annotations below, so queries can name columns through
     * them rather than repeating the strings.
     */
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_COVER_URL = "book_cover_url";
    public static final String BOOK_NAME = "book_name";
    public static final String BOOK_AUTHOR = "book_author";
    public static final String BOOK_READING_PROGRESS = "book_reading_progress";
    public static final String BOOK_READING_TIME = "book_reading_time";
    public static final String BOOK_CHAPTER_NUMBER = "book_chapter_number";
    public static final String BOOK_CHAPTER_OFFSET = "book_chapter_offset";
    public static final String BOOK_CHAPTER_ID = "book_chapter_id";

    public static ChangeQuickRedirect changeQuickRedirect;

    @DatabaseField(columnName = BOOK_ID, id = true, canBeNull = false)
    private String bookId;
    @DatabaseField(columnName = BOOK_COVER_URL)
    private String bookCoverUrl;
    @DatabaseField(columnName = BOOK_NAME)
    private String bookName;
    @DatabaseField(columnName = BOOK_AUTHOR)
    private String bookAuthor;
    /**
     * Progress is stored as a String, not a number, so the database compares and sorts it as text.
     */
    @DatabaseField(columnName = BOOK_READING_PROGRESS)
    private String bookReadingProgress;
    /**
     * bookReadingTime is a long; nothing in this class fixes its unit.
     */
    @DatabaseField(columnName = BOOK_READING_TIME)
    private long bookReadingTime;
    /**
     * The position is kept as three separate fields: chapter number, offset within the chapter and
     * chapter id. Each setter changes only one of them, so a caller that moves the position has to
     * set all three to keep them consistent.
     */
    @DatabaseField(columnName = BOOK_CHAPTER_NUMBER)
    private int bookChapterNumber;
    @DatabaseField(columnName = BOOK_CHAPTER_OFFSET)
    private int bookChapterOffset;
    @DatabaseField(columnName = BOOK_CHAPTER_ID)
    private String bookChapterId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookReadingProgress() {
        return bookReadingProgress;
    }

    public void setBookReadingProgress(String bookReadingProgress) {
        this.bookReadingProgress = bookReadingProgress;
    }

    public long getBookReadingTime() {
        return bookReadingTime;
    }

    public void setBookReadingTime(long bookReadingTime) {
        this.bookReadingTime = bookReadingTime;
    }

    public int getBookChapterNumber() {
        return bookChapterNumber;
    }

    public void setBookChapterNumber(int bookChapterNumber) {
        this.bookChapterNumber = bookChapterNumber;
    }

    public String getBookChapterId() {
        return bookChapterId;
    }

    public void setBookChapterId(String bookChapterId) {
        this.bookChapterId = bookChapterId;
    }

    public int getBookChapterOffset() {
        return bookChapterOffset;
    }

    public void setBookChapterOffset(int bookChapterOffset) {
        this.bookChapterOffset = bookChapterOffset;
    }
}
