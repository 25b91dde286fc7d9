/*
 * Maps one reading position to an ORMLite row whose string primary key is set by the caller; the
 * class only holds values and never builds the key from its own user and book fields.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tallatix.android.common.database.ormlite.columns.ReadRemainColumns;

/** Where a user stopped reading a book; keyed by "userName_bookId". */
@DatabaseTable(tableName = ReadRemainColumns.tableName)
public class ReadRemainModel {
    /**
     * id = true makes this the primary key, and canBeNull = false means a row can't be stored
     * while it is null, so setId must be called before any create or update.
     */
    @DatabaseField(columnName = ReadRemainColumns._ID, id = true, canBeNull = false)
    private String id;
    /**
     * Primitive fields default to 0 when never set, so a flag, chapter id or time of 0 can't be
     * told apart from a missing one.
     */
    @DatabaseField(columnName = ReadRemainColumns.flag)
    private int flag;
    @DatabaseField(columnName = ReadRemainColumns.userName)
    private String userName;
    @DatabaseField(columnName = ReadRemainColumns.bookId)
    private String bookId;
    @DatabaseField(columnName = ReadRemainColumns.chapterId)
    private long chapterId;
    /**
     * Both times are plain longs; this class fixes no unit for them.
     */
    @DatabaseField(columnName = ReadRemainColumns.startTime)
    private long startTime;
    @DatabaseField(columnName = ReadRemainColumns.updateTime)
    private long updateTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public long getChapterId() { return chapterId; }
    public void setChapterId(long chapterId) { this.chapterId = chapterId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
}
