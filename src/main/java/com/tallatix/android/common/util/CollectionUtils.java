/*
 * Null-safe emptiness checks for lists and maps, where null and empty both count as empty. Each
 * check first lets a Robust patch answer through PatchProxy.
 */
package com.tallatix.android.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isListEmpty(List list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 1206, new Class[]{List.class}, Boolean.TYPE);
        // A null list short-circuits before isEmpty is called, so there is no
        // NullPointerException.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 1207, new Class[]{Map.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : map == null || map.isEmpty();
    }
}
