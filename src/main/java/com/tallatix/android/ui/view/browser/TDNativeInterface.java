/*
 * Methods that page script can call through a WebView JavaScript bridge, acting on the
 * BaseActivity given at construction. Some calls go straight to activity or router methods. Others
 * check whether the activity is a PageLifecycle, BrowserHost or TDMainActivity before acting.
 * Bridge methods run on a WebView thread rather than the main thread, so the refresh, shortcut and
 * dialog calls are posted with runOnUiThread.
 */
package com.tallatix.android.ui.view.browser;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.ShortcutHelper;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.info.BrowserInfo;
import com.tallatix.android.ui.view.browser.info.BrowserOptions;

@Keep
public abstract class TDNativeInterface {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * This is the activity every bridge call acts on. It is set once in the constructor.
     */
    BaseActivity activity;

    TDNativeInterface(BaseActivity context) {
        activity = context;
    }

    @JavascriptInterface
    public void showLogin() {
        // When PatchProxy reports the call as supported, the redirected implementation has handled
        // it and the body is skipped. The same applies to each guarded method and lambda below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5721, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        ActionRouter.openRoutedUri("/activity/login", activity);
    }

    @JavascriptInterface
    public void lockTouchEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5722, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Hosts that are not PageLifecycle ignore this call and releaseTouchEvent.
        if (activity instanceof PageLifecycle)
            ((PageLifecycle) activity).onResumeBrowser();
    }

    @JavascriptInterface
    public void releaseTouchEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5723, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (activity instanceof PageLifecycle)
            ((PageLifecycle) activity).onPauseBrowser();
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5724, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // With no options given, "0" is passed, so the browser opens with flags 0.
        openBrowser(url, "0");
    }

    @JavascriptInterface
    public void openBrowser(String url, String options) {
        if (PatchProxy.proxy(new Object[]{url, options}, this, changeQuickRedirect, false, 5725, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The options string is turned into the int flag mask by ConvertUtils.parseIntSafe, then
        // passed to the activity.
        int flags = ConvertUtils.parseIntSafe(options);
        activity.openBrowser(url, flags);
    }

    @JavascriptInterface
    public void setBrowserId(int groupId, int flags) {
        if (PatchProxy.proxy(new Object[]{groupId, flags}, this, changeQuickRedirect, false, 5726, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The host's BrowserOptions are fetched, changed in place and set back. groupId goes to
        // setOptions and flags goes to setFlags. Activities that are not a BrowserHost ignore the
        // call.
        if (activity instanceof BrowserHost) {
            BrowserHost p = ((BrowserHost) activity);
            BrowserOptions mi = p.getMenuItems();
            mi.setOptions(groupId);
            mi.setFlags(flags);
            p.setMenuItems(mi);
        }
    }

    /**
     * 刷新指定id的浏览器
     */
    @JavascriptInterface
    public void refreshBrowserById(int id, int flags) {
        if (PatchProxy.proxy(new Object[]{id, flags}, this, changeQuickRedirect, false, 5727, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The refresh is posted to the main thread, where ActivityStackManager finds the target
        // page by id and flags.
        activity.runOnUiThread(() -> {
            if (PatchProxy.proxy(new Object[]{id, flags}, null, changeQuickRedirect, true, 5737, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            ActivityStackManager.getInstance().refreshBrowserPage(id, flags);
        });
    }

    /**
     * 只刷新groupid
     */
    @JavascriptInterface
    public void refreshBrowserByGroupId(int groupId) {
        if (PatchProxy.proxy(new Object[]{groupId}, this, changeQuickRedirect, false, 5728, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Only the group id is passed on, through refreshBrowserByIdA.
        activity.runOnUiThread(() -> {
            if (PatchProxy.proxy(new Object[]{groupId}, null, changeQuickRedirect, true, 5736, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            ActivityStackManager.getInstance().refreshBrowserByIdA(groupId);
        });
    }

    @JavascriptInterface
    public void createShortcuts(String shortname, String icon, String url, String params) {
        if (PatchProxy.proxy(new Object[]{shortname, icon, url, params}, this, changeQuickRedirect, false, 5729, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Creating the shortcut is posted to the main thread, and all four strings are passed
        // through unchanged.
        activity.runOnUiThread(() -> {
            if (PatchProxy.proxy(new Object[]{shortname, icon, url, params}, this, changeQuickRedirect, false, 5735, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }

            ShortcutHelper.createShortcut(activity, shortname, icon, url, params);
        });
    }

    @JavascriptInterface
    public void showWebTipDialog(String title, String url, String iconurl, String status, String category, String author, String summary) {
        if (PatchProxy.proxy(new Object[]{title, url, iconurl, status, category, author, summary}, this, changeQuickRedirect, false, 5730, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (PatchProxy.proxy(new Object[]{url, title, iconurl, status, category, author, summary}, this, changeQuickRedirect, false, 5734, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }

            // A null url means no dialog is shown. The other fields may be null and are copied as
            // given.
            if (url != null) {
                BrowserInfo info = new BrowserInfo();
                info.setTitle(title);
                info.setUrl(url);
                info.setIconUrl(iconurl);
                info.setStatus(status);
                info.setCategory(category);
                info.setAuthor(author);
                info.setSummary(summary);
                BrowserUtils.showActionDialog(activity, info);
            }
        });
    }

    @JavascriptInterface
    public void enableGlobalRefresh(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5731, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Inside TDMainActivity the request is ignored, so page script can only toggle global
        // refresh in other activities, such as PopBrowserActivity.
        if (!(activity instanceof TDMainActivity))
            activity.enableGlobalRefresh(enable);
    }

    @JavascriptInterface
    public void routerTo(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5732, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only URIs starting with "tdrouter:" are routed. Null, empty or other strings, such as an
        // http URL, are dropped.
        if (!TextUtils.isEmpty(url) && url.startsWith("tdrouter:")) {
            ActionRouter.openUriInActivity(url, activity);
        }
    }

    @JavascriptInterface
    public void doAction(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5733, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only URIs starting with "tdaction:" are handled, and they are opened asynchronously
        // rather than in the activity like routerTo.
        if (!TextUtils.isEmpty(url) && url.startsWith("tdaction:")) {
            ActionRouter.openUriAsync(url, activity);
        }
    }
}
