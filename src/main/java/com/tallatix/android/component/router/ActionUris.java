/*
 * Holds the tdaction: scheme, its base URI and the "/action/..." path strings that
 * ActionRouter.handleActionUri matches. It also holds the http and https prefixes that UriRouter
 * uses to tell web URLs from intent URIs. toActionUri joins the base URI and a path into a full
 * action URI.
 */
package com.tallatix.android.component.router;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 事件路由路径常量
 */
public class ActionUris {
    /**
     * Redirect slot read by the PatchProxy call in toActionUri.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * UriRouter sends any URL starting with this prefix to ActionRouter.openUriAsync.
     */
    public static final String ACTION_SCHEME = "tdaction:";

    /**
     * toActionUri prepends this, so a path must begin with "/" to give a well-formed URI.
     */
    public static final String ACTION_BASE_URI = ACTION_SCHEME + "//tallatix.com";

    public static final String CLOSE = "/action/close";

    public static final String USER_BEHAVIOR = "/action/user_behavior";

    // 显示实名认证弹窗
    public static final String CERTIFICATION_DIALOG = "/action/certification_dialog";

    // 显示评论等级限制弹窗
    public static final String COMMENT_LIMIT_DIALOG = "/action/comment_limit_dialog";

    public static final String SHOW_BOOK_STORE_GUIDE = "/action/show_book_store_guide";

    public static final String SAVE_READ_HISTORY = "/action/saveReadHistory";

    public static final String SHOW_SOFT_KEYBOARD = "/action/showSoftKeyboard";

    public static final String SHOW_TIP_DIALOG = "/action/showTipDialog";

    public static final String OPEN_BOOK_ACTIVITY = "/action/openBookActivity";

    public static final String DOWNLOAD_APK = "/action/downloadApk";

    public static final String REPLAY_COMMENT = "/action/replayComment";

    public static final String RESET_REPLAY_COMMENT = "/action/resetReplayComment";

    public static final String TOPIC_REPLAY_COMMENT = "/action/topicReplayComment";

    public static final String SWITCH_MAIN_TAB = "/action/switchMainTab";

    public static final String VERIFY = "/action/verify";

    public static final String LOCAL_CHECKING = "/action/localChecking";

    public static final String PAY = "/action/pay";

    public static final String SHOW_VIP_REWARD_DIALOG = "/action/showVipRewardDialog";

    public static final String REFRESH_ALL_PAGE = "/action/refreshAllPage";

    public static final String OPEN_OUTSIDE_BOOK = "/action/openOutsideBook";

    public static final String SHARE = "/action/share";

    public static final String OPEN_SHORTCUTS = "/action/openShortcuts";

    public static final String REFRESH_USER_INFO = "/action/refreshUserInfo";

    public static final String REPORT_COMMENT = "/action/reportComment";

    public static final String GET_PATCH_LIST = "/action/getPatchList";

    /**
     * Matched with startsWith, so this prefix also matches every https URL.
     */
    public static final String HTTP = "http";

    public static final String HTTPS = "https";


    /**
     * Plain concatenation with no checks: "/action/close" gives ACTION_BASE_URI + "/action/close",
     * and a null path appends the text null.
     */
    public static String toActionUri(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 3396, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return ACTION_BASE_URI + path;
    }
}
