/*
 * Runs the app's main screen: a three-page root pager holding the bookshelf (page 0), bookstore
 * (page 1) and book-bar (page 2) views, a title bar with one tab label per page, and a sliding
 * side menu that shows the user info layout. onCreate builds the views, routes the launching
 * intent, registers itself and the user info layout with EventBus and fires startup requests;
 * after the first layout pass the pager jumps to the bookstore page. Page changes run through
 * onPageScrollStateChanged, onPageSelected and onPageOffset, which notify each TabPage, restyle
 * the tab labels, pause or resume the bookshelf and enable or disable the side menu. Fields such
 * as lastLeaveTime, pendingIntent, checkInGiftPending and pendingUserCenterRefresh carry decisions
 * between lifecycle callbacks, click handlers and bus events. A worker thread also queues
 * downloads for chapters that the database lists but the disk lacks.
 */
package com.tallatix.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.tallatix.android.R;
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.api.CheckInCallback;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ChapterDatabase;
import com.tallatix.android.common.database.ImportedBookStore;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.AddAliasTask;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.CloudBookShelf;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;
import com.tallatix.android.model.json.result.CheckInGiftResult;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.bookshelf.BookshelfView;
import com.tallatix.android.view.bookshelf.page.BookshelfPage;
import com.tallatix.android.view.bookstore.BookBarView;
import com.tallatix.android.view.bookstore.BookstorePage;
import com.tallatix.android.view.bookstore.BookstoreView;
import com.tallatix.android.view.bookstore.TabPage;
import com.tallatix.android.view.bookstore.adapter.MainPagerAdapter;
import com.tallatix.android.view.bookstore.widget.TDMainRootViewPager;
import com.tallatix.android.view.browser.MainBrowserActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.browser.SearchBookActiviy;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.customControls.UserInfoLayout;
import com.tallatix.android.view.customControls.slidingLayer.SlidingMenu;
import com.tallatix.android.view.customControls.slidingLayer.view.SlidingFragmentActivity;
import com.tallatix.android.view.dialog.ClearCacheDialog;
import com.tallatix.android.view.dialog.SearchGuideDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.ext.wrapper.ZUIThread;
import z.ext.wrapper.ZWorkThread;

/**
 * The activity is its own listener for pager page changes, view clicks, drag offsets of the root
 * pager and user-info actions, so all of these callbacks read and write the same fields below.
 */
public class TDMainActivity extends SlidingFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TDMainRootViewPager.OnPageOffsetListener, UserInfoLayout.UserInfoActionListener {

    /**
     * Preference key for the time, in milliseconds, of the last bookshelf refresh started by
     * onTabPageChanged; a new one runs only when more than updateIntervalMillis have passed since
     * it.
     */
    public static final String BOOKSHELF_UPDATE_TIME_KEY = "bookshelf_update_time";
    /**
     * Intent actions recognised by handleIntent; for both, the intent's data string is the URL,
     * opened in MainBrowserActivity for ACTION_OPEN_BROWSER or passed to openPopBrowser for
     * ACTION_OPEN_POP.
     */
    public static final String ACTION_OPEN_BROWSER = "com.tallatix.android.OPEN_BROWSER";
    public static final String ACTION_OPEN_POP = "com.tallatix.android.OPEN_POP";

    private ImageView topBookManagerImage;
    private TextView selectAllButton;
    private TextView completeButton;
    private ImageView bookstoreEntry; // 搜索入口
    private View topBookManagerButton; // 侧滑菜单按钮
    private ImageView badgeImage; // 聊书小红点
    private View dotView;

    /**
     * Page indexes 0, 1 and 2 map to bookshelf, bookstore and book bar; the isBookshelfPage,
     * isBookstorePage and isBookBarPage checks used throughout decide most branches in this class.
     */
    TDMainRootViewPager rootViewPager = null; // 用于书架、书城和聊书切换
    RelativeLayout mainLayout = null;
    BookstoreView bookstoreView = null;
    BookshelfView bookshelfView = null;
    private BookBarView bookBarView = null; // 聊书
    /**
     * Kept in the same order as the adapter's views and tabTextViews, so the pager's current item
     * indexes it directly in onPageScrollStateChanged.
     */
    private List<TabPage> tabFragments;

    /**
     * Starts at 0, so the first back press that reaches the exit branch always shows the toast
     * instead of exiting.
     */
    private long lastBackPressTime; // 上次点击后退按钮的时间
    /**
     * Compared against a 300 ms window in onClick to detect a double tap on the title bar.
     */
    private long lastTitleClickTime; // 上次点击标题按钮的时间
    /**
     * 0 means no leave time is recorded; recordLeaveTime only writes it while it is 0, so the
     * earliest leave time is kept until onNewIntent or the first onResume reset it.
     */
    private long lastLeaveTime = 0; // 上次离开书架的时间
    /**
     * One hour (3,600,000 ms); used both for the reopen check in onNewIntent and for the bookshelf
     * refresh throttle in onTabPageChanged.
     */
    private long updateIntervalMillis = 3600000L; // 后台重新打开间隔大于1小时加载更新

    /**
     * Assigned in onCreate and not cleared in this class; onClick uses it as the Context when
     * starting the search activity.
     */
    public static TDMainActivity instance;
    boolean firstLaunch = true;
    /**
     * Lets onResume do its one-time bookshelf refresh and the close events only on the first
     * resume after creation.
     */
    private boolean firstResume = true;
    /**
     * Set by openBrowser only when it is called from the bookshelf page; together with a non-null
     * pendingIntent it makes onTabPageChanged start that intent once the bookstore page is
     * selected.
     */
    private boolean browserOpenPending = false;
    /**
     * Once false, neither showCheckInGift nor the EventMessage handler shows the gift dialog again
     * for this activity; gifts arriving later are stored in preferences instead.
     */
    public boolean checkInGiftPending = true;
    /**
     * Mirrors the pager's scroll state from onPageScrollStateChanged; 0 is idle, and onBackPressed
     * ignores presses while it is anything else.
     */
    private int pagerScrollState = 0;

    private CallBackInterface callback;
    /**
     * Built by openBrowser and startBrowser and set back to null only after startActivity returns,
     * so if an exception interrupts the start it stays set.
     */
    private Intent pendingIntent;

    // ///////// 侧滑菜单 //////////////////////
    SlidingMenu slidingMenu;// 滑动菜单
    /**
     * 295 dp converted to pixels once when the activity object is built; initSlidingMenu truncates
     * it to an int for the menu width.
     */
    final float behindWidth = CommonUtil.dpToPx(295.0F); // 侧边栏宽度

    // //////////////////引导////////////////////
    SearchGuideDialog guideDialog;// 引导框
    /**
     * Kept apart from guideDialog so onLevelUpgraded can refuse to open while the bookshelf guide
     * dialog is showing.
     */
    SearchGuideDialog levelUpDialog;
    RelativeLayout guideBottomLayout;
    RelativeLayout guideTopLayout;
    /**
     * Full-screen popup used for the book-bar guide; onBackPressed dismisses it while it is
     * showing.
     */
    PopupWindow guidePopup;
    /**
     * Non-null while the bookstore guide view is attached to guideLayout; onBackPressed and
     * showBookBarGuide test it to remove that guide first.
     */
    View guideView;
    FrameLayout guideLayout;
    /**
     * Overlay shown while the side menu is open; tapping it dismisses the bookshelf edit menu in
     * onClick.
     */
    View floatLayer;
    float screenWidth;

