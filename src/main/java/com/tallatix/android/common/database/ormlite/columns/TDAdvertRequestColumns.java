/*
 * Names for table_advert_request, plus the inherited _ID, _COUNT and flag. orderIdx and orderId
 * are separate column names, and both reqDate and updateTime are kept for each row.
 */
package com.tallatix.android.common.database.ormlite.columns;

public interface TDAdvertRequestColumns extends CommonColumns {
    public static final String tableName = "table_advert_request";

    public static final String creativityId = "creativityId";

    public static final String orderId = "orderId";

    public static final String saleType = "saleType";

    public static final String advertType = "advertType";

    public static final String orderIdx = "orderIdx";

    public static final String reqDate = "reqDate";

    public static final String updateTime = "updateTime";

}
