/*
 * Shortens large counts to one decimal in units of 10,000 or 100,000,000.
 */
package com.tallatix.android.common.util;

/** Counts for display: 9999, 1.2万, 3.4亿. */
public class NumberFormatter {
    public static String format(long n) {
        if (Math.abs(n) < 10000) return String.valueOf(n);
        // Example: 12345 / 1000.0 is 12.345, which rounds to 12, and 12 / 10 is 1.2, giving 1.2万.
        if (Math.abs(n) < 100000000) return AppUtils.formatFloat(Math.round(n / 1000.0) / 10f) + "万";
        return AppUtils.formatFloat(Math.round(n / 10000000.0) / 10f) + "亿";
    }

    public static String format(String n) {
        try {
            return format(Long.parseLong(n.trim()));
        } catch (Exception e) {
            // Input that is null or not a number comes back unchanged.
            return n;
        }
    }
}
