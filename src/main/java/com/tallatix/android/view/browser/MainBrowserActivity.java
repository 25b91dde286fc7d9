/*
 * Shows pages in a pull-to-refresh web view after a login check, and walks the WebView back list
 * itself so that some entries are skipped when going back. onCreate builds the views, takes the
 * starting url from the intent into originUrl, and posts a delayed InitHandler message. If
 * TDMainActivity has no instance, onCreate starts that activity and finishes instead. Back presses
 * go through onBackPressed, which stops a running load, steps back through goBackInHistory and
 * navigateBackTo, or closes. The static instance gives other classes the live activity and is
 * cleared in onDestroy.
 */
package com.tallatix.android.view.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.browser.customControls.TDBrowserProgressBar;
import com.tallatix.android.view.browser.customControls.TDWebView;

/**
 * 网站浏览页面
 */
public class MainBrowserActivity extends BaseActivity {
    /**
     * Set in onCreate only after the main-activity check passes; onDestroy clears it only if it
     * still points at this activity.
     */
    private static MainBrowserActivity instance = null;
    TDWebView webView;
    private RelativeLayout titleBar;
    boolean isLoading;
    TextView titleView;
    TDBrowserProgressBar progressBar;
    AlphaAnimation fadeAnimation;
    long startTime;
    public static String urlExtra = "url";
    private FrameLayout webViewContainer;
    private ImageView closeButton;
    private NetworkInfo networkInfo;
    private final int baseIndex = 0;
    private WebBackForwardList history;
    /**
     * Counts history entries passed over during a back walk: each originUrl or error-page entry
     * adds one, each recursive step takes one off while above zero, and closeBrowser resets it to
     * zero.
     */
    int skipCount = 0;
    boolean backNavigating = false;
    private int apiLevel = 19;
    /**
     * Starting url from the intent; every load sends it to RequestHeaders.create, refresh checks
     * it for the _refresh=0 flag, and back walks skip entries equal to it.
     */
    String originUrl = "";
    boolean fromHistory = false;

