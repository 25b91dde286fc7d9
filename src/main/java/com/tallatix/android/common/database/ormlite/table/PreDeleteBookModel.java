/*
 * Keeps at most one row per book in table_pre_delete_book, keyed by bookId, with the book name and
 * the time the row was made. The two-argument constructor stamps deleteTimestamp with
 * System.currentTimeMillis(). The no-argument constructor leaves deleteTimestamp at 0; ORMLite
 * needs that constructor to build objects when it reads rows.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 数据库数据模型 - 预删除书籍
 */
@DatabaseTable(tableName = "table_pre_delete_book")
public class PreDeleteBookModel {
    public static final String BOOK_NAME = "book_name"; //　书名
    public static final String BOOK_ID = "book_id"; //　BOOKID
    public static final String DELETE_TIMESTAMP = "delete_timestamp"; //　插入时间

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * bookId is the primary key and may not be null, so the table can hold only one row for each
     * book.
     */
    @DatabaseField(columnName = BOOK_ID, id = true, canBeNull = false)
    private String bookId;
    @DatabaseField(columnName = BOOK_NAME)
    private String bookName;
    @DatabaseField(columnName = DELETE_TIMESTAMP)
    private long deleteTimestamp;

    public PreDeleteBookModel() {
    }

    public PreDeleteBookModel(String bookId,String bookName){
        this.bookId = bookId;
        this.bookName = bookName;
        this.deleteTimestamp = System.currentTimeMillis();
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }


    public long getDeleteTimestamp() {
        return deleteTimestamp;
    }

    public void setDeleteTimestamp(long deleteTimestamp) {
        this.deleteTimestamp = deleteTimestamp;
    }
}
