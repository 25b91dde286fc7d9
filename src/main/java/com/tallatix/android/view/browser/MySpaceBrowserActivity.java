/*
 * Shows web pages in a pull-to-refresh web view with its own title bar and close button. A link
 * first goes to UrlRouter; if the router does not handle it, the link is logged and loaded with
 * UrlInterceptor headers, after a session load through DataLoader if the session is not ready. The
 * back key runs handleBack, which stops a load in progress, steps back through WebView history
 * while trimming the URL list, or resets everything to the bundled default page. The fields
 * loading, historyIndex, history and goingBack carry navigation state between these methods.
 */
package com.tallatix.android.view.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.net.DataLoader;
import com.tallatix.android.common.net.UrlInterceptor;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stat.StatLogger;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.IntentUtil;
import com.tallatix.android.model.HttpAuthInfo;
import com.tallatix.android.view.TDActivity;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.browser.customControls.TDWebView;

import java.util.List;

public class MySpaceBrowserActivity extends TDActivity
{
    TDWebView webView;

    /**
     * Holds the most recently created activity, set in onCreate; getInstance returns null until
     * then, and openLink passes this value to DataLoader.
     */
    private static MySpaceBrowserActivity instance;

    public static String URL_KEY = "url";

    /**
     * While true, handleBack only stops the current load and does not navigate.
     */
    boolean loading;

    TextView titleView;

    /**
     * handleBack goes back only while this exceeds 2, lowers it by one per step, and resetBrowser
     * sets it to 0.
     */
    int historyIndex = 0;

    boolean goingBack = false;

    /**
     * Holds URL strings in step with historyIndex; it is read and trimmed only in handleBack and
     * set to null by resetBrowser.
     */
    List history = null;
    
    /**
     * This value is compared with the SDK version, not with the size of history.
     */
    int historyLimit = 19;
    

    /**
     * Reads the bundle stored under this class's name and passes its url to openLink; a missing
     * intent or bundle is ignored, while a null url is passed on unchanged.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            // 从Intent获取数据
            Bundle bundle = intent.getBundleExtra(MySpaceBrowserActivity.class.getName());
            if (bundle != null) {
                // 获取参数
                String url = bundle.getString(URL_KEY);
                openLink(url);
            }
        }
    }

    public static MySpaceBrowserActivity getInstance()
    {
        return instance;
    }

    /**
     * Every page load sends the UrlInterceptor headers along with the URL.
     */
    final void loadPage(String url)
    {
        ((WebView) webView.getWebView()).loadUrl(url, UrlInterceptor.getHeaders());
    }

