/*
 * Base for bookshelf entries that turns an entry's runtime class into a numeric type code and
 * gives a default latest-option time of 0.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BookShelfItemInfo {
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_FOLDER = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_NATIVE_BOOK = 5;
    public static final int TYPE_ADD_NEW_FOLDER = 6;
    public static final int TYPE_FEEDBACK = 7;
    public static ChangeQuickRedirect changeQuickRedirect;

    public int getType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3743, new Class[0], Integer.TYPE);
        // The first matching test wins: a BookInfo gives 5 if isNativeBook() is true and 1
        // otherwise, then BookShelfFolderInfo 2, BookAdInfo 3, BookNewFolderInfo 6, FeedBackInfo
        // 7, and any other class 1. The codes are literals equal to the TYPE_ constants, so
        // editing a constant does not change what getType returns.
        return proxyResult.isSupported ? (Integer) proxyResult.result : this instanceof BookInfo ? (((BookInfo)this).isNativeBook() ? 5 : 1) : (this instanceof BookShelfFolderInfo ? 2 : (this instanceof BookAdInfo ? 3 : (this instanceof BookNewFolderInfo ? 6 : (this instanceof FeedBackInfo ? 7 : 1))));
    }

    public long getLatestOptionTime() {
        return 0L;
    }
}
