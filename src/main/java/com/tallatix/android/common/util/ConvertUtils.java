/*
 * Converts between dp and pixels using the system display density, between byte arrays, hex text
 * and strings, and from ASCII to full-width characters. It also parses int text, falling back to
 * 0. The hex helpers look digits up in an upper-case table. hexToBytes upper-cases its input
 * first; hexToString does not, so lower-case digits are not found there. Every method is static
 * and keeps no state.
 */
package com.tallatix.android.common.util;

import android.content.res.Resources;
import android.text.TextUtils;

public class ConvertUtils {

    /**
     * dp转像素
     */
    public static float dpToPx(float dp) {
        // Resources.getSystem() uses the device's display metrics, not any activity's
        // configuration. The result keeps its fraction, already 0.5 above the exact product.
        return (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp转像素 int
     */
    public static int dpToPxInt(float dp) {
        // Rounds to nearest by adding 0.5 and then casting. For example, 15 dp at density 2.75 is
        // 41.25, plus 0.5 is 41.75, which casts to 41.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 像素转dp
     */
    public static int pxToDp(float px) {
        // Same rounding in reverse: 90 px at density 3 gives 30 + 0.5, which casts to 30.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder("");

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps negative bytes into 0 to 255, so (byte) -1 becomes "ff"
            // rather than "ffffffff".
            String hex = Integer.toHexString(bytes[i] & 0xff);
            // Pads single digits so each byte takes exactly two characters; 10 gives "a", padded
            // to "0a".
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex);
        }

        // The result is upper case; {10, -1} gives "0AFF".
        return result.toString().toUpperCase().trim();
    }

    public static String hexToString(String hex) {
        String digital = "0123456789ABCDEF";
        char[] hex2char = hex.toCharArray();
        // With an odd length, the final character is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        int temp;
        for (int i = 0; i < bytes.length; i++) {
            // The high digit times 16 plus the low digit; "4A" gives 4 * 16 + 10 = 74.
            temp = digital.indexOf(hex2char[2 * i]) * 16;
            temp += digital.indexOf(hex2char[2 * i + 1]);
            bytes[i] = (byte) (temp & 0xff);
        }
        // Decodes the bytes with the platform default charset.
        return new String(bytes);
    }

    public static byte[] hexToBytes(String hexString) {
        // Null or empty input gives null, not an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Shifts the high digit into the top nibble; "7F" gives 7 << 4 | 15 = 127.
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte hexCharToByte(char c) {
        String digital = "0123456789ABCDEF";
        // A digit's position in the table is its value, from '0' at 0 to 'F' at 15.
        return (byte) digital.indexOf(c);
    }

    /**
     * Converts ASCII to full-width forms: space (32) becomes the ideographic space 12288, printable
     * characters 33 to 126 are shifted by 65248, e.g. 'A' (65) becomes 65313. Returns "" for null
     * or empty input.
     */
    public static String toFullWidth(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * Returns 0 for null, empty or unparseable text, and for values outside the int range, because
     * the exception is swallowed. A real 0 and a failure look the same to callers.
     */
    public static int parseIntSafe(String value) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(value))
                result = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return result;
    }
}
