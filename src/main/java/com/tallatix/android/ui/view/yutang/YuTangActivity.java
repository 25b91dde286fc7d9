/*
 * Hosts a tabbed page of browser fragments whose tabs come from a navigation-button list. onCreate
 * injects the launch source, builds the views and loads data: cached buttons are shown at once,
 * then the server is asked for fresh ones. A successful reply is kept in barResult, rebuilds the
 * tabs through showButtons, and is written back to the database and preferences for the next
 * start. The shared buttons list backs the pager adapter, and barResult drives the message dot and
 * the web pages opened from the More popup. Scroll callbacks slide a floating question view in and
 * out, and String events on the event bus trigger a fresh request.
 */
package com.tallatix.android.ui.view.yutang;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.YuTangNativeButtonDao;
import com.tallatix.android.common.database.ormlite.table.YuTangNativeButtonModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.YuTangNativeBarResult;
import com.tallatix.android.model.json.result.YuTangOpenResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.YuTangApi;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.SlidingTabLayout;
import com.tallatix.android.ui.widget.TDFragmentPagerAdapter;
import com.tallatix.android.ui.widget.TDInterceptViewPager;
import com.tallatix.android.ui.widget.TDStatusView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 书吧首页
 */

@Route(path = "/activity/app_yu_tang")
public class YuTangActivity extends BaseActivity implements YuTangBrowserFragment.YuTangHost {
    /**
     * Hot-patch hook read by the PatchProxy checks at the top of most methods here; when a check
     * reports support, that method returns at once, or with the patch's result, and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 启动来源参数名
     */
    public static final String FROM = "from";
    /**
     * Length in milliseconds of each slide of the question view, passed to setDuration.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Latest navigation-bar reply, null until the first successful request. While it is null,
     * hasNewMessage reports no message and openBookbarPage opens nothing.
     */
    YuTangNativeBarResult barResult;

    /**
     * Created anew by each showMorePopup call; openBookbarPage dismisses it so the menu does not
     * stay over the opened page.
     */
    PopupWindow moreMenu;
    /**
     * Latest question popup, replaced on every showQuestionDialog call.
     */
    YuTangPopupWindow questionDialog;

    private ImageView moreButton;
    private ImageView messageDot;
    private TDStatusView statusView;
    private View questionView;
    private TDInterceptViewPager pager;
    private SlidingTabLayout tabs;
    private YuTangPagerAdapter pagerAdapter;

    /**
     * Launch source injected by the router; 0 means none was injected, and onCreate then reads the
     * FROM extra. It is sent with every navigation-bar request.
     */
    @Autowired
    public int fromType;
    /**
     * Domain prefix for bookbar pages, first read from preferences and then replaced by each
     * reply; showButtons does nothing while it is null or empty.
     */
    private String bookbarUrl;

