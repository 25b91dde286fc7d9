/*
 * Defines three status codes, and each predicate tests one of them for equality; any other int,
 * such as 0, makes all three predicates return false.
 */
package com.tallatix.android.component.ad.sdk.config;

/**
 * 功能 ：广告状态
 */
public abstract class TDBaseStatus {
    public static final int SHOW = 1;
    public static final int HIDE = 2;
    public static final int CLOSE = 3;

    public static boolean success(int status) {
        return SHOW == status;
    }

    public static boolean fail(int status) {
        return HIDE == status;
    }

    public static boolean close(int status) {
        return CLOSE == status;
    }
}
