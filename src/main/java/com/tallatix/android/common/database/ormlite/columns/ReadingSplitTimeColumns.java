/*
 * Names for table_reading_split_time; unlike several other column interfaces here, it does not
 * extend CommonColumns, so it carries no _ID or flag constants.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface ReadingSplitTimeColumns {

    public static final String tableName = "table_reading_split_time";

    public static final String startTime = "startTime";

    public static final String endTime = "endTime";

    public static final String updateTime = "updateTime";

    public static final String readingTime = "readingTime";

    public static final String userName = "userName";

}
