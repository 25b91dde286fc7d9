package com.tallatix.android.config;

import com.tallatix.android.common.util.AppUtils;

/** Addresses of the web pages that the app opens in its browser, on the configured server. */
public class UrlConfig {
    public static String getChannelUrl() { return AppUtils.getBaseUrl() + "/android/bookstore/"; }

    public static String getUserMembersMainUrl() { return AppUtils.getBaseUrl() + "/android/userMembers/"; }

    public static String getUserMembersOtherUrl() { return AppUtils.getBaseUrl() + "/android/userMembers/?detail=true"; }

    public static String buildBookCommentUrl(String bookId, int page) {
        return AppUtils.getBaseUrl() + "/android/book/" + bookId + "/comments?page=" + page;
    }
}