    // //////////////////多标签////////////////////
    TextView[] tabTextViews;
    /**
     * Indexes of the page last settled on and the one before it; they only change when the pager
     * goes idle or in the initial posted runnable, so TabPage callbacks fire once per completed
     * page change.
     */
    private int currentTabIndex;
    private int previousTabIndex;

    // ///////// 用户资料栏 ////////////////////
    UserInfoLayout userInfoLayout;
    /**
     * Set by the "event_update_refresh_pensoncenter" bus event and consumed by the next
     * loadUserInfo call, either when the menu opens or in onResume while the menu is showing.
     */
    private boolean pendingUserCenterRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested only above API 15; older devices keep the default
        // window flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        initActivity();
        // instance is published only after initActivity returns, so code that reads it cannot see
        // a half-set-up activity from this call.
        instance = this;
        EventBus.getDefault().register(this);
        initViews();
        // Runs after initViews because openBrowser reads rootViewPager and bookshelfView; called
        // earlier, the resulting exception would be caught and printed and no browser would open.
        handleIntent(getIntent());

        // The bookshelf guide flag becomes true after the guide has been shown once or closed with
        // back, so version reporting and startup data are requested here only on launches after
        // that.
        if (PreferenceUtil.getBoolean("isShowBookShelfGuide", false)) {
            checkVersionUpdate();
            new ApiRequest().requestStartupData(this, true);
        }
        checkAppUpgrade(); // 版本检测升级
        EventTracker.INSTANCE.init(false, true);
        String username = ApplicationData.instance.getUserManager().getUserInfo().getUsername();
        Log.e("username", String.valueOf(username));

        // 设置推送的开关
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Push is only switched on here; when the preference is off no call is made, so the agent
        // keeps whatever state it already had.
        if (PreferenceUtil.getBoolean("isPushOnKey", PreferenceUtil.DEFAULT_PUSH_ON)) {
            mPushAgent.enable();
        }

        // 判断是否上传过
        String value = PreferenceUtil.getString("uploadBookUpdateInfo");

        // Retries the book update upload only when a value is stored and it is not "success"; a
        // null or empty value skips the request.
        if (value != null && value.length() > 0 && !"success".equals(value)) {
            new ApiRequest().uploadBookUpdateInfo(this);
        }
        // 绑定推送别名
        String registrationId = UmengRegistrar
                .getRegistrationId(TDMainActivity.this.getApplicationContext());
        // The push alias is bound only when both a username and a push registration id are
        // available.
        if (username != null && username.length() > 0 && !TextUtils.isEmpty(registrationId)) {
            new AddAliasTask(username, "TADU_TDACCOUNT")
                    .execute();
        }

