/*
 * A view that wraps an ObservableWebView inside a pull-to-refresh layout, configures the WebView,
 * and relays refresh and scroll callbacks to listeners supplied by its owner. initView inflates
 * the layout, and initData looks up both children and applies the web settings, so the refresh and
 * WebView methods here need initData to have run first. loadPage resolves each URL against the
 * host configuration, tops up the session cookies and adds request headers before loading. The
 * wrapper registers itself as the refresh and scroll callback and throws if its own listener is
 * not set when an event arrives. Detaching from the window destroys the WebView.
 */
package com.tallatix.android.ui.view.browser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PackageUtil;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.network.header.RequestHeaders;
import com.tallatix.android.network.header.UserAgentUtil;
import com.tallatix.android.ui.view.browser.BrowserUtils;
import com.tallatix.android.ui.view.debug.DebugUtil;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.ObservableWebView;
import com.tallatix.android.ui.widget.TdBaseView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshListener;
import com.tallatix.android.component.log.core.Logger;

import org.greenrobot.eventbus.EventBus;

public class TDRefreshObservableWebViewWrapper extends TdBaseView implements ObservableListView.ScrollListener, OnRefreshListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TDRefreshLayout refreshLayout;
    private ObservableWebView webView;

    /**
     * Needed whenever the layout reports a refresh; setRefreshListener refuses null.
     */
    private RefreshListener refreshListener;
    private ScrollListener scrollListener;

    /**
     * Receives each PullRefreshEvent the layout reports, passed on unchanged.
     */
    public interface RefreshListener {
        void onRefreshBegin(PullRefreshEvent event);
    }

    /**
     * A narrowed form of ObservableListView.ScrollListener: only scroll changes and up or cancel
     * events are relayed, and down events stop at this wrapper.
     */
    public interface ScrollListener {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState);

        void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState);
    }

    public TDRefreshObservableWebViewWrapper(Context context) {
        this(context, null);
    }

    public TDRefreshObservableWebViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDRefreshObservableWebViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5821, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inflated with no parent, so the layout params of the layout's root are not applied here.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_refresh_observer_webview_wrapper, null, false);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5822, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        refreshLayout = (TDRefreshLayout) findView(R.id.pull_to_refresh_layout);
        webView = (ObservableWebView) findView(R.id.observer_webview);
        // The settings are applied only after webView has been looked up, since initWebSettings
        // dereferences it.
        initWebSettings();
    }

    public void loadUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5823, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Relative paths are always given the server host here.
        loadPage(url, true);
    }

    public void loadPage(String url, boolean addServerHost) {
        if (PatchProxy.proxy(new Object[]{url, new Byte(addServerHost ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5824, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The two bundled asset pages bypass host resolution and the cookie check. This also keeps
        // the error-page fallback below from recursing, because loadUrl re-enters loadPage with
        // the error page.
        if (!"file:///android_asset/pages/default_page.html".equals(url) && !"file:///android_asset/pages/error_page.html".equals(url)) {
            url = ApplicationData.instance.getHostConfig().resolveUrl(url);
            try {
                String cookie = CookieManager.getInstance().getCookie(url);
                // Cookies are re-synced when the resolved URL has no cookie, or none containing
                // "sessionid="; a failing lookup also forces a sync.
                if (TextUtils.isEmpty(cookie) || !cookie.contains("sessionid=")) {
                    BrowserUtils.syncCookies();
                }
            } catch (Exception e) {
                BrowserUtils.syncCookies();
            }

        }
        // The emptiness check runs on the resolved value, so a URL that resolves to nothing falls
        // back to the error page.
        if (TextUtils.isEmpty(url)) {
            loadUrl("file:///android_asset/pages/error_page.html");
            return;
        }
        // With addServerHost false, a relative path is dropped silently and nothing loads; with
        // true, "/pay" becomes the server host followed by "/pay".
        if (!AppUtils.isFullUrl(url)) {
            if (!addServerHost)
                return;
            url = AppUtils.getServerHost() + url;
        }
        // Cookie syncing above still runs when there is no WebView; only the load itself is
        // skipped.
        if (webView == null) {
            return;
        }
        // A payment-success URL posts a plain string event before loading, for subscribers
        // matching that exact text.
        if (BrowserUtils.isPaySuccessUrl(url)) {
            EventBus.getDefault().post("event_update_refresh_pensoncenter");
        }
        // Headers are built for the final URL, after host resolution and prefixing.
        webView.loadUrl(url, RequestHeaders.buildHeaders(url));
    }

    //开始自动刷新
    public void startRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5825, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This and the next two methods call straight into refreshLayout, which is null until
        // initData runs.
        refreshLayout.autoRefresh();
    }

    //结束自动刷新
    public void stopRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5826, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        refreshLayout.finishRefresh();
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5827, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        refreshLayout.setEnableRefresh(enabled);
    }

    /**
     * Exposes the raw WebView; after detach this is the destroyed instance, since releaseWebView
     * leaves the field set.
     */
    @Deprecated
    public ObservableWebView getWebView() {
        return webView;
    }

    public WebSettings getWebSettings() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5828, new Class[0], WebSettings.class);
        if (result.isSupported) {
            return (WebSettings) result.result;
        } else {
            return webView.getSettings();
        }
    }

    public void setWebViewClient(WebViewClient client) {
        if (PatchProxy.proxy(new Object[]{client}, this, changeQuickRedirect, false, 5829, new Class[]{WebViewClient.class}, Void.TYPE).isSupported) {
            return;
        }
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (PatchProxy.proxy(new Object[]{client}, this, changeQuickRedirect, false, 5830, new Class[]{WebChromeClient.class}, Void.TYPE).isSupported) {
            return;
        }
        webView.setWebChromeClient(client);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        if (PatchProxy.proxy(new Object[]{object, name}, this, changeQuickRedirect, false, 5831, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        webView.addJavascriptInterface(object, name);
    }

    public void onTopStateChanged(boolean atTop) {
    }

    /**
     * Down events are swallowed, because the wrapper's ScrollListener has no matching callback.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5832, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // setRefreshListener stores the listener before registering this object with the layout,
        // so refreshes reached through that registration find it set.
        if (refreshListener == null) {
            throw new NullPointerException("The refresh listener is null, must initialize first.");
        }
        refreshListener.onRefreshBegin(event);
    }

    //设置刷新监听
    public void setRefreshListener(RefreshListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 5833, new Class[]{RefreshListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (l == null) {
            throw new NullPointerException("The refresh listener is null.");
        }
        this.refreshListener = l;
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5834, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        webView.pageUp(true);
    }

    public void setScrollListener(ScrollListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 5835, new Class[]{ScrollListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (l == null) {
            throw new NullPointerException("The observable scroll listener is null.");
        }
        this.scrollListener = l;
        // The listener is stored before this wrapper is added to the WebView, so relayed events
        // find scrollListener set; onDetachedFromWindow removes the registration again.
        webView.addScrollListener((ObservableListView.ScrollListener) this);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{new Integer(scrollY), new Byte(firstScroll ? (byte) 1 : (byte) 0), new Byte(dragging ? (byte) 1 : (byte) 0), scrollState}, this, changeQuickRedirect, false, 5836, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, ObservableListView.ScrollState.class}, Void.TYPE).isSupported) {
            return;
        }
        if (scrollListener == null) {
            throw new NullPointerException("The observable scroll listener is null, must initialize first before invoke onScrollChanged method.");
        }
        scrollListener.onScrollChanged(scrollY, firstScroll, dragging, scrollState);
    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{scrollState}, this, changeQuickRedirect, false, 5837, new Class[]{ObservableListView.ScrollState.class}, Void.TYPE).isSupported) {
            return;
        }
        if (scrollListener == null) {
            throw new NullPointerException("The observable scroll listener is null, must initialize first before invoke onUpOrCancelMotionEvent method.");
        }
        scrollListener.onUpOrCancelMotionEvent(scrollState);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5838, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();

        // The scroll registration is removed first; releaseWebView then tears the WebView down on
        // every detach.
        if (webView != null) {
            webView.removeScrollListener(this);
        }
        releaseWebView();
    }

    public void releaseWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5839, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (webView != null) {
            // The WebView is taken out of its parent before destroy, since a WebView must leave
            // the view hierarchy before it is destroyed. Loading is stopped, JavaScript is
            // disabled, and history and content are cleared before destroy runs last.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private void initWebSettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5840, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Skipped in layout-editor mode. Any exception while configuring is caught and logged,
            // which can leave the settings partly applied.
            if (!isInEditMode()) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSaveFormData(false);
                webView.getSettings().setBuiltInZoomControls(false);
                // Focus is requested on the wrapper itself, not on the WebView.
                requestFocusFromTouch();
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                // TEXT_AUTOSIZING exists only from KitKat, so older versions fall back to NORMAL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
                webView.getSettings().setUserAgentString(UserAgentUtil.getAppUserAgent());
                // Mixed content is allowed only when AppUtils reports it enabled; otherwise the
                // WebView default stays.
                if (AppUtils.isMixedContentAllowed()) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                //开发平台启用
                if (DebugUtil.isDebugBuild() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // This switch is static, so it affects every WebView in the app process, not
                    // only this one.
                    ObservableWebView.setWebContentsDebuggingEnabled(true);
                }

                webView.setVerticalScrollBarEnabled(false);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                //设置下载监听
                webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
                    handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
                });
            }
        } catch (Exception e) {
            Logger.logTagged("browser-log", "Error to init webView setting, the message is: " + e.getMessage());
        }
    }

    private void handleDownload(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        if (PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimeType, new Long(contentLength)}, this, changeQuickRedirect, false, 5841, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Downloads with a length of zero or less are ignored, as are URLs that
        // PackageUtil.canDownload rejects, and the page is not told either way.
        if (contentLength > 0)
            if (PackageUtil.canDownload(getContext(), url)) {
                DownloadServiceManager.getInstance().download(url);
            }
    }
}
