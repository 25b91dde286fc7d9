/*
 * Checks text against fixed regular expressions: 11-digit mobile numbers beginning 13 to 19,
 * passwords of 6 to 16 ASCII letters or digits, and text that contains anything other than those
 * characters. isPhoneNumber and isLetterDigitPassword both go through matchesPattern, which
 * rejects null or empty input before any matching. isValidPhone and isValidPassword add their own
 * null check on top, and the patchable methods first consult PatchProxy.
 */
package com.tallatix.android.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

public class PhoneUtils {
    // 手机号码正则表达式
    private static final String phonePattern = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
    // 密码只包括字母和数字，并且长度6-16位
    private static final String letterDigitPattern = "[A-Za-z0-9]{6,16}";
    /**
     * Passed to each PatchProxy.proxy call in this class, together with a number that differs per
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 是否为手机号码
     */
    public static boolean isPhoneNumber(CharSequence number) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{number}, null, changeQuickRedirect, true, 1431, new Class[]{CharSequence.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // "13800000000" passes. "12000000000" fails because the second digit must be 3 to 9, and
        // "+8613800000000" fails because the pattern is anchored to exactly 11 digits.
        return matchesPattern(phonePattern, number);
    }

    /**
     * 是否为符合要求的字母数字密码
     */
    public static boolean isLetterDigitPassword(CharSequence password) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{password}, null, changeQuickRedirect, true, 1432, new Class[]{CharSequence.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // "abc123" passes, "abc12" is too short, and "abc_123" fails on the underscore.
        return matchesPattern(letterDigitPattern, password);
    }

    /**
     * 判断CharSequence是否满足表达式
     */
    public static boolean matchesPattern(String pattern, CharSequence input) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pattern, input}, null, changeQuickRedirect, true, 1433, new Class[]{String.class, CharSequence.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Null or empty input is false before any regex runs, even for a pattern that would match
        // "". Pattern.matches compiles the pattern on every call and must match the whole input.
        return !(input == null || input.length() <= 0) && Pattern.matches(pattern, input);
    }

    public static boolean isValidPhone(String number) {
        return number != null && isPhoneNumber(number);
    }

    public static boolean isValidPassword(String password) {
        return password != null && isLetterDigitPassword(password);
    }

    /** True when the text holds anything but letters and digits. */
    public static boolean hasSpecialCharacters(String text) {
        // Null and "" both give false. "a b" gives true, and so do non-ASCII letters, since the
        // character class only covers ASCII.
        return text != null && !text.matches("[A-Za-z0-9]*");
    }
}
