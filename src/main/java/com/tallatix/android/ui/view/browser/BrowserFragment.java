/*
 * Shows a web page in a pull-to-refresh WebView wrapper, set up from a URL and a BrowserFlags mask
 * passed as fragment arguments. initView2 binds the views, loads a local placeholder page and
 * applies the policy; loadData then installs the JavaScript bridge and both WebView clients and
 * posts the real load after 500 ms, so initView2 must run first. The WebViewClient sends dial,
 * SMS, app-scheme and router URLs elsewhere, counts new history entries in historyStep and loads
 * currentUrl once the placeholder finishes. The back key stops a running load, walks back through
 * history past skipped entries, or finishes the host activity.
 */
package com.tallatix.android.ui.view.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.DeviceUtils;
import com.tallatix.android.common.util.IntentUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.browser.info.BrowserInfo;
import com.tallatix.android.ui.view.browser.widget.TDBrowserProgressBar;
import com.tallatix.android.ui.view.browser.widget.TDRefreshObservableWebViewWrapper;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.TDToolbarView;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;

/**
 * 加载WEB页的FRAGMENT
 */
public class BrowserFragment extends BaseFragment implements View.OnClickListener,
        TDRefreshObservableWebViewWrapper.ScrollListener, TDRefreshObservableWebViewWrapper.RefreshListener {

    /**
     * Robust patch hook: every method first asks PatchProxy whether a patch takes the call and, if
     * it does, returns that result without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set from the arguments, then replaced by each finished http page unless the host is
     * TDMainActivity; refresh, the cookie lookup and the back-history walk all compare against it.
     */
    public String currentUrl;
    /**
     * Raw BrowserFlags bits, read once in applyConfig to build browserPolicy.
     */
    public int browserOptions;
    public int retryCount;

    private static final int REQUEST_CODE_FILE_CHOOSER = 1497;
    private static final String URL_KEY = "url";
    private static final String OPTIONS_KEY = "options";

    private TDToolbarView toolbar;
    private TextView menuText;
    private View goHomeView;
    private View searchView;

    private FrameLayout webViewContainer;

    private TDRefreshObservableWebViewWrapper webViewWrapper;

    private TDBrowserProgressBar progressBar;
    private WebBackForwardList backForwardList;
    private TDWebChromeClient webChromeClient;

    /** 判断是否正在加载URL */
    private boolean isPageLoading;

    /** 通过点击返回按钮时，回到history的位置。 */
    private int historyStep;
    /**
     * Offset passed to goBackOrForward; starts at -1, goes down by one for each history entry
     * skipped, and is reset to -1 after the jump.
     */
    private int backSkipCount = -1;

    /** 根据是否有step=2的history ，来决定是否已回到了homepage */
    private int homeStep = 1;

    /**
     * While true, doUpdateVisitedHistory does not count entries, so refreshes and back navigation
     * leave historyStep alone; page finish, page error and closeBrowser clear it.
     */
    boolean isReloading = false;

    private BrowserPolicy browserPolicy;

    /**
     * Filled by the page's showConfirmDialog bridge call; when set and isTopPage is false, the
     * back key shows this dialog instead of navigating.
     */
    private BrowserInfo confirmDialog;
    /**
     * True when the host is not PopBrowserActivity; a showConfirmDialog call from the page sets it
     * to false.
     */
    private boolean isTopPage;

    private TDRefreshObservableWebViewWrapper.ScrollListener scrollListener;

    /**
     * Runs the delayed first load and the progress timeout; onDestroy removes every pending
     * callback.
     */
    private Handler handler = new Handler();

    /**
     * Posted by loadData; loadCurrentUrl removes it, so if the placeholder finishes first the
     * delayed post does not load the URL again.
     */
    private Runnable loadUrlRunnable = () -> loadCurrentUrl();

    /**
     * Posted 10 s after each page start; if the page is still below 100 % by then, only the
     * pull-to-refresh spinner is stopped and the load keeps going.
     */
    private Runnable progressTimeoutRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5670, new Class[]{}, Void.TYPE).isSupported) {
                return;
            }
            if (webViewWrapper != null && webViewWrapper.getWebView() != null
                    && webViewWrapper.getWebView().getProgress() < 100) {
                activity.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5671, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // onDestroy can null the wrapper between the post and this run.
                        if (webViewWrapper == null) return;
                        webViewWrapper.stopRefreshing();
                    }
                });
            }
        }
    };

    /**
     * @param options 由BROWSERFLAGS定义
     */
    public static Fragment newInstance(String url, int options) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Integer(options)}, null, changeQuickRedirect, true, 5647, new Class[]{String.class, Integer.TYPE}, Fragment.class);
        if (result.isSupported)
            return (Fragment) result.result;
        Fragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        args.putInt(OPTIONS_KEY, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5648, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported)
            return (View) result.result;
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[] { view, savedInstanceState }, this, changeQuickRedirect, false, 5649, new Class[] { View.class, Bundle.class }, Void.TYPE).isSupported) return;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5650, new Class[0], Void.TYPE).isSupported)
            return;
        super.initView2();
        bindViews();
        applyLayerTypeWorkaround();
        applyConfig();
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5651, new Class[0], Void.TYPE).isSupported)
            return;
        super.loadData();
        setupWebView();
        handler.postDelayed(loadUrlRunnable, 500);
    }

    private void applyLayerTypeWorkaround() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5652, new Class[0], Void.TYPE).isSupported)
            return;

        // Software rendering only on API 25 (N_MR1) and only when DeviceUtils asks for it.
        if (DeviceUtils.isSoftwareLayerRequired() && (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)) {
            webViewWrapper.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5653, new Class[0], Void.TYPE).isSupported)
            return;
        toolbar = (TDToolbarView) findView2(R.id.toolbar);
        menuText = (TextView) findView2(R.id.toolbar_menu);
        goHomeView = findView2(R.id.go_home);// 去首页
        searchView = findView2(R.id.go_search);// 搜索

        webViewContainer = (FrameLayout) findView2(R.id.pop_browser_webview_fl);
        // Uses the parent activity as context when this activity is embedded in another one.
        webViewWrapper = new TDRefreshObservableWebViewWrapper(
                activity.getParent() == null ? activity : activity.getParent());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webViewContainer.addView(webViewWrapper, params);
        // Placeholder page: when it finishes, onPageFinished calls loadCurrentUrl, and its history
        // entry sets homeStep to 2.
        webViewWrapper.getWebView().loadUrl("file:///android_asset/pages/default_page.html");
        progressBar = (TDBrowserProgressBar) findView2(R.id.pop_browser_layout_pb);
        menuText.setText("关闭");
        // The close label stays hidden until onPageFinished sees history beyond homeStep.
        menuText.setVisibility(View.GONE);

        webViewWrapper.setRefreshListener(this);
        menuText.setOnClickListener(this);
        goHomeView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        webViewWrapper.setScrollListener(this);

        // 判断当前打开的PAGE是否是顶层的PAGE，如果不是，则返回后，可以直接关闭
        if (!(activity instanceof PopBrowserActivity)) {
            isTopPage = true;
        }
    }

    private void applyConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5654, new Class[0], Void.TYPE).isSupported)
            return;

        // Without arguments currentUrl stays null and the options stay 0, so the policy is built
        // from 0.
        Bundle args = getArguments();
        if (args != null) {
            currentUrl = args.getString(URL_KEY);
            browserOptions = args.getInt(OPTIONS_KEY);
        }
        browserPolicy = BrowserPolicy.fromBits(browserOptions);

        toolbar.setVisibility(browserPolicy.getHideToolbar() ? View.GONE : View.VISIBLE);
        goHomeView.setVisibility(browserPolicy.getShowGoHome() ? View.VISIBLE : View.GONE);
        searchView.setVisibility(browserPolicy.getShowSearch() ? View.VISIBLE : View.GONE);
        progressBar.setAutoShow(!browserPolicy.getDisableProgressAnimation());
    }

    private void setupWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5655, new Class[0], Void.TYPE).isSupported)
            return;

        // The JS bridge registered below is named "TaduNative" in page scripts; its methods only
        // set confirmDialog and isTopPage, which onBackPressed reads.
        webViewWrapper.setPullToRefreshEnabled(!browserPolicy.getDisablePullRefresh());

        webViewWrapper.addJavascriptInterface(new TaduNativeInterface(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Keep
            @JavascriptInterface
            public void showConfirmDialog(String url, String title, String type, String source, String createAt,
                                          String description, String option) {
                if (PatchProxy.proxy(new Object[]{url, title, type, source, createAt, description, option}, this, changeQuickRedirect, false, 5672, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null title ignores the call and keeps any earlier dialog info.
                if (title != null) {
                    isTopPage = false;
                    confirmDialog = new BrowserInfo();
                    confirmDialog.setUrl(url);
                    confirmDialog.setTitle(title);
                    confirmDialog.setType(type);
                    confirmDialog.setSource(source);
                    confirmDialog.setCreateAt(createAt);
                    confirmDialog.setDescription(description);
                    confirmDialog.setOption(option);
                }
            }

            @Keep
            @JavascriptInterface
            public void cancelConfirmDialog() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5673, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                confirmDialog = null;
            }
        }, "TaduNative");

        webViewWrapper.getWebView().setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5674, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                if (result.isSupported)
                    return (Boolean) result.result;
                super.shouldOverrideUrlLoading(view, url);
                // tel: links open the dialer with the number filled in.
                if (url.startsWith("tel:")) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(dialIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The number is the URL without the scheme: "sms:12345" gives "12345".
                    intent.putExtra("address", url.replace("sms:", ""));
                    intent.setType("vnd.android-dir/mms-sms");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    AppConstants.DEBUG_MODE = true;
                    // The callback runs one of four actions: with a null message it refreshes; a
                    // message ending in close_popBrower closes the browser; one ending in
                    // book_add_success calls the page's judgeBookShelf(1); any other message is
                    // loaded as a URL.
                    boolean handled = BrowserUrlHandler.handleScheme(activity, url, new CallBackInterface() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object callBack(Object msg) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5681, new Class[]{Object.class}, Object.class);
                            if (result.isSupported)
                                return result.result;
                            if (msg != null) {
                                String url = String.valueOf(msg);
                                if (url.endsWith("close_popBrower")) {
                                    closeBrowser();
                                } else if (url.endsWith("book_add_success")) {
                                    webViewWrapper.getWebView().loadUrl("javascript:judgeBookShelf(" + 1 + ")");
                                } else {
                                    webViewWrapper.loadUrl(url);
                                }
                            } else {
                                refresh();
                            }
                            return null;
                        }
                    });
                    // BrowserUrlHandler did not take the URL: either everything goes to UriRouter,
                    // or router schemes go to ActionRouter and the URL is still checked below,
                    // because those checks do not return.
                    if (!handled) {
                        if (browserPolicy.getRouteAllUrls()) {
                            UriRouter.routeUri(url, activity);
                        } else {
                            if (url.startsWith("tdrouter:")) {
                                ActionRouter.openUriInActivity(url, activity);
                            } else if (url.startsWith("tdaction:")) {
                                ActionRouter.openUriAsync(url, activity);
                            }
                            // Relative URLs load in this WebView; other URLs open in an outside
                            // app through ACTION_VIEW, unless the policy blocks outside apps.
                            if (BrowserUtils.isRelativeUrl(url)) {
                                webViewWrapper.loadPage(url, false);
                            } else if (!browserPolicy.getBlockExternalApps()) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    // Starts only when some activity can handle the intent; any
                                    // exception is caught and logged.
                                    if (IntentUtils.isIntentAvailable(intent)) {
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 5675, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPageStarted(view, url, favicon);
                // Replaces any earlier timeout, so only the newest page start can stop the
                // spinner.
                handler.removeCallbacks(progressTimeoutRunnable);
                handler.postDelayed(progressTimeoutRunnable, 10000);// 10秒
                progressBar.show();
                progressBar.setProgress(0);
                isPageLoading = true;
                // Drops dialog info that the previous page registered.
                confirmDialog = null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5676, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPageFinished(view, url);
                Logger.log("loadUrl", "onPageFinished: " + url);
                isReloading = false;
                progressBar.fadeOut();

                // The close label shows only past the home step. With the placeholder, homeStep is
                // 2 and the placeholder entry makes historyStep 1; the first real page makes it 2
                // (label hidden) and a link from there makes it 3 (label shown, unless the policy
                // hides the menu).
                if (historyStep <= homeStep) {
                    menuText.setVisibility(View.GONE);
                } else if (!browserPolicy.getHideMenu()) {
                    menuText.setVisibility(View.VISIBLE);
                } else {
                    menuText.setVisibility(View.GONE);
                }
                // Outside TDMainActivity, currentUrl follows the page that finished, so refresh
                // reloads what is on screen.
                if (AppUtils.isHttpUrl(url) && !(activity instanceof TDMainActivity)) {
                    currentUrl = url;
                }
                toolbar.setTitle(BrowserUtils.localizePageText(view.getTitle()));
                isPageLoading = false; // 用于判断是否在加载URL时，又按了再按BACK

                // The wrapper is null after onDestroy.
                if (webViewWrapper == null) {
                    return;
                }

                // Once the placeholder finishes, the real URL loads (this also cancels the pending
                // delayed post).
                if (!TextUtils.isEmpty(url) && url.equals("file:///android_asset/pages/default_page.html")) {
                    // 如果URL为加载中，则重新LOADURL一次
                    loadCurrentUrl();
                }
                webViewWrapper.stopRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false, 5677, new Class[]{WebView.class, int.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                isReloading = false;
                progressBar.fadeOut();
                if (webViewWrapper == null) {
                    return;
                }
                // Replaces the failed page with the local error page.
                webViewWrapper.getWebView().loadUrl("file:///android_asset/pages/error_page.html");
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (PatchProxy.proxy(new Object[]{view, url, new Byte((byte) (isReload ? 1 : 0))}, this, changeQuickRedirect, false, 5678, new Class[]{WebView.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.log("doUpdateVisitedHistory", url);
                // Counts only new navigations; reloads and back navigation while isReloading is
                // set do not raise historyStep, and the placeholder entry moves the home step to
                // 2.
                if (!isReloading && !isReload) {
                    historyStep++;

                    if ("file:///android_asset/pages/default_page.html".equalsIgnoreCase(url)) {
                        homeStep = 2;
                    }
                    Logger.log("PopBrowserActivity", "step = " + historyStep);
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                if (PatchProxy.proxy(new Object[]{view, dontResend, resend}, this, changeQuickRedirect, false, 5679, new Class[]{WebView.class, Message.class, Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Sends the resend message, so a form POST is submitted again without asking the
                // user.
                resend.sendToTarget();
                super.onFormResubmission(view, dontResend, resend);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 5680, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any SSL error cancels that load.
                handler.cancel();
            }
        });

        webChromeClient = new TDWebChromeClient() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Keep
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (PatchProxy.proxy(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 5682, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void launchChooser(Intent intent) {
                if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 5683, new Class[]{Intent.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.launchChooser(intent);
                // The chooser result comes back in onActivityResult under
                // REQUEST_CODE_FILE_CHOOSER.
                startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
            }
        };
        webViewWrapper.getWebView().setWebChromeClient(webChromeClient);
    }

    /**
     * Removes the pending delayed load, starts an auto-login when no user is logged in (without
     * waiting for it, since the callback is null), then loads currentUrl through the wrapper.
     */
    private void loadCurrentUrl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5656, new Class[0], Void.TYPE).isSupported)
            return;

        handler.removeCallbacks(loadUrlRunnable);
        // 未登录时先发起唤醒登录
        if (!ApplicationData.instance.getDataManager().isLoggedIn()) {
            AccountRequest accountRequest = new AccountRequest();
            accountRequest.autoLogin(activity, null);
        }
        webViewWrapper.loadUrl(currentUrl);
    }

    /**
     * Reloads currentUrl with isReloading set, so the history count stays the same; URLs carrying
     * _refresh=0 as a query parameter, or no network connection, only stop the spinner.
     */
    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5657, new Class[0], Void.TYPE).isSupported)
            return;
        if (isViewCreated()) {
            if (webViewWrapper == null) return;
            if (currentUrl.contains("&_refresh=0") || currentUrl.contains("?_refresh=0")) {
                webViewWrapper.stopRefreshing();
                return;
            }
            if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                isReloading = true;
                webViewWrapper.loadUrl(currentUrl);
            } else {
                webViewWrapper.stopRefreshing();
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5658, new Class[0], Void.TYPE).isSupported)
            return;
        if (isViewCreated()) {
            webViewWrapper.getWebView().pageUp(true);
        }
    }

    /**
     * Checks run in order: error page closes; pending dialog info (when not the top page) shows
     * the dialog; a running load is stopped; otherwise history is walked back; with no history the
     * browser closes.
     */
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5659, new Class[0], Void.TYPE).isSupported)
            return;
        if (isViewCreated()) {
            if ("file:///android_asset/pages/error_page.html".equals(currentUrl)) {
                closeBrowser();
                return;
            }

            if (confirmDialog != null && !isTopPage) {
                BrowserUtils.showActionDialog(activity, confirmDialog);
                // Shows the close label so the user can still leave after the dialog.
                menuText.setVisibility(View.VISIBLE);
                return;
            }

            // 如果当前正在执行页面加载
            if (isPageLoading) {
                webViewWrapper.getWebView().stopLoading();
                isPageLoading = false;
            } else if (webViewWrapper.getWebView() != null && webViewWrapper.getWebView().canGoBack()) {
                // 如果存在HISTORY纪录
                goBackInHistory();
            } else {
                closeBrowser();
            }
        }
    }

    /**
     * Sets isReloading so the back move does not raise historyStep, and takes a snapshot of the
     * history for goBackToStep.
     */
    private void goBackInHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5660, new Class[0], Void.TYPE).isSupported)
            return;
        isReloading = true;
        backForwardList = webViewWrapper.getWebView().copyBackForwardList();
        goBackToStep(backForwardList.getCurrentIndex());
    }

    /**
     * 递归查找返回的页面，当前的条件为，URL中不能包换_IN_HISTORY参数，，且index>0
     */
    private void goBackToStep(int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 5661, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (historyStep > 0) {
            historyStep--;
        }
        if (index > 0) {
            String url = backForwardList.getItemAtIndex(index - 1).getUrl();
            if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")) {
                closeBrowser();
                return;
            } else if (url.equalsIgnoreCase(currentUrl)) {
                backSkipCount--;
                historyStep++;
                goBackToStep(index - 1);
            } else if (url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")) {
                backSkipCount--;
                historyStep++;
                goBackToStep(index - 1);
            } else if (url.contains("&_in_history=0") || url.contains("?_in_history=0")) {
                backSkipCount--;
                goBackToStep(index - 1);
            } else {
                webViewWrapper.getWebView().goBackOrForward(backSkipCount);
                backSkipCount = -1;
            }
        } else {
            closeBrowser();
        }
    }

    /**
     * 设置当前FRAGMENT是否为TOP PAGE
     */
    void setTopPage(boolean isTopPage) {
        // Package-private so the host can mark this page as top page or not.
        this.isTopPage = isTopPage;
    }

    /**
     * Loads straight into the WebView, past the wrapper's loadUrl, and only after the view exists.
     */
    public void loadUrl2(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5662, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        if (isViewCreated()) {
            webViewWrapper.getWebView().loadUrl(url);
        }
    }

    public void setScrollListener(TDRefreshObservableWebViewWrapper.ScrollListener mScrollListener) {
        this.scrollListener = mScrollListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 5663, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported)
            return;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (webChromeClient != null) {
                webChromeClient.handleFileResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5664, new Class[0], Void.TYPE).isSupported)
            return;
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
            webViewWrapper.getWebView().removeAllViews();
            webViewWrapper.getWebView().destroy();
            webViewWrapper.removeAllViews();
            webViewWrapper = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resets the history counters and finishes the whole host activity, not just this fragment; it
     * does nothing before the view exists.
     */
    public void closeBrowser() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5665, new Class[0], Void.TYPE).isSupported)
            return;
        if (!isViewCreated()) {
            return;
        }
        historyStep = homeStep;
        isReloading = false;
        AppConstants.DEBUG_MODE = false;

        activity.finish();
    }

    @Override
    public void onRefreshBegin(PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5666, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported)
            return;
        try {
            String cookie = CookieManager.getInstance().getCookie(currentUrl);
            if (!isPageLoading && cookie.contains("sessionid=")) {
                refresh();
            } else {
                webViewWrapper.getWebView().reload();
            }
        } catch (Exception e) {
            if (!isPageLoading) {
                refresh();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5667, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        switch (view.getId()) {
            case R.id.toolbar_menu:
                closeBrowser();
                break;
            case R.id.go_home:
                ActivityStackManager.getInstance().resetMainTab();
                break;
            case R.id.go_search:
                ActionRouter.openRoutedUri("/activity/search", activity);
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{scrollY, new Byte((byte) (firstScroll ? 1 : 0)), new Byte((byte) (dragging ? 1 : 0)), scrollState}, this, changeQuickRedirect, false, 5668, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, ObservableListView.ScrollState.class}, Void.TYPE).isSupported)
            return;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(scrollY, firstScroll, dragging, scrollState);
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{scrollState}, this, changeQuickRedirect, false, 5669, new Class[]{ObservableListView.ScrollState.class}, Void.TYPE).isSupported)
            return;
        if (scrollListener != null) {
            scrollListener.onUpOrCancelMotionEvent(scrollState);
        }
    }

    /**
     * Replaces the URL used by later refreshes, cookie lookups and back-history comparisons; it
     * does not load anything.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }
}
