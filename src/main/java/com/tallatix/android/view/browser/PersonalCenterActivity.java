/*
 * Shows a personal-center web page inside an activity that is tied to the main activity being
 * alive. If the main activity's static instance is null, onCreate starts the main activity and
 * finishes. Otherwise it builds the views, loads a bundled default page and posts a message for
 * 500 ms later. URLs go through handleUrl, which tries the interceptor first, then the login
 * check, then the proxy setup, and then loadPage, which sends headers built from currentUrl.
 * refreshPage reads the tab URL again and only refreshes when the page allows it and a network is
 * present. onDestroy tears down the web view and clears the static instance.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.api.HttpHeaderUtils;
import com.tallatix.android.common.api.LoginHelper;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.config.TabManager;
import com.tallatix.android.common.util.DialogUtils;
import com.tallatix.android.common.util.NetworkUtils;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookstore.tab.TabType;
import com.tallatix.android.view.browser.customControls.TDWebView;

import java.util.List;

/**
 * @Description: 个人中心浏览器
 */
public class PersonalCenterActivity extends BaseActivity {

    public static String urlExtra = "url";
    /**
     * Set in onCreate only after the main-activity check passes. It is cleared in onDestroy only
     * while it still refers to this object, so an older instance being destroyed cannot wipe a
     * newer one.
     */
    private static PersonalCenterActivity instance;

    // 页面相关
    TextView titleView;
    TDWebView webView;
    private FrameLayout webViewContainer;
    private RelativeLayout titleBar;
    private ImageView titleImage;
    ProgressBar progressBar;
    AlphaAnimation fadeAnimation;

    private final int initialState = 0;
    private final int retryLimit = 2;
    int historyIndex = 0;
    private NetworkInfo networkInfo;
    private WebBackForwardList backForwardList;
    private final String jsInterfaceName = "TaduNative";

    /**
     * When codeSending is true, a back press shows a waiting dialog instead of leaving. When
     * isLoading is true, a back press stops the load instead of closing. pendingLoad holds the
     * flag passed to the latest loadPage call.
     */
    boolean cancelled = false;
    boolean codeSending = false;
    boolean isLoading;
    boolean pendingLoad = false;
    long timestamp;
    long timeoutMs = 10000;

    // 页面历史记录
    List<String> historyUrls = null;
    /**
     * -1 means no history entry; clearAndClose resets it to this value.
     */
    int historyPosition = -1;
    int maxHistory = 19;
    String currentUrl = "";

