/*
 * Gives subclass tables a database-generated long _id key and an int flag column; only flag has
 * accessors.
 */
package com.tallatix.android.common.database.ormlite.table;

import com.j256.ormlite.field.DatabaseField;
import com.meituan.robust.ChangeQuickRedirect;

public abstract class BaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled in by the database on insert.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    protected long _id;
    @DatabaseField(columnName = "flag")
    protected int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