    /**
     * Backing list shared with the pager adapter: getCount, getItem and getPageTitle read it by
     * index, and showButtons replaces its contents before building a new adapter.
     */
    private List<YuTangNativeButtonModel> buttons = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect,false,8269,new Class[]{Bundle.class},Void.TYPE).isSupported){
            return;
        }
        super.onCreate(savedInstanceState);
        // Inject first so fromType is filled before the fallback below reads it; the extra's
        // default is the current value, so with neither source it stays 0.
        ARouter.getInstance().inject(this);
        if (fromType == 0) {
            fromType = getIntent().getIntExtra(FROM, fromType);
        }

        // Registered here and unregistered in onDestroy, so the String event handlers only run
        // while the activity is alive.
        EventBus.getDefault().register(this);
        // The hobby picker opens on top while this preference flag is true, which is also its
        // default when unset; this activity still builds its own views underneath.
        if (PreferenceHelper.getAppFlagBoolean("yutang_is_frist_choice_hobby", true)) {
            Intent intent = new Intent(YuTangActivity.this, YuTangChoiceHobbyActivity.class);
            startActivity(intent);
        }


        // initViews needs this layout in place, and it ends by calling loadData, so content starts
        // loading during onCreate.
        setContentView(R.layout.yutang_activity);
        initViews();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8270,new Class[]{},Void.TYPE).isSupported){
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 页面构建
     */
    public void initViews() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8271,new Class[]{},Void.TYPE).isSupported){
            return;
        }
        statusView = (TDStatusView) findViewById(R.id.status);
        pager = (TDInterceptViewPager) findViewById(R.id.pager);

        messageDot = (ImageView) findViewById(R.id.yutang_more_button_new_msg);
        moreButton = (ImageView) findViewById(R.id.yutang_more_button);
        questionView = findViewById(R.id.question);
        tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        // Tabs use a custom indicator layout and are sized by content rather than evenly.
        // pageChangeListener is handed to the tab strip here, which showButtons binds to the pager
        // later.
        tabs.setTabViewResources(R.layout.yutang_tab_indicator, R.id.yutang_tab_title);
        tabs.setIndicatorOffset(0.8f);
        tabs.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.comm_button_style1_default)});
        tabs.setDistributeEvenly(false);
        tabs.setLastTabMarginEnabled(true);
        tabs.setOnPageChangeListener(pageChangeListener);
        tabs.setIndicatorVisible(true);
        tabs.setIndicatorSelection(3);

        // The activity is the click listener for these views, and onClickCombo switches on these
        // same ids.
        moreButton.setOnClickListener(this);
        questionView.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.yutang_sreach).setOnClickListener(this);
        findViewById(R.id.yutang_choice).setOnClickListener(this);
        findViewById(R.id.yutang_notify_message).setOnClickListener(this);
        // Tapping the status view in its error state reruns loadData.
        statusView.setOnStatusClickListener(statusListener);
        // Data loads only after every view is found, since loadData and its callbacks touch the
        // status view, pager and tabs.
        loadData();

    }

    /**
     * 加载数据
     */
    public void loadData() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8272,new Class[]{},Void.TYPE).isSupported){
            return;
        }
        // Loading state first; the cache check below replaces it right away, and it is hidden once
        // the server answers.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        // The domain must be read before showButtons, which skips the cached list when no domain
        // was ever saved.
        bookbarUrl = PreferenceHelper.getAppFlagStringOrEmpty("yutang_book_bar_url");

        // 读缓存
        List<YuTangNativeButtonModel> cacheButtons = new YuTangNativeButtonDao().queryAll();
        // With cached buttons the tabs appear immediately; without them the error state shows
        // until a reply arrives or the user taps to retry.
        if (cacheButtons != null && cacheButtons.size() > 0) {
            statusView.setVisibility(View.GONE);
            showButtons(cacheButtons);
        } else {
            statusView.setStatus(TDStatusView.STATUS_ERROR);
        }

        // The request runs in both cases, so a successful reply replaces whatever tabs the cache
        // produced.
        requestBarInfo();
    }

    /**
     * 请求书吧信息
     */
    public void requestBarInfo() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8273,new Class[]{},Void.TYPE).isSupported){
            return;
        }
        // Asks for the navigation bar for this launch source through the shared network
        // transformer. The reply is handled on the main thread because it updates views.
        ApiClient.getInstance().create(YuTangApi.class)
                .getNavigationBar(fromType, mUserBehavior)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object data) {
                        handleBarResult((YuTangNativeBarResult) data);
                    }

                    public void handleBarResult(YuTangNativeBarResult yuTangNativeBarResult) {
                        if(PatchProxy.proxy(new Object[]{yuTangNativeBarResult},this,changeQuickRedirect,false,8291,new Class[]{YuTangNativeBarResult.class},Void.TYPE).isSupported){
                            return;
                        }
                        // A null reply changes nothing, so whatever the cache showed stays on
                        // screen.
                        if (yuTangNativeBarResult != null) {
                            statusView.setVisibility(View.GONE);
                            barResult = null;
                            barResult = yuTangNativeBarResult;
                            // The domain is updated before showButtons so the new list passes its
                            // non-empty-domain check.
                            bookbarUrl = barResult.getBookbarDomain();
                            if (hasNewMessage()) {
                                messageDot.setVisibility(View.VISIBLE);
                            } else {
                                messageDot.setVisibility(View.GONE);
                            }
                            // 更新
                            showButtons(yuTangNativeBarResult.getButtons());
                            // 存
                            new YuTangNativeButtonDao().replaceAll(yuTangNativeBarResult.getButtons());
                            // Buttons and domain are saved so the next loadData can show these
                            // tabs before its own request returns.
                            PreferenceHelper.putAppFlagString("yutang_book_bar_url", bookbarUrl);
                        }
                    }
                });
    }

    /**
     * Rebuilds the tabs from a button list. A null or empty list, or a missing domain, leaves the
     * current tabs untouched. Otherwise the shared list is refilled and a fresh adapter is bound,
     * e.g. a reply of three buttons gives getCount 3 and three tabs titled by their names.
     */
    public void showButtons(List<YuTangNativeButtonModel> buttonModels) {

        if(PatchProxy.proxy(new Object[]{buttonModels},this,changeQuickRedirect,false,8274,new Class[]{List.class},Void.TYPE).isSupported){
            return;
        }
        if (buttonModels == null) {
            return;
        } else if(buttonModels.size() == 0) {
            return;
        }
        if(bookbarUrl == null || bookbarUrl.length() == 0){
            return;
        }

        buttons.clear();

        for (YuTangNativeButtonModel buttonModel : buttonModels) {
            buttons.add(buttonModel);
        }
        // A new adapter is made on every call; setViewPager must follow setAdapter so the tab
        // strip reads titles from the new adapter.
        pagerAdapter = new YuTangPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabs.setViewPager(pager);
    }

    /**
     * 滚动监听
     *
     * @param state 滚动状态
     */
    @Override
    public void onListScrolled(ObservableListView.ScrollState state) {
        if(PatchProxy.proxy(new Object[]{state},this,changeQuickRedirect,false,8275,new Class[]{ObservableListView.ScrollState.class},Void.TYPE).isSupported){
            return;
        }
        // DOWN brings the view back to offset 0 unless it already sits at minus its height. UP
        // moves it down by its height plus its bottom margin, e.g. height 120 and margin 24 give a
        // translation of 144 px.
        float translationY = questionView.getTranslationY();
        int qvH = questionView.getHeight();
        if (state == ObservableListView.ScrollState.DOWN) {
            if (translationY != -qvH)
                animateQuestionView(0);
        } else if (state == ObservableListView.ScrollState.UP) {
            animateQuestionView(qvH + ((ViewGroup.MarginLayoutParams) questionView.getLayoutParams()).bottomMargin);
        }
    }

    /**
     * 提问界面动画
     *
     * @param translationY offset
     */
    void animateQuestionView(int translationY) {
        if(PatchProxy.proxy(new Object[]{translationY},this,changeQuickRedirect,false,8276,new Class[]{int.class},Void.TYPE).isSupported){
            return;
        }
        // Cancel any running slide first, so a quick change of scroll direction starts from the
        // current position instead of racing the old target.
        ViewCompat.animate(questionView).cancel();
        ViewCompat.animate(questionView).translationY(translationY).setDuration(ANIMATION_DURATION).start();
    }

    public void setPagingEnabled(boolean paging) {
        if(PatchProxy.proxy(new Object[]{new Byte(paging?(byte)1:(byte)0)},this,changeQuickRedirect,false,8277,new Class[]{boolean.class},Void.TYPE).isSupported){
            return;
        }
        pager.setInterceptLocked(paging);
    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onClickCombo(View view) {
        if(PatchProxy.proxy(new Object[]{view},this,changeQuickRedirect,false,8278,new Class[]{View.class},Void.TYPE).isSupported){
            return;
        }
        // Actions by id: back closes the screen, search needs a network connection, the message,
        // answer and my entries open bookbar page types 2, 1 and 3, and the question entry runs
        // the qualification check.
        switch (view.getId()) {
            case R.id.yutang_more_button: // more
                showMorePopup();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.question:
                showQuestionDialog();
                break;
            case R.id.yutang_sreach:
                // Search is blocked with a toast when offline.
                if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    AppUtils.showToast("网络异常，请检查网络", false);
                    return;
                }
                Intent intent = new Intent(YuTangActivity.this, YuTangSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.yutang_choice:
                Intent choiceIntent = new Intent(YuTangActivity.this, YuTangChoiceHobbyActivity.class);
                startActivity(choiceIntent);
                break;
            case R.id.more_button_answer: // answer
                openBookbarPage(1);
                break;
            case R.id.more_button_question: //question
                openQualification();
                break;
            case R.id.more_button_my: // my
                openBookbarPage(3);
                break;
            case R.id.more_button_message: // message
            // Both the More entry and the header message button open the message page, hide the
            // dot and clear the reply's flag, so hasNewMessage turns false and a later More popup
            // shows no dot either.
            case R.id.yutang_notify_message:
                openBookbarPage(2);
                messageDot.setVisibility(View.GONE);
                if(barResult != null){
                    barResult.setIsHadMessage(0);
                }
                break;
        }
    }

    /**
     * 显示提问弹窗
     */
    public void showQuestionDialog() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8279,new Class[]{},Void.TYPE).isSupported){
            return;
        }
        // A new popup is built each time, sized and shown over the root layout. The question view
        // is hidden while it is open, and the dismiss listener shows it again.
        questionDialog = new YuTangPopupWindow(YuTangActivity.this);
        questionDialog.updateSize();
        questionDialog.showPopup(findViewById(R.id.yutang_layout));
        questionDialog.setOnDismissListener(() -> restoreQuestionView());
        setQuestionVisibility(View.GONE);
    }

    /**
     * 标签更改操作
     */
    @Subscribe
    public void onEvent(String event) {
        if(PatchProxy.proxy(new Object[]{event},this,changeQuickRedirect,false,8284,new Class[]{String.class},Void.TYPE).isSupported){
            return;
        }
        // Both String subscribers here receive every posted String; each acts only on its own
        // event name, and both repeat the bar request.
        if (TextUtils.equals(event, "yutang_choice_label")) {
            requestBarInfo();
        }
    }

    /**
     * 监听用户信息重置事件
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if(PatchProxy.proxy(new Object[]{event},this,changeQuickRedirect,false,8283,new Class[]{String.class},Void.TYPE).isSupported){
            return;
        }
        if (TextUtils.equals(event, "event_reset_user_info_data")) {
            requestBarInfo();
        }

    }

    private void restoreQuestionView() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8288,new Class[]{},Void.TYPE).isSupported){
            return;
        }
        setQuestionVisibility(View.VISIBLE);
    }

    private void setQuestionVisibility(int visibility) {
        if(PatchProxy.proxy(new Object[]{visibility},this,changeQuickRedirect,false,8280,new Class[]{int.class},Void.TYPE).isSupported){
            return;
        }
        questionView.setVisibility(visibility);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // On each selection the page's fragment is told to load its content. The cast relies on
        // getItem building every page as a YuTangBrowserFragment.
        @Override
        public void onPageSelected(int position) {
            if(PatchProxy.proxy(new Object[]{position},this,changeQuickRedirect,false,8292,new Class[]{int.class},Void.TYPE).isSupported){
                return;
            }
            ((YuTangBrowserFragment) pagerAdapter.getFragment(position)).loadContent();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 打开书吧页面
     *
     * @param type 书吧入口类型
     */
    public void openBookbarPage(int type) {
        if(PatchProxy.proxy(new Object[]{type},this,changeQuickRedirect,false,8281,new Class[]{int.class},Void.TYPE).isSupported){
            return;
        }
        // Offline taps show a toast and open nothing; with no reply yet there is no domain or path
        // to open, so nothing opens either.
        if (!AppUtils.getNetworkInfo().isConnectToNetwork()) {
            AppUtils.showToast("网络异常，请检查网络", false);
            return;
        }
        if (barResult == null) {
            return;
        }

        // Close the More menu before opening a page.
        if (moreMenu != null) {
            moreMenu.dismiss();
        }

        // Each type joins the reply's domain with its own path and passes 4 or 8 as the second
        // argument, picked by that page's screen flag in the reply. Types are 1 answer, 2 message,
        // 3 my, 4 question; e.g. type 2 with isMessageScreen true calls openBrowser(domain +
        // messageUrl, 4).
        switch (type) {
            case 1:  /* Answer */
                if (barResult.isAnswerScreen()) {
                    openBrowser(barResult.getBookbarDomain() + barResult.getAnswerUrl(), 4);
                } else {
                    openBrowser(barResult.getBookbarDomain() + barResult.getAnswerUrl(), 8);
                }
                break;
            case 2:  /* Message */
                if (barResult.isMessageScreen()) {
                    openBrowser(barResult.getBookbarDomain() + barResult.getMessageUrl(), 4);
                } else {
                    openBrowser(barResult.getBookbarDomain() + barResult.getMessageUrl(), 8);
                }
                break;
            case 3: /* My */
                if (barResult.isMyScreen()) {
                    openBrowser(barResult.getBookbarDomain() + barResult.getMyUrl(), 4);
                } else {
                    openBrowser(barResult.getBookbarDomain() + barResult.getMyUrl(), 8);
                }
                break;
            case 4: /* Question */
                if (barResult.isQuestionScreen()) {
                    openBrowser(barResult.getBookbarDomain() + barResult.getQuestionUrl(), 4);
                } else {
                    openBrowser(barResult.getBookbarDomain() + barResult.getQuestionUrl(), 8);
                }
                break;

            default:
                // Unknown types are only logged.
                Logger.d("reader-app", "Can not find this type: " + type);
                break;
        }
    }

    public boolean hasNewMessage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8282,new Class[0],Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if(barResult == null){
            return false;
        }
        // A message counts only when a reply is held and its flag equals 1; onClickCombo sets the
        // flag to 0 once the message page is opened.
        return barResult.getIsHadMessage() == 1;
    }

    TDStatusView.OnStatusClickListener statusListener = new TDStatusView.OnStatusClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onStatusClick(int status, boolean buttonClick) {
            if(PatchProxy.proxy(new Object[]{status,new Byte(buttonClick?(byte)1:(byte)0)},this,changeQuickRedirect,false,8290,new Class[]{int.class,boolean.class},Void.TYPE).isSupported){
                return;
            }
            // Only the error state retries; taps in other states are ignored.
            if (status == TDStatusView.STATUS_ERROR) {
                loadData();
            }
        }
    };

    /**
     * Pager adapter that builds one browser fragment per entry of the activity's buttons list and
     * remembers the instances the pager actually creates.
     */
    public class YuTangPagerAdapter extends TDFragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public YuTangPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Pages as the pager made them, so a selected page is the one on screen.
        private final android.util.SparseArray<Fragment> pages = new android.util.SparseArray<>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Record what the pager returns, which can be a fragment it kept from before rather
            // than a new getItem result, so getFragment hands back the one on screen.
            Object page = super.instantiateItem(container, position);
            pages.put(position, (Fragment) page);
            return page;
        }

        /**
         * Returns the recorded instance for the position, or builds a new fragment through getItem
         * when nothing was recorded there.
         */
        public Fragment getFragment(int position) {
            Fragment page = pages.get(position);
            return page != null ? page : getItem(position);
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)},this,changeQuickRedirect,false,8297,new Class[]{int.class},Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
            // Each page gets the url and name of the button at its index.
            return YuTangBrowserFragment.newInstance
                    (buttons.get(position).getUrl(), buttons.get(position).getName());
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,8298,new Class[0],Integer.TYPE);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
            // The count follows the shared list, so it changes as soon as showButtons refills
            // buttons.
            return buttons.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position},this,changeQuickRedirect,false,8299,new Class[]{int.class},CharSequence.class);
            if (proxyResult.isSupported) {
                return (CharSequence) proxyResult.result;
            }
            return buttons.get(position).getName();
        }
    }


    public void openQualification() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8285,new Class[]{},Void.TYPE).isSupported){
            return;
        }

        // Asks the server whether the user may post a question, showing a progress dialog and
        // checking the network. Qualified 1 opens the question page (type 4), 0 offers the user
        // space dialog, and any other value does nothing.
        ApiClient.getInstance().create(YuTangApi.class)
            .getCommunityQualified()
            .compose(NetworkTransformers.withDialogAndNetworkCheck(this, "正在打开"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver(this) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onError(Throwable e, String message, int errorCode, Object data) {
                    handleError(e, message, errorCode, (YuTangOpenResult)data);
                }

                @Override
                public void onSuccess(Object data) {
                    handleOpenResult((YuTangOpenResult) data);
                }

                public void handleOpenResult(YuTangOpenResult result) {
                    if(PatchProxy.proxy(new Object[]{result},this,changeQuickRedirect,false,8293,new Class[]{YuTangOpenResult.class},Void.TYPE).isSupported){
                        return;
                    }
                switch (result.getQualified()) {
                    case 0:
                        showUserSpaceDialog();
                        break;
                    case 1:
                        openBookbarPage(4);
                        break;
                    default:
                        break;
                        }
                }

                public void handleError(Throwable e, String message, int errorCode, YuTangOpenResult data) {
                    if(PatchProxy.proxy(new Object[]{e,message,new Integer(errorCode),data},this,changeQuickRedirect,false,8294,new Class[]{Throwable.class, String.class, int.class,YuTangOpenResult.class},Void.TYPE).isSupported){
                        return;
                    }
                    // Base error handling runs first. The toast then shows the server message when
                    // error data came back, or the generic network text otherwise.
                    super.onError(e, message, errorCode, data);
                    String msg = getString(R.string.network_exception);
                    AppUtils.showToast(data!= null? message:msg, false);
                }

            });
    }

    /**
     * Two-button dialog: cancel only dismisses it, while go dismisses it and then opens the user
     * space screen.
     */
    private void showUserSpaceDialog() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8286,new Class[]{},Void.TYPE).isSupported){
            return;
        }

        final BaseDialog dialog;
        View dialogView;
        dialog = new BaseDialog(this, R.style.TANUNCStyle);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_yutang_toase,
                (ViewGroup) null);
        dialog.setCustomView(dialogView);

        final View dialog_cancle = dialogView.findViewById(R.id.tv_cancle);
        dialog_cancle.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,8295,new Class[]{View.class},Void.TYPE).isSupported){
                    return;
                }
                dialog.dismiss();
            }
        });

        final View dialog_go = dialogView.findViewById(R.id.tv_go);
        dialog_go.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if(PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,8296,new Class[]{View.class},Void.TYPE).isSupported){
                    return;
                }
                dialog.dismiss();
                Intent userSpaceIntent = new Intent(YuTangActivity.this.getApplicationContext(), UserSpaceActivity.class);
                startActivity(userSpaceIntent);
            }
        });
        dialog.show();
    }

    public void showMorePopup() {
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,8287,new Class[]{},Void.TYPE).isSupported){
            return;
        }
        // Inflated fresh each time. Its four entries use the activity as click listener, so
        // onClickCombo handles them by id.
        View morePopupWindow = getLayoutInflater().inflate(R.layout.yutang_show_more_buttom, null);

        morePopupWindow.findViewById(R.id.more_button_answer).setOnClickListener(this);
        morePopupWindow.findViewById(R.id.more_button_message).setOnClickListener(this);
        morePopupWindow.findViewById(R.id.more_button_my).setOnClickListener(this);
        morePopupWindow.findViewById(R.id.more_button_question).setOnClickListener(this);
        ImageView msgDot = (ImageView) morePopupWindow.findViewById(R.id.more_button_message_dot);

        // The menu's own dot mirrors the header dot, using the same reply flag.
        if (hasNewMessage()) {
            msgDot.setVisibility(View.VISIBLE);
        } else {
            msgDot.setVisibility(View.GONE);
        }

        moreMenu = new PopupWindow();
        moreMenu.setContentView(morePopupWindow);
        moreMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.setFocusable(true);
        moreMenu.setOutsideTouchable(true);
        // Being focusable and outside-touchable with a background set lets a tap outside close the
        // menu.
        moreMenu.setBackgroundDrawable(new BitmapDrawable());
        // Drops below the More button, shifted 10 px to the right.
        moreMenu.showAsDropDown(moreButton, 10, 0);

    }

}