    /**
     * 显示网络错误对话框
     */
    final void showNetworkErrorDialog()
    {
        try
        {
            // Errors while building or showing the dialog are printed and swallowed, so a failure
            // just means no dialog appears.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.network_error);
            dialog.setMessage(R.string.network_title);
            dialog.setPositiveButton(R.string.setting, new SettingClickListener(this, dialog));
            dialog.setNegativeButton(R.string.cancel, new CancelClickListener(this, dialog));
            dialog.setOnKeyListener(new DialogKeyListener(this, dialog));
            dialog.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 打开链接
     */
    public final boolean openLink(String url)
    {
        //链接未被路由处理时由webview加载
        if (!UrlRouter.route(this, url, new UrlInterceptListener(this)))
        {
        	//记录日志
            StatLogger.INSTANCE.log("[" + ApplicationData.pageTag + ":Link=" + url + "]", false);

            //会话未就绪时先加载，完成后再打开链接
            if (!ApplicationData.instance.getSession().isReady())
            {
                // ReloadUrlListener keeps the url so the link can be opened once the session data
                // has loaded.
                new DataLoader().load(MySpaceBrowserActivity.getInstance(), true, new ReloadUrlListener(this, url));
            }
            else
            {
                HttpAuthInfo authInfo = CommonUtil.getHttpAuthInfo();
                // When auth is required, platform notifications are enabled and credentials are
                // set for the auth host; otherwise notifications are turned off.
                if (authInfo.isAuthRequired())
                {
                    WebView.enablePlatformNotifications();
                    ((WebView) webView.getWebView()).setHttpAuthUsernamePassword(authInfo.getHost(), "", "", "");
                }
                else
                {
                    WebView.disablePlatformNotifications();
                }

                // 打开网页
                loadPage(url);
            }
        }

        // The result is true whether the router, the loader or the web view took the link.
        return true;
    }

    /**
     * 重置浏览器
     */
    public final void resetBrowser()
    {
        // The index and URL list are cleared first, then the WebView cache, history and form data,
        // then the default page loads and the group activity resets; an exception prints and skips
        // the remaining steps.
        try
        {
        	//重置历史index
            historyIndex = 0;

            //清空历史页
            if (history != null)
            {
                history.clear();
                // Once history is null, handleBack skips its trimming and title update.
                history = null;
            }

            //清空webview
            ((WebView) webView.getWebView()).clearCache(true);
            ((WebView) webView.getWebView()).clearHistory();
            ((WebView) webView.getWebView()).clearFormData();

            ((WebView) webView.getWebView()).loadUrl("file:///android_asset/pages/default_page.html", UrlInterceptor.getHeaders());

            //重置主页
            TDGroupActivity.getInstance().resetMySpaceBrowser();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     */
    public final void refresh()
    {
        HttpAuthInfo authInfo = CommonUtil.getHttpAuthInfo();
        if (authInfo.isNetworkAvailable())
        {
            // With a network, the cache clearing runs on the UI thread; without one, the current
            // page reloads and the error dialog is shown.
            runOnUiThread(new ClearCacheRunnable(this));
        }
        else
        {
            webView.reload();
            showNetworkErrorDialog();
        }
    }

    /**
     * 处理向后退
     */
    public final void handleBack()
    {
        if (loading)
        {
            ((WebView) webView.getWebView()).stopLoading();
        }
        else
        {
            // The activity steps back only when the WebView can go back and historyIndex is above
            // 2; in every other case the activity logs and resets to the default page.
            if (webView.getWebView() != null && ((WebView) webView.getWebView()).canGoBack() && historyIndex > 2)
            {
                String url = ((WebView) webView.getWebView()).getUrl();
                StatLogger.INSTANCE.log("[T3-BACK]", false);
                // A current URL containing rtntag=1 resets the browser instead of going back.
                if (url != null && url.indexOf("rtntag=1") != -1)
                {
                    resetBrowser();
                }
                else
                {
                    if (historyIndex > 0)
                    {
                        historyIndex--;
                    }

                    if (CommonUtil.getSdkVersion() >= historyLimit)
                    {
                        // Example: historyIndex 7 drops to 6; with 3 entries it is clamped to 2,
                        // entry 1 becomes the title, and index 2 is removed. With index 4 and 5
                        // entries, it drops to 3, entry 2 is shown, and indices 4 and 3 are
                        // removed.
                        if (history != null && historyIndex > history.size())
                        {
                            historyIndex = Math.max(history.size() - 1, 0);
                        }
                        if (history != null && historyIndex > 0)
                        {
                            String historyUrl = (String) history.get(historyIndex - 1);

                            // 删除当前位置之后的记录
                            for (int index = history.size() - 1; index >= historyIndex; index--)
                            {
                                history.remove(index);
                            }

                            // 显示标题
                            titleView.setText(historyUrl);
                        }
                    }

                    goingBack = true;
                    ((WebView) webView.getWebView()).goBack();
                    // Logs the URL read straight after goBack is called.
                    StatLogger.INSTANCE.log(
                            "[" + ApplicationData.pageTag + ":Link=" + ((WebView) webView.getWebView()).getUrl() + "]", false);

                }
            }
            else
            {
                StatLogger.INSTANCE.log("[T3-BACK]", false);
                StatLogger.INSTANCE.log("[" + ApplicationData.pageTag + "]", false);
                resetBrowser();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 1 is a payment result. A success action reloads the page and shows a success
        // toast; anything else, including null data, shows a failure toast.
        if (requestCode == 1)
        {
            String toastText = "";
            if (data != null && "com.alipay.android.app.pay.ACTION_PAY_SUCCESS".equalsIgnoreCase(data.getAction()))
            {
                toastText = "支付成功";
                webView.reload();
                CommonUtil.showToast(toastText, true);
            }
            else
            {
                toastText = "支付失败";
                CommonUtil.showToast(toastText, true);
            }
        }
        else if (requestCode == 1001)
        {
            IntentUtil.handleResult(data);
        }

        // The superclass sees every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instance is stored before the layout is built, so getInstance works during the rest
        // of setup.
        instance = this;

        setContentView(R.layout.browser_activity_layout);

        //标题
        titleView = (TextView) findViewById(R.id.browser_layout_tv_title);

        //关闭
        Button closeButton = (Button)findViewById(R.id.browser_layout_btn_close);
        closeButton.setText("空间");
        closeButton.setOnClickListener(new CloseClickListener(this));
        
        //加载webview
        webView = (TDWebView) findViewById(R.id.brower_activity_pull_refresh_webview);

        //加载默认页
        loadPage("file:///android_asset/pages/default_page.html");

        // The pull-to-refresh listener and the WebView clients are attached after the default page
        // load has been requested.
        webView.setPullToRefreshListener(new PullRefreshListener(this));
        ((WebView) webView.getWebView()).setWebViewClient(new BrowserWebViewClient(this));
        ((WebView) webView.getWebView()).setWebChromeClient(new BrowserChromeClient(this));

        //定时任务
        Handler handler = new DelayedHandler(this);
        // Sends message 0 to DelayedHandler one second after creation.
        handler.sendEmptyMessageDelayed(0, 1000);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed through handleBack, menu is swallowed, and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            handleBack();
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity opens its url through the same path as
        // handleIntent.
        handleIntent(intent);
    }
}
