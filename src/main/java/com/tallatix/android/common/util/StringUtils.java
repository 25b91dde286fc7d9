/*
 * String helpers: emptiness checks, conversion of any object to text, a 31-based hash, and lenient
 * integer parsing. parseInt builds on parseIntOr with a default of 0. Both return the default
 * instead of throwing, and parseSuffixNumber returns -1 in the same way. Every method first offers
 * the call to a Robust patch through PatchProxy.
 */
package com.tallatix.android.common.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

public class StringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isEmpty(String input) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 1195, new Class[]{String.class}, Boolean.TYPE);
        // Only null and zero length count as empty; a string of spaces is not empty.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : input == null || input.length() <= 0;
    }

    public static String toText(Object input) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 1196, new Class[]{Object.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // null becomes an empty string, not the text "null".
        if (input == null) {
            return "";
        }
        if (input instanceof String) {
            return input.toString();
        }
        // Each boxed primitive is unboxed and concatenated, which gives the same text as its
        // toString: Double 1.0 gives "1.0", and Character 'a' gives "a". Other objects fall
        // through to toString.
        if (input instanceof Integer) {
            return "" + ((Integer) input).intValue();
        }
        if (input instanceof Long) {
            return "" + ((Long) input).longValue();
        }
        if (input instanceof Double) {
            return "" + ((Double) input).doubleValue();
        }
        if (input instanceof Float) {
            return "" + ((Float) input).floatValue();
        }
        if (input instanceof Short) {
            return "" + ((Short) input).shortValue();
        }
        if (input instanceof Byte) {
            return "" + ((Byte) input).byteValue();
        }
        if (input instanceof Boolean) {
            return "" + ((Boolean) input).booleanValue();
        }
        if (input instanceof Character) {
            return "" + ((Character) input).charValue();
        }
        return input.toString();
    }

    public static int stringHash(String input) {
        int intValue = 0;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 1197, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // input must not be null, since length() is called on it. An empty string returns 0 early.
        if (input.length() <= 0) {
            return 0;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Same recurrence as String.hashCode, with int overflow wrapping. Example: "ab" gives
            // 97*31 + 98 = 3105.
            intValue = (intValue * 31) + chars[i];
        }
        return intValue;
    }

    public static int parseSuffixNumber(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1198, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            // Only the text between the first and second '#' is parsed. "item#12" gives 12, and
            // "a#12#3" gives 12. "item" gives -1, "a#x" fails parsing and gives -1, and null ends
            // in the catch as -1.
            String[] parts = str.split("#");
            if (parts.length > 1) {
                return Integer.parseInt(parts[1]);
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isDigits(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1199, new Class[]{String.class}, Boolean.TYPE);
        // matches needs the whole string to match, and because of * the empty string matches too.
        // Only ASCII 0-9 qualify.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : Pattern.compile("[0-9]*").matcher(str).matches();
    }

    public static int parseIntOr(String input, int defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input, new Integer(defaultValue)}, null, changeQuickRedirect, true, 1200, new Class[]{String.class, Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // TextUtils.isEmpty covers null and "". Other bad text, such as "12a", " 7" or a value
        // beyond int range, throws NumberFormatException and falls back to defaultValue.
        if (TextUtils.isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(input);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1201, new Class[]{String.class}, Integer.TYPE);
        // Null, empty and unparsable input all give 0, the same as a real "0".
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : parseIntOr(str, 0);
    }
}
