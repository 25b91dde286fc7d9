/*
 * Bookshelf item type with no state of its own; getDefaultItem returns a new instance on each call
 * unless a PatchProxy patch supplies the result.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BookNewFolderInfo extends BookShelfItemInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static BookNewFolderInfo getDefaultItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3731, new Class[0], BookNewFolderInfo.class);
        return result.isSupported ? (BookNewFolderInfo) result.result : new BookNewFolderInfo();
    }
}
