/*
 * Hosts a BrowserFragment in a full activity reached through the "/activity/browser" route.
 * onCreate injects url and options from the intent and then builds the fragment from them. Most
 * BrowserHost calls are passed on to that fragment. The activity keeps a BrowserOptions object, a
 * ready flag, and an EventBus subscription that lasts from onCreate to onDestroy.
 */
package com.tallatix.android.ui.view.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.info.BrowserOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/activity/browser")
public class PopBrowserActivity extends BaseActivity implements BrowserHost {

    public static ChangeQuickRedirect changeQuickRedirect;
    @Autowired
    public String url;
    @Autowired
    public int options;

    private BrowserFragment fragment;
    private boolean ready;
    /**
     * This object is read and replaced through getMenuItems and setMenuItems, for example by
     * TDNativeInterface.setBrowserId.
     */
    private BrowserOptions browserState = new BrowserOptions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5696, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        // These base-class flags are cleared before super.onCreate runs.
        isCheckTDMainValid = false;
        isCheckPermissions = false;
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Injection must come before initFragment, because that method reads url and options.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.popbrowser_activity);
        initFragment();
    }

    private void initFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5697, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Swipe-back is turned off only when options carries FLAG_DISABLE_SWIPE_BACK.
        setSwipeBackEnable(!BrowserFlags.hasFlag(options, BrowserFlags.FLAG_DISABLE_SWIPE_BACK));
        fragment = (BrowserFragment) BrowserFragment.newInstance(url, options);
        // The fragment replaces whatever is already in fragment_root.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_root, fragment).setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5698, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // This pairs with the register call in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5699, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.refresh();

        // fragment is set only in initFragment, so until then this and the other forwarding calls
        // do nothing beyond their own work.
        if (fragment != null)
            fragment.refresh();
    }

    @Override
    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5700, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.scrollToTop();

        if (fragment != null)
            fragment.scrollToTop();
    }

    @Override
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5701, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.close();

        if (fragment != null)
            fragment.closeBrowser();
    }

    @Override
    public void onClickBack(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5702, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (fragment != null)
            fragment.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5703, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (fragment != null)
            fragment.onBackPressed();
    }

    @Subscribe
    public void onEventMainThread(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 5704, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The refresh runs only when both checks pass: the action is exactly
        // "event_pop_browser_refresh", and global refresh is enabled.
        // TDNativeInterface.enableGlobalRefresh can switch that setting from page script.
        if (TextUtils.equals("event_pop_browser_refresh", action) && this.getEnableGlobalRefresh()) {
            this.refresh();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5705, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onResume();
        // Every resume posts this string event on the default bus.
        EventBus.getDefault().post("event_share_closspd");
    }

    @Override
    public void executeScript(String script) {
        if (PatchProxy.proxy(new Object[]{script}, this, changeQuickRedirect, false, 5706, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (fragment != null)
            fragment.loadUrl2(script);
    }

    @Override
    public void refresh2() {
        // ready starts false, and this class only ever sets it to true. So isLoading returns true
        // from the first refresh2 call onward.
        ready = true;
    }

    @Override
    public boolean isLoading() {
        return ready;
    }

    @Override
    public BrowserOptions getMenuItems() {
        return browserState;
    }

    @Override
    public void setMenuItems(BrowserOptions options) {
        browserState = options;
    }

    @Override
    public void clearHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5707, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The view is looked up by id in the activity's layout. If no view has that id, nothing
        // happens.
        WebView webView = findViewById(R.id.observer_webview);
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5708, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (fragment != null)
            fragment.setTopPage(visible);
    }
}
