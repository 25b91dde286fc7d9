/*
 * Names for table_cdn_backup; httpdns is the column that addHttpdnsColumn adds with raw SQL to
 * databases older than version 5.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface CdnBackupColumns extends CommonColumns {

    public static final String tableName = "table_cdn_backup";

    public static final String cdnUrl = "cdnUrl";

    public static final String cdnType = "cdnType";

    public static final String httpdns = "httpdns";

    public static final String updateTime = "updateTime";

}
