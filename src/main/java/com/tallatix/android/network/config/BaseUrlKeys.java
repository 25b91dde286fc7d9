/*
 * Holds the header name "baseUrl" and its "baseUrl:" prefix, used to mark a request with the host
 * it should go to.
 */
package com.tallatix.android.network.config;

/**
 * 动态 Base URL 配置
 */
public class BaseUrlKeys {
    public static final String BASE_URL_HEADER = "baseUrl";
    public static final String BASE_URL_PREFIX = BASE_URL_HEADER + ":";
}
