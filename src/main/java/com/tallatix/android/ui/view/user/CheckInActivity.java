/*
 * Shows the daily check-in page and signs the user in for the day. onCreate runs initPage, which
 * sets the layout, binds views and listeners, then calls loadData; loadData rebuilds three banner
 * slots and an ad slot and requests the sign info. The response fills the member tip, a
 * seven-column grid of sign days, the total count and the button, and stores operating data that
 * showBannerLayout applies once a banner is visible. Tapping the button while unsigned sends the
 * sign request; on success the state, button, count and stored check-in time are updated, a dialog
 * is shown and an event is posted. signState stays -1 until a response carries a state, and the
 * button only signs when it is STATE_UNSIGNED.
 */
package com.tallatix.android.ui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.ad.sdk.view.TDCheckInAdvertView;
import com.tallatix.android.component.ad.sdk.view.TDCheckInFirstBannerView;
import com.tallatix.android.component.ad.sdk.view.TDCheckInSecondBannerView;
import com.tallatix.android.component.ad.sdk.view.TDCheckInThirdBannerView;
import com.tallatix.android.component.router.RouterUris;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.CheckInMemberRelation;
import com.tallatix.android.model.json.result.DailyOperation;
import com.tallatix.android.model.json.result.DailyOperationMore;
import com.tallatix.android.model.json.result.DailySignDialogModel;
import com.tallatix.android.model.json.result.DailySignModel;
import com.tallatix.android.model.json.result.DailySignResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.DailySignApi;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.adapter.DailySignAdapter;
import com.tallatix.android.ui.view.user.dialog.CheckInDialogs;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.image.loader.ImageLoadConfig;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到界面
 *
 */
@Route(path = "/activity/predilection_check_in")
public class CheckInActivity extends BaseActivity implements View.OnClickListener {

    /** 未签到 */
    public static final int STATE_UNSIGNED = 0;

    /** 已签到 */
    public static final int STATE_SIGNED = 1;

    /** 其他情况 */
    public static final int STATE_OTHER = 2;

    /**
     * Every method first hands its arguments to PatchProxy with this field; when the result
     * reports isSupported, the patch's outcome is used and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 广告容器
     */
    public FrameLayout adRootLayout;

    /**
     * Holds the latest response from requestSignData, stored even when it is null.
     */
    private DailySignResult signResult;

    /**
     * 标记这一行的签到天数列表
     */
    private List<DailySignModel> signModels = new ArrayList();

    /**
     * Shown by showBannerLayout only when haveMore is 1 and the link is non-empty; tapping it
     * opens moreLinkUrl of dailyOperationMore.
     */
    private TextView advMoreText;

    /**
     * Grid of sign days, laid out by renderSignResult with seven columns and no vertical
     * scrolling.
     */
    private RecyclerView cycleRecyclerView;
    /**
     * Closes the page through finish, which picks the exit animation from fromSource.
     */
    private TextView backButton;

    /**
     * Visible once a response arrives and hidden again on a request error, while statusView shows
     * loading or the error state.
     */
    private View scrollView;
    /**
     * Shows the cumulative sign count, from the sign info first and then from a successful sign.
     */
    private TextView noticeText;

    /**
     * Replaced on every render; applySignSuccess reads it, which is reachable only after a render
     * has set signState to STATE_UNSIGNED and so created it.
     */
    private DailySignAdapter checkInAdapter;
    /**
     * Its look follows signState through updateSignButton, and taps go to onSignClick.
     */
    private TextView checkButton;
    /**
     * Tapping it opens the sign description through presenter.
     */
    private TextView rulesText;
    /**
     * Wraps the three banner slots; showBannerLayout makes it visible and no shown code hides it
     * again.
     */
    private LinearLayout bannerLayout;

    /**
     * Receives the image views built by renderOperations, which clears it before refilling.
     */
    private LinearLayout bannerRootLayout;
    /**
     * The three banner slots start GONE and each follows the hidden flag its banner view reports.
     */
    private FrameLayout firstBannerLayout;
    private FrameLayout secondBannerLayout;
    private FrameLayout thirdBannerLayout;

