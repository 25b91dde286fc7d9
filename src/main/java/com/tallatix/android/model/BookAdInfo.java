/*
 * Bookshelf item that holds only a display name; getDefaultAdInfo builds one with a fixed
 * placeholder name, and copyAdInfo copies the name from one instance to another.
 */
package com.tallatix.android.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BookAdInfo extends BookShelfItemInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static BookAdInfo getDefaultAdInfo() {
        // If a patch registered through PatchProxy handles this call, its result is returned and
        // the built-in body is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3709, new Class[0], BookAdInfo.class);
        if (result.isSupported) {
            return (BookAdInfo) result.result;
        }
        BookAdInfo adInfo = new BookAdInfo();
        adInfo.setName("我是广告");
        return adInfo;
    }

    public static void copyAdInfo(BookAdInfo taget, BookAdInfo source) {
        if (PatchProxy.proxy(new Object[]{taget, source}, null, changeQuickRedirect, true, 3710, new Class[]{BookAdInfo.class, BookAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the name is copied, and both arguments must be non-null.
        taget.setName(source.getName());
    }
}
