/*
 * Compares two strings as floats and returns true when the first is larger. It also returns true
 * when either string fails to parse as a number.
 */
package com.tallatix.android.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.log.core.Logger;

/**
 * 浮点数字符串比较大小辅助类
 */

public class FloatStringComparator {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 字符串浮点数比较大小，第一个参数大于第二个参数时返回true，无法解析时也返回true
     */
    public static boolean isGreaterThan(String str1, String str2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str1, str2}, null, changeQuickRedirect, true, 1402, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            // For "1.5" and "1.25" this is 1.5 > 1.25, so true; equal values such as "2" and "2.0"
            // give false.
            return Float.parseFloat(str1) > Float.parseFloat(str2);
        } catch (NumberFormatException e) {
            Logger.error("数据类型错误");
            e.printStackTrace();
        }
        return true;
    }
}
