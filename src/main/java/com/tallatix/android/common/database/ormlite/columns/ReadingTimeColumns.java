/*
 * Reading time column names with no tableName constant; the CommonColumns base supplies _ID,
 * _COUNT and flag.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface ReadingTimeColumns extends CommonColumns {

    public static final String needUpload = "needUpload";

    public static final String leastUpdateTime = "leastUpdateTime";

    public static final String readingTime = "readingTime";

    public static final String userName = "userName";

    public static final String dateLine = "dateLine";
}
