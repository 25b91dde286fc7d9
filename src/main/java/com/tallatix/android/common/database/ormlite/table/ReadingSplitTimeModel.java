/*
 * Stores one timed reading span in table_reading_split_time and also acts as a Gson object. When
 * Gson is set to honour @Expose, only readingTime, startTime and endTime are written and read,
 * while _id, updateTime and userName are left out. compress then shortens those three names in the
 * JSON text to "s", "e" and "t".
 */
package com.tallatix.android.common.database.ormlite.table;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 阅读时长记录
 */
@DatabaseTable(tableName = "table_reading_split_time")
public class ReadingSplitTimeModel {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * _id is the primary key but is not generated (id = true), so callers must pick a distinct
     * value for each row themselves.
     */
    @Expose(serialize = false, deserialize = false)
    @DatabaseField(columnName = "_id", id = true, canBeNull = false)
    private long _id;
    @Expose
    @DatabaseField(columnName = "readingTime")
    private int readingTime;
    @Expose
    @DatabaseField(columnName = "startTime")
    private long startTime;
    @Expose
    @DatabaseField(columnName = "endTime")
    private long endTime;
    @Expose(serialize = false, deserialize = false)
    @DatabaseField(columnName = "updateTime")
    private long updateTime;

    @Expose(serialize = false, deserialize = false)
    @DatabaseField(columnName = "userName")
    private String userName;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(int readingTime) {
        this.readingTime = readingTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Performs plain text replacement over the whole string, so the names are also replaced inside
     * values or other keys that contain them. For example
     * {"startTime":5,"endTime":9,"readingTime":3} becomes {"s":5,"e":9,"t":3}. A null argument
     * throws NullPointerException unless the PatchProxy guard takes the call.
     */
    public static String compress(String s) {
        if (PatchProxy.isSupport(new Object[]{s}, null, changeQuickRedirect, true, 629, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{s}, null, changeQuickRedirect, true, 629, new Class[]{String.class}, String.class);
        } else {
            return s.replace("startTime", "s").replace("endTime", "e").replace("readingTime", "t");
        }
    }
}
