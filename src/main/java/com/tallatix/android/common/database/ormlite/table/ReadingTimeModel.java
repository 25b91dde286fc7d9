/*
 * Keeps a running reading-time total per row of table_reading_time, together with a user name, a
 * dateLine integer, the last update time and a needUpload flag. setIncrementReadingTime adds to
 * the total while setReadingTime replaces it. A caller that accumulates time therefore loads the
 * row, adds to it and saves it back. _id is a hand-set int key, not a generated one.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 阅读时长记录
 */
@DatabaseTable(tableName = "table_reading_time")
public class ReadingTimeModel {

    public static ChangeQuickRedirect changeQuickRedirect;

    @DatabaseField(columnName = "_id", id = true, canBeNull = false)
    private int _id;
    @DatabaseField(columnName = "userName")
    private String userName;
    @DatabaseField(columnName = "readingTime")
    private int readingTime;
    /**
     * needUpload is false on a new object, and no method here changes it when the time changes, so
     * callers set it themselves.
     */
    @DatabaseField(columnName = "needUpload")
    private boolean needUpload;
    /**
     * leastUpdateTime is not touched by setReadingTime or setIncrementReadingTime; it changes only
     * through its own setter.
     */
    @DatabaseField(columnName = "leastUpdateTime")
    private long leastUpdateTime;
    @DatabaseField(columnName = "dateLine")
    private int dateLine;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public long getLeastUpdateTime() {
        return leastUpdateTime;
    }

    public void setLeastUpdateTime(long leastUpdateTime) {
        this.leastUpdateTime = leastUpdateTime;
    }

    public int getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(int readingTime) {
        this.readingTime = readingTime;
    }

    /**
     * Adds instead of replacing: a total of 120 plus 30 gives 150. A very large sum overflows int
     * and wraps to a negative value.
     */
    public void setIncrementReadingTime(int readingTime) {
        this.readingTime += readingTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDateLine() {
        return dateLine;
    }

    public void setDateLine(int dateLine) {
        this.dateLine = dateLine;
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 630, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 630, new Class[0], String.class);
        }
        return "ReadingTimeModel{" +
                "_id=" + _id +
                ", needUpload=" + needUpload +
                ", leastUpdateTime=" + leastUpdateTime +
                ", readingTime=" + readingTime +
                ", userName='" + userName + '\'' +
                ", dateLine=" + dateLine +
                '}';
    }
}
