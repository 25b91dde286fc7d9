/*
 * Collects static browser helpers: classifying URLs by pattern or scheme, swapping placeholder
 * page names for display text, copying the session id into WebView cookies, and showing a confirm
 * dialog described by BrowserInfo. Each method first calls PatchProxy.proxy, and when a Robust
 * patch reports isSupported it returns the patch result, or does nothing, instead of running its
 * body. The dialog's button handlers pass the configured URLs to JsReplyHelper.openUrl, which runs
 * them through the activity's BrowserHost.
 */
package com.tallatix.android.ui.view.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.HttpTools;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.theme.dialog.ConfirmDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.info.BrowserInfo;

import java.util.regex.Pattern;

public class BrowserUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isPaySuccessUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 5685, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return Pattern.compile("(http.*android/pay/paySuccess/.*orderid)|(http.*android/recharge/alipay/success.*)").matcher(url).find();
    }

    /**
     * Writes sessionid cookies carrying the current session id for the passport host, the book bar
     * host and the base URL host, then flushes them with CookieSyncManager.sync. Any exception is
     * logged and swallowed, so cookies set before the failure stay set.
     */
    public static void syncCookies() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5686, new Class[0], Void.TYPE).isSupported) {
            try {
                CookieSyncManager.createInstance(ApplicationData.instance);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                String passportHost = ApplicationData.instance.getHostConfig().resolveHost(AppUtils.getDefaultHost());
                String bookBarHost = ApplicationData.instance.getHostConfig().resolveHost(AppUtils.extractHost(AppUtils.getStringById(R.string.bookBarAddress)));
                // A cookie goes to the resolved passport host only when host config maps the
                // default host to a different, non-empty name; the book bar check below follows
                // the same rule.
                if (!TextUtils.isEmpty(passportHost) && !AppUtils.getDefaultHost().equals(passportHost)) {
                    cookieManager.setCookie("http://" + passportHost, "sessionid=" + ApplicationData.instance.getDataManager().getSessionId());
                }
                if (!TextUtils.isEmpty(bookBarHost) && !AppUtils.extractHost(AppUtils.getStringById(R.string.bookBarAddress)).equals(bookBarHost)) {
                    cookieManager.setCookie("http://" + bookBarHost, "sessionid=" + ApplicationData.instance.getDataManager().getSessionId());
                }
                // When the base URL yields a first host, the cookie carries Domain=.<host> so
                // subdomains share it; otherwise the base URL and the book bar address each get a
                // host-only cookie.
                String firstHost = HttpTools.getFirstHost(AppUtils.getBaseUrl());
                if (!TextUtils.isEmpty(firstHost)) {
                    cookieManager.setCookie(firstHost, "sessionid=" + ApplicationData.instance.getDataManager().getSessionId() + ";Domain=." + firstHost + ";Path = /");
                } else {
                    cookieManager.setCookie(AppUtils.getBaseUrl(), "sessionid=" + ApplicationData.instance.getDataManager().getSessionId());
                    cookieManager.setCookie(AppUtils.getStringById(R.string.bookBarAddress), "sessionid=" + ApplicationData.instance.getDataManager().getSessionId());
                }
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                Logger.e("reader-app", "Error to sys cookie, the message is: " + e.getMessage(), new Object[0]);
            }
        }
    }

    public static boolean isRelativeUrl(String url) {
        boolean isRelative = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 5687, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!TextUtils.isEmpty(url)) {
            String scheme = Uri.parse(url).getScheme();
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://") && !url.toLowerCase().startsWith("ftp://") && !url.toLowerCase().startsWith("file://") && !TextUtils.isEmpty(scheme)) {
                isRelative = false;
            }
            return isRelative;
        }
        return false;
    }

    public static String localizePageText(String titleStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{titleStr}, null, changeQuickRedirect, true, 5688, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (!TextUtils.isEmpty(titleStr)) {
            // Only exact matches after trimming are replaced, with fixed Chinese loading and error
            // captions; any other title, including null, comes back untouched and untrimmed.
            if (titleStr.trim().equals("default_page.html")) {
                titleStr = "努力加载中";
            } else if (titleStr.trim().equals("error_page.html")) {
                titleStr = "出错了";
            }
        }
        return titleStr;
    }

    public static boolean hasWebScheme(String uri) {
        boolean hasScheme = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, null, changeQuickRedirect, true, 5689, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (!uri.toLowerCase().contains("http://") && !uri.toLowerCase().contains("https://") && !uri.toLowerCase().contains("file://")) {
                hasScheme = false;
            }
            return hasScheme;
        } catch (Exception e) {
            return false;
        }
    }

    public static void showActionDialog(Activity activity, BrowserInfo info) {
        if (PatchProxy.proxy(new Object[]{activity, info}, null, changeQuickRedirect, true, 5690, new Class[]{Activity.class, BrowserInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        String message = info.getMessage();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(info.getTitle());
        dialog.setConfirmText(info.getConfirmText());
        dialog.setCancelText(info.getCancelText());
        // An explicit message wins; only when it is empty does type 1001 use the desktop shortcut
        // tip, and other types show no message text.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessageText(info.getMessage());
        } else if (TextUtils.equals(info.getType(), "1001")) {
            dialog.setMessageText(BrowserConfig.INSTANCE.getDesktopShortcutTip());
        }
        dialog.setConfirmListener((dialogInterface, which) -> handlePositiveClick(info, activity, dialogInterface, which));
        dialog.setCancelListener((dialogInterface, which) -> handleNegativeClick(info, activity, dialogInterface, which));
        dialog.show();
    }

    private static void handlePositiveClick(BrowserInfo info, Activity activity, DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{info, activity, dialog, new Integer(which)}, null, changeQuickRedirect, true, 5692, new Class[]{BrowserInfo.class, Activity.class, DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dialog.dismiss();
        String rightUrl = info.getConfirmUrl();
        // A non-empty confirm URL is run through the activity's BrowserHost. Without one, a
        // BaseActivity shows progress and closes, which needs that activity to implement
        // BrowserHost too, or the cast throws ClassCastException.
        if (!TextUtils.isEmpty(rightUrl)) {
            JsReplyHelper.openUrl(activity, rightUrl);
        } else if (activity instanceof BaseActivity) {
            ((BrowserHost) activity).setProgressVisible(true);
            ((BaseActivity) activity).close();
        }
    }

    private static void handleNegativeClick(BrowserInfo info, Activity activity, DialogInterface dialog, int which) {
        if (PatchProxy.proxy(new Object[]{info, activity, dialog, new Integer(which)}, null, changeQuickRedirect, true, 5691, new Class[]{BrowserInfo.class, Activity.class, DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The cancel button only dismisses the dialog and runs its URL if there is one; it never
        // closes the activity.
        dialog.dismiss();
        String leftUrl = info.getCancelUrl();
        if (!TextUtils.isEmpty(leftUrl)) {
            JsReplyHelper.openUrl(activity, leftUrl);
        }
    }
}