        // Removes itself on its first layout pass, choosing removeOnGlobalLayoutListener from
        // Jelly Bean on and the older removeGlobalOnLayoutListener below it.
        rootViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

    }

    /**
     * Looks up the feedback conversation keyed by the current username and syncs it; both listener
     * methods are empty, so sync results are not acted on here, and when no conversation is found
     * nothing happens.
     */
    private void syncFeedback() {

        Conversation conversation = new FeedbackAgent(this)
                .getConversationById(ApplicationData.instance.getUserManager().getUserInfo()
                        .getUsername());
        if (conversation != null) {
            conversation.sync(new com.umeng.fb.SyncListener() {
                @Override
                public void onSendUserReply(List<com.umeng.fb.model.Reply> replyList) {
                }

                @Override
                public void onReceiveDevReply(List<com.umeng.fb.model.Reply> replyList) {
                }
            });
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is routed like the launching one; the bookshelf is then refreshed if it is
        // showing and more than an hour has passed since lastLeaveTime. With lastLeaveTime still 0
        // the difference is the whole current epoch time, so the bookshelf always refreshes.
        super.onNewIntent(intent);
        handleIntent(intent);
        if (rootViewPager != null) {
            if (rootViewPager.isBookshelfPage()
                    && System.currentTimeMillis() - lastLeaveTime > updateIntervalMillis) {// 重新打开后设置是否相差1小时进行刷新
                // Clearing the stamp lets recordLeaveTime record the next leave time when the
                // activity stops again.
                lastLeaveTime = 0;
                bookshelfView.refresh();
            }
        }

    }

    private void initViews() {

        // Order matters: the content view must exist before the sliding menu and tab lookups, and
        // initTabs fills tabTextViews before the listeners at the end of this method index it.
        setContentView(R.layout.td_main_layout);
        initSlidingMenu();

        initTabs();

        // The side menu's behind layout holds user_info_root, which UserInfoLayout is given a few
        // lines below.
        setBehindContentView(R.layout.td_main_user_info_layout);
        screenWidth = CommonUtil.getScreenWidth();
        syncFeedback();
        topBookManagerButton = findViewById(R.id.bookshelf_top_book_manager);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        guideLayout = (FrameLayout) findViewById(R.id.guid_layout);
        floatLayer = findViewById(R.id.float_layer);
        bookstoreEntry = (ImageView) findViewById(R.id.bookshelf_activity_main_layout_bookstore);
        selectAllButton = (TextView) findViewById(R.id.bookshelf_top_select_all);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.td_mian_title);

        completeButton = (TextView) findViewById(R.id.bookshelf_activity_main_layout_complete);
        dotView = (View) findViewById(R.id.viewDot);
        rootViewPager = (TDMainRootViewPager) findViewById(R.id.root_layout);
        bookshelfView = new BookshelfView(this);
        bookstoreView = new BookstoreView(this);
        bookBarView = new BookBarView(this);
        userInfoLayout = new UserInfoLayout(this, this, findViewById(R.id.user_info_root));
        // The user info layout receives bus events itself; onDestroy unregisters it along with
        // this activity.
        EventBus.getDefault().register(userInfoLayout);

        // Views are added to the adapter in the same order as tabFragments, so pager position, tab
        // page and tab label all share one index.
        MainPagerAdapter adapter = new MainPagerAdapter();
        rootViewPager.setAdapter(adapter);
        List<View> views = new ArrayList<View>();
        tabFragments = new ArrayList<TabPage>();
        tabFragments.add(bookshelfView);
        tabFragments.add(bookstoreView);
        tabFragments.add(bookBarView);
        views.add(bookshelfView.getView());
        views.add(bookstoreView.getView());
        views.add(bookBarView.getView());
        adapter.setViews(views);

        // Posted so it runs after the pager is attached and laid out; the app therefore opens on
        // the bookstore page without animation.
        rootViewPager.post(new Runnable() {

            public void run() {
                rootViewPager.setCurrentItem(1, false);
                // currentTabIndex is still 0 here, so the bookshelf becomes the previous tab and
                // receives onTabUnselected right after the bookstore receives onTabSelected.
                previousTabIndex = currentTabIndex;
                currentTabIndex = 1;
                tabFragments.get(currentTabIndex).onTabSelected();
                tabFragments.get(previousTabIndex).onTabUnselected();
                updateTabScale(1);
            }
        });

        topBookManagerImage = (ImageView) findViewById(R.id.image_bookshelf_top_book_manager);
        // Increments the launch counter stored under "pull_tip" on every creation, unless the
        // stored value is -2, in which case it is left as is.
        int pullTipTimes = PreferenceUtil.getInt("pull_tip", 0);
        if (pullTipTimes != -2) {
            pullTipTimes++;
            PreferenceUtil.putInt("pull_tip", pullTipTimes);
        }

        bookstoreEntry.setOnClickListener(this);
        topBookManagerButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        floatLayer.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        // The activity handles page selection, scroll state and drag offset for the root pager;
        // the three tab labels and the title bar route taps to onClick.
        rootViewPager.setOnPageChangeListener(this);
        rootViewPager.setOnPageOffsetListener(this);
        tabTextViews[0].setOnClickListener(this);
        tabTextViews[1].setOnClickListener(this);
        tabTextViews[2].setOnClickListener(this);
        titleLayout.setOnClickListener(this);

        // Starts the missing-chapter scan on a worker thread so disk and database reads stay off
        // the UI thread.
        runInBackground();

    }

    /**
     * Configures the side menu's width, modes and scroll scale, and hooks the float layer and user
     * info loading to its sliding and opening callbacks.
     */
    private void initSlidingMenu() {
        slidingMenu = getSlidingMenu();
        slidingMenu.setBehindWidth((int) behindWidth);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeBehind(1);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setBehindScrollScale(0.8f);
        slidingMenu.setOnMenuSlidingListener(new SlidingMenu.OnMenuSlidingListener() {

            @Override
            public void onMenuSliding(float percentOpen) {
                // Re-evaluated on every sliding step, so the float layer covers the content for as
                // long as the menu counts as showing and hides as soon as it does not.
                setFloatLayerVisible(slidingMenu
                        .isMenuShowing());
            }
        });
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

                    @Override
                    public void onOpened() {
                        // The pending flag is passed once and then cleared, so a refresh requested
                        // by a bus event is applied only on the next opening.
                        userInfoLayout.loadUserInfo(pendingUserCenterRefresh);
                        pendingUserCenterRefresh = false;
                    }
                });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

                    @Override
                    public void onClosed() {
                    }
                });
    }

    /**
     * Tab 0 starts fully opaque and the others at 0.3; scale is left alone until updateTabScale or
     * onPageOffset set it.
     */
    private void initTabs() {
        tabTextViews = new TextView[3];
        badgeImage = (ImageView) findViewById(R.id.book_bar_badge);
        tabTextViews[0] = (TextView) findViewById(R.id.checkBox1);
        tabTextViews[1] = (TextView) findViewById(R.id.checkBox2);
        tabTextViews[2] = (TextView) findViewById(R.id.checkBox3);
        ViewHelper.setAlpha(tabTextViews[0], 1.0f);
        ViewHelper.setAlpha(tabTextViews[1], 0.3f);
        ViewHelper.setAlpha(tabTextViews[2], 0.3f);
        tabTextViews[0].getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            tabTextViews[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            tabTextViews[0].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        // The badge stays visible until the book-bar page is first selected, when onTabPageChanged
        // hides it and clears this preference.
        if (PreferenceUtil.getBoolean("isShowBookBarBadge", true)) {
            badgeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stamps the leave time when none is recorded and the bookshelf is showing, so leaving
     * from the bookstore or book bar keeps lastLeaveTime at 0 or at its earlier value.
     */
    private void recordLeaveTime() {
        if (lastLeaveTime == 0) {
            if (rootViewPager.isBookshelfPage()) {
                lastLeaveTime = System.currentTimeMillis();
            }
        }
        // The application cache is cleared on every stop, whichever page is showing.
        ApplicationData.getCache().clear();
    }

    final void checkVersionUpdate() {
        // Falls back to the older "APPVersionName" key when "versionName" is empty. Example:
        // stored "2.0" and current "2.1" reports the upgrade and stores "2.1"; stored "2.1" and
        // current "2.1" only triggers a check-in for a logged-out user.
        String lastVersionName = PreferenceUtil.getString("versionName");
        if (TextUtils.isEmpty(lastVersionName)) {
            lastVersionName = PreferenceUtil.getString("APPVersionName");
        }
        String currentVersionName = CommonUtil.getVersionName();
        // An empty stored version (first run) never counts as an upgrade; it takes the else branch
        // instead and is then filled in by the check below.
        if (!currentVersionName.equals(lastVersionName) && !TextUtils.isEmpty(lastVersionName)) {
            ApiRequest request = new ApiRequest();
            request.reportVersionUpgrade(this, new CallBackInterface() {
                @Override
                public Object callBack(Object obj) {
                    return null;
                }
            });
            PreferenceUtil.saveString("versionName", currentVersionName);
        } else {
            if (!ApplicationData.instance.getUserManager().isLoggedIn()) {
                ApiRequest request = new ApiRequest();
                // Check-in here is only for logged-out users and passes no callback, so its result
                // is not observed.
                request.checkIn((Activity) this, (CheckInCallback) null);
            }
        }

        // Records the current version on first run so the next launch has something to compare
        // against.
        if (TextUtils.isEmpty(lastVersionName)) {
            PreferenceUtil.saveString("versionName", currentVersionName);
        }
    }

    public BookshelfView getBookshelfView() {
        return bookshelfView;
    }

    public BookshelfPage getBookshelfPage() {
        return bookshelfView.getPage();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Programmatic selection passes isClick as false, so selecting page 2 through this method is
     * tracked as "bookbar_slide".
     */
    public synchronized void selectTab(int position) {
        switchTab(position, false);
    }

    // 切换tab
    public synchronized void switchTab(int position, boolean isClick) {
        // Only positions 0, 1 and 2 are handled; any other value, or the page already showing,
        // does nothing. The pager's page-change callbacks then do the per-page work.
        if (position == 0) { // 书架
            if (rootViewPager.isBookshelfPage()) {
            } else {
                // Before paging to the bookshelf, stamps lastLeaveTime when the bookshelf reports
                // it needs a refresh or no time is recorded yet.
                if (bookshelfView.needsRefresh() || lastLeaveTime == 0) {
                    lastLeaveTime = System.currentTimeMillis();
                }
                rootViewPager.setCurrentItem(position);
            }
        } else if (position == 1) { // 书城

            if (rootViewPager.isBookstorePage()) {
            } else {
                rootViewPager.setCurrentItem(position);
            }
        } else if (position == 2) {// 聊书
            if (rootViewPager.isBookBarPage()) {
            } else {
                // Distinguishes tab taps from other selections so the two ways of reaching the
                // book bar are counted separately.
                if (isClick) {
                    trackEvent("bookbar_click");
                } else {
                    trackEvent("bookbar_slide");
                }
                rootViewPager.setCurrentItem(position);
            }
        }
    }

    private void showCheckInGift() {
        // The pending gift is stored as JSON under "check_in_gift" plus the current username,
        // written by the EventMessage handler when the dialog could not be shown at once.
        String result = PreferenceUtil.getStringOrDefault("check_in_gift"
                + ApplicationData.instance.getUserManager().getUserInfo()
                        .getUsername(), null);
        // Shown at most once per activity: the flag is cleared and the stored JSON is overwritten
        // with an empty string, so the next read finds nothing.
        if (!TextUtils.isEmpty(result) && checkInGiftPending)
        {
            Gson gson = new Gson();
            CheckInGiftResult gift = gson.fromJson(result, CheckInGiftResult.class);
            DialogUtil.showCheckInGiftDialog(TDMainActivity.this, gift);
            checkInGiftPending = false;
            PreferenceUtil.putString("check_in_gift"
                    + ApplicationData.instance.getUserManager().getUserInfo()
                            .getUsername(), "");
        }
    }

    /**
     * Closes the side menu first so the selected page is not left hidden behind it.
     */
    public void closeMenuAndSelectTab(int index) {
        if (slidingMenu.isMenuShowing())
            slidingMenu.showContent();
        selectTab(index);
    }

    /** 书城引导 **/
    private void showDoubleGuide() {
        // Reuses the shared guide layout but shows only the bookstore image, pushed 44 dp down;
        // the view is added to guideLayout inside this activity rather than in a popup.
        guideView = LayoutInflater.from(this).inflate(R.layout.layout_read_guide, null);
        ImageView bookstoreImage = (ImageView) guideView.findViewById(R.id.iv_bookstore_guide);
        ((RelativeLayout.LayoutParams) bookstoreImage.getLayoutParams()).setMargins(0, CommonUtil.dpToPx(44.0f), 0, 0);
        guideView.findViewById(R.id.iv_book).setVisibility(View.GONE);
        guideView.findViewById(R.id.iv_bookstore).setVisibility(View.GONE);
        bookstoreImage.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
        guideLayout.addView(guideView);
    }

    /** 聊书引导 **/
    private void showBookBarGuide() {
        // An in-layout bookstore guide is removed first so the two guides never stack.
        if (guideView != null) {
            dismissGuide();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.layout_read_guide, null);
        View bookstoreImage = view.findViewById(R.id.iv_bookstore);
        // Full-screen popup anchored to the pager; tapping anywhere on it dismisses it.
        guidePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guidePopup.showAtLocation(rootViewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        guidePopup.update();
        view.findViewById(R.id.iv_book).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookstoreImage.getLayoutParams();

        // From API 22 on the status bar height is subtracted from the 30 dp top margin. Example:
        // with a 24 dp status bar the image sits 6 dp from the popup's top instead of 30 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            params.topMargin = CommonUtil.dpToPx(30.0f) - CommonUtil.getStatusBarHeight((Context) this);
        } else {
            params.topMargin = CommonUtil.dpToPx(30.0f);// 书城图标到顶部距离
        }

        bookstoreImage.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guidePopup.dismiss();
            }
        });
    }

    /**
     * Removal is delayed by 100 ms; guideView stays non-null until then, so a back press in that
     * window calls this again and posts another removal.
     */
    final void dismissGuide() {
        if (guideView != null) {
            guideLayout.postDelayed(new Runnable() {
                public void run() {
                    guideLayout.removeAllViews();
                    guideView = null;
                }
            }, 100);
        }
    }

    /**
     * From the bookshelf this pages to the bookstore, stamping lastLeaveTime under the same rule
     * as switchTab; on the bookstore it closes the current MainBrowserActivity browser instead. On
     * the book bar it does nothing.
     */
    public void returnToBookstore() {
        if (rootViewPager.isBookshelfPage()) {
            if (bookshelfView.needsRefresh() || lastLeaveTime == 0) {
                lastLeaveTime = System.currentTimeMillis();
            }
            rootViewPager.setCurrentItem(1);
        } else if (rootViewPager.isBookstorePage()) {
            MainBrowserActivity.getInstance().closeBrowser();
        }
    }

    /**
     * The URL is packed into a Bundle stored under MainBrowserActivity's class name, which is the
     * extra layout the browser activity is started with here.
     */
    public void openBrowser(String url) {
        try {
            pendingIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putString(MainBrowserActivity.urlExtra, url);
            pendingIntent.putExtra(MainBrowserActivity.class.getName(), extras);
            pendingIntent.setClass(TDMainActivity.this, MainBrowserActivity.class);
            // On the bookshelf, edit mode is left before starting the browser and
            // browserOpenPending is raised; if the start throws, onTabPageChanged retries the
            // stored intent when page 1 is selected.
            if (rootViewPager.isBookshelfPage()) {
                browserOpenPending = true;
                if (bookshelfView.getPage().isEditMode()) {
                    bookshelfView.getPage().exitEditMode();
                }
            }
            startActivity(pendingIntent);
            pendingIntent = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same intent as openBrowser but skips the bookshelf handling, so it never sets
     * browserOpenPending.
     */
    public void startBrowser(String url, String title) {
        try {
            pendingIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putString(MainBrowserActivity.urlExtra, url);
            pendingIntent.putExtra(MainBrowserActivity.class.getName(), extras);
            pendingIntent.setClass(TDMainActivity.this, MainBrowserActivity.class);
            startActivity(pendingIntent);
            pendingIntent = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for the two browser actions; any other action, including null, is passed
     * to DialogUtil.handleAction and false is returned.
     */
    private boolean handleIntent(Intent intent) {
        boolean handled = true;
        if (ACTION_OPEN_BROWSER.equals(intent.getAction())) {
            openBrowser(intent.getDataString());
        } else if (ACTION_OPEN_POP.equals(intent.getAction())) {
            openPopBrowser(intent.getDataString());
        } else {
            DialogUtil.handleAction(this, intent.getAction());
            handled = false;
        }
        return handled;
    }

    /**
     * 检测升级
     */
    private void checkAppUpgrade() {

        // Upgrade check failures are only printed so they cannot stop onCreate.
        try {
            ApiRequest request = new ApiRequest();
            request.checkUpgrade();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshUserInfo() {
        userInfoLayout.refreshData();
    }

    private void checkRegistration() {

        // Any open dialog from DialogUtil is dismissed first, and the check-in below runs only
        // when no dialog is still reported as showing.
        DialogUtil.dismissDialog();
        if (ApplicationData.instance.getUserManager().isLoggedIn() == true
                && DialogUtil.hasShowingDialog() == false) {
            final String registeredDateStr = PreferenceUtil.getString("lastRegistrationTimeKey");
            final boolean isRegisteredSuccess = PreferenceUtil
                    .getBoolean("isLastRegistrationSuccessKey", false);
            // Checks in again when the stored date is not today or the last attempt did not
            // succeed. Example: a success stored yesterday triggers a new check-in today; a
            // failure stored today triggers another attempt.
            if (!CommonUtil.getTodayDate().equals(registeredDateStr) || !isRegisteredSuccess) {

                ApiRequest request = new ApiRequest();

                request.checkIn(this, new CheckInCallback() {
                    @Override
                    protected void update(boolean isSuccess) {

                    }
                });
            }
        }
    }

    /** 获取书城 **/
    public BookstoreView getBookstoreView() {
        return bookstoreView;
    }

    /**
     * Clears the shared web view cache, then refreshes every browser screen that has a live
     * instance; each call has its own try so a failure in one does not skip the rest.
     */
    public void releaseWebViews() {
        TDWebView.clearWebViewCache();
        try {
            if (MainBrowserActivity.getInstance() != null) {
                MainBrowserActivity.getInstance().refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (PopBrowserActivity.getInstance() != null) {
                PopBrowserActivity.getInstance().reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (SearchBookActiviy.getInstance() != null) {
                SearchBookActiviy.getInstance().hideSearchViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookshelfView.resetWebViews();
        // The bookstore's web views are reloaded only once its view is inflated.
        if (bookstoreView.isInflated()) {
            bookstoreView.reloadWebViews();
        }
    }

    /**
     * Paging is toggled on the root pager and, once inflated, inside the bookstore view, so both
     * levels of swiping stay in step.
     */
    public void setPagingEnabled(boolean enabled) {
        rootViewPager.setPagingEnabled(enabled);
        if (bookstoreView.isInflated()) {
            bookstoreView.setPagingEnabled(enabled);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden float layer takes no touches.
     */
    public void setFloatLayerVisible(boolean isVisible) {
        floatLayer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the menu and search buttons, hides select-all and done, and allows side-menu dragging
     * again; exitEditMode below sets the opposite visibility for each of these views.
     */
    public void enterEditMode() {
        setSlidingEnabled(true);
        topBookManagerButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.GONE);
        bookstoreEntry.setVisibility(View.VISIBLE);
        completeButton.setVisibility(View.GONE);
    }

    public void exitEditMode() {
        setSlidingEnabled(false);
        topBookManagerButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.VISIBLE);
        // The select-all label is reset each time because onClick reads the label text to decide
        // between selecting all and clearing.
        selectAllButton.setText("全选");
        bookstoreEntry.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLevelUpgraded(String level) {
        // A level-up dialog is not opened over the bookshelf guide dialog; Integer.valueOf below
        // throws NumberFormatException if level is not numeric.
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        int levelInt = Integer.valueOf(level);
        MobclickAgent.onEvent(ApplicationData.instance,
                "bookshelf_levelup");
        EventTracker.INSTANCE.onEvent("bookshelf_levelup",false);
        View levelupView = LayoutInflater.from(this).inflate(R.layout.dialog_levelup, null);
        levelUpDialog = new SearchGuideDialog(this);
        levelUpDialog.setView(levelupView);

        TextView tvLevel = (TextView) levelupView.findViewById(R.id.tv_dialog_levelup_mylevel);
        tvLevel.setText("Lv." + level);
        final View tvError = levelupView.findViewById(R.id.tv_getfaile);
        final View btnGet = levelupView.findViewById(R.id.rl_get);
        final View progressBar = levelupView.findViewById(R.id.progress);
        final TextView tvResult = (TextView) levelupView.findViewById(R.id.tv_content);
        final TextView tvLevelMsg = (TextView) levelupView.findViewById(R.id.level_msg);
        View btnCancel = levelupView.findViewById(R.id.bt_get);
        // Tapping this button only switches the dialog into its loading look: progress shown,
        // error text and get button hidden.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
                btnGet.setVisibility(View.GONE);
            }
        });
        levelUpDialog.getWindow().setWindowAnimations(R.style.DialogAnimation); // 添加动画
        levelUpDialog.show();
    }

    @SuppressLint("NewApi")
    final void showBookshelfGuide() {
        // Builds the guide dialog once and reuses it; tapping either the top or the bottom area
        // cancels it.
        View view = LayoutInflater.from(this).inflate(R.layout.bookshelf_guide_ll, null);
        guideBottomLayout = (RelativeLayout) view.findViewById(R.id.bookshelf_guide_bottom_rl);
        guideTopLayout = (RelativeLayout) view.findViewById(R.id.bookshelf_guide_top_rl);
        guideBottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.cancel();
                }
            }
        });
        guideTopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideDialog.cancel();
            }
        });

        if (guideDialog == null) {
            guideDialog = new SearchGuideDialog(TDMainActivity.this, R.style.dialog_full_title);
            guideDialog.setView(view);
        }
        // The dialog is shown only while the flag is false, and the flag is set to true right
        // after, so the guide appears at most once per install.
        if (PreferenceUtil.getBoolean("isShowBookShelfGuide", false)) {

        } else {
            guideDialog.show();

        }

        PreferenceUtil.putBoolean("isShowBookShelfGuide", true);

    }

    private void runInBackground() {
        // Runs only for logged-in users; if the database or its book list cannot be read, the task
        // ends without doing anything.
        ZWorkThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (ApplicationData.instance.getUserManager().isLoggedIn()) {
                    ChapterDatabase store;
                    List<BookInfo> bookList;
                    try {
                        store = ChapterDatabase.getInstance();
                        bookList = store.getBookList();
                    } catch (Exception e) {
                        return;
                    }
                    if (bookList != null && bookList.size() > 0) {
                        for (BookInfo bookInfo : bookList) {
                            // Each book is handled in its own try, so an error on one book does
                            // not stop the scan of the others.
                            try {
                                downloadMissingChapters(store, bookInfo);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            }

        });
    }

    // 补齐保存在数据库但本地没有的章节
    private void downloadMissingChapters(ChapterDatabase store, BookInfo bookInfo) {
        // Collects every chapter the database lists for the book whose file is absent, writes the
        // list to a data file and asks DownloadChapterService to fetch them.
        List<ChapterInfo> chapters = store.getChapterList(bookInfo.getBookId());
        if (chapters != null && chapters.size() > 0) {
            List<BatchDownloadListResultInfo> missingChapters = new ArrayList<BatchDownloadListResultInfo>();
            for (ChapterInfo c : chapters) {
                // Expected chapter location: storage path + BOOK_PATH + bookId + "/" with file
                // name bookId_chapterNum.TDZ. Example: book 123, chapter 5 is looked up as
                // "123_5.TDZ" in the "123/" folder.
                String chapterName = new StringBuilder(
                        CommonUtil.getStoragePath())
                        .append(Constants.BOOK_PATH).append(bookInfo.getBookId()).append("/")
                        .toString();
                String chapterFileName = bookInfo.getBookId() + "_" + c.getChapterNum()
                        + ".TDZ";
                if (!FileUtil.exists(chapterName, chapterFileName)) {
                    BatchDownloadListResultInfo missingChapter = new BatchDownloadListResultInfo();
                    missingChapter.setBookId(c.getBookID());
                    missingChapter.setChapterUrl(c.getChapterUrl());
                    missingChapter.setChapterNum(c.getChapterNum());
                    missingChapters.add(missingChapter);
                }
            }
            if (missingChapters.size() > 0) {
                final String path = new StringBuilder().append(CommonUtil.getStoragePath())
                        .append(Constants.BOOK_PATH).toString();
                // The list is written to BOOK_PATH as bookId_currentMillis.data. Example: book 123
                // at 1700000000000 ms gives "123_1700000000000.data"; the millisecond suffix keeps
                // repeated scans from reusing a file name.
                final String fileName = new StringBuilder().append(bookInfo.getBookId()).append("_")
                        .append(System.currentTimeMillis()).append(".data").toString();
                final String location = new StringBuilder().append(path).append(fileName)
                        .toString();
                FileUtil.writeObject(missingChapters, path, fileName);
                // The service is started on the UI thread, and only the file location travels in
                // the intent, not the chapter list itself.
                ZUIThread.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(location)) {
                            return;
                        }
                        Intent i = new Intent(TDMainActivity.this, DownloadChapterService.class);
                        i.putExtra(ChapterDataDownloader.EXTRA_DOWNLOAD_CHAPTER_INFOS, location);
                        startService(i);
                    }
                });
            }
        }
    }

    public void setTopBookManagerImage(int resId) {
        // Guarded because this can be called before initViews has looked the image up.
        if (topBookManagerImage != null) {
            topBookManagerImage.setImageResource(resId);
        }
    }

    public void setBookstoreEditMode(boolean editable) {
        // Edit mode applies only when the bookstore's current page is a BookstorePage; other page
        // types are left untouched.
        if (bookstoreView.getCurrentPage() instanceof BookstorePage) {
            ((BookstorePage) bookstoreView.getCurrentPage()).setEditMode(editable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First resume after creation: clears lastLeaveTime, refreshes the bookshelf and posts the
        // two bus events that close the loading and guide screens.
        if (firstResume) {
            firstResume = false;
            lastLeaveTime = 0;
            bookshelfView.refresh();
            EventBus.getDefault().post("event_close_loading_activity");
            EventBus.getDefault().post("event_close_guide_activity");
        }

        // Registration and version checks wait until the bookshelf guide has been shown once; the
        // version check is skipped while that guide dialog is still open.
        if (PreferenceUtil.getBoolean("isShowBookShelfGuide", false)) {
            checkRegistration();
            if (guideDialog != null && guideDialog.isShowing()) {

            } else {
                checkVersionUpdate();
            }

        }

        // A stored check-in gift is shown only on the bookshelf page and when the user info layout
        // has no dialog open, so the dialogs never overlap.
        if (rootViewPager.isBookshelfPage() && checkInGiftPending && !userInfoLayout.isDialogShowing()) {
            showCheckInGift();
        }

        // If the activity returns with the side menu open, the user info is refreshed here,
        // because onOpened does not fire again.
        if (slidingMenu.isMenuShowing()) {
            userInfoLayout.updateViews();
            userInfoLayout.loadUserInfo(pendingUserCenterRefresh);
            pendingUserCenterRefresh = false;
        }
        // The bookshelf is resumed only when it is the visible page; onTabPageChanged resumes it
        // when the user pages back to it later.
        if (!userInfoLayout.isDialogShowing() && rootViewPager.isBookshelfPage()) {
            bookshelfView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs from DialogUtil are dismissed on every pause and the bookshelf is paused
        // whichever page is showing.
        DialogUtil.dismissDialog();
        bookshelfView.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recording the leave time on stop lets onNewIntent decide whether more than an hour has
        // passed since the user left the bookshelf.
        recordLeaveTime();
    }

    @Override
    protected void onDestroy() {
        // Both subscribers registered during creation are unregistered before the superclass tears
        // the activity down.
        EventBus.getDefault().unregister(userInfoLayout);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while the pager is dragging or settling, so a half-finished
        // swipe cannot be combined with a tab switch.
        if (pagerScrollState != 0)
            return;
        // Priority order: bookstore guide, book-bar popup, then book bar back to bookstore,
        // bookstore back to bookshelf, and finally the bookshelf's own edit menu, edit mode, guide
        // dialog and exit logic.
        if (guideView != null) {
            dismissGuide();
        } else if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        } else if (rootViewPager.isBookBarPage()) {
            selectTab(1);
        } else if (bookstoreView != null && rootViewPager.isBookstorePage()) {
            selectTab(0);
        } else {
            // On the bookshelf, each press closes one layer: the edit menu, then edit mode, then
            // the guide dialog, before any exit handling.
            BookshelfPage page = getBookshelfPage();
            if (page.getEditMenu().isShowing()) {
                page.getEditMenu().dismiss();
            } else if (page.isEditMode()) {
                page.setEditMode(false);
            } else if ((guideDialog != null && guideDialog.isShowing())) {
                // Closing the guide with back also marks it as shown and runs the version check
                // that onResume skipped while it was open.
                PreferenceUtil.putBoolean("isShowBookShelfGuide", true);
                checkVersionUpdate();
                guideDialog.cancel();
            } else {
                // At most once every 604,800,000 ms (7 days) the clear-cache dialog is shown
                // instead of the exit toast. Default -1 makes the first check pass. Otherwise a
                // second press within 2000 ms exits: toast at t, press at t+1500 exits, press at
                // t+2500 shows the toast again.
                long currTime = System.currentTimeMillis();
                long lastCleaningTime = PreferenceUtil.getLong("last_cleaning_timestamp", -1L);
                if (currTime >= lastCleaningTime + 604800000L) {
                    MobclickAgent.onEvent(ApplicationData.instance,
                            "QQGuanJia_ExitPopup");
                    EventTracker.INSTANCE.onEvent("QQGuanJia_ExitPopup",false);
                    new ClearCacheDialog(this).show();
                    PreferenceUtil.putLong("last_cleaning_timestamp", currTime);
                } else if (currTime - lastBackPressTime < 2000) {
                    MobclickAgent.onEvent(ApplicationData.instance, "Exit");
                    EventTracker.INSTANCE.onEvent("Exit",true);
                    DialogUtil.exitApp(TDMainActivity.this);
                } else {
                    CommonUtil.showToast(R.string.exit_message, false);
                    lastBackPressTime = currTime;
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // onPageSelected forwards to onTabPageChanged, which holds the per-page work for a newly
        // selected page.
        onTabPageChanged(position);
    }

    public void onTabPageChanged(int position) {
        // Bookshelf selected: the side menu is enabled, bookshelf edit mode is turned off, and a
        // stored check-in gift may be shown.
        if (position == 0) {
            MobclickAgent.onEvent(ApplicationData.instance, "bookstore_slidebookshelf");
            EventTracker.INSTANCE.onEvent("bookstore_slidebookshelf",false);
            setSlidingEnabled(true);
            bookshelfView.setEditMode(false);
            setTopBookManagerImage(R.drawable.personal_icon_selector);
            long currTime = System.currentTimeMillis();
            // Refreshes only when more than one hour has passed since the last refresh recorded
            // here. Example: with the default 0 the first selection always refreshes and stamps
            // the current time.
            long updateTime = PreferenceUtil.getLong(BOOKSHELF_UPDATE_TIME_KEY, 0L);

            if (currTime - updateTime > updateIntervalMillis) {
                bookshelfView.refresh();
                PreferenceUtil.putLong(BOOKSHELF_UPDATE_TIME_KEY, currTime);
            }

            bookshelfView.resume();
            showCheckInGift();
        } else if (position == 1) {
            MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_slidebookstore");
            EventTracker.INSTANCE.onEvent("bookshelf_slidebookstore",false);
            // Marks the open-bookstore task as done for the current user's key each time the
            // bookstore is selected.
            PreferenceUtil.putObject(PreferenceUtil.getUserKey("task_open_bookstore ", true), true);
            // The double guide uses this activity's private preferences and is shown only on the
            // first bookstore selection; the login prompt is considered only on later selections.
            if (getPreferences(0).getBoolean("showdoubleguide", true)) {
                showDoubleGuide();
                getPreferences(0).edit().putBoolean("showdoubleguide", false).commit();
            } else if (PreferenceUtil.getBoolean("guidToLogin", true)) {
                // The cached user info decides whether to prompt for login; without a cache the
                // "isLoginState" preference decides instead.
                UserInfoResult userInfo = (UserInfoResult) FileUtil
                        .readObject(Constants.OBJECT_CACHE_PATH, "UserInfoLayout_USER_INFO",
                                UserInfoResult.class);
                if (userInfo != null) {
                    if (!userInfo.isLogin()) {
                        DialogUtil.showLoginGuideDialog(TDMainActivity.this, getResources().getString(R.string.guide_login_text), "以后再说", "去登录");
                    }
                } else {
                    if (!PreferenceUtil.getBoolean("isLoginState", false)) {
                        DialogUtil.showLoginGuideDialog(TDMainActivity.this, getResources().getString(R.string.guide_login_text), "以后再说", "去登录");
                    }
                }

            }

            // The bookstore's current page is told it was selected only when the view is inflated
            // and that page is a BookstorePage.
            if (bookstoreView != null && bookstoreView.isInflated() && bookstoreView.getCurrentPage() instanceof BookstorePage) {
                ((BookstorePage) bookstoreView.getCurrentPage())
                        .onSelected();
            }
            // Starts the browser intent left over from an openBrowser call on the bookshelf, then
            // clears both fields so it runs only once.
            if (browserOpenPending == true && pendingIntent != null) {
                startActivity(pendingIntent);
                browserOpenPending = false;
                pendingIntent = null;
            }
            // The side menu can be dragged only on the bookshelf page; leaving it also pauses the
            // bookshelf.
            setSlidingEnabled(false);
            bookshelfView.pause();
        } else if (position == 2) {
            setSlidingEnabled(false);
            bookshelfView.pause();
            // First visit to the book bar hides the badge, shows the book-bar guide and clears the
            // preference so neither happens again.
            if (PreferenceUtil.getBoolean("isShowBookBarBadge", true)) {
                badgeImage.setVisibility(View.INVISIBLE);
                showBookBarGuide();
                PreferenceUtil.putBoolean("isShowBookBarBadge", false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All taps handled here are ignored while the bookshelf reports it is busy.
        if (bookshelfView != null && bookshelfView.isBusy()) {
            return;
        }
        switch (v.getId()) {
            // The bookstore leaves edit mode before the side menu is toggled, but only once the
            // bookstore view is inflated.
            case R.id.bookshelf_top_book_manager:
                if (bookstoreView.isInflated()) {
                    setBookstoreEditMode(false);
                }
                // 侧滑菜单开关
                slidingMenu.toggle();
                break;
            case R.id.bookshelf_top_select_all:
                // The button's label text is the only record of select-all state: if it reads "取消"
                // everything is cleared, otherwise everything is selected. The edit menu is
                // refreshed after either branch.
                if (selectAllButton.getText().toString().equals("取消")) {
                    selectAllButton.setText("全选");
                    MobclickAgent.onEvent(ApplicationData.instance,
                            "bookshelf_suspend_edit_cancel");
                    EventTracker.INSTANCE.onEvent(
                            "bookshelf_suspend_edit_cancel",false);
                    getBookshelfPage().clearSelection(
                            true);
                } else {
                    MobclickAgent.onEvent(ApplicationData.instance,
                            "bookshelf_suspend_edit_checkall");
                    EventTracker.INSTANCE.onEvent(
                            "bookshelf_suspend_edit_checkall",false);
                    selectAllButton.setText("取消");
                    getBookshelfPage()
                            .selectAll();
                }
                getBookshelfPage().getEditMenu().refresh(this);
                break;
            case R.id.td_mian_title:
                try {
                    final long currTime = CommonUtil.getCurrentTime();
                    // Two title taps less than 300 ms apart scroll the visible bookstore or
                    // book-bar page to the top; the bookshelf page is not scrolled. Example: taps
                    // at 1000 and 1250 ms scroll, taps at 1000 and 1400 ms do not.
                    if (currTime - lastTitleClickTime < 300) {
                        MobclickAgent.onEvent(ApplicationData.instance,
                                "bookstore_DoubleClickTitlebar");
                        EventTracker.INSTANCE.onEvent(
                                "bookstore_DoubleClickTitlebar",false);
                        if (rootViewPager.isBookstorePage()) {
                            if (bookstoreView.isInflated()) {
                                bookstoreView.getCurrentPage().scrollToTop();
                            }
                        } else if (rootViewPager.isBookBarPage()) {
                            if (bookBarView.isLoaded()) {
                                bookBarView.scrollToTop();
                            }
                        }
                    }
                    lastTitleClickTime = currTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.checkBox1:
                selectTab(0);// 选中书架
                break;
            case R.id.checkBox2:
                // Tapping the bookstore or book-bar tab leaves bookshelf edit mode first so that
                // state is not left behind on a hidden page.
                if (bookshelfView.getPage().isEditMode()) {
                    bookshelfView.getPage().exitEditMode();
                }
                MobclickAgent.onEvent(ApplicationData.instance,
                        "bookshelf_bookstore");
                EventTracker.INSTANCE.onEvent(
                        "bookshelf_bookstore",false);
                selectTab(1);// 书城
                break;
            case R.id.checkBox3:
                if (bookshelfView.getPage().isEditMode()) {
                    bookshelfView.getPage().exitEditMode();
                }
                switchTab(2, true);// 聊书
                break;
            case R.id.bookshelf_activity_main_layout_bookstore:
                MobclickAgent.onEvent(ApplicationData.instance, "Search_Click");
                EventTracker.INSTANCE.onEvent("Search_Click",false);
                startActivity(new Intent(instance, SearchBookActiviy.class));
                break;

            case R.id.bookshelf_activity_main_layout_complete:
                MobclickAgent.onEvent(ApplicationData.instance,
                        "bookshelf_suspend_edit_done");
                EventTracker.INSTANCE.onEvent(
                        "bookshelf_suspend_edit_done",false);
                getBookshelfPage().exitEditMode();
                break;
            case R.id.float_layer:
                // Tapping the overlay dismisses the bookshelf edit menu.
                getBookshelfPage().getEditMenu().dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 友盟统计
     */
    private void trackEvent(String event) {
        // Every tracked event is sent to both the analytics agent and EventTracker.
        MobclickAgent.onEvent(ApplicationData.instance, event);
        EventTracker.INSTANCE.onEvent(event,false);
    }

    @Override
    public void setMainDot(int visiblity) {
        dotView.setVisibility(visiblity);
    }

    /**
     * Backs up the current user's cloud bookshelf list, read from the preference keyed by username
     * plus "cloudBookShelf"; an empty or missing list sends nothing.
     */
    public void uploadCloudBookShelf() {
        ImportedBookStore importedBookStore = new ImportedBookStore();
        JSONArray ja = new JSONArray();
        CloudBookShelf cbook = new CloudBookShelf();
        final String currentUserName = ApplicationData.instance.getUserManager().getUserInfo()
                .getUsername();
        List<BookInfo> bookinfolist = importedBookStore.getBookList(PreferenceUtil
                .getString(currentUserName + "cloudBookShelf"));
        if (bookinfolist == null || bookinfolist.size() == 0)
            return;
        // One timestamp is shared by every entry so all books in a backup report the same
        // backupTime.
        final String backupTime = CommonUtil.getCurrentTimeString();
        try {
            for (BookInfo bookinfo : bookinfolist) {
                JSONObject jo = new JSONObject();
                jo.put("bookId", bookinfo.getBookId());
                jo.put("backupTime", backupTime);
                // Chapter number 0 is sent as reading part 1; any other number is sent as is.
                // Example: chapter 0 gives readPartNum 1, chapter 7 gives 7.
                if (bookinfo.getChapterInfo().getChapterNum() == 0) {
                    jo.put("readPartNum", 1);
                } else {
                    jo.put("readPartNum", bookinfo.getChapterInfo().getChapterNum());
                }
                jo.put("bookOffset", bookinfo.getChapterInfo().getBookOffset());
                ja.put(jo);
            }
            // The array is wrapped as {"cloudBookShelfList": [...]} and stored on the
            // CloudBookShelf object as a string.
            JSONObject cloudBook = new JSONObject();
            cloudBook.put("cloudBookShelfList", ja);
            cbook.setCloudBookShelfList(cloudBook.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The backup request is sent only when the serialized list is not an empty string; its
        // callback ignores the result.
        if (!cbook.getCloudBookShelfList().equals("") && !cbook.getCloudBookShelfList().equals(null)) {
            Log.e("devuser", ">>>备份");
            ApiRequest request = new ApiRequest();
            request.backupCloudBookShelf(new CallBackInterface() {

                @Override
                public Object callBack(Object obj) {
                    return null;
                }

            }, cbook, this, "", false, true, true, false, true);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /** 更新button **/
    public void updateTabScale(int index) {
        // Indexes outside 0 to 2 are ignored. The selected tab gets alpha 1.0 and scale 1.0, the
        // others 0.3 and 0.8, the same end points onPageOffset blends between.
        if (index >= 3 || index < 0) {
            return;
        }
        for (int i = 0; i < tabTextViews.length; i++) {
            float alpha = 0.3f;
            float scale = 0.8f;
            if (i == index) {
                alpha = 1.0f;
                scale = 1.0f;
            }
            ViewHelper.setScaleX(tabTextViews[i], scale);
            ViewHelper.setScaleY(tabTextViews[i], scale);
            ViewHelper.setAlpha(tabTextViews[i], alpha);
        }
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // String events from the bus: bookstore update and inflate requests, a deferred
        // user-center refresh, and two bookshelf check-in image updates.
        if (TextUtils.equals("event_update_bookstore", event)) {
            if (bookstoreView.isInflated()) {
                bookstoreView.update();
            }
        } else if (TextUtils.equals("event_bookstore_view_inflate", event)) {
            bookstoreView.inflate();
        } else if (TextUtils.equals("event_update_refresh_pensoncenter", event)) {
            pendingUserCenterRefresh = true;
        } else if (TextUtils.equals("event_update_refresh_pensoncenter", event)) {
            pendingUserCenterRefresh = true;
        } else if(TextUtils.equals("event_hide_checkin_imgae", event)){
            bookshelfView.hideCheckInImage();
        } else if(TextUtils.equals("event_checkin_shelf_visiblity", event)){
            bookshelfView.updateCheckInVisibility();
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        // Message id 4097 carries a URL in its text, which is opened the same way as
        // ACTION_OPEN_BROWSER.
        if (msg.getId() == 4097) {
            openBrowser(msg.getMsg());
        }
        // A check-in gift is shown immediately under the same conditions as in onResume; otherwise
        // it is stored as JSON under the gift's own username for showCheckInGift to pick up later.
        if (msg.getObj() instanceof CheckInGiftResult) {
            CheckInGiftResult gift = (CheckInGiftResult) msg.getObj();
            if (rootViewPager.isBookshelfPage() && checkInGiftPending && !userInfoLayout.isDialogShowing()) {
                DialogUtil.showCheckInGiftDialog(TDMainActivity.this, gift);
                checkInGiftPending = false;
            } else {
                PreferenceUtil.putString("check_in_gift" + gift.getUsername(), new Gson().toJson(gift));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state: the pager's index and slide direction are reset
        // there, and tab bookkeeping runs only once a swipe has settled.
        pagerScrollState = state;
        if (state == 0) {
            rootViewPager.setCurrentViewIndex(rootViewPager.getCurrentItem());
            rootViewPager.setSlideDirectionToDefault();
            previousTabIndex = currentTabIndex;
            currentTabIndex = rootViewPager.getCurrentItem();
            // Tab pages are notified and labels restyled only when the settled page differs from
            // the previous one, so a swipe that snaps back triggers nothing.
            if (previousTabIndex != currentTabIndex) {
                tabFragments.get(currentTabIndex).onTabSelected();
                tabFragments.get(previousTabIndex).onTabUnselected();
                updateTabScale(rootViewPager.getCurrentViewIndex());
            }
        }
    }

    @Override
    public void onPageOffset(float percent, float leftOffset) {
        // The side menu is draggable only when the pager is at the far-left offset; offsets up to
        // 0.01 leave the labels unchanged.
        setSlidingEnabled(leftOffset == 0.0f);
        if (leftOffset <= 0.01f) {
            return;
        }

        TextView left = null;
        TextView next = null;
        TextView other = null;
        // percent is treated as the span of one tab step: offsets up to percent blend tabs 0 and
        // 1; larger ones blend tabs 1 and 2 after subtracting percent.
        if (leftOffset <= percent) {
            left = tabTextViews[0];
            next = tabTextViews[1];
            other = tabTextViews[2];
        } else if (leftOffset > percent) {
            left = tabTextViews[1];
            next = tabTextViews[2];
            other = tabTextViews[0];
            leftOffset -= percent;
        }
        if (left == null || next == null) {
            return;
        }
        final float scaleSection = 0.2f;
        final float alphaSection = 0.7f;
        final float otherScale = 0.8f;
        final float alpha = 0.3f;
        // With f = leftOffset / percent, the left label gets scale 0.8 + 0.2(1 - f) and alpha 0.3
        // + 0.7(1 - f), the next label the mirror. Example: percent 0.5, leftOffset 0.25 gives f
        // 0.5, so both labels are at scale 0.9 and alpha 0.65.
        float leftAlpha = 1.0f - leftOffset / percent;
        float rightAlpha = leftOffset / percent;
        float leftScale = 1.0f - leftOffset / percent;
        float rightScale = leftOffset / percent;
        leftScale = leftScale * scaleSection + (1 - scaleSection);
        rightScale = rightScale * scaleSection + (1 - scaleSection);
        leftAlpha = leftAlpha * alphaSection + (1 - alphaSection);
        rightAlpha = rightAlpha * alphaSection + (1 - alphaSection);

        ViewHelper.setAlpha(left, leftAlpha);
        ViewHelper.setAlpha(next, rightAlpha);

        ViewHelper.setScaleX(left, leftScale);
        ViewHelper.setScaleY(left, leftScale);
        ViewHelper.setScaleX(next, rightScale);
        ViewHelper.setScaleY(next, rightScale);

        // The label outside the pair is held at the unselected values 0.3 alpha and 0.8 scale,
        // matching updateTabScale.
        ViewHelper.setAlpha(other, alpha);
        ViewHelper.setScaleX(other, otherScale);
        ViewHelper.setScaleY(other, otherScale);
    }

}
