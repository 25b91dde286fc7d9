/*
 * Shared base for column interfaces: inherits _ID and _COUNT from BaseColumns and adds flag.
 */
package com.tallatix.android.common.database.ormlite.columns;

import android.provider.BaseColumns;

public interface CommonColumns extends BaseColumns {

    public static final String flag = "flag";
}
