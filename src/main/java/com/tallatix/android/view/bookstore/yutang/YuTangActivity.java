/*
 * Hosts a tabbed screen whose tabs come from a list of native buttons, each tab a
 * YuTangTabFragment built from that button's URL and name. Creation reads the routed "from" value
 * and may launch the hobby picker on first use. It then shows cached buttons at once and, in every
 * case, requests fresh bar data with "from". The bar result, once held in barResult, drives the
 * more-menu pages, the new-message dot and the browser mode for each page. A floating question
 * view slides away and back as the tab lists scroll, and string events on EventBus trigger a
 * reload.
 */
package com.tallatix.android.view.bookstore.yutang;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.database.YuTangButtonDao;
import com.tallatix.android.common.network.api.ApiRequestBuilder;
import com.tallatix.android.common.network.api.DialogCallback;
import com.tallatix.android.common.network.api.service.YuTangApi;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.YuTangNativeButton;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.result.YuTangNativeBarResult;
import com.tallatix.android.model.json.result.YuTangOpenResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookstore.adapter.BaseFragmentPagerAdapter;
import com.tallatix.android.view.bookstore.widget.SlidingTabLayout;
import com.tallatix.android.view.customControls.ObservableListView;
import com.tallatix.android.view.customControls.TDInterceptViewPager;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/activity/app_yu_tang")
public class YuTangActivity extends BaseActivity implements YuTangTabFragment.ScrollCallback {

    /**
     * Length in milliseconds of the question view's slide animation.
     */
    private static final int ANIMATION_DURATION = 300;
    private TDInterceptViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageView moreButton;
    private View questionView;

    YuTangPagerAdapter pagerAdapter;
    TDStatusView statusView;
    ImageView newMessageDot;
    PopupWindow moreMenuWindow;
    QuestionPopup questionPopup;
    YuTangNativeBarResult barResult;
    String barUrl;