    /**
     * Built in initContentView; opens the rules, links and web pages, refreshes the day list,
     * resets gift icons and shows the sign dialog.
     */
    private CheckInDialogs presenter;

    /**
     * 来源
     */
    @Autowired(name = "from")
    public int fromSource;

    /**
     * 顶部
     */
    private ImageView topImageView;

    /**
     * Shows the module name from dailyOperationMore, but only when that name is non-empty.
     */
    private TextView moreTitleText;

    /**
     * 状态布局
     */
    private TDStatusView statusView;

    /**
     * 距离领取礼物还需签到的天数
     */
    private int offsetGiftDay = -1;

    /**
     * 已累计签到次数
     */
    private int signedTimes = 0;

    /** 签到状态 */
    private int signState = -1;
    /**
     * 运营位信息
     */
    private DailyOperationMore dailyOperationMore;

    /**
     * Never null after the first render, since a missing relation is replaced by an empty
     * CheckInMemberRelation.
     */
    private CheckInMemberRelation memberRelation = null;

    /**
     * True from the end of bindViews until onDestroy; refresh reloads only while it is true, so it
     * never reaches views that are not bound yet.
     */
    private boolean viewsInitialized = false;

    /**
     * Exactly one of the two tip rows is visible after a render, chosen by whether the user is a
     * member.
     */
    private LinearLayout notVipTipLayout;
    private LinearLayout vipTipLayout;
    private TextView notVipTipText;
    private TextView vipTipText;

    /**
     * Set only on renders for non-members and opened when the non-member tip is tapped; a later
     * member render keeps the old value but hides that tip.
     */
    private String jumpUrl = null;

    /**
     * Makes showBannerLayout apply the operating data only once; loadData does not reset it, so a
     * reload with new operating data does not update the more text or title.
     */
    private boolean operatingLoaded = false;


