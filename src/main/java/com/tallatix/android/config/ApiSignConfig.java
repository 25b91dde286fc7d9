package com.tallatix.android.config;

/** Base path of the app's own files and the extra fields that go with the signed request header. */
public class ApiSignConfig {
    public static final int SIGN_VERSION = 1;

    public static String getBasePath() { return StoragePaths.baseDir; }

    public static String getSignParams() { return "signVersion=" + SIGN_VERSION + ";"; }
}
