/*
 * Null-tolerant equality and a combined hash code for any number of values, both open to
 * PatchProxy patches. equalsSafe treats two nulls as equal, and hashAll defers to Arrays.hashCode.
 */
package com.tallatix.android.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;

/**
 * 对象工具集
 *
 *
 */
public class ObjectUtils {
    /**
     * Passed to each PatchProxy.proxy call in this class, together with a number that differs per
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 安全地判断二个Object对象是否相同
     *
     * @param obj1 Object对象1
     * @param obj2 Object对象2
     * @return boolean obj1, obj2相同返回true，反之，则返回false
     */
    public static boolean equalsSafe(Object obj1, Object obj2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj1, obj2}, null, changeQuickRedirect, true, 1413, new Class[]{Object.class, Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True for two nulls or the same reference. A null obj1 with a non-null obj2 gives false,
        // and otherwise obj1's own equals decides.
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }

    /**
     * 计算给定元素的hash值
     */
    public static int hashAll(Object... args) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args}, null, changeQuickRedirect, true, 1414, new Class[]{Object[].class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // The order of the values matters. hashAll() gives 1, hashAll("a") gives 31 + 97 = 128,
        // and a null array gives 0.
        return Arrays.hashCode(args);
    }

}