    private final String jsInterfaceName = "TaduNative";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a live main activity this screen is not shown: the main activity is started and
        // this one finishes before any view or the instance field is set.
        if (TDMainActivity.instance == null) {
            Intent intent = new Intent();
            intent.setClass(this, TDMainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        MainBrowserActivity.instance = this;
        initViews();
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(200);
        fadeAnimation.setAnimationListener(new FadeListener(MainBrowserActivity.this));

        Intent intent = getIntent();
        handleIntent(intent);
        // The init message fires 500 ms later, after handleIntent has already filled originUrl.
        InitHandler handler = new InitHandler(this);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public static MainBrowserActivity getInstance() {
        return instance;
    }

    /**
     * The url is read from a Bundle stored under this class's name, not from a top-level extra; a
     * missing intent or bundle leaves originUrl unchanged.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getBundleExtra(MainBrowserActivity.class.getName());
            if (data != null) {
                originUrl = data.getString(urlExtra);
            }
        }
    }

    public void initViews() {
        setContentView(R.layout.bookstore_secondbrower_layout);
        webViewContainer = (FrameLayout) findViewById(R.id.webview_fl);
        titleBar = (RelativeLayout) findViewById(R.id.mainbrowser_titlebar_rl);
        findViewById(R.id.mainbrowser_title_search_ib).setOnClickListener(new SearchClickListener(this));
        titleView = (TextView) findViewById(R.id.bookstore_secondbrowser_title_tv);
        progressBar = (TDBrowserProgressBar) findViewById(R.id.bookstore_secondbrowser_title_pb);
        closeButton = (ImageView) findViewById(R.id.mainbrowser_title_close_ib);
        closeButton.setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.bookstore_secondbrowser_title_back_tv).setOnClickListener(new BackClickListener(this));
        titleView.setOnClickListener(new TitleClickListener(this));
        titleBar.setOnClickListener(new TitleBarClickListener(this));

        // When this activity is embedded in a parent activity, the web view is built with the
        // parent as its context.
        webView = new TDWebView(this.getParent() == null ? this : this.getParent());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.addView(webView, params);

        WebView webViewCore = ((WebView) webView.getRefreshableView());
        // The JavaScript bridge is attached before the first load, so the default page loaded next
        // can reach it.
        webViewCore.addJavascriptInterface(new JsBridge(this), jsInterfaceName);
        // The built-in default page becomes the bottom history entry, and navigateBackTo closes
        // the browser when stepping back would reach it.
        this.loadPage("file:///android_asset/pages/default_page.html", false);

        webView.setPullToRefreshListener(new PullRefreshListener(this));
        webViewCore.setWebViewClient(new BrowserWebViewClient(this));
        webViewCore.setWebChromeClient(new BrowserChromeClient(this));
    }

    /**
     * 打开路径
     */
    public boolean openUrl(String url) {

        // 已被 LoginUtil 处理的地址不再加载
        if (LoginUtil.interceptUrl(MainBrowserActivity.this, url, new LoginCallback(this))) {
            return true;
        }

        // Every path returns true; when no user is logged in, a login request is started and this
        // url is not loaded here.
        if (!ApplicationData.instance.getUserManager().isLoggedIn()) {
            ApiRequest requestTask = new ApiRequest();
            requestTask.login(MainBrowserActivity.this, null);
            return true;
        }

        networkInfo = CommonUtil.getNetworkInfo();
        // Behind a proxy, empty HTTP auth credentials are registered for the proxy host before the
        // load.
        if (networkInfo.isProxy()) {
            ((WebView) webView.getRefreshableView())
                    .setHttpAuthUsernamePassword(networkInfo.getProxyHost(), "", "", "");
        }
        loadPage(url, true);
        return true;
    }

    /**
     * Cookies are synced whenever the WebView has none for this url or the lookup throws.
     * isFromUser is stored in fromHistory, and an empty url loads the error page instead, with
     * isFromUser false.
     */
    final void loadPage(String url, boolean isFromUser) {
        try {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (TextUtils.isEmpty(cookie)) {
                TDWebView.syncCookie();
            }
        } catch (Exception e) {
            TDWebView.syncCookie();
        }
        fromHistory = isFromUser;

        if (webView != null) {
            try {
                if (TextUtils.isEmpty(url)) {
                    loadPage("file:///android_asset/pages/error_page.html", false);
                } else {
                    ((WebView) webView.getRefreshableView()).loadUrl(url,
                            com.tallatix.android.common.api.RequestHeaders.create(originUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 网页的前进后退
    private void goBackInHistory() {

        // Marks that a back navigation is in progress, then snapshots the back/forward list so
        // navigateBackTo can read earlier entries by index.
        backNavigating = true;
        history = ((WebView) webView.getRefreshableView()).copyBackForwardList();

        for (int i = 0; i < history.getSize(); i++) {
            System.out.println("url_" + i + " = " + history.getItemAtIndex(i).getUrl());
        }
        int index = history.getCurrentIndex();
        navigateBackTo(index);
    }

    /**
     * Relative step passed to goBackOrForward; it starts at -1 (one page back), drops by one for
     * each skipped entry, and returns to -1 after the jump.
     */
    private int historyBackIndex = -1;

    /**
     * Example: with the list [default, A, originUrl, B] at index 3, entry 2 equals originUrl, so
     * historyBackIndex becomes -2 and the walk moves to index 2; entry 1 is A, so
     * goBackOrForward(-2) lands on A. Reaching index 0, or finding the default page just before,
     * closes the browser instead. Comparisons ignore case.
     */
    private void navigateBackTo(int index) {
        if (skipCount > 0) {
            skipCount--;
        }
        if (index > 0) {
            String url = history.getItemAtIndex(index - 1).getUrl();
            if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")) {
                closeBrowser();
                return;
            } else if (url.equalsIgnoreCase(originUrl)) {
                historyBackIndex = historyBackIndex - 1;
                skipCount++;
                navigateBackTo(index - 1);
                return;

            } else if (url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")) {
                historyBackIndex = historyBackIndex - 1;
                skipCount++;
                navigateBackTo(index - 1);
                return;
            } else if (url.contains("&_in_history=0") || url.contains("?_in_history=0")) {
                historyBackIndex = historyBackIndex - 1;
                navigateBackTo(index - 1);
                return;
            }
            ((WebView) webView.getRefreshableView()).goBackOrForward(historyBackIndex);
            historyBackIndex = -1;
            return;

        } else {
            closeBrowser();
        }
    }

    // 关闭页面
    public void closeBrowser() {
        // Both back-walk counters are reset before finishing.
        try {
            skipCount = 0;
            historyBackIndex = -1;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新当前页面
    public void refresh() {
        if (webView != null) {
            // Urls flagged _refresh=0, and the offline case below, only end the pull-to-refresh
            // state without reloading.
            if (originUrl.contains("&_refresh=0") || originUrl.contains("?_refresh=0")) {
                webView.onRefreshComplete();
                return;
            }
            if (!CommonUtil.getNetworkInfo().isConnectToNetwork()) {
                webView.onRefreshComplete();
                return;
            }
            // RefreshTask carries out the reload on the UI thread.
            runOnUiThread(new RefreshTask(this));
        }
    }

    boolean codeSending = false;

    // 处理返回事件
    @Override
    public void onBackPressed() {
        // While codeSending is set, back shows a dialog instead of navigating. Otherwise a running
        // load is stopped first; then pages with rtntag=1 and the error page close the browser,
        // and any other page steps back through history.
        if (codeSending) {
            DialogUtil.showDialog(MainBrowserActivity.this,
                    "验证码下发中，请耐心等待......", "重选金额",
                    "继续等待", new DialogCallback(this));

        } else if (isLoading) {
            ((WebView) webView.getRefreshableView()).stopLoading();
        } else if (webView.getRefreshableView() != null && ((WebView) webView.getRefreshableView()).canGoBack()) {
            String url = ((WebView) webView.getRefreshableView()).getUrl();
            if (url != null && url.indexOf("rtntag=1") != -1) {
                closeBrowser();
            } else if ("file:///android_asset/pages/error_page.html".equals(url)) {
                closeBrowser();
            } else {
                goBackInHistory();
            }
        } else {
            closeBrowser();
            // When nothing is left to go back to, the browser is closed and the default back
            // handling also runs.
            super.onBackPressed();
        }
    }

    // 评论成功后回调方法
    public void onCommentSuccess() {
        CommonUtil.showToast(getString(R.string.menu_book_comment_success), false);
        refresh();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // Any exception during teardown is printed and swallowed, so super.onDestroy still runs.
        try {
            webViewContainer.removeAllViews();
            webView.removeAllViews();
            ((WebView) webView.getRefreshableView()).removeAllViews();

            ((WebView) webView.getRefreshableView()).destroy();
            webView = null;
            // pendingTask is removed from the handler so it cannot run after webView has been set
            // to null.
            if (handler != null) {
                handler.removeCallbacks(pendingTask);
            }
        } catch (Exception ye) {
            ye.printStackTrace();
        }

        super.onDestroy();

    }

    long timeoutMillis = 10000;

    /**
     * Created together with the activity; onDestroy removes pendingTask from it.
     */
    Handler handler = new Handler();
    Runnable pendingTask = new PendingTaskRunnable(this);
}
