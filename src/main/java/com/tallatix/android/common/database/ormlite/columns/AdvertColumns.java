/*
 * Table and column names for table_advert, whose table createAdvertTable creates. Extending
 * CommonColumns adds _ID, _COUNT and flag, so any implementer sees both sets of names.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface AdvertColumns extends CommonColumns {

    public static final String tableName = "table_advert";

    public static final String id = "id";

    public static final String startDate = "startDate";

    public static final String endDate = "endDate";

    public static final String imageUrl = "imageUrl";

    public static final String imageLink = "imageLink";

    public static final String version = "version";

    public static final String displayTime = "displayTime";

    public static final String channel = "channel";

    public static final String packageName = "packageName";

    public static final String type = "type";

}
