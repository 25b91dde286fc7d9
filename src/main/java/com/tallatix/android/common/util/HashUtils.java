package com.tallatix.android.common.util;

/** Hash codes of ids; null hashes to 0. */
public class HashUtils {
    public static int hash(String value) {
        return value == null ? 0 : StringUtils.stringHash(value);
    }
}
