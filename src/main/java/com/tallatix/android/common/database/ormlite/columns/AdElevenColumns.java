/*
 * Table and column names for table_advert_eleven, held as String constants that are implicitly
 * public, static and final. tactics is the column that addTacticsColumn adds, with default 1,
 * during the version 10 upgrade.
 */
package com.tallatix.android.common.database.ormlite.columns;

/**
 * 广告表字段名
 */
public interface AdElevenColumns {
    String tableName = "table_advert_eleven";

    String posId = "posId";

    String adSource = "adSource";

    String sdkType = "sdkType";

    String sdkPositionId = "sdkPositionId";

    String sdkMediaId = "sdkMediaId";

    String creativityId = "creativityId";

    String orderId = "orderId";

    String pictureUrl = "pictureUrl";

    String title = "title";

    String subtitle = "subtitle";

    String jumpUrl = "jumpUrl";

    String creativityStyle = "creativityStyle";

    String saleType = "saleType";

    String creativityType = "creativityType";

    String latestTimestamp = "latestTimestamp";

    String adPosType = "adPosType";

    String adPosID = "adPosID";

    String tactics = "tactics";
}
