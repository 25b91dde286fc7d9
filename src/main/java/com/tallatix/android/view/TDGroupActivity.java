/*
 * Runs a three-tab shell whose pages (main, bookshelf, my space) are child activities started
 * through the LocalActivityManager, with their decor views swapped into one content layout by
 * switchTab. onCreate reads the current user, builds the tab buttons, starts all three pages and
 * opens the bookshelf in new-user mode or the main tab otherwise. It then starts data syncs, posts
 * a continue-reading popup and handles an open-browser intent. When browser views are set for the
 * main or my-space tab, they are shown in place of that tab's page, and the back key walks through
 * these states. The static lastLeaveTime triggers a bookshelf refresh after five minutes away, and
 * elapsedSeconds with refreshInterval paces the periodic data loads started from onResume.
 */
package com.tallatix.android.view;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.model.UserData;
import com.tallatix.android.common.data.DataLoader;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.service.StartupManager;
import com.tallatix.android.common.stat.StatLogger;
import com.tallatix.android.common.util.ActivityUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.bookshelf.BookShelfTabActivity;
import com.tallatix.android.view.browser.MainActivity;
import com.tallatix.android.view.browser.MainBrowserActivity;
import com.tallatix.android.view.browser.MainTabActivity;
import com.tallatix.android.view.browser.MySpaceActivity;
import com.tallatix.android.view.browser.MySpaceBrowserActivity;
import com.tallatix.android.view.customControls.TabButton;
import com.tallatix.android.view.customControls.TabScrollView;
import com.tallatix.android.view.customControls.TabWidget;

import java.util.ArrayList;

public class TDGroupActivity extends TDActivity {

	/**
	 * Its length sets the tab count, and tabIcons must match it index for index.
	 */
	private final int[] selectedTabIcons = { R.drawable.btn_mainpage_bottom_tab1_h, R.drawable.btn_mainpage_bottom_tab2_h, R.drawable.btn_mainpage_bottom_tab3_h };
	private final int[] tabIcons = { R.drawable.btn_mainpage_bottom_tab1, R.drawable.btn_mainpage_bottom_tab2, R.drawable.btn_mainpage_bottom_tab3 };

	private TabScrollView tabScrollView;
	private TabWidget tabWidget;
	private ViewGroup contentLayout;
	private ArrayList pageViews;

	private static TDGroupActivity instance = null;

	private ImageView newChapterIcon;
	private ImageView newMessageIcon;

	int defaultTab = 5;

	private View browserView = null;
	private View mySpaceView = null;

	private LocalActivityManager localActivityManager;

	/**
	 * 0 is main, 1 is bookshelf and 2 is my space; the value is changed only at the end of a
	 * switchTab that did not throw.
	 */
	private int currentTab = 0;

	/**
	 * Static, so it outlives one instance; 0 means no leave time is being tracked.
	 */
	private static long lastLeaveTime = 0;
	
	/**
	 * The first switchTab clears the leave time and calls checkRegister without any time test.
	 */
	private boolean firstSwitch = true;
	/**
	 * Set by showNewChapterTip; it makes leaving the bookshelf restart the leave timer, and it is
	 * cleared when the bookshelf refreshes.
	 */
	private boolean newChapterPending = false;

	/**
	 * Makes the first checkAndRefresh load data whatever elapsedSeconds holds.
	 */
	private boolean firstRefresh = true;
	
	Handler handler = new Handler();
	int elapsedSeconds = 0;

	/**
	 * Milliseconds between data loads, one hour by default; onCreate replaces it with a positive
	 * stored "intervalTime".
	 */
	public static long refreshInterval = 3600000L;

	UserData user = null;
	private boolean loggedIn = false;

	PopupWindow tipPopup;

