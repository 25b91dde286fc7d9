/*
 * Shows a web page whose address arrives in the launching intent, inside a themed screen with
 * refresh and back buttons. onCreate builds the layout, configures the WebView and its clients,
 * then reads the URL. If the application is not logged in, it logs in with the stored credentials
 * and hands a RechargeLoadCallback to that call. Otherwise it loads the page at once. Each load
 * goes through loadUrl, which shows the progress bar and sets loading.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.tallatix.android.R;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.AppConfig;
import com.tallatix.android.common.request.AddBookHelper;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.BitmapUtil;

public class RechargeActivity extends Activity {
	WebView webView;
	ImageButton refreshButton;
	/**
	 * Filled from the intent bundle in onCreate; reload falls back to it when the WebView has
	 * shown nothing yet.
	 */
	String url = "";
	/**
	 * Set to true by loadUrl whenever a load starts.
	 */
	boolean loading = false;
	/**
	 * Screen density from onCreate, used to scale the initial zoom: at density 2.0 the WebView
	 * starts at setInitialScale(200).
	 */
	private float density = 1;
	
	public final void reload() {
		// getUrl is null until a page has been loaded, and WebView.reload would then have nothing
		// to repeat, so the first load is started from the stored url instead.
		if (webView.getUrl() == null) {
			loadUrl(url);
		}
		else {
			webView.reload();
		}
	}

	public final void loadUrl(String string) {
		// The account setting decides whether platform notifications are on before the page is
		// requested.
		AccountInfo account = BitmapUtil.getAccountInfo(this);
		if (account.isEnabled()) {
			WebView.enablePlatformNotifications();
			webView.setHttpAuthUsernamePassword(account.getHost(), "", "", "");
		} else {
			WebView.disablePlatformNotifications();
		}
		webView.loadUrl(string);
		// The progress bar becomes visible on every load, together with the loading flag.
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.recharge_layout_progressBar);
		progressBar.setVisibility(View.VISIBLE);
		loading = true;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((ApplicationData) getApplicationContext()).addActivity(this);
		// The activity is registered with the application object before super.onCreate runs.
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, so the title bar is removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge_layout);
		

		// The background and title bar bitmaps come from the application object.
		ViewGroup content = (ViewGroup) getWindow().getDecorView();
		content.findViewById(R.id.recharge_layout).setBackgroundDrawable(
				new BitmapDrawable(ApplicationData.getInstance().getBackgroundBitmap((Context) this)));
		
		density = getResources().getDisplayMetrics().density;

		findViewById(R.id.recharge_layout_titlebar_layout).setBackgroundDrawable(
				new BitmapDrawable(ApplicationData.getInstance().getTitleBarBitmap(this)));

		refreshButton = (ImageButton) findViewById(R.id.button_search_flush);
		ImageButton backButton = (ImageButton) findViewById(R.id.button_search_goback);

		refreshButton.setOnClickListener(new RefreshClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));

		webView = (WebView) findViewById(R.id.recharge_layout_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSaveFormData(false);
		webView.setInitialScale((int) (100*density));
		// Clearing the cache and history means back navigation in onKeyDown only walks pages
		// opened in this activity.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebViewClient(new RechargeWebViewClient(this));
		webView.setWebChromeClient(new RechargeChromeClient(this));

		Intent intent = getIntent();

		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("RechargeActivity");
			if (bundle != null) {
				// Without the bundle or this key nothing is loaded, and url keeps its initial
				// value.
				url = bundle.getString("RechargeActivityUrl");

				// In the login branch loadUrl is not called here; the callback given this activity
				// is what the login call receives.
				if (!ApplicationData.getInstance().isLoggedIn()) {
					AppConfig config = ApplicationData.getInstance().getAppConfig((Context) this);
					AddBookHelper userLogin = new AddBookHelper();
					userLogin.login(this, config.getUserName(), config.getPassword(),
							new RechargeLoadCallback(this));
				} else {
					loadUrl(url);
				}

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through WebView history while a previous page exists. Otherwise
		// it falls to default handling, which finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			// JavaScript is switched off while the activity is paused and switched back on in
			// onResume.
			webView.getSettings().setJavaScriptEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.getSettings().setJavaScriptEnabled(true);
	}

}
