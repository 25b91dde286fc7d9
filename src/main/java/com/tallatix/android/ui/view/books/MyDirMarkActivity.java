/*
 * Shows a book's chapter directory and its bookmarks as two swipeable tabs. A header above them
 * holds the book name, a per-book order toggle, a bouncing game-centre entry and an ad page in a
 * WebView. onCreate reads the intent extras into fields, then initViews copies those fields into
 * the argument bundles of a DirectoryFragment at tab 0 and a BookmarkFragment at tab 1, so
 * readArguments must run first. The order toggle stores "asc" or "desc" per book id in
 * preferences, then asks the directory fragment to reload or, offline, to show directories with a
 * null list. Public methods such as updateStatus, setDirectoryLoaded and setOrderVisible let other
 * code change the status view and the header controls.
 */
package com.tallatix.android.ui.view.books;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.DateUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.books.adapter.TabPagerAdapter;
import com.tallatix.android.ui.view.books.bookmark.BookmarkFragment;
import com.tallatix.android.ui.view.books.bookmark.DirectoryFragment;
import com.tallatix.android.ui.view.browser.BrowserUrlHandler;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TaduTabStrip;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyDirMarkActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra keys read by readArguments. Several are reused as argument keys in the fragment
     * bundles that initViews builds.
     */
    public static final String BOOK_NAME_KEY = "bookName";
    public static final String BOOK_ID_KEY = "bookId";
    public static final String CHAPTER_NUM_KEY = "chapterNum";
    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static final String THEME_NUM_KEY = "themeNum";
    public static final String IS_FROM_BOOK_ACTIVITY_KEY = "isFromBookActivity";

    public static final String IS_FROM_MY_BOOK_ACTIVITY_KEY = "isFromMyBookActivity";
    public static final String BOOK_PATH_KEY = "bookPath";
    public static final String HAS_TOC_KEY = "has_toc";


    private TextView orderText;

    private ImageView orderIcon;

    private TaduTabStrip tabStrip;

    private ImageView backButton;

    private TextView bookNameView;

    private ArrayList<Fragment> fragments;

    private ViewPager viewPager;

    private DirectoryFragment directoryFragment;

    private BookmarkFragment bookmarkFragment;

    /**
     * Holds the intent's extras, not a saved instance state, and is null when the intent carried
     * none.
     */
    private Bundle extras;

    private boolean fromMyBookActivity = false;//是否是我的书架的点击进入
    private String bookPath = "";//文件路径
    private String bookName = "";//书名
    private String bookId = "";//书id
    private String chapterName = "";//章节名称
    /**
     * Chapter numbers start at 1; readArguments turns a 0 into 1.
     */
    private int chapterNum = 1;//第几章
    private boolean fromBookActivity = false;//是否是阅读界面 还是其他界面
    private int themeNum = 0;//主题
    //是否有目录
    private boolean hasToc;

    // 状态页
    private TDStatusView statusView;

    // 广告webview
    private WebView adWebView;

    // 游戏中心入口
    private FrameLayout gameEntry;
    private ImageView gameIcon;
    private TextView gameRedDot;
    /**
     * Non-null only while the bounce animation runs, so startAnimation and stopAnimation use it as
     * the running flag.
     */
    private ObjectAnimator gameAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5327, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);


        setContentView(R.layout.activity_dirmark_layout);


        extras = getIntent().getExtras();
        // readArguments must run before initViews, which copies the fields it sets into the
        // fragment bundles.
        readArguments(extras);
        initViews();

        // The enter transition depends on which screen opened this one. finish uses the matching
        // exit transition only for the same two sources.
        if (fromBookActivity || fromMyBookActivity) {
            overridePendingTransition(R.anim.anim_mylist_enter, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
        }
        // Opens on the directory tab at index 0.
        viewPager.setCurrentItem(0);
    }

    // 参数
    private void readArguments(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5328, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // With a null bundle every field keeps its declared default. With a non-null bundle, a
        // missing string key yields null rather than the empty default, and a missing chapter
        // number reads as 0 and becomes 1.
        if (savedInstanceState != null) {
            bookName = savedInstanceState.getString(BOOK_NAME_KEY);
            bookId = savedInstanceState.getString(BOOK_ID_KEY);
            chapterNum = savedInstanceState.getInt(CHAPTER_NUM_KEY);
            if (chapterNum == 0)
                chapterNum = 1;
            chapterName = savedInstanceState.getString(CHAPTER_NAME_KEY);
            themeNum = savedInstanceState.getInt(THEME_NUM_KEY);
            fromBookActivity = savedInstanceState.getBoolean(IS_FROM_BOOK_ACTIVITY_KEY);
            fromMyBookActivity = savedInstanceState.getBoolean(IS_FROM_MY_BOOK_ACTIVITY_KEY);
            bookPath = savedInstanceState.getString(BOOK_PATH_KEY);
            hasToc = savedInstanceState.getBoolean(HAS_TOC_KEY, false);
        }
    }

    // 初始化这些View
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5329, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        statusView = findViewById(R.id.status_view);

        viewPager = (ViewPager) findViewById(R.id.mydirectorymark_layout_viewpager);

        // 游戏中心入口
        gameEntry = (FrameLayout) findViewById(R.id.dir_game);
        gameIcon = (ImageView) findViewById(R.id.game_icon);
        gameRedDot = (TextView) findViewById(R.id.bookshelf_game_red);

        gameEntry.setOnClickListener(this);

        // 广告
        adWebView = findViewById(R.id.mydirectorymark_layout_ad_wv);
        // Color 0 is fully transparent ARGB, so the WebView paints no background of its own.
        adWebView.setBackgroundColor(0);
        initWebView();


        fragments = new ArrayList<>();
        //Fragment参数列表
        Bundle mBundle = new Bundle();
        // The directory tab receives the chapter name, chapter number and table-of-contents flag,
        // in addition to the ids and flags both tabs share.
        mBundle.putString("bookId", bookId);
        mBundle.putBoolean(IS_FROM_BOOK_ACTIVITY_KEY, fromBookActivity);
        mBundle.putBoolean(HAS_TOC_KEY, hasToc);
        mBundle.putString("chapterName", chapterName);
        mBundle.putInt(CHAPTER_NUM_KEY, chapterNum);
        mBundle.putInt(THEME_NUM_KEY, themeNum);
        mBundle.putBoolean(IS_FROM_MY_BOOK_ACTIVITY_KEY, fromMyBookActivity);
        mBundle.putString(BOOK_PATH_KEY, bookPath);


        //创建Fragment
        directoryFragment = DirectoryFragment.newInstance(mBundle);

        bookmarkFragment = new BookmarkFragment();
        // The bookmark tab receives only the book id, the two entry flags, the theme and the file
        // path.
        Bundle netBookmarkFragBundle = new Bundle();
        netBookmarkFragBundle.putString("bookId", bookId);
        netBookmarkFragBundle.putBoolean(IS_FROM_BOOK_ACTIVITY_KEY, fromBookActivity);
        netBookmarkFragBundle.putInt(THEME_NUM_KEY, themeNum);
        netBookmarkFragBundle.putBoolean(IS_FROM_MY_BOOK_ACTIVITY_KEY, fromMyBookActivity);
        netBookmarkFragBundle.putString(BOOK_PATH_KEY, bookPath);

        bookmarkFragment.setArguments(netBookmarkFragBundle);

        //fragment 加入队列
        fragments.add(directoryFragment);
        fragments.add(bookmarkFragment);

        TabPagerAdapter mDirTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(mDirTabAdapter);

        tabStrip = (TaduTabStrip) findViewById(R.id.tab_strip);
        tabStrip.setViewPager(viewPager);
        // Page changes reach this activity through the tab strip's listener rather than one set
        // directly on the ViewPager.
        tabStrip.setOnPageChangeListener(this);

        backButton = (ImageView) findViewById(R.id.mydirectorymark_title_back_iv);
        backButton.setOnClickListener(this);
        bookNameView = (TextView) findViewById(R.id.mydirectorymark_bookname_tv);
        bookNameView.setText(bookName);

        // 正序 倒序
        orderText = findViewById(R.id.mydirectorymark_title_order);
        orderIcon = findViewById(R.id.mydirectorymark_order_iv);

        // 我的书架点击无正序 倒序
        if (!fromMyBookActivity) {
            // The label names the order a tap switches to. A stored "asc", which is also the
            // default when nothing is stored, shows 倒序 with the reverse icon. Any other stored
            // value leaves the label and icon as the layout defines them.
            String order = PreferenceHelper.getDirOrderString(bookId, "asc");
            orderText.setOnClickListener(this);
            if ("asc".equals(order)) {
                orderText.setText("倒序");
                orderIcon.setImageResource(R.drawable.dir_dao_icon);
            } else if ("desc".equals(order)) {
                orderText.setText("正序");
                orderIcon.setImageResource(R.drawable.dir_zheng_icon);
            }
        } else {
            // Opened from the shelf, both controls are GONE and take no space. onPageSelected is
            // guarded so it never makes them visible again.
            orderText.setVisibility(View.GONE);
            orderIcon.setVisibility(View.GONE);
        }

        startAnimation();
        updateGameRedDot();
        updateGameEntry();
    }

    // 广告webView配置
    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5330, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setSaveFormData(false);
        adWebView.getSettings().setBuiltInZoomControls(false);
        adWebView.requestFocusFromTouch();
        adWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        adWebView.getSettings().setDomStorageEnabled(true);

        adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        adWebView.setVerticalScrollBarEnabled(false);
        adWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        adWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This method must return a boolean, so a supported PatchProxy result is returned
                // as its value.
                PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 5341, new Class[]{WebView.class, String.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                super.shouldOverrideUrlLoading(view, url);
                // A URL that BrowserUrlHandler.handleScheme does not take is loaded in the same
                // WebView. True is returned in both cases, so the WebView never navigates on its
                // own.
                if (!BrowserUrlHandler.handleScheme(MyDirMarkActivity.this, url, null))
                    adWebView.loadUrl(url);
                return true;
            }
        });

        // The first page comes from the app's assets folder rather than a remote address.
        adWebView.loadUrl("file:///android_asset/ad/advertising.html");
    }

    // 开始动画
    public void startAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5331, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null check means repeated calls start only one animator.
        if (gameAnimator == null) {
            // Moves the entry from 10 px below its resting spot to 10 px above it over 700 ms and
            // back again, endlessly: a 20 px bounce every 700 ms.
            gameAnimator = ObjectAnimator.ofFloat(gameEntry, "translationY", 10, -10);
            gameAnimator.setDuration(700);
            gameAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            gameAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            gameAnimator.start();
        }
    }

    // 结束动画
    public void stopAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5332, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (gameAnimator != null) {
            gameEntry.clearAnimation();
            gameAnimator.cancel();
            // Clearing the field lets a later startAnimation build and start a new animator.
            gameAnimator = null;
        }
    }

    public void updateGameRedDot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5333, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This is the time of the last tap on the game entry, and the default 0 shows the dot
        // until the first tap. For example, a tap yesterday makes isSameDay false, so the dot
        // shows again today.
        long lastTime = PreferenceHelper.getAppFlagLong("dir_game_red_dot", 0L);
        if (DateUtils.isSameDay(lastTime, AppUtils.getNow())) {
            gameRedDot.setVisibility(View.GONE);
        } else {
            gameRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void updateGameEntry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5334, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // If the entry view, the application data or its data manager is missing, the entry's
        // visibility stays as it was.
        if (gameEntry != null && ApplicationData.instance != null && ApplicationData.instance.getDataManager() != null) {
            // 显示游戏厅
            boolean isvisible = ApplicationData.instance.getDataManager().getGameCenterStatus() == 1;
            gameEntry.setVisibility(isvisible ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * 状态 更正数据状态页
     */
    public void updateStatus(int status) {
        if (PatchProxy.proxy(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, 5335, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Status 80 also replaces the book name in the header with the book_offline string, before
        // the value is passed on to the status view.
        if (status == 80) {
            bookNameView.setText(getResources().getString(R.string.book_offline));
        }
        statusView.setStatus(status);
    }

    /** The order toggle works only on a loaded chapter list. */
    public void setDirectoryLoaded(boolean loaded) {
        // Only the text view is enabled or disabled. The click listener sits on orderText, so a
        // disabled label stops taps, while the icon keeps its look.
        orderText.setEnabled(loaded);
    }

    public void setOrderVisible(boolean select) {
        if (PatchProxy.proxy(new Object[]{new Byte(select ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5336, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE, unlike GONE, keeps the controls' space in the header, so the layout does not
        // shift between tabs.
        orderText.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
        orderIcon.setVisibility(select ? View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5337, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.dir_game:
                StatisticsEvents.reportEvent("gameCenter_catalogue");
                openBrowser(AppConstants.GAME_URL, 192);
                // The dot is hidden and the current time stored, so updateGameRedDot keeps it
                // hidden for the rest of that day.
                gameRedDot.setVisibility(View.GONE);
                PreferenceHelper.setAppFlagLong("dir_game_red_dot", AppUtils.getNow());
                break;
            case R.id.mydirectorymark_title_back_iv:
                finish();
                break;
            case R.id.mydirectorymark_title_order:
                // 我的书架点击无正序 倒序
                if (!fromMyBookActivity) {
                    // Reads the current order with "asc" as the default, writes the opposite and
                    // swaps the label and icon; for example, a stored "asc" becomes "desc" with
                    // label 正序. A stored value that is neither leaves the preference unchanged,
                    // but the directory is still reloaded below.
                    String order = PreferenceHelper.getDirOrderString(bookId, "asc");
                    if ("asc".equals(order)) {
                        //统计点击打点
                        StatisticsEvents.reportEvent("catalog_invertedorder");
                        orderText.setText("正序");
                        orderIcon.setImageResource(R.drawable.dir_zheng_icon);
                        PreferenceHelper.setDirOrderString(bookId, "desc");
                    } else if ("desc".equals(order)) {
                        //统计点击打点
                        StatisticsEvents.reportEvent("catalog_positiveorder");
                        orderText.setText("倒序");
                        orderIcon.setImageResource(R.drawable.dir_dao_icon);
                        PreferenceHelper.setDirOrderString(bookId, "asc");
                    }
                    // When connected, the fragment reloads its chapter list. Offline, it is handed
                    // a null list through showDirectories.
                    if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                        directoryFragment.refreshChapterList();
                    } else {
                        directoryFragment.showDirectories((BookDirectoryList) null);
                    }
                }
                break;
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5338, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // Only the same two entry sources that chose the custom enter transition in onCreate get
        // the custom exit transition.
        if (fromBookActivity || fromMyBookActivity)
            overridePendingTransition(R.anim.slide_out_left, R.anim.anim_mylist_exit);
    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5339, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The sort control shows only on the directory tab at index 0, and never for shelf entry.
        if (!fromMyBookActivity)
            setOrderVisible(position == 0);
        // Index 0 is the directory tab and is reported with two events; any other index counts as
        // the bookmark tab.
        if (position == 0) {
            //统计目录页面显示量
            StatisticsEvents.reportEventDefault("catalogue_display");
            StatisticsEvents.reportEvent("catalog_catalog");
        } else {
            StatisticsEvents.reportEvent("catalog_bookmark");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5340, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Runs after super.onDestroy: the animator is cancelled, then the WebView is stopped and
        // destroyed. A destroyed WebView must not be used again.
        stopAnimation();
        adWebView.stopLoading();
        adWebView.destroy();
    }
}
