/*
 * Shows a caller-given url in a pull-to-refresh web view, with its title and close behaviour set
 * by intent extras, and puts SMS verification codes into the page. onCreate builds the views and
 * reads the extras (title, originUrl and the fromBookActivity, finishOnClose and orderMode flags).
 * It then wires the listeners and posts a delayed init message. Loads go through loadUrl2, which
 * completes relative urls and refreshes user info on payment-success pages. Back presses go
 * through handleBack, which walks the back list through goBackInHistory and navigateBackTo and
 * ends in finishActivity or exitBrowser. An SmsObserver held in smsObserver passes any code it
 * finds to JsCodeHandler, which injects it into the page on that handler's thread.
 */
package com.tallatix.android.view.browser;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.browser.customControls.TDBrowserProgressBar;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.customControls.UserInfoLayout;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.BookActivity;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopBrowserActivity extends BaseActivity {

    /**
     * Request code whose RESULT_OK result in onActivityResult leads to opening a book.
     */
    private static final int bookRequestCode = 100;
    /**
     * Keys for the intent extras read by readExtras; a missing boolean extra reads as false.
     */
    public static final String titleExtra = "tilte";
    public static final String urlExtra = "url";
    public static final String fromBookExtra = "isfrombookactivity";
    public static final String finishExtra = "isfinishactivity";
    public static final String orderExtra = "isorder";

    /**
     * Set in onCreate and cleared unconditionally in onDestroy.
     */
    private static PopBrowserActivity instance = null;


    private String title = "";
    private final int unusedZero = 0;
    /**
     * Value that historyOffset is reset to whenever the browser closes through finishActivity or
     * exitBrowser.
     */
    int defaultIndex = 1;
    /**
     * Counts history entries skipped during a back walk; starts at 0.
     */
    int historyOffset = unusedZero;
    private ImageView goBackButton;
    TextView titleView;
    Button closeButton;
    TDWebView webView;
    TDBrowserProgressBar progressBar;
    private RelativeLayout titleBar;
    AlphaAnimation fadeAnimation;
    long startTime;
    boolean fromBookActivity;
    boolean finishOnClose;
    boolean orderMode;
    /**
     * When true, the next back press only stops the current load and clears this flag.
     */
    boolean needStopLoading;
    /**
     * Set by reload and goBackInHistory and cleared in exitBrowser.
     */
    boolean reloading = false;
    private FrameLayout webViewContainer;
    private UserInfo userInfo = null;
    private NetworkInfo networkInfo;
    private int apiLevel = 19;
    String originUrl = "";
    private final String jsInterfaceName = "TaduNative";
    boolean codeSending = false;

    private WebBackForwardList history;
    /**
     * Relative step for goBackOrForward; it is -1 by default and drops by one for each skipped
     * entry.
     */
    private int historyBackIndex = -1;

    public static PopBrowserActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before initViews because initViews looks up its views in this
        // layout.
        applyLayoutStableFlag();
        setContentView(R.layout.popbrowser_activity);
        PopBrowserActivity.instance = this;

        initViews();

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(200);
        fadeAnimation.setAnimationListener(new PopFadeListener(PopBrowserActivity.this));

        // Extras are read after initViews, so the title is set a second time once it is known;
        // without extras the title stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            readExtras(data);
            titleView.setText(title);
        }

        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Tears down the container, the inner WebView and the wrapper, then clears the static
        // instance and unregisters any pending SMS observer.
        webViewContainer.removeAllViews();
        ((WebView) webView.getRefreshableView()).removeAllViews();
        ((WebView) webView.getRefreshableView()).destroy();
        webView.removeAllViews();
        webView = null;
        instance = null;
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.pop_browser_layout_title);
        titleView.setText(title);

        webViewContainer = (FrameLayout) findViewById(R.id.pop_browser_webview_fl);

        // When this activity is embedded in a parent activity, the web view uses the parent as its
        // context.
        webView = new TDWebView(this.getParent() == null ? this : this.getParent());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // After the web view is added, it gets the built-in default page as its bottom history
        // entry, which navigateBackTo treats as the point to exit.
        webViewContainer.addView(webView, params);

        ((WebView) webView.getRefreshableView()).loadUrl("file:///android_asset/pages/default_page.html");
        closeButton = (Button) findViewById(R.id.pop_browser_layout_btn_close);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar_rl);

        // The close button starts hidden, though it still gets a listener below.
        closeButton.setVisibility(View.GONE);

        goBackButton = (ImageView) findViewById(R.id.pop_browser_goback);
        progressBar = (TDBrowserProgressBar) findViewById(R.id.pop_browser_layout_pb);
        closeButton.setOnClickListener(new PopCloseClickListener(PopBrowserActivity.this));
        goBackButton.setOnClickListener(new PopBackClickListener(PopBrowserActivity.this));
        titleView.setOnClickListener(new PopTitleClickListener(this));
        titleBar.setOnClickListener(new PopTitleBarClickListener(this));
    }

    private void readExtras(Bundle data) {
        title = data.getString(titleExtra);
        originUrl = data.getString(urlExtra);
        fromBookActivity = data.getBoolean(fromBookExtra);
        finishOnClose = data.getBoolean(finishExtra);
        orderMode = data.getBoolean(orderExtra);
    }

    private void initListeners() {
        // jsHandler is created here during onCreate on the main thread, so messages sent from
        // SmsObserver are handled on that thread, where the WebView is used.
        jsHandler = new JsCodeHandler();
        webView.setPullToRefreshListener(new PopPullRefreshListener(this));
        WebView webviewCore = ((WebView) webView.getRefreshableView());
        webviewCore.addJavascriptInterface(new PopJsBridge(this), jsInterfaceName);
        webviewCore.setWebViewClient(new PopWebViewClient(this));
        webviewCore.setWebChromeClient(new PopChromeClient(this));
        // The init message fires 500 ms later, after the bridge and clients are in place.
        PopInitHandler handler = new PopInitHandler(this);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public void loadUrl2(String url) {
        try {
            String cookie = CookieManager.getInstance().getCookie(originUrl);
            if (TextUtils.isEmpty(cookie)) {
                TDWebView.syncCookie();
            }
        } catch (Exception e) {
            TDWebView.syncCookie();
        }

        // 相对地址补全为服务器地址
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            url = CommonUtil.getServerUrl() + url;
        }
        if (webView != null) {
            if (TextUtils.isEmpty(url)) {
                loadUrl2("file:///android_asset/pages/error_page.html");
            } else {
                //检测支付成功地址
                if (isPaySuccessUrl(url)) {
                    UserInfoLayout.requestUserInfoAsync();
                }
                ((WebView) webView.getRefreshableView()).loadUrl(url,
                        com.tallatix.android.common.api.RequestHeaders.create(originUrl));
            }
        }
    }

    private boolean isPaySuccessUrl(String url) {
        String payUrlRegex = "(http.*android/pay/paySuccess/.*orderid)|(http.*android/recharge/alipay/success.*)";
        Pattern payPattern = Pattern.compile(payUrlRegex);
        Matcher matcher = payPattern.matcher(url);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Reloads originUrl rather than the current page. With _refresh=0 or no network it only ends
     * the refresh. If nothing is loaded yet (getUrl is null) it goes through loadUrl2 for the
     * prefix and null handling; otherwise it sets reloading and loads originUrl directly.
     */
    public void reload() {
        if (webView != null) {
            if (originUrl.contains("&_refresh=0") || originUrl.contains("?_refresh=0")) {
                webView.onRefreshComplete();
                return;
            }
            if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
                if (((WebView) webView.getRefreshableView()).getUrl() == null) {
                    loadUrl2(originUrl);
                } else {
                    reloading = true;
                    ((WebView) webView.getRefreshableView()).loadUrl(originUrl,
                            com.tallatix.android.common.api.RequestHeaders.create(originUrl));
                }
            } else {
                webView.onRefreshComplete();
            }
        }
    }

    private void stopLoading() {
        ((WebView) webView.getRefreshableView()).stopLoading();
    }

    /**
     * Order: the verification-code dialog; exit if originUrl itself is the error page; stop a
     * pending load once; with back history, pages with rtntag=1 and the error page finish
     * directly, without exitBrowser's order and finishOnClose handling, while others step back;
     * with no history, exit.
     */
    final void handleBack() {
        if (codeSending) {
            DialogUtil.showDialog(PopBrowserActivity.this,
                    "验证码下发中，请耐心等待......", "重选金额",
                    "继续等待", new PopDialogCallback(this));

        } else if ("file:///android_asset/pages/error_page.html".equals(originUrl)) {
            exitBrowser();
        } else if (needStopLoading == true) {
            stopLoading();
            needStopLoading = false;

        } else if (webView.getRefreshableView() != null && ((WebView) webView.getRefreshableView()).canGoBack()) {
            String url = ((WebView) webView.getRefreshableView()).getUrl();
            if (url != null && url.indexOf("rtntag=1") != -1) {
                finishActivity();
            } else if ("file:///android_asset/pages/error_page.html".equals(url)) {
                finishActivity();
            } else {
                goBackInHistory();
            }
        } else {
            exitBrowser();
        }
    }

    private void goBackInHistory() {
        // reloading is set before the walk, and the back list is snapshotted so entries can be
        // read by index.
        reloading = true;
        history = ((WebView) webView.getRefreshableView()).copyBackForwardList();

        for (int i = 0; i < history.getSize(); i++) {
            System.out.println("url_" + i + " = " + history.getItemAtIndex(i).getUrl());
        }
        int index = history.getCurrentIndex();
        navigateBackTo(index);
    }

    /**
     * Skips entries equal to originUrl, the error page, or flagged _in_history=0, each lowering
     * historyBackIndex by one, then calls goBackOrForward once. Example: [default, A, B with
     * _in_history=0, C] at index 3 gives -2 and lands on A. Reaching index 0, or finding the
     * default page, exits.
     */
    private void navigateBackTo(int index) {
        if (historyOffset > 0) {
            historyOffset--;
        }
        if (index > 0) {
            String url = history.getItemAtIndex(index - 1).getUrl();
            if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")) {
                exitBrowser();
                return;
            } else if (url.equalsIgnoreCase(originUrl)) {
                historyBackIndex = historyBackIndex - 1;
                historyOffset++;
                navigateBackTo(index - 1);
                return;

            } else if (url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")) {

                historyBackIndex = historyBackIndex - 1;
                historyOffset++;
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
            exitBrowser();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. The browser first runs its back handling, then opens the
        // book with the chapter number defaulting to 0 and the negation of fromBookActivity as the
        // last argument.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case bookRequestCode:
                    onBackPressed();
                    DialogUtil.openBook(PopBrowserActivity.this, data.getStringExtra("bookId"),
                            data.getIntExtra("getChapterNum", 0),
                            data.getStringExtra("getChapterID"), 0, -1, !fromBookActivity);
                    break;

            }
        }
    }

    public void finishActivity() {
        // Resets historyOffset and finishes without the order or finishOnClose handling that
        // exitBrowser does.
        historyOffset = defaultIndex;
        finish();
    }

    public void exitBrowser() {
        historyOffset = defaultIndex;
        reloading = false;
        // In order mode DialogUtil.finishOrder handles closing and this method does not call
        // finish(). Otherwise the popBrowserShowing flag is cleared, and with finishOnClose any
        // open BookActivity and MyBookActivity are finished as well.
        if (orderMode) {
            DialogUtil.finishOrder(PopBrowserActivity.this, finishOnClose);
        } else {
            Constants.popBrowserShowing = false;
            if (finishOnClose) {
                if (BookActivity.getInstance() != null) {
                    BookActivity.getInstance().finish();
                }
                if (MyBookActivity.getInstance() != null) {
                    MyBookActivity.getInstance().finish();
                }
            }
            finish();
        }
        return;
    }

    @Override
    public void onBackPressed() {

        handleBack();
    }

    @Override
    public void onTitleChanged(String message) {
        super.onTitleChanged(message);
        // A "success" message, in any case, loads the url from getExtra(); "fail" and "cancel" are
        // matched but do nothing.
        if (message.equalsIgnoreCase("success")) {
            this.loadUrl2(this.getExtra());
        } else if (message.equalsIgnoreCase("fail")) {

        } else if (message.equalsIgnoreCase("cancel")) {

        }
    }

    /**
     * Each change it observes runs CommonUtil.findSmsCode with the keyword, content and date given
     * at construction.
     */
    class SmsObserver extends ContentObserver {
        Date date = null;
        String keyword = "";
        String content = "";

        public SmsObserver(String keyword, String content, Date date) {
            // With a null handler, onChange is not tied to the main thread, so a found code is
            // passed to jsHandler rather than sent to the WebView here.
            super(null);
            this.date = date;
            this.keyword = keyword;
            this.content = content;
        }

        @Override
        public void onChange(boolean selfChange) {

            String code = CommonUtil.findSmsCode(keyword, content, date);
            // On a non-empty code, the observer held in smsObserver is unregistered, and that
            // field is cleared if it is this instance.
            if (code.length() > 0) {
                getContentResolver().unregisterContentObserver(smsObserver);
                if (smsObserver == this)
                    smsObserver = null;
                Message msg = new Message();
                msg.obj = code;
                // 100 is the only message code that JsCodeHandler acts on.
                msg.what = 100;
                jsHandler.sendMessage(msg);
            }
        }
    }

    private class JsCodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    sendJsCode(msg);
                    break;

            }
        }

        /**
         * The code is placed between single quotes in a javascript: url that calls
         * TD.utils.codeInput in the current page. Cookies are synced first, in the same way as
         * loadUrl2, and an event is tracked after the load. Nothing happens once webView is null.
         */
        private void sendJsCode(Message msg) {
            String smsCode = (String) msg.obj;
            String regString1 = "javascript:TD.utils.codeInput('" + smsCode + "')";
            if (webView != null) {
                try {
                    String cookie = CookieManager.getInstance().getCookie(originUrl);
                    if (TextUtils.isEmpty(cookie)) {
                        TDWebView.syncCookie();
                    }
                } catch (Exception e) {
                    TDWebView.syncCookie();
                }

                ((WebView) webView.getRefreshableView()).loadUrl(regString1);
                EventTracker.INSTANCE.track("sms_set_back_done",false);
            }

        }

    }

    /**
     * Holds the active SMS observer; onDestroy unregisters it if set.
     */
    SmsObserver smsObserver = null;

    private JsCodeHandler jsHandler = null;
    long timeoutMillis = 10000;

    Handler handler = new Handler();

    Runnable timeoutTask = new TimeoutRunnable(this);

    CallBackInterface callback = new ResultCallback(this);
}