	private boolean newMessagePending = false;

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatLogger.INSTANCE.logEvent("[START]", false);
		instance = this;
		localActivityManager = getLocalActivityManager();
		// The persistent flag is cleared only after prepare returns, so if prepare throws the flag
		// stays set for a later first launch.
		if (CommonUtil.isFirstLaunch()) {
			try {
				if (PreferenceUtil.getBoolean("isFirstEnterTadu", true)) {
					new DataLoader().prepare();
					PreferenceUtil.putBoolean("isFirstEnterTadu", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		new UserManager();
		user = UserManager.getCurrentUser();
		// A user whose id or name is empty counts as logged out, which puts them in new-user mode
		// when that feature is on.
		loggedIn = (user != null) && !"".equals(user.getUserId())
				&& !"".equals(user.getUserName());
		setContentView(R.layout.td_group_layout);

		contentLayout = (ViewGroup) findViewById(R.id.td_group_layout_fl_content);

		tabScrollView = (TabScrollView) findViewById(R.id.td_group_layout_tabscroll);
		tabScrollView.setData(selectedTabIcons.length, 211,
				R.drawable.td_tab_scrollview_bg);
		// The initial row, the selected button and the initial switchTab all use the same choice
		// (1 in new-user mode, else 0), so they must change together.
		if (isNewUserMode()) {
			tabScrollView.setCurrentRow(1);
		} else {
			tabScrollView.setCurrentRow(0);
		}

		tabWidget = (TabWidget) findViewById(R.id.td_group_layout_tabwidget);
		tabWidget
				.setTabSelectionListener(new TabSelectionListener(
						this));
		for (int i = 0; i < selectedTabIcons.length; i++) {
			TabButton tabBtn = new TabButton(this);
			if (isNewUserMode()) {
				if (i == 1)
					tabBtn.setSelected(true);
			} else {
				if (i == 0)
					tabBtn.setSelected(true);
			}
			tabBtn.setTabIcon(selectedTabIcons[i], tabIcons[i],
					R.drawable.td_tab_bg, false);
			tabWidget.addTab(tabBtn, i);
		}

		newChapterIcon = (ImageView) findViewById(R.id.td_group_layout_new_chapter);
		newMessageIcon = (ImageView) findViewById(R.id.td_group_layout_new_system_message);

		pageViews = new ArrayList();
		// The list indices are the tab indices that switchTab reads, and all three child
		// activities are started eagerly here.
		pageViews.add(0, startMainTabView());
		pageViews.add(1, startBookShelfView());
		pageViews.add(2, startMySpaceView());

		if (isNewUserMode()) {
			switchTab(1, false);
		} else {
			switchTab(0, false);
		}

		// All three calls share one try, so an exception from sync skips syncBooks and
		// fetchNotices.
		try {
			new DataLoader().sync();
			new DataLoader().syncBooks(false);
			new DataLoader().fetchNotices();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (tipPopup == null || !tipPopup.isShowing()) {

			View tipView = View.inflate(this,
					R.layout.continue_reading_layout, null);
			tipPopup = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tipPopup.setFocusable(false);
			try {
				// Only logged-in users get the prompt text and the click listener, but the popup
				// is posted either way.
				if (loggedIn) {
					tipView.setVisibility(View.VISIBLE);
					TextView tv = (TextView) tipView
							.findViewById(R.id.td_group_layout_tv_history_tip);
					String name = user.getLastBookName();
					// Names of 10 or more characters become the first 8 plus "...", so a
					// 12-character title shows 8 characters and "...", while a 9-character title
					// is kept whole.
					if (name != null && name.length() > 9) {
						name = name.substring(0, 8) + "...";
					}
					tv.setText("继续阅读《" + name + "》？");
					tipView.setOnClickListener(new ContinueReadingClickListener(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Handler handler = new Handler();
			handler.post(new ShowTipRunnable(this, handler));
		}

		handleOpenBrowserIntent(getIntent());
		new StartupManager();
		StartupManager.start(this);

		// A stored value of 0 or less keeps the current interval.
		long temp = PreferenceUtil.getLong("intervalTime", refreshInterval);
		if (temp > 0 && temp != refreshInterval) {
			refreshInterval = temp;
		}
	}

	protected void onStop() {
		super.onStop();
		// Starts the leave timer when the activity stops on the bookshelf, unless a timer is
		// already running. clearData runs on every stop.
		if (lastLeaveTime == 0 && currentTab == 1 ) {
			lastLeaveTime = System.currentTimeMillis();
		}

		BookShelfTabActivity.clearData();
	}

	private boolean hasBrowserView() {
		return browserView != null;
	}

	public final boolean hasMySpaceBrowser() {
		return mySpaceView != null;
	}

	public static TDGroupActivity getInstance() {
		return instance;
	}

	/**
	 * Returns true only for the OPEN_BROWSER action, after loading the intent's data string in the
	 * main-tab browser. Both callers ignore the result.
	 */
	private boolean handleOpenBrowserIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.tallatix.android.OPEN_BROWSER".equals(action)) {
			String url = intent.getDataString();
			openUrlInBrowser(url);

			return true;
		}
		return false;
	}

	/**
	 * Exceptions are printed and leave currentTab unchanged. The flag only decides whether a stat
	 * event is logged and whether tapping the current tab again resets its browser.
	 */
	final void switchTab(final int selectedPage, boolean logToUMeng) {
		try {
			if (selectedPage == 1 && newChapterIcon != null) {
				newChapterIcon.setVisibility(View.GONE);
			}
			// Leaving the bookshelf starts the timer when none is running, or restarts it when a
			// new-chapter tip is pending.
			if (currentTab == 1 && selectedPage != 1 && (newChapterPending || lastLeaveTime == 0)) {
				lastLeaveTime = System.currentTimeMillis();
			}
			// The bookshelf is refreshed when it is reopened more than five minutes after leaving it.
			if (firstSwitch) {
				firstSwitch = false;
				lastLeaveTime = 0;
				BookShelfTabActivity.instance.checkRegister();
			} else if (currentTab != 1 && selectedPage == 1 && (System.currentTimeMillis() - lastLeaveTime) > 300000) {
				// For example, leaving at t and returning at t+301000 ms exceeds 300000, so the
				// bookshelf refreshes, while a return at t+200000 ms does not. A leave time of 0
				// always passes the test.
				lastLeaveTime = 0;
				newChapterPending = false;
				BookShelfTabActivity.instance.checkRegister();
			}
			View child = (View) pageViews.get(selectedPage);
			switch (selectedPage) {
			case 0:
				if (logToUMeng) {
					StatLogger.INSTANCE.logEvent("[T1]",false);
				}
				if (hasBrowserView()) {
					// Tapping the main tab again resets the open browser, and child keeps the tab
					// page, so the tab page is shown even though browserView stays set.
					if (currentTab == 0 && logToUMeng) {
						MainBrowserActivity.getInstance().resetBrowser();
					} else {
						child = browserView;
					}
				} else {
					if (child == null) {
						child = startMainTabView();
						pageViews.add(0, child);
					}
					// Only the path without a browser refreshes the main page.
					MainTabActivity.instance.refreshCurrentPage();
				}
				break;
			case 1:
				if (logToUMeng) {
					StatLogger.INSTANCE.logEvent("[T2]",false);
				}
				if (child == null) {
					child = startBookShelfView();
					pageViews.add(1, child);
				}
				break;
			case 2:
				if (logToUMeng) {
					StatLogger.INSTANCE.logEvent("[T3]",false);
				}
				if (hasMySpaceBrowser()) {
					if (currentTab == 2 && logToUMeng) {
						MySpaceBrowserActivity.getInstance().resetBrowser();
					} else {
						child = mySpaceView;
					}
				} else {
					if (child == null) {
						child = startMySpaceView();
						pageViews.add(2, child);
					}
					MySpaceActivity.getInstance().refreshSpace();
				}
				// Runs on every switch to tab 2, with or without a my-space browser.
				hideNewMessageTip();
				break;
			}
			// Only one page view is attached at a time; the other pages stay alive in the
			// LocalActivityManager.
			contentLayout.removeAllViews();
			contentLayout.addView(child);
			tabWidget.setCurrentTab(selectedPage);
			tabScrollView.setTargetRow(selectedPage);
			currentTab = selectedPage;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The class name serves as the LocalActivityManager id, and the returned decor view is what
	 * gets embedded in the content layout.
	 */
	private View startMainTabView() {
		Intent intent = new Intent(this, MainTabActivity.class);
		return localActivityManager
				.startActivity(MainTabActivity.class.getName(), intent)
				.getDecorView();
	}

	private View startMySpaceView() {
		Intent intent = new Intent(this, MySpaceActivity.class);
		return localActivityManager
				.startActivity(MySpaceActivity.class.getName(), intent)
				.getDecorView();
	}

	private View startBookShelfView() {
		Intent intent = new Intent(this, BookShelfTabActivity.class);
		return localActivityManager
				.startActivity(BookShelfTabActivity.class.getName(), intent)
				.getDecorView();
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch while the tip is showing schedules another hide message two seconds later,
		// and the touch is still dispatched normally.
		if (tipPopup != null && tipPopup.isShowing()) {
			HideTipHandler handler = new HideTipHandler(
					this);
			handler.sendEmptyMessageDelayed(0, 2000);
		}
		return super.dispatchTouchEvent(ev);
	}

	public final void showMainTab() {
		switchTab(0, false);
	}

	public final void showBookShelfTab() {
		switchTab(1, false);
	}

	public final void resetMainBrowser() {
		// With browserView cleared, switchTab falls back to the main tab page.
		browserView = null;
		switchTab(0, false);
	}

	public Activity getCurrentActivity() {
		return localActivityManager.getCurrentActivity();
	}

	final void checkAndRefresh() {
		// With the default 3600000 ms, the threshold is 3600 seconds. Pending refreshTask posts
		// are removed and the count is zeroed before the load starts.
		if (elapsedSeconds >= refreshInterval / 1000 || firstRefresh ) {
			firstRefresh = false;
			handler.removeCallbacks(refreshTask);
			elapsedSeconds = 0;
			new DataLoader().load(this,
					new RefreshCallback(this));
		}
	}
	
	/**
	 * Field initializers run at construction, so refreshTask exists before onResume first posts
	 * it.
	 */
	private Runnable refreshTask = new RefreshTask(this);

	public final void setElapsedSeconds(int elapsedSeconds) {
		this.elapsedSeconds = elapsedSeconds;
	}

	public final void resetMySpaceBrowser() {
		mySpaceView = null;
		switchTab(2, false);
	}

	public final void openUrlInBrowser(String url) {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(MainBrowserActivity.URL_KEY, url);
			// The URL travels in a Bundle stored under the browser class name. The activity id is
			// MainActivity's name while the intent targets MainBrowserActivity.
			intent.putExtra(MainBrowserActivity.class.getName(), bundle);
			intent.setClass(this, MainBrowserActivity.class);
			browserView = null;
			browserView = getLocalActivityManager()
					.startActivity(MainActivity.class.getName(), intent)
					.getDecorView();
			browserView.requestFocus();
			// Because browserView is now set, switchTab shows it on tab 0.
			switchTab(0, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void openUrlInMySpace(String url) {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(MySpaceBrowserActivity.URL_KEY, url);
			intent.putExtra(MySpaceBrowserActivity.class.getName(), bundle);
			intent.setClass(this, MySpaceBrowserActivity.class);
			mySpaceView = null;
			mySpaceView = getLocalActivityManager()
					.startActivity(MySpaceBrowserActivity.class.getName(), intent)
					.getDecorView();
			// switchTab selects tab 2, and the view is then attached again and given focus.
			switchTab(2, false);
			contentLayout.removeAllViews();
			contentLayout.addView(mySpaceView);
			mySpaceView.requestFocus();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showNewChapterTip() {
		if (newChapterIcon != null) {
			// The icon stays hidden while the bookshelf is open, but the pending flag is set
			// either way as long as the icon exists.
			if (currentTab != 1) {
				newChapterIcon.setVisibility(View.VISIBLE);
			}
			newChapterPending = true;
		}
	}

	public final void showNewMessageTip() {
		if (newMessageIcon != null) {
			newMessageIcon.setVisibility(View.VISIBLE);
			newMessagePending = true;
		}
	}

	public final void hideNewMessageTip() {
		if (newMessageIcon != null) {
			newMessageIcon.setVisibility(View.INVISIBLE);
			// While a my-space browser is open, the flag stays set, so isNewMessageShown keeps
			// reporting true.
			if (!hasMySpaceBrowser())
				newMessagePending = false;
		}
	}

	public final boolean isNewMessageShown() {
		return newMessagePending;
	}

	public final void clearNewMessageFlag() {
		newMessagePending = false;
	}

	public final boolean isBookShelfTabSelected() {
		return currentTab == 1;
	}

	public final int getElapsedSeconds() {
		return elapsedSeconds;
	}

	public final boolean isNewUserMode() {
		return CommonUtil.isNewUserFeature() && !loggedIn;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		boolean handled = false;   
		switch(event.getKeyCode()) {   
		case KeyEvent.KEYCODE_BACK:   
			// In new-user mode the bookshelf is home, so back exits from there and returns to it
			// from tabs 0 and 2. Otherwise the main tab is home. An open browser consumes back
			// first.
			if (isNewUserMode()) {
				if (currentTab == 0) {
					if (hasBrowserView()) {
						MainBrowserActivity.getInstance().handleBack();
					} else {
						StatLogger.INSTANCE.logEvent("[T1]",false);
						switchTab(1, false);
					}
				} else if (isBookShelfTabSelected()) {
					ActivityUtil.exitApp(this);
				} else if (currentTab == 2) {
					if(hasMySpaceBrowser()) {  
						MySpaceBrowserActivity.getInstance().handleBack();
					} else {
						switchTab(1, false);
					}
				}
			} else {
				if (currentTab == 0) {
					if (hasBrowserView()) {
						MainBrowserActivity.getInstance().handleBack();
					} else {
						StatLogger.INSTANCE.logEvent("[EXIT]", false);
						ActivityUtil.exitApp(this);
					}
				} else if (currentTab == 2) {
					if (hasMySpaceBrowser()) {
						MySpaceBrowserActivity.getInstance().handleBack();
					} else {
						switchTab(0, false);
					}
				} else if (currentTab == 1) {
					switchTab(0, false);
				}
			}
			// Back is always reported as handled, so the default finish never runs; other keys go
			// to the superclass.
			handled = true;  
			break;  
		default:  
			break;  
		}   
		if(handled)    {  
			return handled;
		} else  {  
			return super.onKeyDown(keyCode, event);
		}     
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleOpenBrowserIntent(intent);
		// When the bookshelf is already showing, a new intent refreshes it under the same
		// five-minute rule as a tab switch.
		if (currentTab == 1 && (System.currentTimeMillis() - lastLeaveTime) > 300000) {
			lastLeaveTime = 0;
			newChapterPending = false;
			BookShelfTabActivity.instance.checkRegister();
		}
	}

	protected void onPause() {
		super.onPause();

		// The periodic task is stopped while paused, and onResume posts it again.
		handler.removeCallbacks(refreshTask);
	}

	protected void onResume() {
		super.onResume();
		// The bookshelf promotion is reloaded on each resume while that tab is selected.
		if (isBookShelfTabSelected()) {
			ActivityUtil.onBookShelfShown(this);
			BookShelfTabActivity.instance.loadPromotion();
		}
		if (!PreferenceUtil.getBoolean("isTaduSettingGuideKey",
				PreferenceUtil.defaultTrue.booleanValue())) {
			// The key is set true after the guide is shown, so it appears only while the stored
			// value is false.
			ActivityUtil.showSettingGuide(this);
			PreferenceUtil.putBoolean("isTaduSettingGuideKey", true);
		}

		// Checking first means a due refresh also removes any stale posts before refreshTask is
		// posted again.
		checkAndRefresh();
		handler.post(refreshTask);
	}
}
