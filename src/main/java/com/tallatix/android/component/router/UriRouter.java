/*
 * Routes a URL string by its prefix to the handler that understands it. tadu: links go to
 * BrowserUrlHandler on the UI thread, tdrouter: links to ARouter navigation, and tdaction: links
 * to asynchronous action handling. Package-qualified class names start an explicit Activity,
 * non-web intent URIs go to whatever Activity resolves them, and everything else opens in the
 * Activity's browser. routeUri is the same dispatch without an intent URI, and ActionRouter calls
 * it for its local checks. mapLegacyAction turns old action strings into router URIs.
 */
package com.tallatix.android.component.router;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.BrowserUrlHandler;

/**
 * URI 路由中心
 *
 * <p>统一处理 URL 路由，支持 tdrouter/tadu/内部Activity 等多种格式</p>
 */
public class UriRouter {

    /**
     * Redirect slot read by the PatchProxy calls in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 路由 Intent URI（带回退策略）
     *
     * <p>处理逻辑：
     * 1. tadu:// → BrowserUrlHandler
     * 2. tdrouter:// → ActionRouter.openUriInActivity
     * 3. tdaction:// → ActionRouter.openUriAsync
     * 4. com.tallatix.android.* → 内部 Activity
     * 5. 其他 Intent URI → startActivity
     * 6. 最终回退 → 浏览器打开</p>
     *
     * @param url       路由 URL
     * @param intentUri Intent URI
     * @param activity  上下文 Activity
     */
    public static void routeUriWithFallback(String url, String intentUri, BaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{url, intentUri, activity}, null, changeQuickRedirect, true, 3397, new Class[]{String.class, String.class, BaseActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Prefixes are tested in order and the first match wins. url must be non-null, because
        // startsWith is called on it before any null check.
        if (url.startsWith("tadu:")) {
            // Posted to the Activity's UI thread, whereas the tdrouter branch navigates on the
            // calling thread.
            activity.runOnUiThread(() -> {
                openTaduUrl(activity, url);
            });
        } else if (url.startsWith(RouterUris.ROUTER_SCHEME)) {
            ActionRouter.openUriInActivity(url, activity);
        } else if (url.startsWith(ActionUris.ACTION_SCHEME)) {
            ActionRouter.openUriAsync(url, activity);
        } else if (url.startsWith("com.tallatix.android")) {
            // The url is used as a class name inside this app's own package. A null activity skips
            // the start, and a failed start is printed and swallowed.
            try {
                if (activity != null && !TextUtils.isEmpty(url)) {
                    Intent in = new Intent();
                    in.setClassName(activity, url);
                    activity.startActivity(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(intentUri) && !intentUri.startsWith(ActionUris.HTTP) && !intentUri.startsWith(ActionUris.HTTPS)) {
            try {
                Intent intent = Intent.parseUri(intentUri, 0);
                // The parsed intent is restricted to browsable targets, and its explicit component
                // and selector are cleared, so it resolves only through intent filters. When
                // nothing resolves, or parseUri throws, the url (not the intentUri) opens in the
                // browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // setFlags replaces any flags the intent URI carried with
                    // FLAG_ACTIVITY_NEW_TASK alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    activity.openBrowser(url);
                }
            } catch (Exception e) {
                activity.openBrowser(url);
            }
        } else {
            // Final fallback for every URL no earlier branch claimed, including http and https
            // ones.
            activity.openBrowser(url);
        }

    }

    /**
     * 打开 tadu:// URL
     *
     * @param activity 上下文 Activity
     * @param url      tadu:// URL
     */
    private static void openTaduUrl(BaseActivity activity, String url) {
        if (PatchProxy.proxy(new Object[]{activity, url}, null, changeQuickRedirect, true, 3399, new Class[]{BaseActivity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        BrowserUrlHandler.handleScheme(activity, url, null);
    }

    /**
     * 统一 URL 路由分发（简化版）
     *
     * <p>直接调用 routeUriWithFallback，intentUri 为 null</p>
     *
     * @param url      路由 URL
     * @param activity 上下文 Activity
     */
    public static void routeUri(String url, BaseActivity activity) {
        if (PatchProxy.proxy(new Object[]{url, activity}, null, changeQuickRedirect, true, 3398, new Class[]{String.class, BaseActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        routeUriWithFallback(url, null, activity);
    }

    /**
     * 已废弃的 Action 映射
     *
     * <p>兼容旧版 Intent Action，映射到新的路由 URI</p>
     *
     * @param action 旧版 Action
     * @return 路由 URI
     */
    @Deprecated
    public static String mapLegacyAction(String action) {
        // Exact, case-sensitive matches only. For example, "com.tallatix.android.OPEN_TASK"
        // becomes ROUTER_BASE_URI + TASK, and a null or unknown action is returned unchanged.
        if (TextUtils.equals("com.tallatix.android.OPEN_CHECKIN", action)) {
            action = RouterUris.toRouterUri(RouterUris.PREDILECTION_CHECK_IN);
        } else if (TextUtils.equals("com.tallatix.android.OPEN_CREDITS", action)) {
            action = RouterUris.toRouterUri(RouterUris.CREDITS);
        } else if (TextUtils.equals("com.tallatix.android.OPEN_TASK", action)) {
            action = RouterUris.toRouterUri(RouterUris.TASK);
        } else if (TextUtils.equals("com.tallatix.android.OPEN_RANK", action)) {
            action = RouterUris.toRouterUri(RouterUris.RANKING_LIST);
        } else if (TextUtils.equals("com.tallatix.android.OPEN_SPACE", action)) {
            action = RouterUris.toRouterUri(RouterUris.PREDILECTION_USER_SPACE);
        } else if (TextUtils.equals("com.tallatix.android.OPEN_PREDILECTION", action)) {
            action = RouterUris.toRouterUri(RouterUris.READ_LIKE);
        } else if (TextUtils.equals("com.tallatix.android.OPEN_YUTANG", action)) {
            action = RouterUris.toRouterUri(RouterUris.APP_YU_TANG);
        } else if (TextUtils.equals("com.tallatix.android.OPEN_PROFILE", action)) {
            action = RouterUris.toRouterUri(RouterUris.PREDILECTION_USER_PROFILE);
        }

        return action;
    }
}
