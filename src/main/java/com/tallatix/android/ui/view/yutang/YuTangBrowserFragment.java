/*
 * Shows a single web page inside a fragment and links it to its host activity. newInstance stores
 * the page url and name on the fragment. onViewCreated builds the web view wrapper, installs the
 * page, chrome and JavaScript clients, and first loads a bundled placeholder page. When that
 * placeholder finishes, reloadIfReady loads the real url if the host reports ready. Later loads go
 * through loadContent, refresh or loadPage, which fall back to a bundled error page when offline
 * or when no url is set. Clicked links go through handleUrl to the app's scheme handler or a
 * separate browser screen, and one Handler carries the page-load timeout and view work from
 * JavaScript callbacks.
 */
package com.tallatix.android.ui.view.yutang;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ResultCallback;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.browser.BrowserUrlHandler;
import com.tallatix.android.ui.view.browser.TaduNativeInterface;
import com.tallatix.android.ui.view.browser.widget.TDRefreshObservableWebViewWrapper;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class YuTangBrowserFragment extends BaseFragment implements TDRefreshObservableWebViewWrapper.ScrollListener {
    public static final String ARG_KEY = "key";
    /**
     * Visible only for loads started with progressVisible true; its value follows the chrome
     * client's progress from 0 to 100.
     */
    ProgressBar progressBar;
    private TDRefreshObservableWebViewWrapper webViewWrapper;
    /**
     * The attached activity when it implements YuTangHost, otherwise null; every use below checks
     * for null first.
     */
    private YuTangHost host;
    private String name;
    /**
     * Empty by default; while it stays empty, loadPage shows the error page and reloadIfReady does
     * nothing.
     */
    private String url = "";
    /**
     * Milliseconds onPageStarted waits before timeoutRunnable stops the refresh indicator, here 10
     * s.
     */
    private long timeout = 10000;
    /**
     * Bound to the looper of the thread that built the fragment; carries the timeout and the view
     * work posted from JavaScript callbacks, and is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Set by each loadPage call and read in onPageStarted to decide whether the bar shows for that
     * load: true from loadContent and handleUrl, false from refresh.
     */
    private boolean progressVisible = false;
    /**
     * When set, PatchProxy.proxy at the top of each method can report isSupported and return its
     * own result, and the method body below is then skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Callbacks the hosting activity supplies: the scroll state after a touch ends, notice that a
     * page finished, and a readiness flag that gates both loading the real url and onPageLoaded.
     */
    public interface YuTangHost {
        void onListScrolled(ObservableListView.ScrollState scrollState);

        void onPageLoaded();

        boolean isReady();
    }

    @Override
    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8340, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(activity);
        // An activity that doesn't implement YuTangHost makes the cast throw ClassCastException;
        // it is caught and printed, leaving host null so later host calls are skipped.
        try {
            host = (YuTangHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets url and name directly on the new instance, not through arguments; url is what loadPage
     * loads, and name is only used in a log line.
     */
    public static YuTangBrowserFragment newInstance(String url, String name) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, name}, null, changeQuickRedirect, true, 8341, new Class[]{String.class, String.class}, YuTangBrowserFragment.class);
        if (proxyResult.isSupported) {
            return (YuTangBrowserFragment) proxyResult.result;
        }
        YuTangBrowserFragment fragment = new YuTangBrowserFragment();
        fragment.url = url;
        fragment.name = name;
        return fragment;
    }

    @Override
    public void onCreate(Bundle icicle) {
        if (PatchProxy.proxy(new Object[]{icicle}, this, changeQuickRedirect, false, 8342, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 8343, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The layout must contain R.id.parent holding the progress bar, because onViewCreated adds
        // the web view to that group.
        return inflater.inflate(R.layout.yutang_fragment, container, false);
    }

    /**
     * The url parameter is not used; the stored url is reloaded through loadContent, which shows
     * the error page when offline.
     */
    public void onRefreshRequested(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8344, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        loadContent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 8345, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        ViewGroup parent = view.findViewById(R.id.parent);
        progressBar = parent.findViewById(R.id.bookstore_secondbrowser_title_pb);
        webViewWrapper = new TDRefreshObservableWebViewWrapper(getActivity().getApplicationContext());
        // Below KitKat, images are held back on the first load; onPageFinished turns automatic
        // image loading back on.
        webViewWrapper.getWebSettings().setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        // Index 0 makes the web view the first child, so views already in the layout, such as the
        // progress bar, draw over it.
        parent.addView(webViewWrapper, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A pull-to-refresh gesture calls onRefreshComplete, which reloads without showing the
        // progress bar.
        webViewWrapper.setRefreshListener(this::onRefreshComplete);
        webViewWrapper.setScrollListener(this);
        setupWebView();
        // The placeholder page loads first, and its onPageFinished calls reloadIfReady to swap in
        // the real url; setupWebView must run before this so the client sees that finish.
        webViewWrapper.loadUrl("file:///android_asset/pages/default_page.html");
    }

    /**
     * Runs for a pull-to-refresh event: hides the bar, then calls refresh, which keeps the
     * wrapper's refresh indicator on and loads with progressVisible false.
     */
    private void onRefreshComplete(PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8355, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        refresh();
    }

    private void reloadIfReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8346, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All three must hold. If the host isn't ready when the placeholder finishes, nothing
        // loads here, and another call such as onRefreshRequested or loadContent is needed to show
        // the page.
        if (!TextUtils.isEmpty(url) && host != null && host.isReady()) {
            Logger.info("reader-log", "YuTang load type: " + url + " name: " + name);
            loadContent();
        }
    }

    private void setupWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8347, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        webViewWrapper.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 8359, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // tel: links open the dialer with the number filled in. handleUrl always
                // returns true, so every other url is taken over by the app.
                if (url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (!handleUrl(url))
                    return false;
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 8360, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPageStarted(view, url, favicon);
                // Every load other than the placeholder, the error page included, posts the
                // event_bookstore_view_inflate string on the default EventBus.
                if (null != url && !TextUtils.equals("file:///android_asset/pages/default_page.html", url)) {
                    EventBus.getDefault().post("event_bookstore_view_inflate");
                }
                // Visibility follows the flag stored by the latest loadPage; loads started
                // elsewhere, such as the error page, reuse whatever flag was stored last, false at
                // first.
                if (progressVisible) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                progressBar.setProgress(0);
                // Removing before posting keeps only one pending timeout; each page start restarts
                // the 10 s count.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, timeout);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 8361, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Turns images back on after the first finished load when onViewCreated had
                // disabled them below KitKat.
                if (!webViewWrapper.getWebSettings().getLoadsImagesAutomatically()) {
                    webViewWrapper.getWebSettings().setLoadsImagesAutomatically(true);
                }
                webViewWrapper.stopRefreshing();
                progressBar.setVisibility(View.INVISIBLE);
                webViewWrapper.stopRefreshing();
                // onPageLoaded fires for every finished page, placeholder and error page included,
                // but only while the host reports ready.
                if (host != null && host.isReady()) {
                    host.onPageLoaded();
                }
                // The placeholder finishing is what triggers loading the real url.
                if (null != url && url.equals("file:///android_asset/pages/default_page.html")) {
                    reloadIfReady();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false, 8362, new Class[]{WebView.class, int.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any load error replaces the page with the bundled error page; that load then
                // passes through onPageStarted and onPageFinished like any other.
                progressBar.setVisibility(View.INVISIBLE);
                webViewWrapper.loadUrl("file:///android_asset/pages/error_page.html");
                webViewWrapper.stopRefreshing();
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                if (PatchProxy.proxy(new Object[]{view, dontResend, resend}, this, changeQuickRedirect, false, 8363, new Class[]{WebView.class, Message.class, Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Sends the form data again at once instead of asking the user.
                resend.sendToTarget();
                super.onFormResubmission(view, dontResend, resend);
            }
        });


        webViewWrapper.setWebChromeClient(new WebChromeClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (PatchProxy.proxy(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 8364, new Class[]{WebView.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and feeds the bar directly; onPageStarted resets
                // it to 0 for each load.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url, message, result}, this, changeQuickRedirect, false, 8365, new Class[]{WebView.class, String.class, String.class, JsResult.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // Alerts are only logged; cancel() reports the dialog as dismissed to the page,
                // and returning true keeps the WebView from showing its own dialog.
                Log.i("BookStoreBrowerFragment", message);
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 8366, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onReceivedTitle(view, title);
            }
        });


        // Exposed to page scripts as the TaduNative object; methods marked @JavascriptInterface
        // are called by the WebView on a background thread, not the main thread.
        webViewWrapper.addJavascriptInterface(new TaduNativeInterface((BaseActivity) getActivity()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            @JavascriptInterface
            public void changeTitle(final String title) {
            }

            @Override
            @JavascriptInterface
            public void showNetworkAnomaly() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8367, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Posted to handler because loadUrl must run on the WebView's thread, not on the
                // JavaScript bridge thread.
                handler.post(() -> webViewWrapper.loadUrl("file:///android_asset/pages/error_page.html"));
            }

            @Override
            @JavascriptInterface
            public void showLogin() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8368, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                ActionRouter.openRoutedUri("/activity/login", YuTangBrowserFragment.this.getActivity());
            }

            // Requires the hosting activity to be a YuTangActivity, or the cast throws
            // ClassCastException; this call passes true to setPagingEnabled and releaseTouchEvent
            // passes false.
            @Override
            @JavascriptInterface
            public void lockTouchEvent() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8369, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                ((YuTangActivity) YuTangBrowserFragment.this.getActivity()).setPagingEnabled(true);
            }

            @Override
            @JavascriptInterface
            public void releaseTouchEvent() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8370, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                ((YuTangActivity) YuTangBrowserFragment.this.getActivity()).setPagingEnabled(false);
            }

        }, "TaduNative");

    }

    /**
     * Checks connectivity before loadPage, which checks it again; offline shows the error page,
     * and online loads the url with the progress bar shown.
     */
    public void loadContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8348, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
            webViewWrapper.loadUrl("file:///android_asset/pages/error_page.html");
        } else {
            loadPage(true);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 8349, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setArguments(args);
    }

    /**
     * Returns true on every path, so the WebView never loads a clicked link itself.
     * BrowserUrlHandler.handleScheme gets the first chance, and when it declines, the url opens in
     * the activity's browser screen.
     */
    private boolean handleUrl(final String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8350, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        if (!BrowserUrlHandler.handleScheme((BaseActivity) getActivity(), url, new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object callBack(Object result) {
                PatchProxyResult callbackResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8371, new Class[]{Object.class}, Object.class);
                if (callbackResult.isSupported) {
                    return callbackResult.result;
                }
                // The scheme handler's result decides the reload: one ending in close_popBrower
                // leaves the page as is, any other non-null result reloads with the progress bar,
                // and null goes through loadContent and its network check.
                if (result != null) {
                    if (!String.valueOf(result).endsWith("close_popBrower")) {
                        loadPage(true);
                    }
                } else {
                    loadContent();
                }
                return null;
            }
        })) {
            // With no user logged in, autoLogin runs first and the browser opens from its
            // callback, whatever obj holds.
            if (!ApplicationData.instance.getDataManager().isLoggedIn()) {
                new AccountRequest().autoLogin(getActivity(), new ResultCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void callBack(Object obj) {
                        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 8372, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        activity.openBrowser(url);
                    }
                });
            } else {
                activity.openBrowser(url);
            }
        }
        return true;
    }

    /**
     * Turns on the pull-to-refresh indicator before loading; onPageFinished, onReceivedError or
     * timeoutRunnable turns it off again.
     */
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8351, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        webViewWrapper.startRefreshing();
        loadPage(false);
    }

    /**
     * Static, so shared by every instance in the process: once any load sees a non-empty user id
     * and a logged-in state, no later load of any instance tries auto-login again.
     */
    private static boolean loginChecked;
    private void loadPage(boolean progressVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(progressVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8352, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Skips the load when the fragment is detached, because autoLogin needs an activity.
        if (getActivity() == null)
            return;

        if (!loginChecked) {
            // Until both a user id and a logged-in state are present, each load starts an
            // auto-login with no callback, and the page loads without waiting for it.
            if (TextUtils.isEmpty(ApplicationData.instance.getDataManager().getUserId()) || !ApplicationData.instance.getDataManager().isLoggedIn()) {
                try {
                    new AccountRequest().autoLogin(getActivity(), (ResultCallback) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loginChecked = true;
            }
        }

        try {
            // Stored before loadUrl so that onPageStarted for this load reads the matching flag.
            this.progressVisible = progressVisible;
            if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
                webViewWrapper.loadUrl("file:///android_asset/pages/error_page.html");
            } else {
                // An empty url shows the error page instead; exceptions thrown while loading are
                // printed and dropped.
                if (!TextUtils.isEmpty(url)) {
                    webViewWrapper.loadUrl(url);
                } else {
                    webViewWrapper.loadUrl("file:///android_asset/pages/error_page.html");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onScrollChanged(int scrollY, boolean userTouched, boolean fGesture, ObservableListView.ScrollState scrollState) {
    }

    /**
     * Passes the scroll state to the host when a touch ends or is cancelled; without a host it
     * logs an error and returns.
     */
    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{scrollState}, this, changeQuickRedirect, false, 8353, new Class[]{ObservableListView.ScrollState.class}, Void.TYPE).isSupported) {
            return;
        }
        if (host == null) {
            Logger.error("reader-log", "The visi cotrl is null.");
            return;
        }
        host.onListScrolled(scrollState);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8354, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Passing null removes every pending runnable and message, including the timeout and any
        // posted error-page load, so none of them runs after destroy.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fires timeout ms after a page starts and only stops the refresh indicator, while the page
     * keeps loading; the isAdded check returns early once the fragment is detached and getActivity
     * would be null.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8356, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            if (webViewWrapper == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8357, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }


                    webViewWrapper.stopRefreshing();
                }
            });

        }
    };

    private Runnable reloadRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8358, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            loadContent();
        }
    };
}
