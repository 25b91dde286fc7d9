/*
 * Wraps an ObservableWebView in a pull-to-refresh layout, built through the base view's
 * inflateView and bindViews hooks. The wrapper registers itself as the layout's refresh handler
 * and as the web view's scroll listener. It forwards those callbacks to the RefreshListener and
 * ScrollListener the caller supplies, throwing if none was set. Loading a page rewrites the URL
 * through the domain manager and re-syncs the session cookie when it is missing. Detaching removes
 * the scroll listener and tears down the web view, so the wrapper cannot load pages afterwards.
 */
package com.tallatix.android.view.customControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.HttpTools;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PullRefreshHandler;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHelper;

import java.util.Map;

public class TDRefreshObservableWebViewWrapper extends TdBaseView implements
        ObservableListView.ObservableScrollListener, PullRefreshHandler {


    private PtrClassicFrameLayout refreshLayout;
    private ObservableWebView webView;

    private RefreshListener refreshListener;
    private ScrollListener scrollListener;

    private boolean refreshEnabled = true;

    public TDRefreshObservableWebViewWrapper(Context context) {
        this(context, null);
    }

    public TDRefreshObservableWebViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDRefreshObservableWebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute index 0 of the styleable; when it is absent, the current default of true is
        // kept.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TDRefreshObservableWebViewWrapper, defStyleAttr, 0);
        refreshEnabled = typedArray.getBoolean(0, refreshEnabled);
        typedArray.recycle();
    }

    @Override
    protected void inflateView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_refresh_observer_webview_wrapper, null, false);
    }

    @Override
    protected void bindViews() {
        refreshLayout = (PtrClassicFrameLayout) findView(R.id.refresh_pull);
        webView = (ObservableWebView) findView(R.id.observer_webview);

        // Applies the stored flag to the layout that was just bound.
        setRefreshEnabled(refreshEnabled);
        initWebSettings();
    }



    public void loadUrl(String url) {
        loadUrlWithHeaders(url, null);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        // The two bundled asset pages are loaded as given, with no rewriting or cookie check.
        if (!"file:///android_asset/pages/default_page.html".equals(url)
                && !"file:///android_asset/pages/error_page.html".equals(url)) {
            url = ApplicationData.instance.getDomainManager().getReplacedUrl(url);

            try {
                String cookie = CookieManager.getInstance().getCookie(url);
                // A missing cookie, or one without a sessionid entry, triggers a full sync; a
                // failed lookup does the same.
                if (TextUtils.isEmpty(cookie) || !cookie.contains("sessionid=")) {
                    syncCookies();
                }
            } catch (Exception e) {
                syncCookies();
            }
        }


        // A null header map falls back to the plain load call.
        if (null == headers) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        // refreshLayout must already be bound, so this needs bindViews to have run.
        refreshLayout.setPullEnabled(this.refreshEnabled);
    }

    public void setLayoutEnabled(boolean layoutEnabled) {
        refreshLayout.setEnabled(layoutEnabled);
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Replaces whatever handler setRefreshListener installed, so forwarding to refreshListener
     * stops.
     */
    public void setRefreshHandler(PullRefreshHandler refreshHandler) {
        refreshLayout.setRefreshHandler(refreshHandler);
    }


    @Deprecated
    public ObservableWebView getWebView() {
        return webView;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setKeepHeader(boolean keepHeader) {
        refreshLayout.setKeepHeader(keepHeader);
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the web view itself, not the content argument, to decide whether it is scrolled
        // to the top.
        return PtrHelper.canContentPullDown(frame, webView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (null == refreshListener) {
            throw new NullPointerException("The refresh listener is null, must initialize first.");
        }

        refreshListener.onRefreshBegin(frame);
    }

    public void setRefreshListener(RefreshListener listener) {
        if (null == listener) {
            throw new NullPointerException("The refresh listener is null.");
        }

        refreshListener = listener;
        // Makes the wrapper the layout's handler so onRefreshBegin can forward to the listener
        // just stored.
        refreshLayout.setRefreshHandler((PullRefreshHandler) this);
    }

    //////////////////////  部分webivew方法的拓展  ///////////////////////
    public void scrollPageUp() {
        webView.pageUp(true);
    }

    /////////////////////  webview滚动监听  ////////////////////////////

    public void setScrollListener(ScrollListener listener) {
        if (null == listener) {
            throw new NullPointerException("The observable scroll listener is null.");
        }

        scrollListener = listener;
        // Registers the wrapper, not the caller, so events pass through onScrollChanged and
        // onUpOrCancelMotionEvent here.
        webView.addScrollListener((ObservableListView.ObservableScrollListener) this);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.MotionState motionState) {
        if (null == scrollListener) {
            throw new NullPointerException("The observable scroll listener is null, must initialize first before invoke onScrollChanged method.");
        }

        scrollListener.onScrollChanged(scrollY, firstScroll, dragging, motionState);
    }

    @Override
    public void onScrollStopped() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.MotionState motionState) {
        if (null == scrollListener) {
            throw new NullPointerException("The observable scroll listener is null, must initialize first before invoke onUpOrCancelMotionEvent method.");
        }

        scrollListener.onUpOrCancelMotionEvent(motionState);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The listener is unhooked before destroyWebView releases the view.
        if (null != webView)
            webView.removeScrollListener(this);

        destroyWebView();
    }

    public void destroyWebView() {
        if (null != webView) {
            // The view is removed from its parent before being stopped and destroyed.
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(this.webView);
            }

            webView.stopLoading();
            // Loading is stopped, JavaScript is disabled, and history, content and children are
            // cleared before destroy.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
    }

    private void initWebSettings() {
        try {
            // Skipped in the layout editor preview.
            if (!isInEditMode()) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSaveFormData(false);
                webView.getSettings().setBuiltInZoomControls(false);
                requestFocusFromTouch();
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                // Mixed-content mode is set only on Lollipop and above.
                if (CommonUtil.isLollipopOrAbove())
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                webView.setVerticalScrollBarEnabled(false);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            }
        } catch (Exception e) {
            Logger.e("novel-reader", "Error to init webView setting, the message is: " + e.getMessage(), new Object[0]);
        }
    }

    /**
     * Builds a sessionid cookie from the user manager's session id. It is set on the main and
     * book-bar hosts only when the domain manager maps them to a different, non-empty host. It is
     * then set on the first-level domain when one can be derived, or otherwise on both configured
     * addresses directly. It ends with a CookieSyncManager sync, and any exception is only logged.
     */
    public static void syncCookies() {
        try {
            CookieSyncManager.createInstance(ApplicationData.instance);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            String mainServerHost = ApplicationData.instance.getDomainManager().getReplacedHost(CommonUtil.getDefaultHost());
            String bookBarServerHost = ApplicationData.instance.getDomainManager().getReplacedHost(CommonUtil.getHost(CommonUtil.getString(R.string.bookBarAddress)));
            if (!TextUtils.isEmpty(mainServerHost) && !CommonUtil.getDefaultHost().equals(mainServerHost)) {
                cookieManager.setCookie("http://" + mainServerHost, "sessionid=" + ApplicationData.instance.getUserManager().getSessionId());
            }

            if (!TextUtils.isEmpty(bookBarServerHost) && !CommonUtil.getHost(CommonUtil.getString(R.string.bookBarAddress)).equals(bookBarServerHost)) {
                cookieManager.setCookie("http://" + bookBarServerHost, "sessionid=" + ApplicationData.instance.getUserManager().getSessionId());
            }

            String firstLevelDomain = HttpTools.getFirstHost(CommonUtil.getString(R.string.address));
            if (!TextUtils.isEmpty(firstLevelDomain)) {
                // The leading dot in Domain makes the cookie apply to every subdomain of the
                // first-level domain.
                cookieManager.setCookie(firstLevelDomain, "sessionid=" + ApplicationData.instance.getUserManager().getSessionId() + ";Domain=." + firstLevelDomain + ";Path = /");
            } else {
                cookieManager.setCookie(CommonUtil.getString(R.string.address), "sessionid=" + ApplicationData.instance.getUserManager().getSessionId());
                cookieManager.setCookie(CommonUtil.getString(R.string.bookBarAddress), "sessionid=" + ApplicationData.instance.getUserManager().getSessionId());
            }

            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Logger.e("novel-reader", "Error to sys cookie, the message is: " + e.getMessage(), new Object[0]);
        }
    }


    /**
     * Receives the pull-to-refresh start; it must be set before a refresh can begin.
     */
    public interface RefreshListener {

        void onRefreshBegin(PtrFrameLayout frame);

    }

    /**
     * Receives the forwarded web view scroll and touch-release events.
     */
    public interface ScrollListener {

        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.MotionState motionState);

        void onUpOrCancelMotionEvent(ObservableListView.MotionState motionState);

    }

}