    /**
     * setCloseTransition(-1) runs before super.onCreate, and initContentView sets it again once
     * fromSource is known; initPage then does the whole setup synchronously.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7751, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        setCloseTransition(-1);
        super.onCreate(savedInstanceState);
        initPage();
    }

    /**
     * Injection must come first because the close transition depends on fromSource: 0 gives 0 and
     * any other value gives -1. The layout must be set before bindViews looks up any view.
     */
    private void initContentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7752, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        setCloseTransition(fromSource == 0 ? 0 : -1);
        setContentView(R.layout.activity_checkin);
        StatisticsEvents.reportEventDefault("qianDao_display");
        presenter = new CheckInDialogs(this);
    }

    /**
     * The order matters: views need the layout, listeners need bound views, and loadData needs
     * statusView and the banner slots.
     */
    private void initPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7753, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initContentView();
        bindViews();
        bindClickListeners();
        loadData();
    }

    /**
     * Retry on the error screen goes through the status view's click callback.
     */
    private void initStatusView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7754, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        statusView = findViewById(R.id.chapter_end_status);

        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            @Override
            public void onStatusClick(int status, boolean isClick) {
                if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(isClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7782, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Clicks in any other status, such as loading, are ignored.
                if (status == TDStatusView.STATUS_ERROR) {
                    // 重新加载全部数据
                    loadData();
                }
            }
        });
    }

    /**
     * 绑定视图控件。
     */
    private void bindViews() {
        // initStatusView runs first because requestSignData shows loading on statusView.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7755, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initStatusView();

        scrollView = findViewById(R.id.scroll_view);
        adRootLayout = (FrameLayout) findViewById(R.id.checkin_layout_ad_root);
        cycleRecyclerView = findViewById(R.id.rv_chckin_cycle);
        backButton = (TextView) findViewById(R.id.btn_back);
        checkButton = (TextView) findViewById(R.id.tv_check);
        bannerRootLayout = (LinearLayout) findViewById(R.id.banner_root);
        noticeText = (TextView) findViewById(R.id.tv_checkin_notice);
        advMoreText = (TextView) findViewById(R.id.tv_adv_more);
        rulesText = (TextView) findViewById(R.id.tv_checkin_rules);
        // 顶部图片高度加上状态栏高度
        topImageView = findViewById(R.id.user_space_status_top_iv);
        moreTitleText = findViewById(R.id.check_in_more_title);
        // The header image is made tall enough to sit under the status bar; for example, a 63px
        // status bar plus 44dp at a density of 3 (132px) gives 195px.
        if (AppUtils.isKitKatOrLater()) {
            ViewGroup.LayoutParams layoutParams = topImageView.getLayoutParams();
            layoutParams.height = AppUtils.getStatusBarHeight(this) + AppUtils.dpToPx(44.0F);
            topImageView.setLayoutParams(layoutParams);
        }
        bannerLayout = (LinearLayout) findViewById(R.id.check_in_banner_layout);
        firstBannerLayout = (FrameLayout) findViewById(R.id.check_in_first_banner);
        secondBannerLayout = (FrameLayout) findViewById(R.id.check_in_second_banner);
        thirdBannerLayout = (FrameLayout) findViewById(R.id.check_in_third_banner);
        // The slots stay hidden until their banner views report content, so hasVisibleBanner is
        // false at first.
        firstBannerLayout.setVisibility(View.GONE);
        secondBannerLayout.setVisibility(View.GONE);
        thirdBannerLayout.setVisibility(View.GONE);

        notVipTipLayout = findViewById(R.id.ll_not_vip_tip);
        vipTipLayout = findViewById(R.id.ll_vip_tip);
        notVipTipText = findViewById(R.id.tv_not_vip_tip);
        vipTipText = findViewById(R.id.tv_vip_tip);

        // Set last, once every field that loadData uses has been assigned.
        viewsInitialized = true;
    }

    /**
     * Reload the data
     */
    @Override
    public void refresh() {
        // A reload happens only when the views exist, so a refresh before bindViews or after
        // onDestroy only runs super.refresh.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7756, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.refresh();
        if (viewsInitialized) {
            loadData();
        }
    }

    private void bindClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7757, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All five views go to onClick; the member tip row gets no listener, so tapping it does
        // nothing.
        notVipTipLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        advMoreText.setOnClickListener(this);
        rulesText.setOnClickListener(this);
    }

    /**
     * 处理底部空白
     *
     * @param navigationBarHeight navigationBarHeight
     */
    private void adjustBottomPadding(int navigationBarHeight) {
        // Padding goes on the bottom of check_layout only when the device has a navigation bar and
        // runs Lollipop or later; in all other cases the padding is left unchanged.
        if (PatchProxy.proxy(new Object[]{new Integer(navigationBarHeight)}, this, changeQuickRedirect, false, 7758, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (AppUtils.hasNavigationBar(this) && AppUtils.isLollipopOrLater()) {
            LinearLayout layout = findViewById(R.id.check_layout);
            layout.setPadding(0, 0, 0, navigationBarHeight);
        }
    }

    /**
     * 回调
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7759, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The case is chosen by view id; ids with no case fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.tv_checkin_rules:
                presenter.openSignDescription();
                break;
            case R.id.tv_adv_more:
                // The more link works only after a response has set dailyOperationMore; before
                // that the tap is ignored.
                if (dailyOperationMore != null) {
                    StatisticsEvents.reportEvent("Signin_operation");
                    presenter.openLink(dailyOperationMore.getMoreLinkUrl());
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_check:
                onSignClick();
                break;
            case R.id.ll_not_vip_tip:
                presenter.openWebPage(jumpUrl);
                break;
            default:
                break;
        }
    }

    private void addBanners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7760, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each banner view gets a callback that reports its hidden flag to the matching
        // onXBannerChanged method.
        CheckInActivity context = this;
        // Every call to loadData replaces the banner view in each container, so reloads do not
        // stack the views.
        firstBannerLayout.removeAllViews();
        secondBannerLayout.removeAllViews();
        thirdBannerLayout.removeAllViews();
        firstBannerLayout.addView(new TDCheckInFirstBannerView(this,(hidden) -> context.onFirstBannerChanged(hidden)));
        secondBannerLayout.addView(new TDCheckInSecondBannerView(this,(hidden)-> context.onSecondBannerChanged(hidden)));
        thirdBannerLayout.addView(new TDCheckInThirdBannerView(this,(hidden)-> context.onThirdBannerChanged(hidden)));
    }

    private void onFirstBannerChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7780, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A hidden report only hides this slot; bannerLayout stays as it was even when all three
        // slots are hidden.
        firstBannerLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden) {
            showBannerLayout();
        }

    }

    private void onSecondBannerChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7779, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same rule as the first slot: show or hide this slot, and on show try to reveal the
        // wrapper and the operating data.
        secondBannerLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden) {
            showBannerLayout();
        }
    }

    private void onThirdBannerChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7778, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same rule as the other two slots.
        thirdBannerLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden) {
            showBannerLayout();
        }
    }

    /**
     * Called from the banner callbacks and again at the end of renderSignResult, because a banner
     * may report before or after the sign data arrives. The operating data is applied only when it
     * exists, a slot is visible and it has not been applied yet.
     */
    public void showBannerLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7761, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);

        if (dailyOperationMore != null && this.hasVisibleBanner() && !this.operatingLoaded) {
            this.operatingLoaded = true;
            // haveMore is null-checked before it is unboxed and compared to 1; a null value counts
            // as no more link.
            boolean showMore = dailyOperationMore.getHaveMore() != null && dailyOperationMore.getHaveMore() == 1;
            //返回的链接为空时不显示"更多"
            boolean hasMoreLink = !TextUtils.isEmpty(dailyOperationMore.getMoreLinkUrl());
            this.advMoreText.setVisibility(showMore && hasMoreLink ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(dailyOperationMore.getModuleName())){
                this.moreTitleText.setText(dailyOperationMore.getModuleName());
            }
        }
    }

    /**
     * True when at least one of the three slots is VISIBLE; INVISIBLE or GONE slots do not count.
     */
    public boolean hasVisibleBanner() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7762, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return firstBannerLayout.getVisibility() == View.VISIBLE || secondBannerLayout.getVisibility() == View.VISIBLE || thirdBannerLayout.getVisibility() == View.VISIBLE;
    }

    private void addAdvertView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7763, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception while building the ad view is swallowed, so loadData still goes on to
        // request the sign data.
        try {
            CheckInActivity context = this;
            adRootLayout.removeAllViews();
            adRootLayout.addView(new TDCheckInAdvertView(this, (hidden) -> context.updateAdVisibility(hidden)));
        } catch (Exception ignored) {
        }
    }

    private void updateAdVisibility(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7777, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A shown ad pads the page bottom by the navigation bar height, and a hidden ad sets that
        // padding back to 0.
        adRootLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        adjustBottomPadding(hidden ? 0 : AppUtils.getNavigationBarHeight(this));
    }


    /**
     * Every call, from onCreate, error retry or refresh, rebuilds the banners and the ad view
     * before asking for fresh sign data.
     */
    private void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7764, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        addBanners();
        addAdvertView();
        requestSignData();
    }

    private void requestSignData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7765, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The device file contents are sent as the request parameter; the same value is read again
        // for the sign request.
        String deviceInfo = AppUtils.readVirtualDeviceFile();
        statusView.setVisibility(View.VISIBLE);
        // Loading covers the page until the response or the error arrives.
        statusView.setStatus(TDStatusView.STATUS_LOADING);

        ApiClient.getInstance().create(DailySignApi.class).getDailySignInfo(deviceInfo)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver<DailySignResult>(this) {
                    @Override
                    public void onSuccess(DailySignResult result) {
                        onSignResult(result);
                    }

                    public void onSignResult(DailySignResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7783, new Class[]{DailySignResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The content is shown even for a null result; render is skipped then, so
                        // signState and the grid keep their earlier values.
                        statusView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        signResult = result;
                        if (signResult != null) {
                            renderSignResult(signResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 7784, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Base error handling runs first; after it the content is hidden and the
                        // error status lets the user retry through loadData.
                        super.onError(e);
                        Logger.e("reader-app", e);
                        scrollView.setVisibility(View.GONE);
                        statusView.setStatus(TDStatusView.STATUS_ERROR);
                    }
                });
    }

    /**
     * Updates the page from one response: the member tip, the day list and grid, the count, the
     * button and the operating data. Fields that this page reads later (signState, signModels,
     * offsetGiftDay, dailyOperationMore) are all replaced here.
     */
    private void renderSignResult(DailySignResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7766, new Class[]{DailySignResult.class}, Void.TYPE).isSupported) {
            return;
        }
        final boolean isMember = result.isMember();
        // A missing relation is replaced by an empty one, so the calls below that read the
        // relation's tip, link and multiple always have an object to call.
        memberRelation = result.getMemberRelation() == null ? new CheckInMemberRelation() : result.getMemberRelation();
        if (isMember) {
            notVipTipLayout.setVisibility(View.GONE);
            vipTipLayout.setVisibility(View.VISIBLE);
            vipTipText.setText(memberRelation.getTipContent(isMember));
        } else {
            vipTipLayout.setVisibility(View.GONE);
            notVipTipLayout.setVisibility(View.VISIBLE);
            notVipTipText.setText(memberRelation.getTipContent(isMember));
            jumpUrl = memberRelation.getJumpUrl();
        }

        // The null check is needed because signModels is replaced below by getDailyAttendanceSets,
        // which may leave it null.
        if (signModels != null) {
            signModels.clear();
        }
        // A null state leaves signState as it was, so on a first load it stays -1 and a button tap
        // shows the network error toast.
        if (result.getState() != null) {
            signState = result.getState();
            if (STATE_SIGNED == signState) {
                // The signed time is stored only when the stored value is 0, so an earlier
                // recorded time is not overwritten.
                long checkInTime = SharedPrefsHelper.INSTANCE.getLong("latest_check_in_time_b_u_");
                if (checkInTime == 0) {
                    SharedPrefsHelper.INSTANCE.put("latest_check_in_time_b_u_", AppUtils.getNow());
                }
                // The same string event is posted after a successful sign in applySignSuccess.
                org.greenrobot.eventbus.EventBus.getDefault().post("gone_check_in_btn_of_bookshelf");
            }
        }
        signModels = result.getDailyAttendanceSets();
        // A missing offset becomes -1, and updateDaysLeftButton then shows the signed state
        // without the days to the next gift.
        offsetGiftDay = result.getOffsetGiftDay() != null ? result.getOffsetGiftDay() : -1;
        // The presenter receives the new list and state before the adapter is built from them.
        presenter.refreshSignInList(signState, signModels);

        // The fixed seven columns lay out the days in rows of seven, and vertical scrolling is
        // turned off so the grid does not scroll inside the outer scroll view.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        cycleRecyclerView.setLayoutManager(layoutManager);
        // A new adapter on every render, whose multiple display is turned on only for members.
        checkInAdapter = new DailySignAdapter(signModels, signState);
        checkInAdapter.setShowMultiple(isMember);
        checkInAdapter.setMultiplePrefix(memberRelation.getMultiple());
        cycleRecyclerView.setAdapter(checkInAdapter);
        //签到统计数字
        signedTimes = result.getHavesignTimes();
        // The count is stored in signedTimes and shown as plain digits.
        noticeText.setText(String.valueOf(signedTimes));
        //绑定签到按钮
        updateSignButton(signState);

        //运营合作广告
        dailyOperationMore = result.getDailyOperatingBit();
        if (result.getContents() != null) {
            result.getContents().size();
        }
        // The same check as hasVisibleBanner; it covers banners that became visible before
        // dailyOperationMore was set, when their own call to showBannerLayout could not apply it.
        if (firstBannerLayout.getVisibility() == View.VISIBLE || secondBannerLayout.getVisibility() == View.VISIBLE || thirdBannerLayout.getVisibility() == View.VISIBLE) {
            showBannerLayout();
        }
    }

    /**
     * 广告合作
     *
     * @param operations operations
     */
    private void renderOperations(List<DailyOperation> operations) {
        // A null or empty list returns early and leaves the current views in place; otherwise the
        // container is cleared and one image is added per non-null entry.
        if (PatchProxy.proxy(new Object[]{operations}, this, changeQuickRedirect, false, 7767, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (operations == null || operations.isEmpty()) {
            return;
        }
        if (bannerRootLayout.getChildCount() > 0) {
            bannerRootLayout.removeAllViews();
        }
        for (DailyOperation operation : operations) {
            if (operation != null)
                bannerRootLayout.addView(createOperationView(operation));
        }
    }

    /**
     * Each image is 80dp tall with an 8dp top margin and full width; the default drawable shows
     * until Glide loads the center-cropped image into it.
     */
    private View createOperationView(DailyOperation operation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{operation}, this, changeQuickRedirect, false, 7768, new Class[]{DailyOperation.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(80.0F));
        params.topMargin = AppUtils.dpToPx(8.0F);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.default_operation);
        Glide.with(this).load(operation.getImgUrl()).centerCrop().apply(ImageLoadConfig.create()).into(imageView);
        CheckInActivity context = this;
        imageView.setOnClickListener((v) -> context.onOperationClick(operation, v));
        return imageView;
    }

    /**
     * The body runs only when no patch takes over. An empty link does nothing; a link to book
     * details reports qianDao_bookdetail, and any other link reports qianDao_click, before the URI
     * is routed.
     */
    private void onOperationClick(DailyOperation operation, View v) {
        if (!PatchProxy.proxy(new Object[]{operation, v}, this, changeQuickRedirect, false, 7776, new Class[]{DailyOperation.class, View.class}, Void.TYPE).isSupported) {
            String url = operation.getLinkUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("tadu:bookinfo") || url.startsWith(RouterUris.toRouterUri("/activity/book_details"))) {
                    StatisticsEvents.reportEventDefault("qianDao_bookdetail");
                } else {
                    StatisticsEvents.reportEventDefault("qianDao_click");
                }
                UriRouter.routeUri(url, this);
            }
        }
    }


    /**
     * Only STATE_UNSIGNED and STATE_SIGNED change the button; STATE_OTHER and any other value
     * leave it as it was.
     */
    private void updateSignButton(int newState) {
        if (PatchProxy.proxy(new Object[]{new Integer(newState)}, this, changeQuickRedirect, false, 7769, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (newState) {
            case STATE_UNSIGNED:
                checkButton.setBackgroundResource(R.drawable.check_in_button_bg_on);
                checkButton.setText("签到有礼");
                checkButton.setTextColor(getResources().getColor(R.color.white));
                break;
            case STATE_SIGNED:
                updateDaysLeftButton();
                break;
            default:
                break;
        }

    }

    /**
     * Both cases use the off background, so a signed button looks different from the unsigned one.
     */
    private void updateDaysLeftButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7770, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        checkButton.setBackgroundResource(R.drawable.check_in_button_bg_off);
        // For example, offsetGiftDay 3 gives "再签3天有礼". A signed state should come with a gift
        // offset of at least 0; -1 means the server left it out, and then the button says only
        // that today is signed.
        String afterString = -1 == offsetGiftDay ? "已签到" : "再签" + offsetGiftDay + "天有礼";
        checkButton.setText(afterString);
        checkButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only an unsigned state sends a request, so a signed page cannot sign twice; -1, meaning no
     * state has been received yet, shows the network error toast, and other states do nothing.
     */
    private void onSignClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7771, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (signState) {
            case STATE_UNSIGNED:
                StatisticsEvents.reportEvent("Signin-signin");
                requestSign();
                break;
            case -1:
                AppUtils.showCenterToastRes(R.string.network_exception, false);
                break;
            default:
                break;
        }
    }

    /**
     * Needs signModels to hold at least one entry, since index 0 is used as the day whose gift
     * icon is reset. The presenter resets that model first, then the adapter takes its new icon
     * state. offsetGiftDay is replaced before updateSignButton so the button shows the new days
     * left.
     */
    private void applySignSuccess(DailySignDialogModel dailySignDialogModel) {
        if (PatchProxy.proxy(new Object[]{dailySignDialogModel}, this, changeQuickRedirect, false, 7772, new Class[]{DailySignDialogModel.class}, Void.TYPE).isSupported) {
            return;
        }
        presenter.resetGiftIconState(signModels.get(0));
        checkInAdapter.updateGiftIconState(signModels.get(0).getGiftIconState());
        signState = STATE_SIGNED;
        offsetGiftDay = dailySignDialogModel.getOffsetGiftDay();
        updateSignButton(signState);
        noticeText.setText(String.valueOf(dailySignDialogModel.getHavesignTimes()));
        presenter.showSignInDialog(dailySignDialogModel);
        // The stored check-in time is always replaced here, unlike the render path, which writes
        // it only when none is stored.
        SharedPrefsHelper.INSTANCE.put("latest_check_in_time_b_u_", AppUtils.getNow());
        org.greenrobot.eventbus.EventBus.getDefault().post("gone_check_in_btn_of_bookshelf");
    }

    /**
     * Sends the sign request behind a loading dialog; success updates the page through
     * applySignSuccess, and failure goes to onSignError.
     */
    private void requestSign() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7773, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String deviceInfo = AppUtils.readVirtualDeviceFile();
        ApiClient.getInstance().create(DailySignApi.class).doDailySign(deviceInfo)
                .compose(NetworkTransformers.withDialog(this, getResources().getString(R.string.loading)))
                .subscribe(new ResponseObserver<DailySignDialogModel>(this) {

                    @Override
                    public void onError(Throwable e, String msg, int code, DailySignDialogModel sign) {
                        onSignError(e, msg, code, sign);
                    }

                    @Override
                    public void onSuccess(DailySignDialogModel sign) {
                        onSignDialogModel(sign);
                    }

                    public void onSignDialogModel(DailySignDialogModel signDialogModel) {
                        if (PatchProxy.proxy(new Object[]{signDialogModel}, this, changeQuickRedirect, false, 7785, new Class[]{DailySignDialogModel.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A null body on success changes nothing, so the page stays unsigned and
                        // the button can be tapped again.
                        if (signDialogModel != null) {
                            applySignSuccess(signDialogModel);
                        }
                    }

                    // A non-null body means the server answered: code 203 opens LoginTipActivity
                    // and any other code shows the server message. Without a body, a socket
                    // timeout gets its own toast and every other failure the generic network
                    // error.
                    public void onSignError(Throwable e, String msg, int code, DailySignDialogModel sign) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(code), sign}, this, changeQuickRedirect, false, 7786, new Class[]{Throwable.class, String.class, Integer.TYPE, DailySignDialogModel.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (sign != null) {
                            if (code != 203) {
                                AppUtils.showCenterToast(msg, false);
                            } else {
                                Intent intent = new Intent(CheckInActivity.this, LoginTipActivity.class);
                                startActivity(intent);
                            }
                        } else if (e instanceof SocketTimeoutException) {
                            AppUtils.showCenterToast("连接超时，请稍后重试！", false);
                        } else {
                            AppUtils.showCenterToastRes(R.string.network_exception, false);
                        }
                    }
                });
    }

    /**
     * The exit animation is set right after super.finish: fromSource 1 and 2 each use their own
     * hide animation, and any other value keeps the default.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7774, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        if (fromSource == 1) {
            overridePendingTransition(0, R.anim.anim_checkin_activity_hide_uselayout);
        } else if (fromSource == 2) {
            overridePendingTransition(0, R.anim.anim_checkin_activity_hide);
        }
    }

    /**
     * After super.onDestroy the flag is cleared so refresh no longer reloads, and the ad views are
     * removed from their container.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7775, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        viewsInitialized = false;
        if (adRootLayout != null) {
            adRootLayout.removeAllViews();
        }
    }
}
