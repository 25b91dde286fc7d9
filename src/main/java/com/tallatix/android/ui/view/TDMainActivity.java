/*
 * Runs the app's home screen: five bottom tabs (bookshelf, bookstore, category, ranking, VIP), a
 * personal-center panel in the sliding menu behind the content, and a bookshelf edit bar. onCreate
 * wires things in a fixed order: EventBus registration and HomePagePresenter, then the views, then
 * the start tab, then background loading and update checks. Tab taps reach the presenter through
 * the RadioGroup's TabCheckListener, and the overridden setTabIndex records the selection in
 * currentTab, which later code reads for status-bar style, guides and edit-mode actions. EventBus
 * strings and messages from elsewhere in the app trigger refreshes, guides and deep links. The
 * static instance points at the live screen until it is destroyed.
 */
package com.tallatix.android.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppInitUtil;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.common.util.TDStatusBarUtils;
import com.tallatix.android.component.ad.sdk.behavior.TDAdvertBehaviorManager;
import com.tallatix.android.component.actionqueue.action.BookshelfGuideAction;
import com.tallatix.android.component.actionqueue.action.BookstoreGuideAction;
import com.tallatix.android.component.actionqueue.action.LevelUpAction;
import com.tallatix.android.component.actionqueue.action.NewUserPrivilegeAction;
import com.tallatix.android.component.actionqueue.action.PushPermissionAction;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.component.advert.order.BehaviorLogger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.component.router.links.LinkModel;
import com.tallatix.android.component.syncshelf.manager.BookShelfSyncManager;
import com.tallatix.android.download.DownLoadUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.UserGenesApi;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.ui.view.base.PageSelect;
import com.tallatix.android.ui.view.browser.BrowserUtils;
import com.tallatix.android.ui.view.browser.PageLifecycle;
import com.tallatix.android.ui.view.homepage.bookshelf.BookshelfPresenter;
import com.tallatix.android.ui.view.homepage.contract.HomepageCallback;
import com.tallatix.android.ui.view.homepage.contract.HomePagePresenter;
import com.tallatix.android.ui.view.homepage.fragment.BookshelfFragment;
import com.tallatix.android.ui.widget.InterceptFrameLayout;
import com.tallatix.android.ui.widget.PersonalCenterView;
import com.tallatix.android.ui.widget.TabCheckListener;
import com.tallatix.android.ui.widget.slidingLayer.SlidingMenu;
import com.tallatix.android.ui.widget.slidingLayer.view.SlidingFragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TDMainActivity extends SlidingFragmentActivity implements View.OnClickListener, PageLifecycle, HomepageCallback, PersonalCenterView.UserInfoListener {
    /**
     * Cleared in onCreate and set back to true in onDestroy, so it is false only while a main
     * screen exists.
     */
    public static boolean isFirstLaunch = true;
    public static boolean isAlive = true;
    /** The running main screen, or null. */
    public static TDMainActivity instance;
    /**
     * Static redirect handed to PatchProxy at the top of every method; when the proxy reports a
     * supported result, that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private InterceptFrameLayout rootView;
    private View avatarLayout;
    private View mainLayout;
    private ImageView avatarImage;
    private View bookManagementLayout;
    private View freeGetMemberView;
    private TextView checkAllButton;
    private TextView completeButton;
    private View floatLayer;
    private View maskView;
    private View toolbarBg;
    private View avatarBadge;
    private RadioButton tabBookShelf;
    private RadioButton tabBookStore;
    private RadioButton tabCategory;
    private RadioButton tabVip;
    private RadioButton tabRanking;
    private RadioGroup tabGroup;
    private PersonalCenterView userInfoPanel;
    private SlidingMenu slidingMenu;
    /**
     * Id of the tab button tapped last; a second tap on the same id is treated as a double tap by
     * onTabClick.
     */
    private int lastTabId;
    private HomePagePresenter homePager;

    private long lastBackPressTime;// 手指点击后退按钮时间记录 ,退出时提示
    private final long BOOKSHELF_UPDATE_INTERVAL = 60 * 60 * 1000;// 检查书架书籍更新的最小时间间隔。一小时内不允许重复检查
    /**
     * Selected tab, written only by setTabIndex: 0 bookshelf, 1 bookstore, 2 category, 3 VIP, 4
     * ranking, matching the cases in selectTab.
     */
    private int currentTab;

    /**
     * The 295 dp side menu width in pixels; it sets the behind view's width and is the divisor for
     * the mask fade in updateMaskAlpha.
     */
    private final float sidebarWidth = AppUtils.dpToPx(295);
    private boolean firstResume = true;

    /**
     * Set when personal-center data should be reloaded; onResume passes it to
     * userInfoPanel.refresh while the menu is showing and then clears it.
     */
    private boolean personalCenterDirty;
    /**
     * While non-zero, onBackPressed returns before doing anything.
     */
    private int dialogState = 0;

    /**
     * 启动的页面
     */
    private int startTab;


    private static final String LOG_TAG = "tadu:TDMainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every method opens with this check: PatchProxy.proxy gets the arguments, this,
        // changeQuickRedirect and a per-method number, and when isSupported is true the method
        // returns at once; methods with a result return proxyResult.result instead.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4491,
            new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Called before super.onCreate so the close transition is set before the base activity
        // sets itself up.
        setCloseTransition(-1);

        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        isFirstLaunch = false;
        // Published after isFirstLaunch is cleared; onDestroy nulls it only if it still points at
        // this object.
        instance = this;
        // Order matters: initMainPage creates homePager, which initViews needs for
        // TabCheckListener and initStatusBarSetting, and selectInitialTab clicks tab buttons that
        // only exist after initViews.
        initMainPage();
        initViews();
        selectInitialTab();
        // Both loads are started after the views exist; scheduleBookShelfLoad runs on an IO
        // thread, and checkBookShelfUpdate only makes a request when the user is logged in.
        scheduleBookShelfLoad();
        checkBookShelfUpdate();

        new AccountRequest().requestStartupInfo(this);

    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4492, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4493, new Class[]{Intent.class},
            Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
    }

    /** 初始化主页面 */
    private void initMainPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4494, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Registered before posting so that this object is already listening; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("event_close_loading_activity"); // the splash closes behind the main screen
        CdnManager.getInstance().start((Context) this);

        homePager = new HomePagePresenter(this, userInfoPanel);
        // 初始化书架的相关数据
        initBookShelfData();

        // Reading preferences are uploaded once per user: only when logged in and the per-user
        // flag isUpLoadSuccess is not yet true.
        if (ApplicationData.instance.getDataManager().isLogin()) {// 已登录
            if (!PreferenceHelper.getBoolean(PreferenceHelper.getUserKey("isUpLoadSuccess"), false))
                uploadReadingPrefs();
        }

        scheduleDelayedInit();

        // A stored value other than "success" marks an earlier book-update upload as pending, so
        // it is sent again; an empty value means nothing is pending.
        String s = PreferenceHelper.getString("uploadBookUpdateInfo");
        if (s.length() > 0 && !"success".equals(s)) {
            new AccountRequest().uploadBookUpdateInfo(this);
        }

        ActivityDialogs.syncPushAlias(ApplicationData.instance.getDataManager().getUserInfo().getUsername());

        homePager.checkPopMessage();
        // The window's navigation bar color is saved only once; the stored value -1 means nothing
        // has been saved yet.
        if (AppUtils.isNavigationBarColorSupported() && AppUtils.hasNavigationBar((Context) this)) {
            if (PreferenceHelper.getNavigationBarColor() == -1) {// 尚未保存过导航栏颜色
                PreferenceHelper.setNavigationBarColor(getWindow().getNavigationBarColor());
            }
        }

        postInsetsUpdate();

        homePager.fetchApkGuide();

        homePager.uploadReadingTime();

    }

    /**
     * Counts re-sends of the reading-preference upload; reset to 0 on success or once two retries
     * have failed.
     */
    private int retryCount = 0;

    /**
     * Sends the stored per-user gene and readLike values to UserGenesApi.updateUserGenes, with
     * threads set by NetworkTransformers.applySchedulers, and records success in the per-user
     * isUpLoadSuccess flag.
     */
    private void uploadReadingPrefs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4495, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        String gene = PreferenceHelper.getString(PreferenceHelper.getUserKey("gene"));
        int readLike = PreferenceHelper.getInt(PreferenceHelper.getUserKey("readLike"));

        ApiClient.getInstance().create(UserGenesApi.class).updateUserGenes(readLike, gene)
                .compose(NetworkTransformers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o) {
                        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4553,
                            new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        PreferenceHelper.putBoolean(PreferenceHelper.getUserKey("isUpLoadSuccess"), true);
                        retryCount = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4554,
                            new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Trace: first failure moves retryCount 0 to 1 and resends; second failure
                        // moves 1 to 2 and resends; third failure finds 2 and takes the else
                        // branch, resetting to 0. That makes at most three requests per call
                        // chain.
                        if (!PreferenceHelper.getBoolean(PreferenceHelper.getUserKey("isUpLoadSuccess"), false) && retryCount < 2) {// 上传失败时最多重试2次
                            retryCount++;
                            uploadReadingPrefs();
                        } else if (retryCount >= 2) {// 已重试2次，重置计数
                            retryCount = 0;
                        }
                    }
                });
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4496, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // The main layout becomes the content and the user-info layout becomes the view behind it
        // that the sliding menu reveals; user_info_root below is looked up from that behind
        // layout.
        setContentView(R.layout.td_main_layout);
        setBehindContentView(R.layout.td_main_user_info_layout);
        avatarLayout = findViewById(R.id.layout_user_avatar);

        rootView = (InterceptFrameLayout) findViewById(R.id.root_view);
        mainLayout = findViewById(R.id.main_layout);

        bookManagementLayout = findViewById(R.id.layout_book_management);
        tabGroup = (RadioGroup) findViewById(R.id.radio_tab);
        floatLayer = findViewById(R.id.float_layer);
        maskView = findViewById(R.id.mask);
        toolbarBg = findViewById(R.id.toolbar_bg_view);
        checkAllButton = (TextView) findViewById(R.id.book_management_check_all);
        completeButton = (TextView) findViewById(R.id.book_management_complete);
        avatarBadge = findViewById(R.id.user_avatar_badge);
        // The ids don't follow tab order: main_tab_3 is ranking, main_tab_4 category and
        // main_tab_5 VIP.
        tabBookShelf = (RadioButton) findViewById(R.id.main_tab_1);
        tabBookStore = (RadioButton) findViewById(R.id.main_tab_2);
        tabCategory = (RadioButton) findViewById(R.id.main_tab_4);
        tabVip = (RadioButton) findViewById(R.id.main_tab_5);
        tabRanking = (RadioButton) findViewById(R.id.main_tab_3);

        freeGetMemberView = findViewById(R.id.free_get_member);
        // The free-membership view shows only when the VIP tab (3) is not selected and member
        // status is 0; setTabIndex and the 0x5001 event apply the same test again later.
        freeGetMemberView.setVisibility((currentTab == 3 || ApplicationData.instance.getDataManager().getMemberStatus() != 0) ? View.GONE : View.VISIBLE);
        avatarImage = (ImageView) findViewById(R.id.user_avatar);

        // This activity is passed in as the UserInfoListener, so the panel can call back into
        // methods such as setBadgeVisibility.
        userInfoPanel = new PersonalCenterView(this, this, findViewById(R.id.user_info_root));
        initSlidingMenu();

        // The panel receives EventBus events itself; onDestroy unregisters it before unregistering
        // this activity.
        EventBus.getDefault().register(userInfoPanel);

        loadAvatar(userInfoPanel.getAvatarUrl());

        // Check changes go to the presenter through TabCheckListener, while the click listeners
        // set below let onClick detect a second tap on the same tab.
        tabGroup.setOnCheckedChangeListener(new TabCheckListener(homePager));
        avatarLayout.setOnClickListener(this);
        checkAllButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        floatLayer.setOnClickListener(this);

        tabBookShelf.setOnClickListener(this);
        tabBookStore.setOnClickListener(this);
        tabCategory.setOnClickListener(this);
        tabVip.setOnClickListener(this);
        tabRanking.setOnClickListener(this);

        homePager.initStatusBarSetting();
    }

    private void selectInitialTab() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4497, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // A notification that opens the bookshelf sets this flag; it is cleared right away, so it
        // affects only one launch.
        boolean intoBookShelf = SharedPrefsHelper.instance.getBoolean("into_book_shelf_from_notification", false);// 通知进入我的书架选中标识
        if (intoBookShelf) {//通知进入我的书架
            startTab = 0;
            SharedPrefsHelper.instance.put("into_book_shelf_from_notification", false);// 通知进入我的书架选中标识
        } else {
            startTab = homePager.getMainPosition();// 获取主页初始显示界面标签
        }

        // Mapping: 0 bookshelf, 1 bookstore, 2 category, and any other value, VIP's 3 included,
        // opens ranking. On the bookshelf, the first-run guide takes the place of
        // selectFirstTabDelayed until isShowBookShelfGuide is set.
        switch (startTab) {
            case 0:
                tabBookShelf.performClick();
                if (PreferenceHelper.getBoolean("isShowBookShelfGuide", false)) {
                    selectFirstTabDelayed();
                } else {
                    showBookShelfGuide();
                }
                break;
            case 1:
                tabBookStore.performClick();
                selectFirstTabDelayed();
                // Only the bookstore gets this style here; applyStatusBarStyle applies the default
                // style to every other tab.
                TDStatusBarUtils.applyBookStoreStyle(this);
                break;
            case 2:
                tabCategory.performClick();
                selectFirstTabDelayed();
                break;
            default:
                tabRanking.performClick();
                selectFirstTabDelayed();
                break;
        }
    }

    private void initSlidingMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4498, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // The menu is as wide as sidebarWidth, with no shadow, touch mode 1 above the content and
        // a 0.6 fade.
        slidingMenu = getSlidingMenu();
        slidingMenu.setBehindWidth((int) sidebarWidth);
        slidingMenu.setShadowWidth(0);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setFadeDegree(0.6f);

        slidingMenu.setOnPageScrollListener(offset -> updateMaskAlpha(offset));
        slidingMenu.setOnOpenedListener(() -> onMenuOpened());
        slidingMenu.setOnClosedListener(() -> onMenuClosed());
        // 使用上次保存的状态栏高度
        int statusHeight = SharedPrefsHelper.instance.getInt("status_bar_height");
        if (statusHeight > 0) mainLayout.setPadding(0, statusHeight, 0, 0);
        slidingMenu.setOnFitSystemWindowListener(insets -> applyWindowInsets(insets));
    }

    /**
     * Fades the mask in step with the menu. Example: with sidebarWidth at 885 px (295 dp at
     * density 3), an offset of 442.5 px gives alpha 0.5.
     */
    private void updateMaskAlpha(float offset) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(offset)}, this, changeQuickRedirect, false, 4552,
            new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        float alpha2 = offset / sidebarWidth;

        maskView.setAlpha(alpha2);
    }

    /**
     * Opening the menu hides the avatar badge, refreshes the panel if its data is stale, logs
     * exposure and click events, and turns sliding back on.
     */
    private void onMenuOpened() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4551, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        setBadgeVisibility(View.INVISIBLE);
        userInfoPanel.refreshIfStale();
        StatisticsEvents.onExposure("personalCenter_display");
        StatisticsEvents.onEvent("Personalcenter_click");
        setSlidingEnabled(true);

    }

    /**
     * Closing the menu cancels any panel refresh still pending and logs the return event.
     */
    private void onMenuClosed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4550, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        userInfoPanel.cancelPendingRefresh();
        StatisticsEvents.onEvent("Personalcenter_return");
    }

    private void applyWindowInsets(Rect insets) {
        if (PatchProxy.proxy(new Object[]{insets}, this, changeQuickRedirect, false, 4549,
            new Class[]{Rect.class}, Void.TYPE).isSupported) {
            return;
        }
        // The toolbar background grows by the top inset, so it sits behind the status bar.
        // Example: a 168 px toolbar dimension plus a 72 px inset gives 240 px.
        toolbarBg.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.comm_toolbar_height) + insets.top;

        // All-zero insets neither overwrite the saved status bar height nor reset the padding set
        // from it.
        if (insets.top != 0 || insets.bottom != 0) {
            // 高度为0时不保存
            SharedPrefsHelper.instance.put("status_bar_height", insets.top);
            mainLayout.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        userInfoPanel.setStatusBarInset(insets);
    }

    /**
     * Loads the avatar as a circle-cropped bitmap through Glide; a failed load shows the default
     * user icon. Does nothing while avatarImage has not been found yet.
     */
    private void loadAvatar(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 4499, new Class[]{String.class},
            Void.TYPE).isSupported) {
            return;
        }
        if (avatarImage != null) {
            Glide.with(this).asBitmap().load(url).error(R.drawable.user_icon_default).circleCrop()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 4555, new Class[]{Bitmap.class, Transition.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            avatarImage.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 4556,
                                new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            avatarImage.setImageResource(R.drawable.user_icon_default);
                        }
                    });
        }
    }

    /**
     * 设置状态栏背景的透明度
     *
     * @param alpha 透明度, 0完全透明，1不透明
     */
    public void setToolbarAlpha(float alpha) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(alpha)}, this, changeQuickRedirect, false, 4500,
            new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        toolbarBg.setAlpha(alpha);
    }

    /**
     * Saves whether the display has a cutout, from AppInitUtil.hasDisplayCutout, under the
     * android_p_bound key.
     */
    private void updateAndroidPBound() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4548, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        SharedPrefsHelper.instance.put("android_p_bound", AppInitUtil.hasDisplayCutout(this));
    }

    @TargetApi(28)
    public void postInsetsUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4501, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Posting to the decor view makes the check run later from the UI thread's queue, not in
        // the middle of onCreate.
        getWindow().getDecorView().post(() -> updateAndroidPBound());
    }

    public BookshelfFragment getBookShelfFragment() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4502, new Class[0], BookshelfFragment.class);
        if (proxyResult.isSupported) {
            return (BookshelfFragment) proxyResult.result;
        }
        // Looks up the fragment by the tag tag_bookshelf; returns null while no such fragment has
        // been added.
        return (BookshelfFragment) getSupportFragmentManager().findFragmentByTag("tag_bookshelf");
    }

    /**
     * 取出书架控制类
     */

    public BookshelfPresenter getBookShelfController() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4503, new Class[0], BookshelfPresenter.class);
        if (proxyResult.isSupported) {
            return (BookshelfPresenter) proxyResult.result;
        }
        // Returns null when there is no bookshelf fragment, so callers must check for null before
        // use.
        return getBookShelfFragment() == null ? null : getBookShelfFragment().getPresenter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4504,
            new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Clicks the matching tab button only when that tab is not already current, so a repeat call
     * neither re-fires the check listener nor counts as a double tap. Index 5 and any other value
     * outside 0 to 4 are ignored.
     */
    public synchronized void selectTab(@IntRange(from = 0, to = 5) int index) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index)}, this, changeQuickRedirect, false, 4505,
            new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (index) {
            case 0:
                if (currentTab != 0) {
                    tabBookShelf.performClick();
                }
                break;
            case 1:
                if (currentTab != 1) {
                    tabBookStore.performClick();
                }
                break;
            case 2:
                if (currentTab != 2) {
                    tabCategory.performClick();
                }
                break;
            case 3:
                if (currentTab != 3) {
                    tabVip.performClick();
                }
                break;
            case 4:
                if (currentTab != 4){
                    tabRanking.performClick();
                }
                break;
        }

    }

    /**
     * 切换Table并关闭侧滑菜单
     *
     * @param tabIndex Tab索引
     */
    public void selectTabAndCloseMenu(int tabIndex) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(tabIndex)}, this, changeQuickRedirect, false, 4506,
            new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The menu is closed before the tab changes, so the new tab shows immediately.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        selectTab(tabIndex);
    }

    /**
     * 当前Tab为启动Tab时，加载首个Tab的数据
     */
    private void selectFirstTabDelayed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4507, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Startup work (TalkingData report, version check, update check) runs only if the shown
        // tab is the start tab. startTab above 2 maps to 4 because selectInitialTab opens ranking
        // for those values. Example: startTab 3 opens ranking, currentTab becomes 4, and 4 equals
        // 4.
        if (currentTab == (startTab > 2 ? 4 : startTab)) {
            homePager.reportTalkingData();
            homePager.checkAppVersion();
            new AccountRequest().checkUpdate(this, true);
        }
    }

    /**
     * 检查书架更新
     */
    public void checkBookShelfUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4508, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Only logged-in users are checked. The success callback receives the count of updated
        // books, leaves edit mode, shows a toast with that count and stores the time used by the
        // hourly limit in setTabIndex; the failure callback does nothing.
        if (ApplicationData.instance.getDataManager().isLogin()) {
            new AccountRequest().fetchUpdateCount(this, new CallBackInterface() {
                @Override
                public Object callBack(Object obj) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4557,
                        new Class[]{Object.class}, Object.class);
                    if (proxyResult.isSupported) {
                        return proxyResult.result;
                    }
                    if (getBookShelfFragment() != null) {
                        getBookShelfFragment().exitEdit();
                    }

                    AppUtils.showToast("有" + (Integer) obj + "本书更新啦，快看看吧！", false);

                    PreferenceHelper.putLong("bookshelf_update_time", System.currentTimeMillis());
                    return null;
                }
            }, new CallBackInterface() {
                @Override
                public Object callBack(Object obj) {
                    return null;
                }
            });
        }
    }

    private void showBookShelfGuide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4509, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Guide actions go into the presenter's action queue, so they are shown in turn rather
        // than over one another.
        homePager.enqueueAction(new BookshelfGuideAction(this, ""));
    }

    private void showBookStoreGuide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4510, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        homePager.enqueueAction(new BookstoreGuideAction(this, ""));
    }

    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4511, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        super.refresh();
        BrowserUtils.syncCookies();
        EventBus.getDefault().post("event_main_browser_refresh");
        EventBus.getDefault().post("event_pop_browser_refresh");
        EventBus.getDefault().post("event_search_book_refresh");
        EventBus.getDefault().post("event_batchdownload_refresh");
        EventBus.getDefault().post("event_refresh_wholebookbuy");
        if (getBookShelfController() != null && getBookShelfController().isEditMode()) {
            getBookShelfController().exitEditMode();
        }
        personalCenterDirty = true;
        userInfoPanel.refresh(true);
        homePager.refreshAllFragments();
        setTitle((String) null);

    }

    /**
     * 刷新个人中心数据
     */
    public void refreshUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4512, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }

        userInfoPanel.refreshNow();
    }

    /**
     * 设置是否处于编辑模式
     */
    public void setEditMode(boolean mode) {
        if (PatchProxy.proxy(new Object[]{new Byte(mode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4513,
            new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // When mode is true the float layer shows and both edit-bar buttons become invisible; when
        // false the layer is gone and both buttons are visible.
        floatLayer.setVisibility(mode ? View.VISIBLE : View.GONE);
        checkAllButton.setVisibility(mode ? View.INVISIBLE : View.VISIBLE);
        completeButton.setVisibility(!mode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4514, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Sliding is turned back on here because enterEditMode turns it off.
        setSlidingEnabled(true);
        bookManagementLayout.setVisibility(View.GONE);
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4515, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Sliding is turned off while editing, so swipes act on the bookshelf and do not open the
        // menu. The label is reset to "全选", the text onClick compares against.
        setSlidingEnabled(false);
        bookManagementLayout.setVisibility(View.VISIBLE);
        checkAllButton.setText("全选");
    }

    @Override
    public void updateExtraDayNight(boolean isNight) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4516,
            new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.updateExtraDayNight(isNight);
        // The personal-center panel is not redrawn by the base class, so it gets the night-mode
        // flag separately.
        userInfoPanel.setDayNightMode(isNight);
    }

    @Override
    public void onGrowthLevelUp(String level) {
        if (PatchProxy.proxy(new Object[]{level}, this, changeQuickRedirect, false, 4517,
            new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The level must be an integer string; Integer.valueOf throws NumberFormatException
        // otherwise.
        homePager.enqueueAction(new LevelUpAction(this, Integer.valueOf(level)));
    }


    /**
     * 获取启动页
     */
    public int getStartTab() {
        return startTab;
    }

    // 引导打开推送
    public void showPushGuide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4518, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // The push-permission action is queued only when is_show_open_push_dialog is true and the
        // presenter's isPushDisabled returns true.
        boolean isFirst = PreferenceHelper.getBoolean("is_show_open_push_dialog", false);
        boolean isEnable = homePager.isPushDisabled();

        if (isFirst && isEnable) {
            homePager.enqueueAction(new PushPermissionAction(this, ""));
        }
    }

    public void onTabClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4519, new Class[]{View.class},
            Void.TYPE).isSupported) {
            return;
        }
        // A second tap on the tab already recorded scrolls that tab's fragment to top, if it
        // exists, and logs a double-tap event; a tap on another tab only records its id.
        if (lastTabId == v.getId()) {
            PageSelect pageSelect = (PageSelect) homePager.findFragment(currentTab);
            if (pageSelect != null) {
                pageSelect.scrollToTop();
            }
            StatisticsEvents.onEvent("navigationbar_doubleClick");
        } else {
            lastTabId = v.getId();
        }

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4520, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        EventBus.getDefault().post("event_share_closspd");
        if (firstResume) {
            firstResume = false;
        }
        // The push guide is offered only while the user is on the main-position tab with the menu
        // closed.
        if (currentTab == homePager.getMainPosition() && !slidingMenu.isMenuShowing()) {
            showPushGuide();
        }
        // 更新个人中心各字段数值
        if (slidingMenu.isMenuShowing()) {
            userInfoPanel.refresh(personalCenterDirty);
            personalCenterDirty = false;
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4521, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        super.onPause();

    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4522, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        super.onStart();


    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4523, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        super.onStop();

        // Update warnings gathered while this screen was visible are cleared once it stops.
        ApplicationData.getUpdateWarnInfo().clear();


    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4524, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Both EventBus subscribers registered during creation are removed before the content
        // provider is told the screen is going away.
        EventBus.getDefault().unregister(userInfoPanel);
        EventBus.getDefault().unregister(this);
        getContentResolver().call(Advert.CONTENT_URI, "syncDestroyStatusMethod", null, null);

        isFirstLaunch = true;
        // Checked before clearing, since a newer main screen may already have replaced this
        // reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * 重写返回键，当用户点击两次的时候退出系统
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4525, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }

        // Order of handling: a pending dialog swallows the key, then an open edit menu is
        // dismissed, then edit mode is exited, and only after that does the double-press exit rule
        // apply.
        if (dialogState != 0) {
            return;
        }
        BookshelfPresenter controller = getBookShelfController();
        if (controller != null && controller.getEditMenu().isShowing()) {
            controller.getEditMenu().dismiss();
            return;
        }
        if (controller != null && controller.isEditMode()) {
            controller.exitEditMode();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Two presses within 2000 ms exit. Example: a press at 10,000 ms shows the toast; one at
        // 11,500 ms (1,500 later) exits; one at 12,500 ms (2,500 later) shows the toast again and
        // restarts the window. Since lastBackPressTime starts at 0, the first press always shows
        // the toast.
        if ((currentTimeMillis - lastBackPressTime) >= 2000) {
            AppUtils.showToast(AppUtils.getString(R.string.exit_message, AppUtils.getString(R.string.app_name)), false);// 显示文字Toast

            lastBackPressTime = currentTimeMillis;// 记录第一次退出点击的时间
        } else {
            //退出APP
            StatisticsEvents.onEvent("Exit");
            ActivityStackManager.getInstance().exitAppDelayed(this);
        }


    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4526, new Class[]{View.class},
            Void.TYPE).isSupported) {
            return;
        }
        // The avatar opens the menu; the edit-bar and float-layer cases use the bookshelf
        // controller; all five tab ids go to onTabClick for double-tap handling.
        switch (v.getId()) {
            case R.id.layout_user_avatar:
                slidingMenu.showMenu();
                break;
            case R.id.book_management_check_all:
                // The button's text holds the toggle state: "取消" means everything is selected, so
                // a tap clears the selection; any other text selects all. The edit menu is updated
                // after either branch.
                if (TextUtils.equals(checkAllButton.getText(), "取消")) {
                    checkAllButton.setText("全选");
                    StatisticsEvents.onEvent("bookshelf_suspend_edit_cancel");

                    getBookShelfController().clearSelection(true);
                } else {//编辑模式下选择全部书籍
                    StatisticsEvents.onEvent("bookshelf_suspend_edit_checkall");
                    checkAllButton.setText("取消");
                    getBookShelfController().selectAll();
                }
                getBookShelfController().getEditMenu().update();
                break;
            case R.id.book_management_complete:
                StatisticsEvents.onEvent("bookshelf_suspend_edit_done");
                getBookShelfController().exitEditMode();
                break;
            case R.id.float_layer:
                getBookShelfController().getEditMenu().dismiss();
                break;
            case R.id.main_tab_1:
            case R.id.main_tab_2:
            case R.id.main_tab_3:
            case R.id.main_tab_4:
            case R.id.main_tab_5:
                onTabClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * 设置头像角标的可见性
     *
     * @param value 可见性
     */
    @Override
    public void setBadgeVisibility(int value) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(value)}, this, changeQuickRedirect, false, 4527,
            new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        avatarBadge.setVisibility(value);
    }

    @Override
    public boolean isOnMainTab() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4528, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns true only when the sliding menu exists and is showing.
        return slidingMenu != null && slidingMenu.isMenuShowing();
    }

    /**
     * Emits nothing; the Observable only serves to run startDownloadPreparation on a
     * Schedulers.io() thread.
     */
    private void preloadBookShelf(ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 4547, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        homePager.startDownloadPreparation();
    }

    public void scheduleBookShelfLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4529, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Subscribed with no observer, so the work runs once in the background and its result is
        // ignored.
        Observable.create(emitter -> preloadBookShelf(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void scheduleBackgroundInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4530, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        Observable.create(emitter -> runBackgroundInit(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Runs on an IO thread: loads application settings, then fetches the CDN address pool.
     */
    private void runBackgroundInit(ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 4546, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        ApplicationData.instance.initSettings();
        CdnManager.getInstance().fetchCdnPool(this);
    }

    public void scheduleDelayedInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4531, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Observable.timer runs on RxJava's computation scheduler by default, so runDelayedInit
        // runs about 500 ms after the call and off the main thread.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .doOnNext((Consumer<Long>) tick -> runDelayedInit(tick))
                .subscribe();
    }

    private void runDelayedInit(Long tick) throws Exception {
        if (PatchProxy.proxy(new Object[]{tick}, this, changeQuickRedirect, false, 4545, new Class[]{Long.class}, Void.TYPE).isSupported) {
            return;
        }
        // Skips the delayed work if the activity is already finishing by the time the timer fires.
        if (isFinishing()) return;
        scheduleBackgroundInit();
        homePager.syncTaskReport();
        BehaviorLogger.INSTANCE.flushLog(false, true);
        TDAdvertBehaviorManager.INSTANCE.saveBehavior(false, true);
    }

    /**
     * Per tab it sets avatar, toolbar background and swipe: 0 avatar only; 1 all three; 2, 3 and 4
     * swipe only. Other indexes change nothing after the default style is applied.
     */
    private void applyStatusBarStyle(int index) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(index)}, this, changeQuickRedirect, false, 4532,
            new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (index != 1) {
            TDStatusBarUtils.applyDefaultStyle(this);// 书城以外的Tab
        }

        switch (index) {
            case 0:
                setTopBarVisibility(true, false, false);
                break;
            case 1:
                setTopBarVisibility(true, true, true);
                break;
            case 2:
                setTopBarVisibility(false, false, true);
                break;
            case 3:
                setTopBarVisibility(false, false, true);
                break;
            case 4:
                setTopBarVisibility(false, false, true);
                break;
            default:
                break;
        }
    }

    private void setTopBarVisibility(boolean showUserAvatar, boolean showToolbarBg, boolean canSwipeBack) {
        if (PatchProxy.proxy(new Object[]{new Byte(showUserAvatar ? (byte) 1 : (byte) 0), new Byte(showToolbarBg ? (byte) 1 : (byte) 0), new Byte(canSwipeBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4533,
            new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        avatarLayout.setVisibility(showUserAvatar ? View.VISIBLE : View.GONE);

        // rootView's swipe flag is the per-tab swipe setting passed in.
        rootView.setSwipeEnabled(canSwipeBack);
        toolbarBg.setVisibility(showToolbarBg ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTabIndex(int tabIndex) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(tabIndex)}, this, changeQuickRedirect, false, 4534,
            new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        currentTab = tabIndex;
        Logger.log(LOG_TAG, "当前选中：" +tabIndex);
        freeGetMemberView.setVisibility((currentTab != 3 && ApplicationData.instance.getDataManager().getMemberStatus() == 0) ? View.VISIBLE : View.GONE);

        applyStatusBarStyle(tabIndex);

        switch (tabIndex) {
            case 1:
                //书城
                StatisticsEvents.onEvent("bookstore_click");
                break;
            case 2:
                //分类
                StatisticsEvents.onEvent("category_click");
                break;
            case 4:
                //排行
                StatisticsEvents.onEvent("rankinglist_click");
                break;
            case 3:
                //VIP
                StatisticsEvents.onEvent("VIP_click");
                break;
            case 0:
                //书架
                StatisticsEvents.onExposure("bookshelf_display");
                StatisticsEvents.onEvent("bookshelf_click");
                if (!PreferenceHelper.getBoolean("isShowBookShelfGuide", false)) {//未显示过书架引导
                    showBookShelfGuide();
                }
                setSlidingEnabled(true);

                long now = System.currentTimeMillis();
                // At most one check per hour, and only once the bookshelf fragment exists.
                // Example: last check stored at 36,000,000 ms; at 37,800,000 the gap of 1,800,000
                // is under 3,600,000, so no check; at 39,700,000 the gap exceeds it, so it checks
                // and stores the new time.
                if (now - PreferenceHelper.getLong("bookshelf_update_time", 0L) > BOOKSHELF_UPDATE_INTERVAL && getBookShelfFragment() != null) {
                    checkBookShelfUpdate();
                    PreferenceHelper.putLong("bookshelf_update_time", now);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getTabIndex() {
        return currentTab;
    }

    /**
     * 书架数据是否已初始化
     */
    private boolean bookShelfInitialized = false;

    public void initBookShelfData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4535, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Reads isInitBookShelf: if it is not set, the preset bookshelf config is loaded;
        // otherwise a pending operation book may be opened and the shelf is synced.
        bookShelfInitialized = PreferenceHelper.getBoolean("isInitBookShelf", false);
        if (!bookShelfInitialized) {
            homePager.loadPresetConfig();
        } else {
            setTitle((String) null);

            // 同步书架书籍数据
            BookShelfSyncManager.getInstance().syncIfDue();
        }
    }

    @Override
    public void setTitle(String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 4536, new Class[]{String.class},
            Void.TYPE).isSupported) {
            return;
        }
        boolean isFirstInstalled = SharedPrefsHelper.instance.getBoolean("IS_FIRST_INSTALLED");

        String username;
        try {
            username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        } catch (Exception e) {
            username = "";
        }
        if (!TextUtils.isEmpty(username) && tabBookShelf != null && isFirstInstalled && DownLoadUtil.isReady()) {
            if (TextUtils.isEmpty(bookId)) {//未传书籍id时使用已保存的书籍id
                bookId = SharedPrefsHelper.instance.getString("operation_book_id");
            }
            // With a book id, the reader opens, the stored id is cleared so it opens only once,
            // and one second later the bookshelf tab is selected; without one, the bookshelf is
            // selected on the next loop pass.
            if (!TextUtils.isEmpty(bookId)) {
                StatisticsEvents.onExposure("start_reader");
                ActivityDialogs.openBookReaderAtChecked(this, bookId, 0, "", 0, -1, false);
                SharedPrefsHelper.instance.put("operation_book_id", "");
                tabBookShelf.postDelayed(this::returnToBookShelf, 1000);

            } else {
                tabBookShelf.postDelayed(this::showBookShelf, 0);
            }
        }
    }

    private void returnToBookShelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4544, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        selectTab(0);
    }

    private void showBookShelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4543, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        selectTab(0);
    }

    /**
     * String events arrive on the main thread; each known name maps to one action and unknown
     * names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4537, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.equals("event_update_refresh_pensoncenter", s)) {
            // Only sets the flag; the panel reloads on the next resume while the menu is showing.
            personalCenterDirty = true;
        } else if (TextUtils.equals("event_hide_task_new_icon", s)) {
            userInfoPanel.setTaskBadge(false, R.drawable.task_new);
        } else if (TextUtils.equals("event_td_main_refresh", s)) {
            refresh();
        } else if (TextUtils.equals("event_reset_user_info_data", s)) {
            //重置个人信息
            refreshUserInfo();
        } else if (TextUtils.equals("event_main_bookshelfview_refresh", s)) {
            if (getBookShelfFragment() != null) {
                getBookShelfFragment().exitEdit();
            }
        } else if (TextUtils.equals("event_show_newuserprivilege_resule_dialog", s)) {
            homePager.enqueueAction(new NewUserPrivilegeAction(this, false));
        } else if (TextUtils.equals("event_show_newuserprivilege_resule_dialog_reg", s)) {
            homePager.enqueueAction(new NewUserPrivilegeAction(this, true));
        } else if (TextUtils.equals("event_register_success_upload_readingprefandage", s)) {
            uploadReadingPrefs();
        } else if (TextUtils.equals("event_register_success", s)) {
            homePager.reportTalkingData();
        } else if (TextUtils.equals("execute_check_old_user_method", s)) {
            selectFirstTabDelayed();
        } else if (TextUtils.equals("event_pop_main_page_next_action", s)) {
            homePager.onCancel();
        } else if (TextUtils.equals("event_td_main_get_pop_message", s)) {
            homePager.checkPopMessage();
        } else if (TextUtils.equals("event_show_book_store_guide", s)) {//书城新手引导
            // The bookstore guide is queued only while isShowBookStoreGuide_v5_00 is not yet set.
            if (!PreferenceHelper.getBoolean("isShowBookStoreGuide_v5_00", false)) {
                showBookStoreGuide();
            }
        } else if (TextUtils.equals("event_upload_reading_time", s)) {
            homePager.uploadReadingTime();
        } else if (TextUtils.equals("event_refresh_user_info", s)) {
            userInfoPanel.refresh(true);
        }

    }

    /**
     * Three ids are handled and others ignored: 4097 opens the browser with the message text and
     * 56; 0x5001 rechecks the free-membership view and reloads the avatar from the message;
     * 0x10001 sets badge visibility from arg1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if (PatchProxy.proxy(new Object[]{eventMessage}, this, changeQuickRedirect, false, 4538, new Class[]{EventMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (eventMessage.getId() == 4097) {
            openBrowser(eventMessage.getMsg(),56);
        } else if (eventMessage.getId() == 0x5001) {
            freeGetMemberView.setVisibility((currentTab == 3 || ApplicationData.instance.getDataManager().getMemberStatus() != 0) ? View.GONE : View.VISIBLE);
            loadAvatar(eventMessage.getMsg());
        } else if (eventMessage.getId() == 0x10001) {
            setBadgeVisibility(eventMessage.getArg1());
        }
    }

    /**
     * Sticky, so a link posted before this screen registered is still delivered. Only link id
     * 69634 is handled; it is removed from the sticky store so a later registration does not run
     * it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventDeepLink(LinkModel linkModel) {
        if (PatchProxy.proxy(new Object[]{linkModel}, this, changeQuickRedirect, false, 4539, new Class[]{LinkModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (linkModel != null && linkModel.getLinkId() == 69634) {
            // Routing waits 500 ms on the main thread; the subscription is kept through
            // addDisposable.
            addDisposable(Observable.just("1").delay(500L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<String>) value -> handleDeepLink(linkModel, value)));
            EventBus.getDefault().removeStickyEvent(linkModel);
        }
    }

    private void handleDeepLink(LinkModel linkModel, String value) throws Exception {
        if (PatchProxy.proxy(new Object[]{linkModel, value}, this, changeQuickRedirect, false, 4542, new Class[]{LinkModel.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clears the notification flag so selectInitialTab does not force the bookshelf later; the
        // into_book_shelf action needs no routing, and every other action goes to UriRouter.
        SharedPrefsHelper.instance.put("into_book_shelf_from_notification", false);
        if (!TextUtils.equals(linkModel.getAction(), "into_book_shelf")) {
            UriRouter.routeUriWithFallback(linkModel.getAction(), linkModel.getDeepLink(), this);
        }

    }

    @Override
    public void onResumeBrowser() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4540, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        // Touch interception on the root view is on while a browser page is active and off while
        // it is paused.
        rootView.setInterceptEnabled(true);
    }

    @Override
    public void onPauseBrowser() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4541, new Class[0],
            Void.TYPE).isSupported) {
            return;
        }
        rootView.setInterceptEnabled(false);
    }

    private void doNothing() {}
}
