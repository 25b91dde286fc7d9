/*
 * Hosts a web credits-mall page in a WebView and bridges it to native code. onCreate builds the
 * WebView, registers the duiba_app script bridge, tags the user agent, shows a bundled placeholder
 * page, and loads the url extra half a second later. handleUrl turns path and keyword markers in
 * navigated URLs into native actions: share info, login, opening a child instance, or going back
 * one level or to the root. All instances share the static activityStack, and flags set on other
 * instances take effect in their onResume. Callbacks go to the static duiBaCallback.
 */
package com.tallatix.android.ui.view.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TDToolbarView;

import java.util.Stack;

public class CreditsDuiBaActivity extends BaseActivity {

	/**
	 * Appended to the WebView's default user agent as Duiba/ plus this value in onCreate.
	 */
	public static final String sdkVersion = "1.0.7";
	/**
	 * Static, so one listener serves every instance; each bridge method and URL marker checks it
	 * for null first.
	 */
	public static DuiBaListener duiBaCallback;
	public static ChangeQuickRedirect changeQuickRedirect;
	protected String url;
	protected String shareTitle;
	protected String shareSubtitle;
	protected String shareImageUrl;
	protected String shareLink;
	private TDToolbarView toolbar;
	private TextView menuView;
	private FrameLayout webContainer;
	protected WebView webView;
	/**
	 * Bound to the main looper; the delayed empty message sent in onCreate makes it replace the
	 * placeholder page with url.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,7812,new Class[]{Message.class},Void.TYPE).isSupported){
				return;
			}
			webView.loadUrl(url);
		}
	};
	/**
	 * Set on the root instance by another instance handling dbbackrootrefresh; onResume then
	 * reloads the intent url once.
	 */
	protected Boolean reloadUrl = false;
	/**
	 * Set by markOthersNeedRefresh; onResume then reloads the current page once and clears the
	 * flag.
	 */
	protected Boolean needRefresh = false;
	/**
	 * Serves both as the request code for opening a child instance and as the result code a child
	 * returns for dbbackrefresh, which is why onActivityResult compares resultCode with it.
	 */
	private int requestCode = 100;
	/**
	 * Shared by all instances in the process; index 0 is the oldest (root) instance and the top is
	 * the newest.
	 */
	private static Stack<CreditsDuiBaActivity> activityStack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect,false,7798,new Class[]{Bundle.class},Void.TYPE).isSupported){
			return;
		}
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		// Only null is rejected here; an empty string passes.
		if (url == null) {
			throw new RuntimeException("url can't be blank");
		}
		// The first instance creates the stack lazily, and later instances reuse it.
		if (activityStack == null) {
			activityStack = new Stack<CreditsDuiBaActivity>();
		}
		activityStack.push(this);
		setContentView(R.layout.credits_duiba_activity);
		initViews();
		// Page scripts reach this object as window.duiba_app. The WebView calls its methods off
		// the UI thread, so each one posts to the WebView to run the listener on the UI thread.
		webView.addJavascriptInterface(new WebviewJs() {
			@JavascriptInterface
			@Override
			public void login() {
				if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7813,new Class[]{},Void.TYPE).isSupported){
					return;
				}
				if (duiBaCallback != null) {
					webView.post(new Runnable() {
						@Override
						public void run() {
							if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7816,new Class[]{},Void.TYPE).isSupported){
								return;
							}
							duiBaCallback.onLogin(webView, webView.getUrl());
						}
					});
				}
			}

			@JavascriptInterface
			@Override
			public void copyCode(final String code) {
				if(PatchProxy.proxy(new Object[]{code},this,changeQuickRedirect,false,7814,new Class[]{String.class},Void.TYPE).isSupported){
					return;
				}
				if (duiBaCallback != null) {
					webView.post(new Runnable() {
						@Override
						public void run() {
							if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7817,new Class[]{},Void.TYPE).isSupported){
								return;
							}
							duiBaCallback.onCopyCode(webView, code);
						}
					});
				}
			}

			@JavascriptInterface
			@Override
			public void localRefresh(final String refreshUrl) {
				if(PatchProxy.proxy(new Object[]{refreshUrl},this,changeQuickRedirect,false,7815,new Class[]{String.class},Void.TYPE).isSupported){
					return;
				}
				if (duiBaCallback != null) {
					webView.post(new Runnable() {
						@Override
						public void run() {
							if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7818,new Class[]{},Void.TYPE).isSupported){
								return;
							}
							duiBaCallback.onLocalRefresh(webView, refreshUrl);
						}
					});
				}
			}
		}, "duiba_app");
		// The user agent is computed once per process from the first WebView's default string and
		// cached in the static field for later instances.
		if (userAgent == null) {
			userAgent = webView.getSettings().getUserAgentString() + " Duiba/"
					+ sdkVersion;
		}
		webView.getSettings().setUserAgentString(userAgent);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if(PatchProxy.proxy(new Object[]{view,title},this,changeQuickRedirect,false,7819,new Class[]{WebView.class,String.class},Void.TYPE).isSupported){
					return;
				}
				onTitleReceived(view, title);
			}
		});
		// Every navigation the page starts goes through handleUrl; a true result means the app
		// handled the URL itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view,url},this,changeQuickRedirect,false,7820,new Class[]{WebView.class,String.class},Boolean.TYPE);
				if(proxyResult.isSupported){
					return (Boolean) proxyResult.result;
				}
				return handleUrl(view, url);
			}
		});
		// A bundled asset page is shown first, and the real url is loaded 500 ms later by the
		// handler message.
		webView.loadUrl("file:///android_asset/pages/default_page.html");
		handler.sendEmptyMessageDelayed(0, 500);
	}

	public void finishWithResult() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7799,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		Intent intent = new Intent();
		// Result code 99 with an empty intent is what the caller receives when this page is left
		// via back.
		setResult(99, intent);
		finishActivity(this);
	}

	public void initViews() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7800,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		toolbar = findViewById(R.id.toolbar);
		menuView = findViewById(R.id.toolbar_menu);
		webContainer = findViewById(R.id.credits_duiba_webview_fl);

		menuView.setText("分享");
		// The share menu stays hidden until handleUrl sees a dbshare URL with exactly four fields.
		menuView.setVisibility(View.GONE);

		initWebView();
		// initWebView must run before this line because it creates the WebView added here.
		webContainer.addView(webView);

		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7821,new Class[]{View.class},Void.TYPE).isSupported){
					return;
				}
				if (duiBaCallback != null) {
					duiBaCallback.onShare(webView, shareTitle, shareSubtitle,
                            shareImageUrl, shareLink);
				}

			}
		});
	}

	public void initWebView() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7801,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		webView = new  WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the duiba_app bridge and for the onDBNewOpenBack hook called
		// in onResume.
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		// 页面合适大小
		settings.setLoadWithOverviewMode(true);
		// 保存表单数据
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		settings.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		webView.setVerticalScrollBarEnabled(false);

		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	public void onTitleReceived(WebView webView, String title) {
		if(PatchProxy.proxy(new Object[]{webView,title},this,changeQuickRedirect,false,7802,new Class[]{WebView.class,String.class},Void.TYPE).isSupported){
			return;
		}
		toolbar.setTitle(title);
	}

	/**
	 * The return value follows shouldOverrideUrlLoading: true when this method handled the URL
	 * itself, false for any scheme other than http, https or tel, which leaves loading to the
	 * WebView.
	 */
	public boolean handleUrl(final WebView view, String url) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view,url},this,changeQuickRedirect,false,7803,new Class[]{WebView.class,String.class},Boolean.TYPE);
		if(proxyResult.isSupported){
			return (Boolean) proxyResult.result;
		}
		Uri uri = Uri.parse(url);
		// The activity's own url is reloaded directly in the same view and never reaches the
		// marker checks below.
		if (this.url.equals(url)) {
			view.loadUrl(url);
			return true;
		} else if (url.startsWith("tel:")) {
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
			return true;
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			if ("/client/dbshare".equals(uri.getPath())) {
				String content = uri.getQueryParameter("content");
				if (duiBaCallback != null && content != null) {
					String[] share = content.split("\\|");
					if (share.length == 4) {
						this.setShareInfo(share[0], share[1], share[2], share[3]);
						menuView.setVisibility(View.VISIBLE);
						menuView.setClickable(true);
					}
				}
			} else if ("/client/dblogin".equals(uri.getPath())) {
				if (duiBaCallback != null) {
					webView.post(new Runnable() {
						@Override
						public void run() {
							if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7822,new Class[]{},Void.TYPE).isSupported){
								return;
							}
							duiBaCallback.onLogin(webView, webView.getUrl());
						}
					});
				}
			} else if (url.contains("dbnewopen")) {
				Intent intent = new Intent();
				intent.setClass(this, getClass());
				intent.putExtra("url", url.replace("dbnewopen", "none"));
				startActivityForResult(intent, requestCode);
			} else if (url.contains("dbbackrefresh")) {
				// The rewritten URL goes back to the parent in the result intent, where
				// onActivityResult loads it.
				String newUrl = url.replace("dbbackrefresh", "none");
				Intent intent = new Intent();
				intent.putExtra("url", newUrl);
				setResult(requestCode, intent);
				finishActivity(this);
			} else if (url.contains("dbbackrootrefresh")) {
				String newUrl = url.replace("dbbackrootrefresh", "none");
				// With only this instance on the stack there is no root to return to, so it just
				// finishes; otherwise the root is flagged to reload and every instance above it is
				// finished.
				if (activityStack.size() == 1) {
					finishActivity(this);
				} else {
					activityStack.get(0).reloadUrl = true;
					popToRoot();
				}
			} else if (url.contains("dbbackroot")) {
				String newUrl = url.replace("dbbackroot", "none");
				if (activityStack.size() == 1) {
					finishActivity(this);
				} else {
					popToRoot();
				}
			} else if (url.contains("dbback")) {
				String newUrl = url.replace("dbback", "none");
				finishActivity(this);
			} else if ((url.endsWith(".apk") || url.contains(".apk?"))) {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			} else {
				// A URL containing autologin flags every other open instance to reload on its next
				// resume before this page loads it.
				if (url.contains("autologin")) {
					if (activityStack.size() > 1) {
						markOthersNeedRefresh();
					}
				}
				view.loadUrl(url);
			}
			// Every http and https URL ends here as handled, including the marker cases that only
			// finish or open activities.
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(PatchProxy.proxy(new Object[]{requestCode,resultCode,data},this,changeQuickRedirect,false,7804,new Class[]{int.class,int.class,Intent.class},Void.TYPE).isSupported){
			return;
		}
		// Only a child that used dbbackrefresh returns this code; its returned url then replaces
		// this instance's url and is loaded.
		if (resultCode == this.requestCode
				&& data.getStringExtra("url") != null) {
			this.url = data.getStringExtra("url");
			webView.loadUrl(this.url);
			reloadUrl = false;

		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onResume() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7805,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		super.onResume();
		// The three cases are exclusive and checked in this order: a root reload from the intent
		// url, then a plain reload, otherwise the page's onDBNewOpenBack hook if the page defines
		// one.
		if (reloadUrl) {
			this.url = getIntent().getStringExtra("url");
			webView.loadUrl(this.url);
			reloadUrl = false;
		} else if (needRefresh) {
			webView.reload();
			needRefresh = false;
		} else {
			// evaluateJavascript exists from KitKat on; older versions run the same script through
			// a javascript: URL.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
								handleResult(s);
							}

							public void handleResult(String s) {

							};
						});
			} else {
				webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyCode,event},this,changeQuickRedirect,false,7806,new Class[]{int.class,KeyEvent.class},Boolean.TYPE);
		if(proxyResult.isSupported){
			return (Boolean) proxyResult.result;
		}
		// Back always leaves the activity through finishWithResult and does not step back through
		// the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setShareInfo(String title, String subTitle, String imageUrl,
                             String url) {
		this.shareTitle = title;
		this.shareSubtitle = subTitle;
		this.shareLink = url;
		this.shareImageUrl = imageUrl;
	}

	public void popToRoot() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7807,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		// The size is read once because pop shrinks the stack: with 3 instances the loop runs
		// twice and leaves only index 0.
		int j = activityStack.size();
		for (int i = 0; i < j - 1; i++) {
			CreditsDuiBaActivity activity = activityStack.pop();
			activity.finish();
		}
	}

	public void finishActivity(Activity activity) {
		if(PatchProxy.proxy(new Object[]{activity},this,changeQuickRedirect,false,7808,new Class[]{Activity.class},Void.TYPE).isSupported){
			return;
		}
		if (activity != null) {
			// This instance is removed from the shared stack before finishing, so size checks in
			// other instances no longer count it.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void markOthersNeedRefresh() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7809,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		int j = activityStack.size();
		// Every instance except this one is flagged, so each one reloads the next time it is
		// resumed.
		for (int i = 0; i < j; i++) {
			if (activityStack.get(i) != this) {
				activityStack.get(i).needRefresh = true;
			}
		}
	}

	public static int dpToPx(final Context context, final float dp) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context,dp},null,changeQuickRedirect,true,7810,new Class[]{Context.class,float.class},Integer.TYPE);
		if(proxyResult.isSupported){
			return (Integer) proxyResult.result;
		}
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface DuiBaListener {
		/**
		 * 点击分享回调
		 */
		void onShare(WebView webView, String title, String subTitle, String imageUrl,
                     String sharedUrl);

		/**
		 * 登录回调
		 */
		void onLogin(WebView webView, String clickUrl);

		/**
		 * 兑换码复制回调
		 */
		void onCopyCode(WebView webView, String code);

		/**
		 * 局部刷新回调
		 *
		 * @param refreshUrl
		 *            需要重新刷新的地址
		 */
		void onLocalRefresh(WebView webView, String refreshUrl);
	}

	/**
	 * These are the methods the page calls through the duiba_app bridge; onCreate implements each
	 * to forward to duiBaCallback on the UI thread.
	 */
	public interface WebviewJs {
		void login();

		void copyCode(String code);

		void localRefresh(String refreshUrl);
	}

	private static String userAgent;

	@Override
	public void onDestroy() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7811,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		super.onDestroy();
		// The removal does nothing if popToRoot already popped this instance; clearing the handler
		// drops the delayed url load if it is still pending.
		activityStack.remove(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
