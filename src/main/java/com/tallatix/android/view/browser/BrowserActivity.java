/*
 * Hosts a TDWebView page inside the container group. openUrl logs in with the stored credentials
 * first when the user is not logged in, handing the url to LoginCallback; otherwise
 * loadUrlWithAuth sets up proxy handling and loads the page. The back key stops a load, steps back
 * in history, or returns to the main tab. JavaScript is turned off on pause and back on on resume,
 * and resume also registers this browser with the container's page stack.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.AddBookHelper;
import com.tallatix.android.common.util.BitmapUtil;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.AppConfig;
import com.tallatix.android.view.guide.GuideManager;

public class BrowserActivity extends Activity {

	/**
	 * Posts ReloadRunnable so the reload runs on the UI thread.
	 */
	private void reloadPage() {
		runOnUiThread(new ReloadRunnable(this));
	}

	public final BrowserContainer getContainer() {
		return container;
	}

	public final void setContainer(BrowserContainer inContainer) {
		this.container = inContainer;
	}

	public final void openUrl(String url) {
		// Keeps the url so that reloadIfNeeded can open it again later.
		this.currentUrl = url;
		if (!ApplicationData.getInstance().isLoggedIn()) {
			AppConfig appConfig = ApplicationData.getInstance().getAppConfig(this);
			new AddBookHelper().login(this, appConfig.getUserName(),
					appConfig.getPassword(), new LoginCallback(this, url));
		} else {
			loadUrlWithAuth(url);
		}
	}

	public final boolean isLoading() {
		return loading;
	}

	/**
	 * Inflates the layout again and rebinds webView to the new view, which drops the old page and
	 * its history.
	 */
	public final void showLayout() {
		setContentView(R.layout.browser_layout);
		initWebView();
		initBackground();
	}

	public final void reloadIfNeeded() {
		// When no page has been loaded, this goes through openUrl again, including the login
		// check; otherwise it reloads the current page.
		if (webView.getUrl() == null) {
			openUrl(currentUrl);
		} else {
			reloadPage();
		}
	}

	public final void stopLoading() {
		webView.stopLoading();
	}

	/**
	 * Stops loading, resets the layout and then makes the container show the main tab.
	 */
	public final void exitBrowser() {
		webView.stopLoading();
		showLayout();
		ContainerGroupActivity.getInstance().showMainTab();		
	}

	public final void showCommentSuccess() {
		BitmapUtil.showToast(this, getString(R.string.menu_book_comment_success), false);
		reloadPage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((ApplicationData) getApplicationContext())
				.addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser_layout);
		initWebView();
		initBackground();
	}

	final void loadUrlWithAuth(String url) {
		AccountInfo accountInfo = BitmapUtil.getAccountInfo(this);
		// These static WebView calls switch platform notifications on when a proxy is enabled.
		// HTTP auth is registered for the proxy host with empty realm, user name and password.
		if (accountInfo.isProxyEnabled()) {
			WebView.enablePlatformNotifications();
			webView.setHttpAuthUsernamePassword(accountInfo.getProxyHost(),
					"", "", "");
		} else {
			WebView.disablePlatformNotifications();
		}
		loadUrl(url);
	}

	/**
	 * Sets the flag read by onWindowFocusChanged and returns true.
	 */
	static boolean markNeedsRefresh(BrowserActivity activity) {
		activity.needsRefresh = true;
		return true;
	}

	final void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Priority order: stop a running load, then go back in history, and otherwise leave
			// the browser. Back is always consumed.
			if (loading) {
				webView.stopLoading();
				return true;
			}
			if (webView != null && webView.canGoBack()) {
				String webViewUrl = webView.getUrl();
				// A url containing the finish label leaves the browser instead of going back.
				if (webViewUrl != null
						&& webViewUrl.indexOf(getString(R.string.special_label_url_finish)) != -1) {
					exitBrowser();
				} else {
					webView.goBack();
				}
				return true;
			}
			exitBrowser();
			return true;
		}
		// The menu key is swallowed here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			// The null check covers a pause that happens before initWebView.
			webView.getSettings().setJavaScriptEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GuideManager instance = GuideManager
				.getInstance(this);
		instance.dismissBrowserGuide();
		webView.getSettings().setJavaScriptEnabled(true);
		((ContainerGroupActivity) getParent()).getPageStack()
				.setBrowser(this);
	}

	/**
	 * The browser guide is created with the parent as its context. Clearing the flag shows the
	 * guide once for each markNeedsRefresh call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (needsRefresh) {
			GuideManager instance = GuideManager
					.getInstance(getParent());
			instance.showBrowserGuide();
			needsRefresh = false;
		}
	}

	private void initWebView() {
		webView = (TDWebView) findViewById(R.id.browser_layout_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSaveFormData(false);
		// Scales the initial zoom by screen density: a density of 1.5 gives 150.
		webView.setInitialScale((int) (100.0F * getResources()
				.getDisplayMetrics().density));
		// Each init clears the cache and history, so a rebuilt view starts with no back stack.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new BrowserWebViewClient(
				this));
		webView.setWebChromeClient(new BrowserChromeClient(
				this));
	}

	private void initBackground() {
		findViewById(R.id.browser_layout)
				.setBackgroundDrawable(
						new BitmapDrawable(ApplicationData.getInstance()
								.getBackgroundBitmap(this)));
		findViewById(R.id.broswer_title_layout).setBackgroundDrawable(
				new BitmapDrawable(ApplicationData.getInstance()
						.getTitleBarBitmap(this)));
	}

	BrowserContainer container;
	TDWebView webView;
	boolean needsRefresh;
	boolean loading;
	private String currentUrl = "";
}
