package com.tallatix.android.ui.view.reader.cache;

/**
 * Guesses the text encoding of a file's first bytes, as TextDecoder's type codes:
 * 7 UTF-16LE, 8 UTF-16BE, 6 UTF-8, 1 GBK.
 */
public class EncodingDetector {
    public int detect(byte[] data) {
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) return 7;
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) return 8;
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) return 6;
        return isUtf8(data) ? 6 : 1;
    }

    /** True when every multi-byte sequence is well-formed UTF-8 (a cut sequence at the end is allowed). */
    private static boolean isUtf8(byte[] d) {
        int i = 0;
        while (i < d.length) {
            int b = d[i] & 0xFF, n = b < 0x80 ? 0 : b >= 0xF0 && b < 0xF8 ? 3 : b >= 0xE0 && b < 0xF0 ? 2 : b >= 0xC2 && b < 0xE0 ? 1 : -1;
            if (n < 0) return false;
            for (int k = 1; k <= n; k++) {
                if (i + k >= d.length) return true;
                if ((d[i + k] & 0xC0) != 0x80) return false;
            }
            i += n + 1;
        }
        return true;
    }
}