    Handler handler = new Handler();
    /**
     * onDestroy removes this task from handler so it cannot run after the activity is gone.
     */
    Runnable timeoutTask = new TimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 应用已被杀死
        if (TDMainActivity.instance == null) {
            // The app was killed, so the main activity is restarted. Returning here skips setting
            // instance, so getInstance never returns this half-built activity.
            Intent intent = new Intent();
            intent.setClass(this, TDMainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        instance = this;
        initViews();

        // 新建动画
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(200);
        fadeAnimation.setAnimationListener(new AnimationEndListener(this));

        // currentUrl is used by loadPage to build the request headers, not as the page to load.
        currentUrl = TabManager.getInstance().getTab(TabType.空间).getTabUrl();

        // 延迟500ms发送消息
        DelayedHandler h = new DelayedHandler(this);
        // Delivers a what=0 message to DelayedHandler 500 ms after creation.
        h.sendEmptyMessageDelayed(0, 500);
    }

    public static PersonalCenterActivity getInstance() {
        return instance;
    }

    /**
     * 初始化页面
     */
    public void initViews() {
        setContentView(R.layout.bookstore_secondbrower_layout);

        webViewContainer = (FrameLayout) findViewById(R.id.webview_fl);
        titleBar = (RelativeLayout) findViewById(R.id.mainbrowser_titlebar_rl);
        findViewById(R.id.mainbrowser_title_search_ib).setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.mainbrowser_title_search_ib).setBackgroundResource(R.drawable.selector_button_setting);
        titleView = (TextView) findViewById(R.id.bookstore_secondbrowser_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.bookstore_secondbrowser_title_pb);
        findViewById(R.id.mainbrowser_title_close_ib).setVisibility(View.GONE);
        findViewById(R.id.bookstore_secondbrowser_title_back_tv).setOnClickListener(new BackClickListener(this));
        titleView.setOnClickListener(new TitleClickListener(this));
        titleBar.setOnClickListener(new TitleBarClickListener(this));

        // Built with the application context and added to the container to fill it.
        webView = new TDWebView(getApplicationContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        webViewContainer.addView(webView, lp);

        ((WebView) webView.getWebView()).addJavascriptInterface(new JsBridge(this), "TaduNative");
        // Passing false also resets pendingLoad to false.
        loadPage("file:///android_asset/pages/default_page.html", false);

        // 下拉刷新监听器
        webView.setPullToRefreshListener(new PullRefreshListener(this));

        ((WebView) webView.getWebView()).setWebViewClient(new PageWebViewClient(this));
        ((WebView) webView.getWebView()).setWebChromeClient(new PageChromeClient(this));
    }

    /**
     * @param url
     * @Discription: 拦截或加载url
     */
    public boolean handleUrl(String url) {

        // Every path returns true; an intercepted URL is not loaded here.
        if (UrlInterceptor.intercept(this, url, new InterceptCallback(this))) {
            // 已经被拦截
            return true;
        }

        if (!ApplicationData.instance.getUserManager().isLoggedIn()) {
            // 未登录，弹出登录

            LoginHelper loginHelper = new LoginHelper();
            // When no user is logged in, only the login prompt appears and the URL is dropped.
            loginHelper.showLogin((Activity) this, null);
        } else {

            networkInfo = NetworkUtils.getNetworkInfo();

            // 使用代理时设置代理主机的认证信息
            if (networkInfo.isProxy()) {
                ((WebView) webView.getWebView()).setHttpAuthUsernamePassword(networkInfo.getProxyHost(), "", "", "");
            }

            loadPage(url, true);
        }
        return true;
    }

    /**
     * @param url
     * @param isBackFunctionAvailable
     * @Description: 加载页面
     */
    final void loadPage(String url, boolean isBackFunctionAvailable) {
        // Set before the try, so it changes even when the load throws or webView is null.
        pendingLoad = isBackFunctionAvailable;
        try {
            // A null or empty URL loads the bundled error page instead. That URL is not empty, so
            // the recursion stops after one level.
            if (TextUtils.isEmpty(url)) {
                // 加载本地失败页面
                loadPage("file:///android_asset/pages/error_page.html", false);
            } else {
                // The headers come from currentUrl, not from url, so they follow the tab's page
                // whichever URL is loaded.
                if (webView != null)
                    ((WebView) webView.getWebView()).loadUrl(url, HttpHeaderUtils.getHeaders(currentUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 清除历史并结束本页面
     */
    public void clearAndClose() {
        try {
            // Resets the history state before finish so nothing stale remains if this object is
            // reused.
            historyIndex = 0;
            if (historyUrls != null) {
                historyUrls.clear();
                historyUrls = null;
            }
            historyPosition = -1;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        if (webView == null)
            return;
        // 检查当前页是否有禁止刷新
        currentUrl = TabManager.getInstance().getTab(TabType.空间).getTabUrl();
        // For example, "...?id=5&_refresh=0" only ends the pull-to-refresh bar. A URL without
        // "_refresh=0" after "?" or "&" refreshes.
        if (currentUrl.contains("&_refresh=0") || currentUrl.contains("?_refresh=0")) {
            // 不刷新
            webView.finishRefresh();
        } else {

            // 检测是否有网络连接
            boolean isNetworkConnect = NetworkUtils.getNetworkInfo().isConnectToNetwork();
            if (isNetworkConnect) {
                // The refresh runs on the UI thread because refreshPage may be called from a
                // WebView or bridge callback.
                runOnUiThread(new RefreshTask(this));
            } else {
                // 只刷新刷新条
                webView.finishRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a code is being sent, the dialog blocks leaving; the return keeps the page open.
        if (codeSending) {
            // 验证码下发中，等待操作
            DialogUtils.showDialog(this,
                    "验证码下发中，请耐心等待......",
                    "重选金额",
                    "继续等待", new DialogCallback(this));

            return;
        }

        // While a page is loading, the first press stops it, and a later press once loading has
        // ended closes the page.
        if (isLoading) {
            ((WebView) webView.getWebView()).stopLoading();
        } else {
            clearAndClose();
        }
    }

    /**
     * 发布评论后回调
     */
    public void onCommentPosted() {
        NetworkUtils.showToast(getString(R.string.menu_book_comment_success), false);
        refreshPage();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        try {
            // The web view is removed from its container before destroy and then nulled, so
            // refreshPage and loadPage do nothing afterward. Exceptions are swallowed so
            // super.onDestroy still runs.
            webViewContainer.removeAllViews();
            webView.removeAllViews();
            ((WebView) webView.getWebView()).destroy();
            webView = null;
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
