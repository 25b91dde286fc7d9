/*
 * Hosts the bookshelf tab and the main tab as child activities inside a SlideView: the bookshelf
 * is the back view, and the main tab or the browser is the foreground. A static instance is set in
 * onCreate for global access. While the slide is not in the state isSlideOpen checks for, openUrl
 * keeps the url in pendingUrl with pendingUrlOpen set and opens the back view; the static clear
 * helpers reset these fields. Launch intents with the OPEN_BROWSER or OPEN_BOOKSHELF action are
 * handled in both onCreate and onNewIntent.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.BookshelfUtil;
import com.tallatix.android.view.bookshelf.BookShelfTabActivity;
import com.tallatix.android.view.guide.GuideManager;

public class ContainerGroupActivity extends ActivityGroup {

	/**
	 * Starts BrowserActivity under the "BrowserActivity" tag. The bundle read back is the one just
	 * stored in browserIntent.
	 */
	final void openBrowserPage(String url, boolean inFlag) {
		Intent browserIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("BrowserActivityUrl", url);
		browserIntent.putExtra("BrowserActivity", bundle);
		browserIntent.setClass(this, BrowserActivity.class);
		Window window = startTab("BrowserActivity",
				browserIntent);
		View decorView = window.getDecorView();
		Bundle extraBundle = browserIntent.getBundleExtra(
				"BrowserActivity");
		BrowserActivity activity = (BrowserActivity) localActivityManager
				.getCurrentActivity();
		// When the flag is set, the browser's layout is rebuilt and the decor view is taken again
		// from its window, since showLayout replaces the content.
		if (inFlag) {
			activity.showLayout();
			decorView = activity.getWindow().getDecorView();
		}
		if (extraBundle != null) {
			activity.openUrl(extraBundle.getString("BrowserActivityUrl"));
		}
		// The browser's view takes focus and becomes the slide's foreground.
		decorView.requestFocus();
		slideView.setFgView(decorView);
	}

	public static void openBrowser(Activity activity, String url) {
		Intent intent = new Intent(activity, ContainerGroupActivity.class);
		intent.setAction("com.tallatix.android.OPEN_BROWSER");
		intent.setData(Uri.parse(url));
		// setFlags replaces any other flags. With SINGLE_TOP, an instance already at the top
		// receives onNewIntent instead of a new instance being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	static void loadBrowserPage(ContainerGroupActivity activity, String url) {
		activity.openBrowserPage(url, false);
	}

	/**
	 * The static clear helpers each reset one field and return the value they stored.
	 */
	static boolean clearFirstLaunch(ContainerGroupActivity activity) {
		activity.firstLaunch = false;
		return false;
	}

	static boolean clearPendingUrlOpen(ContainerGroupActivity activity) {
		activity.pendingUrlOpen = false;
		return false;
	}

	static String clearPendingUrl(ContainerGroupActivity activity) {
		activity.pendingUrl = null;
		return null;
	}

	public final void closeSlide() {
		slideView.openBackView();
	}

	public final boolean isSlideOpen() {
		return slideView.getState() == 2;
	}

	// Before the browser is visible the url is kept until the slide has finished.
	public final void openUrl(String url, boolean inFlag) {
		// In any other slide state the url waits in pendingUrl while the back view is opened.
		if (slideView.getState() != 2) {
			this.pendingUrl = url;
			pendingUrlOpen = true;
			slideView.openBackView();
		} else {
			openBrowserPage(url, inFlag);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		// Back first closes the menu, then the search; otherwise it is dispatched normally.
		case KeyEvent.KEYCODE_BACK:
			if (pageStack.isMenuShowing()) {
				pageStack.hideMenu();
				return true;
			}
			if (pageStack.isSearchShowing()) {
				pageStack.hideSearch();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// The menu key is always consumed. It toggles the menu only on ACTION_UP, with the
			// slide in state 2 and no search showing, and shows the menu only when MainTabActivity
			// is current.
			if (slideView.getState() == 2) {
				if (!pageStack.isSearchShowing()
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (pageStack.isMenuShowing()) {
						pageStack.hideMenu();
					} else {
						if (getCurrentActivity() instanceof MainTabActivity) {
							pageStack.showMenu();
						}
					}
				}
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Any touch while the menu is showing closes it and is consumed.
		if (pageStack.isMenuShowing()) {
			pageStack.hideMenu();
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	public final void openSlide() {
		slideView.openFrontView();
	}

	/**
	 * Records the intent and tag, then starts or brings up the child activity and returns its
	 * window.
	 */
	private Window startTab(String sign, Intent intent) {
		this.currentIntent = intent;
		this.currentTag = sign;
		return localActivityManager.startActivity(sign, intent);
	}

	@Override
	public Activity getCurrentActivity() {
		return localActivityManager.getCurrentActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialization and registration run before the static instance is set and before
		// super.onCreate.
		BookshelfUtil.initialize(this);
		((ApplicationData) getApplicationContext())
				.addActivity(this);
		instance = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_page_layout);
		findViewById(R.id.main_page_layout)
				.setBackgroundDrawable(
						new BitmapDrawable(ApplicationData.getInstance()
								.getBackgroundBitmap(this)));
		localActivityManager = getLocalActivityManager();
		pageStack = new MenuController(this);
		// Each intent is built once and carries the "MainTabActivity" bundle from the launch
		// intent.
		if (bookShelfIntent == null) {
			Bundle bundle = getIntent().getBundleExtra("MainTabActivity");
			bookShelfIntent = new Intent(this, BookShelfTabActivity.class);
			bookShelfIntent.putExtra("MainTabActivity", bundle);
		}
		Window bookShelfWindow = localActivityManager.startActivity(
				"BookShelfTabActivity", bookShelfIntent);
		View bookShelfView = bookShelfWindow.getDecorView();
		// Read straight after the bookshelf starts, while it is still the current child. Starting
		// the main tab next makes that the current one.
		bookShelfTab = (BookShelfTabActivity) localActivityManager
				.getCurrentActivity();
		if (mainTabIntent == null) {
			Bundle bundle = getIntent().getBundleExtra("MainTabActivity");
			mainTabIntent = new Intent(this, MainTabActivity.class);
			mainTabIntent.putExtra("MainTabActivity", bundle);
		}
		Window mainTabWindow = startTab("MainTabActivity",
				mainTabIntent);
		View mainTabView = mainTabWindow.getDecorView();
		if (slideView == null) {
			slideView = new SlideView(this);
		}
		// Sets the bookshelf as the back view and the main tab as the foreground.
		slideView.setView(bookShelfView, mainTabView);
		slideView.setScrollListener(new SlideScrollListener(
				this));
		ViewGroup topLayout = (ViewGroup) findViewById(R.id.top_layout);
		// Both layouts are emptied before the views are added again. The bottom area holds the
		// bookshelf's bottom bar and the page stack view.
		topLayout.removeAllViews();
		topLayout.addView(slideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
		bottomLayout.removeAllViews();
		bottomLayout.addView(bookShelfTab.getBottomBar());
		bottomLayout.addView(pageStack.getView());
		pageStack.reset();
		// Runs last, so an OPEN_BROWSER intent finds slideView and pageStack ready.
		handleIntentAction();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back on the bookshelf opens the back view; in state 2 it asks to confirm exit. Back
			// is always consumed.
			if (localActivityManager.getCurrentActivity().getClass() == BookShelfTabActivity.class) {
				slideView.openBackView();
			}
			if (slideView.getState() == 2) {
				BookshelfUtil.confirmExit(this);
			}
			return true;
		case KeyEvent.KEYCODE_SEARCH:
			// In state 2, search closes the menu and then toggles the search panel. In any other
			// state it falls through to the menu handling.
			if (slideView.getState() == 2) {
				if (pageStack.isMenuShowing()) {
					pageStack.hideMenu();
				}
				if (!pageStack.isSearchShowing()) {
					pageStack.showSearch();
				} else if (pageStack.isSearchShowing()) {
					pageStack.hideSearch();
				}
				return true;
			}
			// falls through to the menu key handling
		case KeyEvent.KEYCODE_MENU:
			// Toggles the menu only in state 2 with no search showing, then passes the key on to
			// super.
			if (slideView.getState() == 2 && !pageStack.isSearchShowing()) {
				if (pageStack.isMenuShowing()) {
					pageStack.hideMenu();
				} else {
					pageStack.showMenu();
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes handleIntentAction read this new intent.
		setIntent(intent);
		if (!handleIntentAction()) {
			// For an unhandled intent in state 1, the slide, page stack, shelf and guides are
			// reset. The main tab is then shown and refreshed; the cast relies on showMainTab
			// having made MainTabActivity current.
			if (slideView.getState() == 1) {
				slideView.resetToBack();
				pageStack.reset();
				bookShelfTab.resetView();
				GuideManager instance = GuideManager.getInstance(this);
				instance.dismissAll();
			}
			showMainTab();
			((MainTabActivity) localActivityManager.getCurrentActivity()).refresh();
		}
	}

	private boolean handleIntentAction() {
		Intent intent = getIntent();
		// Cancels the notification and opens the intent's data url. openedFromIntent stops the
		// first-launch runnable from being posted.
		if ("com.tallatix.android.OPEN_BROWSER".equals(intent.getAction())) {
			BookshelfUtil.cancelNotification(this);
			openUrl(intent.getDataString(), false);
			openedFromIntent = true;
			return true;
		}
		if ("com.tallatix.android.OPEN_BOOKSHELF".equals(intent.getAction())) {
			BookshelfUtil.cancelNotification(this);
			// The bookshelf is opened later, on the next focus change.
			openBookshelfFlag = true;
			return true;
		}
		return false;
	}

	public final MenuController getPageStack() {
		return pageStack;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		boolean readed = getSharedPreferences("APP_FLAG", MODE_PRIVATE).getBoolean( "IsReaded", false);
		// Posts the first-launch runnable one second later while firstLaunch is true, "IsReaded"
		// is false and the page was not opened from an intent. firstLaunch is cleared only through
		// clearFirstLaunch.
		if (firstLaunch && !readed && !openedFromIntent) {
			getWindow().getDecorView().postDelayed(new FirstLaunchRunnable(
					this), 1000L);
		}
		if (openBookshelfFlag) {
			getWindow().getDecorView().postDelayed(new OpenBookshelfRunnable(
					this), 1000L);
			// Cleared after posting, so the bookshelf opens once for each intent.
			openBookshelfFlag = false;
		}
	}

	public final void showMainTab() {
		// Restarts the main tab with the same intent, gives it focus and makes it the slide's
		// foreground.
		Window mainTabWindow = startTab("MainTabActivity", mainTabIntent);
		View mainTabView = mainTabWindow.getDecorView();
		mainTabView.requestFocus();
		slideView.setFgView(mainTabView);
	}

	public static ContainerGroupActivity getInstance() {
		return instance;
	}

	/**
	 * Created once in onCreate and reused when the activity is created again.
	 */
	private SlideView slideView;
	Intent currentIntent;
	String currentTag;
	String pendingUrl;
	private Intent mainTabIntent;
	boolean pendingUrlOpen;
	MenuController pageStack;
	Intent bookShelfIntent;
	BookShelfTabActivity bookShelfTab;
	LocalActivityManager localActivityManager;
	private boolean openedFromIntent;
	private boolean openBookshelfFlag;
	boolean firstLaunch = true;
	private static ContainerGroupActivity instance;
}
