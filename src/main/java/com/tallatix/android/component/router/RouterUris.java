/*
 * Holds the tdrouter: scheme, its base URI and the "/activity/..." paths that ActionRouter hands
 * to ARouter for navigation. Two helpers either build a full router URI from a path or test
 * whether a string already is one. ActionRouter.openRoutedUri uses both helpers so it can accept
 * either form. UriRouter.mapLegacyAction builds router URIs from these paths.
 */
package com.tallatix.android.component.router;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 组件化路由路径常量
 */
public class RouterUris {
    /**
     * Redirect slot read by the PatchProxy calls in both helpers.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * ActionRouter and UriRouter test URLs against this prefix to choose ARouter navigation.
     */
    public static final String ROUTER_SCHEME = "tdrouter:";

    /**
     * Same key as the literal that handleActionUri reads from action URIs and passes to
     * StatisticsEvents.reportEvent.
     */
    public static final String DADIAN_PARAM = "dadian";

    /**
     * isRouterUri compares against this whole prefix, scheme and host together, not the scheme
     * alone.
     */
    public static final String ROUTER_BASE_URI = ROUTER_SCHEME + "//tallatix.com";

    public static final String LOGIN = "/activity/login";

    public static final String REGISTER = "/activity/register";

    public static final String SET_PASSWORD = "/activity/set_password";

    public static final String RESET_PASSWORD = "/activity/reset_password";

    public static final String FIND_PASSWORD = "/activity/find_password";

    public static final String BOUND_ACCOUNT = "/activity/bound_account";

    public static final String APP_SETTING = "/activity/app_setting";

    public static final String APP_ABOUT = "/activity/app_about";

    public static final String APP_YU_TANG = "/activity/app_yu_tang";

    public static final String PREDILECTION_SETTING = "/activity/predilection_setting";

    public static final String PREDILECTION_CHECK_IN = "/activity/predilection_check_in";

    public static final String PREDILECTION_USER_SPACE = "/activity/predilection_user_space";

    public static final String PREDILECTION_USER_PROFILE = "/activity/predilection_user_profile";

    public static final String READING_HISTORY = "/activity/reading_history";

    public static final String TASK = "/activity/task";

    public static final String CREDITS = "/activity/credits";
    public static final String DEBUG = "/activity/debug";

    public static final String FEEDBACK = "/activity/feedback";

    public static final String PRIVACY = "/activity/privacy";

    public static final String BROWSER = "/activity/browser";

    public static final String GAME_BROWSER = "/activity/game_browser";

    public static final String SEARCH = "/activity/search";

    public static final String BOOK_CATEGORY = "/activity/book_category";

    public static final String BOOK_CATEGORY_LIST = "/activity/book_category_list";

    public static final String GENE_BOOK_CATEGORY_LIST = "/activity/gene_book_category_list";

    public static final String RANKING_LIST = "/activity/ranking_list";

    public static final String BOOK_DETAILS = "/activity/book_details";

    public static final String READ_LIKE = "/activity/read_like";

    public static final String SHART_BOOK_LIST = "/activity/shart_book_list";

    public static final String DEBUG_LIST = "/activity/debug_list";
    public static final String LOGIN_TIP = "/activity/login_tip";

    public static final String BOOK_READER = "/activity/book_reader";

    // 去发布评论页面
    public static final String PUBLISH_COMMENT = "/activity/publish_comment";

    public static final String COMMENT_REPORT = "/activity/comment_report";

    public static final String MEMBER_LIBRARY_LIST = "/activity/member_library_list";

    /**
     * Concatenates without checks: "/activity/task" yields ROUTER_BASE_URI + "/activity/task".
     * Callers pass a path that starts with "/".
     */
    public static String toRouterUri(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 3400, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return ROUTER_BASE_URI + path;
    }

    /**
     * True only for a non-empty string that begins with ROUTER_BASE_URI. null and "" give false,
     * and the comparison is case-sensitive.
     */
    public static boolean isRouterUri(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 3401, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return !TextUtils.isEmpty(path) && path.startsWith(ROUTER_BASE_URI);
    }
}