    /**
     * Backing list for the pager adapter; showButtons replaces its contents, and the adapter reads
     * it live for count, titles and fragments.
     */
    private List<YuTangNativeButton> buttons = new ArrayList<>();
    public static final String EXTRA_FROM = "from";
    /**
     * Filled by ARouter's injector from the "from" extra and sent with every bar data request.
     */
    @Autowired
    public int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the injector before anything reads from.
        ARouter.getInstance().inject(this);
        // Reads the extra again only when injection left the field at zero, so a non-zero injected
        // value is kept.
        if (from == 0) from = getIntent().getIntExtra(EXTRA_FROM, from);
        // Registered here and unregistered in onDestroy, so the two string subscribers below
        // receive events only between those calls.
        EventBus.getDefault().register(this);
        // The flag defaults to true and YuTangChoiceHobbyActivity clears it on its first run, so
        // the hobby picker is launched over this screen only until that happens.
        if (NightModeUtils.getBoolean("yutang_is_frist_choice_hobby", true)) {
            startActivity(new Intent(this, YuTangChoiceHobbyActivity.class));
        }
        setContentView(R.layout.yutang_activity);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run after setContentView, since every lookup is by id in that layout; it ends by
     * loading data.
     */
    public void initViews() {
        statusView = (TDStatusView) findViewById(R.id.status);
        viewPager = (TDInterceptViewPager) findViewById(R.id.pager);
        newMessageDot = (ImageView) findViewById(R.id.yutang_more_button_new_msg);
        moreButton = (ImageView) findViewById(R.id.yutang_more_button);
        questionView = findViewById(R.id.question);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.yutang_tab_indicator, R.id.yutang_tab_title);
        tabLayout.setTitleScale(0.8f);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.title_text_color_selcted)});
        tabLayout.setDistributeEvenly(false);
        tabLayout.setIndicatorEnabled(true);
        // The listener comes from a field initialized with the instance, so it already exists when
        // onCreate reaches this line.
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setTitleScaleEnabled(true);
        tabLayout.setVisibleTabCount(3);

        // All these clicks route through onClickCombo, dispatched by view id.
        moreButton.setOnClickListener(this);
        questionView.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.yutang_sreach).setOnClickListener(this);
        findViewById(R.id.yutang_choice).setOnClickListener(this);
        findViewById(R.id.yutang_notify_message).setOnClickListener(this);
        statusView.setOnStatusClickListener(statusListener);
        initData();
    }

    /**
     * Shows cached buttons straight away when the local database has any, then requests fresh bar
     * data in every case.
     */
    public void initData() {
        // 48 is the same status set before each network request in the hobby and search
        // activities; it changes to 32 only when nothing is cached.
        statusView.setStatus(48);
        // Saved bar URL; showButtons builds no tabs while it is null or empty.
        barUrl = NightModeUtils.getString("yutang_book_bar_url");
        final List<YuTangNativeButton> list = new YuTangButtonDao().queryAll();
        if (list != null && list.size() > 0) {
            statusView.setVisibility(View.GONE);
            showButtons(list);
        } else {
            statusView.setStatus(32);
        }
        loadBarData();
    }


    /**
     * Sends from and the inherited mUserBehavior to the bar endpoint; addCall registers the call
     * with the base activity, and the callback receives this activity. Called from initData and
     * from both EventBus subscribers.
     */
    public void loadBarData() {
        Call<RetrofitResult<YuTangNativeBarResult>> call = new ApiRequestBuilder().setResultBean((BaseBeen) null)
                .create(YuTangApi.class).getNativeBar(from, mUserBehavior);
        addCall(call);
        call.enqueue(new YuTangNativeBarCallback(this));
    }

    /**
     * Copies the given list into the field rather than keeping it, then builds a fresh adapter so
     * the pager and tab strip drop any earlier pages. On a null or empty list, or while barUrl is
     * empty, it returns without change and leaves the existing tabs in place.
     */
    public void showButtons(List<YuTangNativeButton> buttons) {
        if (buttons == null || buttons.size() == 0 || barUrl == null || barUrl.length() == 0)
            return;
        this.buttons.clear();
        for (YuTangNativeButton b : buttons) {
            this.buttons.add(b);
        }
        pagerAdapter = new YuTangPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Bound after the adapter is set so the tab strip can read the page count and titles from
        // it.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public boolean isInterceptEnabled() {
        return true;
    }

    @Override
    public void onRetry() {

    }

    /**
     * Scrolling DOWN slides the question view back to zero unless its translation equals minus its
     * height. Scrolling UP pushes it down by its height plus its bottom margin: for example, a
     * view 120 px tall with a 16 px margin moves down 136 px.
     */
    @Override
    public void onScrollDirectionChanged(ObservableListView.MotionState motionState) {
        float curTranslationY = questionView.getTranslationY();
        int height = questionView.getHeight();
        if (motionState == ObservableListView.MotionState.DOWN) {
            if (curTranslationY != -height) {
                animateQuestionView(0);
            }
        } else if (motionState == ObservableListView.MotionState.UP) {
            int newBottom = height +
                    ((ViewGroup.MarginLayoutParams) questionView.getLayoutParams()).bottomMargin;
            animateQuestionView(newBottom);
        }
    }

    /**
     * Cancelling first stops a running slide, so the new one starts from the view's current
     * position instead of competing for translationY.
     */
    void animateQuestionView(int newTranslation) {
        ViewCompat.animate(questionView).cancel();
        ViewCompat.animate(questionView).translationY(newTranslation).setDuration(ANIMATION_DURATION).start();
    }

    /**
     * The flag is forwarded as the pager's disallow-intercept setting.
     */
    public void setPagingEnabled(boolean enabled) {
        viewPager.setDisallowIntercept(enabled);
    }

    /**
     * The more_button ids belong to the popup inflated in showMoreMenu, which also sets this
     * activity as their listener.
     */
    @Override
    public void onClickCombo(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.yutang_sreach:
                if (CommonUtil.getApp().isConnectToNetwork()) {
                    startActivity(new Intent(this, YuTangSearchActivity.class));
                } else {
                    CommonUtil.showToast("网络异常，请检查网络", false);
                }
                break;
            case R.id.yutang_notify_message:
            // Opening messages hides the dot and clears the flag locally, so hasNewMessage stays
            // false until barResult is replaced.
            case R.id.more_button_message:
                openBookbarPage(2);
                newMessageDot.setVisibility(View.GONE);
                if (barResult != null) {
                    barResult.setIsHadMessage(0);
                }
                break;
            // Unlike the other menu entries, asking a question makes a server call instead of
            // opening a bar page directly.
            case R.id.more_button_question:
                requestOpenQuestion();
                break;
            case R.id.more_button_answer:
                openBookbarPage(1);
                break;
            case R.id.more_button_my:
                openBookbarPage(3);
                break;
            case R.id.yutang_choice:
                startActivity(new Intent(this, YuTangChoiceHobbyActivity.class));
                break;
            case R.id.yutang_more_button:
                showMoreMenu();
                break;
            case R.id.question:
                showQuestionPopup();
                break;
        }
    }

    /**
     * Hides the floating question view while the popup is up; the dismiss listener restores it.
     */
    public void showQuestionPopup() {
        questionPopup = new QuestionPopup(this);
        questionPopup.setup();
        questionPopup.show(findViewById(R.id.yutang_layout));
        questionPopup.setOnDismissListener(() -> setQuestionVisibility(View.VISIBLE));
        setQuestionVisibility(View.GONE);
    }

    private void setQuestionVisibility(int visibility) {
        questionView.setVisibility(visibility);
    }

    /**
     * Maps type 1 to the answer page, 2 to messages, 3 to the user's page and 4 to questions, each
     * URL being the bar domain plus that page's path. It shows a toast and returns when offline,
     * returns quietly while barResult is null, and otherwise closes the more menu first. Example:
     * type 2 with isMessageScreen() true opens domain + messageUrl with mode 4.
     */
    public void openBookbarPage(int type) {
        if (!CommonUtil.getApp().isConnectToNetwork()) {
            CommonUtil.showToast("网络异常，请检查网络", false);
            return;
        }
        if (barResult == null) {
            return;
        }
        if (moreMenuWindow != null) moreMenuWindow.dismiss();
        // 4 opens the page in the custom browser, 8 in full screen
        switch (type) {
            case 1:
                if (barResult.isAnswerScreen())
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getAnswerUrl(), 4);
                else
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getAnswerUrl(), 8);
                break;
            case 2:
                if (barResult.isMessageScreen())
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getMessageUrl(), 4);
                else
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getMessageUrl(), 8);
                break;
            case 3:
                if (barResult.isMyScreen())
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getMyUrl(), 4);
                else
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getMyUrl(), 8);
                break;
            case 4:
                if (barResult.isQuestionScreen())
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getQuestionUrl(), 4);
                else
                    openPopBrowser(barResult.getBookbarDomain() + barResult.getQuestionUrl(), 8);
                break;
            // Unknown types are logged and ignored.
            default:
                Logger.d("tadu-wenxue", "Can not find this type: " + type);
                break;
        }
    }

    /**
     * A flag value of 1 means unread messages; the result is false while no bar result is held.
     */
    public boolean hasNewMessage() {
        return barResult != null && barResult.getIsHadMessage() == 1;
    }

    /**
     * Both subscribers take a String, so each posted String reaches both; each reloads bar data
     * only for its own constant, this one on a user info reset.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if (TextUtils.equals(msg, "event_reset_user_info_data")) {
            loadBarData();
        }
    }

    @Subscribe
    public void onEvent(String msg) {
        // Reloads bar data after the label choice event.
        if (TextUtils.equals(msg, "yutang_choice_label")) {
            loadBarData();
        }
    }

    /**
     * The raw Call is typed by the callback as YuTangOpenResult; the callback gets this activity,
     * the call and a dialog text before the call is queued.
     */
    public void requestOpenQuestion() {
        Call call = new ApiRequestBuilder().setResultBean((BaseBeen) null).create(YuTangApi.class).openQuestion();
        DialogCallback<YuTangOpenResult> cb = new YuTangOpenQuestionCallback(this);
        cb.setDialog(this, call, "正在打开", true);
        addCall(call);
        call.enqueue(cb);
    }

    /**
     * Builds the two-button dialog; both button listeners receive this activity and the dialog.
     */
    final void showToaseDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.TANUNCStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_yutang_toase, null);
        dialog.setCustomView(view);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new YuTangDialogCancelListener(this, dialog));
        view.findViewById(R.id.tv_go).setOnClickListener(new YuTangDialogGoListener(this, dialog));
        dialog.show();
    }

    /**
     * Builds a new popup on every call and keeps it in moreMenuWindow so openBookbarPage can
     * dismiss it.
     */
    public void showMoreMenu() {
        View view = getLayoutInflater().inflate(R.layout.yutang_show_more_buttom, null);
        view.findViewById(R.id.more_button_answer).setOnClickListener(this);
        view.findViewById(R.id.more_button_message).setOnClickListener(this);
        view.findViewById(R.id.more_button_my).setOnClickListener(this);
        view.findViewById(R.id.more_button_question).setOnClickListener(this);
        ImageView dot = (ImageView) view.findViewById(R.id.more_button_message_dot);
        // The dot reflects barResult as it stands when the menu opens.
        if (hasNewMessage()) dot.setVisibility(View.VISIBLE);
        else dot.setVisibility(View.GONE);
        moreMenuWindow = new PopupWindow();
        moreMenuWindow.setContentView(view);
        moreMenuWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as Back.
        moreMenuWindow.setFocusable(true);
        moreMenuWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // An empty background is set because on older Android versions a PopupWindow dismisses on
        // outside touches only when it has a background.
        moreMenuWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops below moreButton, shifted 10 px to the right.
        moreMenuWindow.showAsDropDown(moreButton, 10, 0);
    }

    /**
     * Initialized with the instance, before onCreate, so initViews can hand them out.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new YuTangPageChangeListener(this);
    TDStatusView.OnStatusClickListener statusListener = new YuTangStatusListener(this);

    /**
     * Pages come from the live buttons list, so the count, titles and fragments always match what
     * showButtons last copied in.
     */
    public class YuTangPagerAdapter extends BaseFragmentPagerAdapter {

        public YuTangPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // Fragment order follows the order of buttons.
            return YuTangTabFragment.newInstance(buttons.get(position).getUrl(), buttons.get(position)
                    .getName());
        }

        @Override
        public int getCount() {
            return buttons.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return buttons.get(position).getName();
        }
    }
}
