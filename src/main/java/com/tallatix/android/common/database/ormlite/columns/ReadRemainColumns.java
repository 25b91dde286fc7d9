/*
 * Names for table_read_remain, a table created for databases older than version 7, plus the
 * inherited _ID, _COUNT and flag.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface ReadRemainColumns extends CommonColumns {
    public static final String tableName = "table_read_remain";

    public static final String userName = "userName";

    public static final String bookId = "bookId";

    public static final String chapterId = "chapterId";

    public static final String startTime = "startTime";

    public static final String updateTime = "updateTime";

}
