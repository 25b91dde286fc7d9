/*
 * Shows a game web page full screen inside a pull-to-refresh WebView, with a toolbar that shows
 * the page title. onCreate sets the layout, lets ARouter fill url, then initViews builds the web
 * view, and setupWebView attaches the GameBrowserInterface bridge and a WebViewClient that decides
 * where every clicked link goes. Back presses walk the web history before finishing the activity.
 * A pull gesture reloads the page and onPageFinished stops the spinner. onDestroy releases the
 * bridge so download events stop reaching this screen.
 */
package com.tallatix.android.ui.view.browser.gamebrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.IntentUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.BrowserUrlHandler;
import com.tallatix.android.ui.view.browser.BrowserUtils;
import com.tallatix.android.ui.view.browser.widget.TDRefreshObservableWebViewWrapper;
import com.tallatix.android.ui.widget.TDToolbarView;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;

/**
 * Callers start this screen through the router path and pass the page address as the "url" extra.
 */
@Route(path = "/activity/game_browser")
public class GameActivity extends BaseActivity implements TDRefreshObservableWebViewWrapper.RefreshListener {
    /**
     * When a patch is loaded it is assigned here, and the PatchProxy guard at the top of each
     * method can then run the patched body and return early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TDToolbarView toolbar;
    private FrameLayout webContainer;
    /**
     * Wraps the real WebView to add pull-to-refresh; getWebView() gives the inner view for
     * history, client and reload calls.
     */
    private TDRefreshObservableWebViewWrapper webView;
    private GameBrowserInterface browserInterface;
    /**
     * Set by the generated injector during onCreate, so it only holds the address after inject has
     * run.
     */
    @Autowired
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5771, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);
        // Injection has to come before initViews, which loads url; in the other order the first
        // load would get null.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        initViews();
    }

    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5772, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        toolbar = findViewById(R.id.game_back);
        webContainer = findViewById(R.id.game_web_layout);
        // The web view is built in code and added to the container so that it fills it, rather
        // than being inflated from the layout.
        webView = new TDRefreshObservableWebViewWrapper(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);
        // Client and bridge are attached before the first load, so the first page already has the
        // "android" object and the link routing.
        setupWebView();
        webView.loadPage(url, false);
        // Pull gestures on the wrapper are then delivered to onRefreshBegin.
        webView.setRefreshListener(this);
    }

    private void setupWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5773, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The bridge keeps the inner WebView and this activity only through weak references, and
        // it registers itself as the download service's static callback.
        browserInterface = new GameBrowserInterface(webView.getWebView(), this);
        // Page scripts reach the bridge's @JavascriptInterface methods through the global name
        // "android".
        webView.addJavascriptInterface(browserInterface, "android");
        webView.getWebView().setWebViewClient(new WebViewClient() {
                                              public static ChangeQuickRedirect changeQuickRedirect;

                                              @Override
                                              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                  // Every branch returns true, so the WebView never
                                                  // navigates by itself and each link is routed here.
                                                  PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5780, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                                                  if (proxyResult.isSupported) {
                                                      return (Boolean) proxyResult.result;
                                                  }
                                                  super.shouldOverrideUrlLoading(view, url);
                                                  // A tel: link opens the dialer with the number
                                                  // filled in instead of placing the call; when no
                                                  // dialer exists the error is only printed.
                                                  if (url.startsWith("tel:")) {
                                                      try {
                                                          startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                                                      } catch (ActivityNotFoundException e) {
                                                          e.printStackTrace();
                                                      }
                                                      return true;
                                                  } else if (url.startsWith("sms:")) {
                                                      Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                                      // The address is the URL with "sms:" removed, so
                                                      // "sms:5551234" becomes "5551234". The
                                                      // vnd.android-dir/mms-sms type targets a messaging
                                                      // app.
                                                      sendIntent.putExtra("address", url.replace("sms:", ""));
                                                      sendIntent.setType("vnd.android-dir/mms-sms");
                                                      try {
                                                          startActivity(sendIntent);
                                                      } catch (ActivityNotFoundException e) {
                                                          e.printStackTrace();
                                                      }
                                                      return true;
                                                  } else if (BrowserUrlHandler.handleScheme(GameActivity.this, url, this::handleJsCallback)) {
                                                      //已处理
                                                  } else if (BrowserUtils.isRelativeUrl(url)) {
                                                      // Addresses that BrowserUtils judges relative are
                                                      // loaded back into this view instead of being handed
                                                      // to another app.
                                                      webView.loadPage(url, false);
                                                  } else {
                                                      try {
                                                          // Any other URL is offered to outside apps through
                                                          // ACTION_VIEW, but only when some activity can
                                                          // resolve it; otherwise the click does nothing.
                                                          Intent intent = new Intent();
                                                          intent.setAction(Intent.ACTION_VIEW);
                                                          Uri content_url = Uri.parse(url);
                                                          intent.setData(content_url);
                                                          if (IntentUtils.isIntentResolvable(intent)) {
                                                              startActivity(intent);
                                                          }
                                                      } catch (Exception e) {
                                                          e.printStackTrace();
                                                      }
                                                  }
                                                  return true;
                                              }

                                              // Passed to BrowserUrlHandler.handleScheme as its
                                              // callback. A null param calls refresh(), text
                                              // ending in close_popBrower calls close(), and any
                                              // other value is loaded as a URL in the wrapper.
                                              private Object handleJsCallback(Object params) {
                                                  PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 5784, new Class[]{Object.class}, Object.class);
                                                  if (proxyResult.isSupported) {
                                                      return proxyResult.result;
                                                  }
                                                  if (params != null) {
                                                      // String.valueOf turns any object into text before
                                                      // the suffix check, so non-string params are still
                                                      // handled.
                                                      String url = String.valueOf(params);
                                                      if (url.endsWith("close_popBrower")) {
                                                          close();
                                                      } else {
                                                          webView.loadUrl(url);
                                                      }
                                                  } else {
                                                      refresh();
                                                  }
                                                  return null;
                                              }

                                              @Override
                                              public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                  if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 5781, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported)
                                                      return;
                                                  super.onPageStarted(view, url, favicon);
                                              }

                                              @Override
                                              public void onPageFinished(WebView view, String url) {
                                                  if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5782, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
                                                      return;
                                                  }
                                                  super.onPageFinished(view, url);
                                                  Logger.log("loadUrl", "onPageFinished: " + url);
                                                  // The title comes from the loaded document, so the
                                                  // toolbar follows each page. Stopping the refresh
                                                  // here ends a pull started in onRefreshBegin.
                                                  toolbar.setTitle(view.getTitle());
                                                  webView.stopRefreshing();
                                              }

                                              @Override
                                              public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                                  if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 5783, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported)
                                                      return;
                                                  // On a load error the bundled error page from the
                                                  // app assets replaces the failing page.
                                                  webView.getWebView().loadUrl("file:///android_asset/pages/error_page.html");
                                              }
                                          }
        );
    }

    @Override
    public void onClickBack(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5774, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The toolbar back button and the system back key share goBack2, so both behave the same.
        goBack2();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5775, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        goBack2();
    }

    /*返回上层web*/
    public void goBack2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5776, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Steps back through the web history first; the activity finishes only when the WebView
        // has no earlier entry.
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5777, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // The null check covers a destroy before setupWebView has run. Releasing the bridge also
        // clears the download service's static callback.
        if (browserInterface != null) {
            browserInterface.onDestory();
        }
    }

    @Override
    public void onRefreshBegin(PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5778, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reloads the current page; the spinner is stopped again in onPageFinished.
        webView.getWebView().reload();
    }
}
