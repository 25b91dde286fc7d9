/*
 * Patch record column names, with no tableName constant, plus the inherited _ID, _COUNT and flag.
 * index is an SQL keyword, so raw SQL that names this column must quote it.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface PatchColumns extends CommonColumns {


    public static final String index = "index";

    public static final String name = "name";

    public static final String url = "url";

    public static final String localPath = "localPath";

    public static final String md5 = "md5";

    public static final String isAppliedSuccess = "isAppliedSuccess";

    public static final String versionCode = "versionCode";

    public static final String leastUpdateTime = "leastUpdateTime";

}
