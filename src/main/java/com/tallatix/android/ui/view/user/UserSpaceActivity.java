/*
 * Shows the user's personal space screen. It fetches the user space data from the network and
 * fills a header (avatar, VIP mark, name, level) and a grouped list of entries for profile, level,
 * reviews, collection, phone binding, third-party account binding, password and medals. onCreate
 * must run initViews and initGroupItems before loadUserSpace, because initGroupItems inflates the
 * binding and badge views whose fields showUserData later writes to. Each entry's click reports a
 * statistics event and then opens another screen or a web page, using URLs from the last loaded
 * data. EventBus events reload the data or replace the avatar, and scrolling fades the toolbar
 * from transparent to white.
 */
package com.tallatix.android.ui.view.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.TDStatusBarUtils;
import com.tallatix.android.common.util.ColorUtils;
import com.tallatix.android.common.util.ConvertUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.UserSpaceData;
import com.tallatix.android.model.json.UserSpaceMap;
import com.tallatix.android.model.json.UserSpaceMedals;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.UserSpaceApi;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.ui.view.account.ChangePasswordActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.ObservableScrollView;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TDToolbarView;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;
import com.tallatix.android.ui.widget.groupview.TDGroupView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @描述 我的页面
 */

@Route(path = "/activity/predilection_user_space")
public class UserSpaceActivity extends BaseActivity implements View.OnClickListener, ObservableListView.ScrollListener {
    /**
     * View references bound in initViews; the binding icons and badge layout below are set in
     * createShareView and createBadgeView instead.
     */
    private TDToolbarView toolbar;
    private TDGroupView groupView;
    private TDStatusView statusView;
    private View avatarBackground;
    private ImageView avatar;
    private ImageView vipState;
    private TextView userName;
    private View userLevelLayout;
    private TextView userLevel;
    private View loginButton;
    private TDGroupItemView profileItem;
    private TDGroupItemView levelItem;
    private TDGroupItemView reviewItem;
    private TDGroupItemView collectionItem;
    private TDGroupItemView phoneItem;
    private TDGroupItemView accountItem;
    private TDGroupItemView passwordItem;
    private TDGroupItemView medalItem;
    private View changeAccountView;

    private ImageView sinaBind;
    private ImageView qqBind;
    private ImageView weixinBind;
    private ViewGroup badgeLayout;

    /**
     * Both flags are set by showUserData and read by openBinding; they stay false until the first
     * successful load.
     */
    private boolean phoneUnbound;
    private boolean guest;

    /**
     * Starts as an empty object so the URL getters used by openReviews, openCollection and
     * openMedals can be called before any response arrives; it is replaced only on a non-null
     * success.
     */
    private UserSpaceData userData = new UserSpaceData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_space);
        // Registration lets the two onEventMainThread subscribers receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Order matters: initGroupItems assigns sinaBind, qqBind, weixinBind and badgeLayout,
        // which showUserData dereferences once loadUserSpace delivers a result.
        initViews();
        initGroupItems();
        loadUserSpace();
    }

    private void initViews() {
        // White status bar text matches the unscrolled header; onScrollChanged switches it once
        // the page is scrolled past half the fade distance.
        TDStatusBarUtils.useWhiteStatusBarText(this);
        toolbar = findViewById(R.id.toolbar);
        groupView = findViewById(R.id.group_view);
        ObservableScrollView scrollView = findViewById(R.id.scroll_view);
        statusView = findViewById(R.id.status_view);
        avatarBackground = findViewById(R.id.avatar_background);
        avatar = findViewById(R.id.avatar);
        vipState = findViewById(R.id.vip_state);
        userName = findViewById(R.id.user_name);
        userLevelLayout = findViewById(R.id.user_level_layout);
        userLevel = findViewById(R.id.user_level);
        loginButton = findViewById(R.id.button_login);
        changeAccountView = findViewById(R.id.change_account);

        // The title stays hidden until onScrollChanged sees the page scrolled past the full fade
        // distance.
        toolbar.setTitleVisibility(View.GONE);

        userLevel.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);
        scrollView.setScrollListener(this);
        // The close-account view is not kept in a field; showUserData looks it up again by id to
        // toggle it.
        View closeAnAccount = findViewById(R.id.close_an_account);
        closeAnAccount.setOnClickListener(this);
    }

    /**
     * Items are created in display order, and two space items split the list into three sections.
     */
    private void initGroupItems() {
        profileItem = groupView.createItem("我的资料");
        levelItem = groupView.createItem("我的等级");
        reviewItem = groupView.createItem("我的书评");
        collectionItem = groupView.createItem("我的收藏");
        TDGroupItemView space1 = groupView.createSpaceItem();

        phoneItem = groupView.createItem("绑定手机");
        // A custom-view item hosting the three binding icons; it is added with a null listener, so
        // only the icons themselves react to taps.
        accountItem = groupView.createItem("绑定账号", TDGroupItemView.TYPE_CUSTOM_VIEW);
        accountItem.setCustomView(createShareView());
        passwordItem = groupView.createItem("修改密码");
        TDGroupItemView space2 = groupView.createSpaceItem();

        medalItem = groupView.createItem("徽章", TDGroupItemView.TYPE_CUSTOM_VIEW);
        medalItem.setCustomView(createBadgeView());

        // The builder attaches each item with its click handler and places them into groupView in
        // this order.
        TDGroupView.with(this)
                .addItem(profileItem, this::onProfileClick)
                .addItem(levelItem, this::onGradeClick)
                .addItem(reviewItem, this::onReviewClick)
                .addItem(collectionItem, this::onCollectionClick)
                .addItem(space1)
                .addItem(phoneItem, this::onPhoneClick)
                .addItem(accountItem, (View.OnClickListener) null)
                .addItem(passwordItem, this::onPasswordClick)
                .addItem(space2)
                .addItem(medalItem, this::onMedalClick)
                .into(groupView);
    }

    /**
     * Each item handler ignores the clicked view and delegates to the matching open method.
     */
    private void onProfileClick(View view) {
        openProfile();
    }

    private void onGradeClick(View view) {
        openRank();
    }

    private void onReviewClick(View view) {
        openReviews();
    }

    private void onCollectionClick(View view) {
        openCollection();
    }

    private void onPhoneClick(View view) {
        openBinding();
    }

    private void onPasswordClick(View view) {
        openChangePassword();
    }

    private void onMedalClick(View view) {
        openMedals();
    }

    /**
     * Called from onCreate, from refresh and on the bind/login refresh event; the network check is
     * composed before observeOn so that both callbacks update views on the main thread.
     */
    private void loadUserSpace() {
        ApiClient.getInstance().create(UserSpaceApi.class).fetchUserSpace()
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<UserSpaceData>(this) {
                    @Override
                    public void onSuccess(UserSpaceData result) {
                        // A null body counts as a failure and shows the error status instead of
                        // touching the header.
                        if (result != null) {
                            userData = result;
                            // Passing View.GONE hides the status overlay so the loaded content
                            // shows.
                            statusView.setStatus(View.GONE);
                            showUserData(result);
                        } else {
                            statusView.setStatus(TDStatusView.STATUS_ERROR);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error, int code, UserSpaceData result) {
                        // The base observer's error handling runs first, then the error status is
                        // shown.
                        super.onError(e, error, code, result);
                        statusView.setStatus(TDStatusView.STATUS_ERROR);
                    }
                });
    }

    /**
     * Fills the header and list for one of two states, guest or registered user, then updates the
     * binding icons and badges the same way for both.
     */
    private void showUserData(UserSpaceData source) {
        UserSpaceMap userMap = source.getUserMap();
        String imageUrl = userMap.getUserImage();
        guest = source.getUserMap().isGuests();
        String sina = userMap.getSina_weibo();
        String qq = userMap.getTecent_qq();
        String weixin = userMap.getTecent_wx();
        List<UserSpaceMedals> lstMedals = userMap.getLstMedals();

        // VIP status comes from the application's data manager, not from this response.
        boolean isVip = ApplicationData.instance.getDataManager().isVip();
        // Guest state: VIP mark, level, password, change-account and close-account views are
        // hidden, the login button is shown, and the phone entry always shows the unbound warning
        // whatever the data holds.
        if (guest) {
            avatarBackground.setBackgroundResource(R.drawable.user_info_layout_head_background);
            Glide.with(this).load(imageUrl).circleCrop().placeholder(R.drawable.user_icon_default).into(avatar);

            vipState.setVisibility(View.GONE);

            userName.setText("游客：" + userMap.getNickName());
            userLevelLayout.setVisibility(View.GONE);
            userLevel.setText("");

            loginButton.setVisibility(View.VISIBLE);

            profileItem.setRightText("待完善");
            phoneItem.setTitle("绑定手机");
            phoneItem.setSummary("可用于找回密码，请尽快绑定您的手机号");
            phoneItem.setRightText("未绑定");
            phoneItem.setRightTextColor(R.color.comm_warning_color);
            passwordItem.setVisibility(View.GONE);
            changeAccountView.setVisibility(View.GONE);
            View closeAnAccount = findViewById(R.id.close_an_account);
            closeAnAccount.setVisibility(View.GONE);
        } else {
            boolean isPerfect = userMap.isPerfect();
            String phone = userMap.getCellPhone();
            // phoneUnbound is only updated in this branch; a guest keeps the earlier value, but
            // openBinding checks guest first.
            phoneUnbound = TextUtils.isEmpty(phone);

            avatarBackground.setBackgroundResource(isVip
                    ? R.drawable.user_info_layout_head_background_member
                    : R.drawable.user_info_layout_head_background);
            Glide.with(this).load(imageUrl).circleCrop().placeholder(R.drawable.user_icon_default).into(avatar);

            vipState.setVisibility(isVip ? View.VISIBLE : View.GONE);

            userName.setText(userMap.getNickName());
            userLevelLayout.setVisibility(View.VISIBLE);
            // Shown as, for example, "Lv.5" when getGrowUpLev gives 5.
            userLevel.setText("Lv." + userMap.getGrowUpLev());

            loginButton.setVisibility(View.GONE);

            profileItem.setRightText(isPerfect ? "" : "待完善");
            phoneItem.setTitle(phoneUnbound ? "绑定手机" : "修改绑定手机");
            phoneItem.setSummary("");
            phoneItem.setRightText(phoneUnbound ? "未绑定" : phone);
            phoneItem.setRightTextColor(phoneUnbound ? R.color.comm_warning_color : R.color.comm_text_tip_color);
            // The change-password entry appears only when a phone number is bound.
            passwordItem.setVisibility(phoneUnbound ? View.GONE : View.VISIBLE);
            changeAccountView.setVisibility(View.VISIBLE);
            View closeAnAccount = findViewById(R.id.close_an_account);
            closeAnAccount.setVisibility(View.VISIBLE);
        }

        // The selected state marks an account as bound; onClick reads it to decide between a toast
        // and starting the binding flow.
        sinaBind.setSelected(!TextUtils.isEmpty(sina));
        qqBind.setSelected(!TextUtils.isEmpty(qq));
        weixinBind.setSelected(!TextUtils.isEmpty(weixin));

        // Up to three badge slots, tagged "0", "1" and "2" in badgeLayout, take medal images in
        // list order. For example, with two medals, slots 0 and 1 load their light images, and
        // slot 2 is hidden because 2 > 2 - 1. Medals after the third are not shown.
        if (lstMedals != null && !lstMedals.isEmpty()) {
            for (int i = 0; i < 3; i++) {
                ImageView badge = badgeLayout.findViewWithTag(String.valueOf(i));
                if (i > lstMedals.size() - 1) {
                    badge.setVisibility(View.GONE);
                } else {
                    badge.setVisibility(View.VISIBLE);
                    UserSpaceMedals medals = lstMedals.get(i);
                    Glide.with(this).load(medals.getLightImage()).into(badge);
                }
            }
        } else {
            // With no medals, slot 0 shows a tip image and the other two slots are hidden.
            for (int i = 0; i < 3; i++) {
                ImageView badge = badgeLayout.findViewWithTag(String.valueOf(i));
                if (i == 0) {
                    badge.setImageResource(R.drawable.user_space_icon_unlogin_tip);
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflated with no parent and handed to accountItem; assigning the three icon fields here is
     * needed by showUserData and onClick.
     */
    private View createShareView() {
        View shareView = View.inflate(this, R.layout.item_user_space_share, null);
        sinaBind = shareView.findViewById(R.id.bind_sina);
        qqBind = shareView.findViewById(R.id.bind_qq);
        weixinBind = shareView.findViewById(R.id.bind_weixin);

        sinaBind.setOnClickListener(this);
        qqBind.setOnClickListener(this);
        weixinBind.setOnClickListener(this);

        return shareView;
    }

    /**
     * Keeps the badge container so showUserData can find the tagged slots.
     */
    private View createBadgeView() {
        View badgeView = View.inflate(this, R.layout.item_user_space_badge, null);
        badgeLayout = badgeView.findViewById(R.id.layout_badge_root);
        return badgeView;
    }

    private void openProfile() {
        StatisticsEvents.reportEvent("Myspace_mydata");
        ActionRouter.openRoutedUri("/activity/predilection_user_profile", this);
    }

    private void openRank() {
        StatisticsEvents.reportEvent("Myspace_grade");
        Intent intent = new Intent(this, RankActivity.class);
        startActivity(intent);
    }

    private void openReviews() {
        StatisticsEvents.reportEvent("Myspace_bookreview");
        // Uses the URL from the last loaded data, or whatever the empty initial object returns
        // before the first load.
        openBrowser(userData.getMyCommentsUrl());
    }

    private void openCollection() {
        StatisticsEvents.reportEvent("Myspace_collection");
        openBrowser(userData.getMyFavoriteUrl());
    }

    /**
     * Three paths: a guest goes to login, a user with no phone opens the binding screen normally,
     * and a user with a phone opens the same route through ARouter with greenChannel and a custom
     * transition.
     */
    private void openBinding() {
        StatisticsEvents.reportEvent("Myspace_bindingnum");
        if (guest) {
            ActionRouter.openRoutedUri("/activity/login", this);
        } else {
            if (phoneUnbound) {
                ActionRouter.openRoutedUri("/activity/bound_account", this);
            } else {
                ARouter.getInstance().build("/activity/bound_account").greenChannel()
                        .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                        .navigation(this);
            }
        }
    }

    private void openChangePassword() {
        StatisticsEvents.reportEvent("Myspace_changepassword");

        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void openMedals() {
        StatisticsEvents.reportEvent("Myspace_medal");
        openBrowser(userData.getMedalsUrl());
    }

    @Override
    public void onResume() {
        // Posts this string event on every resume; this activity's own String subscriber also
        // receives it but ignores it, since it only reacts to the refresh string.
        super.onResume();
        // 关闭分享的界面
        EventBus.getDefault().post("event_share_closspd");
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        // Pull-to-refresh or retry from the base class reloads the whole space.
        super.refresh();
        loadUserSpace();
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; the switch then covers the views that were given this
        // activity as listener.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bind_sina:
                StatisticsEvents.reportEvent("Myspace_binding_microblog");
                // Each binding icon follows the same rule: if it is already selected, a toast says
                // the account is bound; if not, the matching login dialog starts in "bind" mode.
                if (sinaBind.isSelected()) {
                    AppUtils.showToast("账号已绑定", false);
                } else {
                    ActivityDialogs.loginWithWeibo(this, "bind");
                }
                break;
            case R.id.bind_qq:
                StatisticsEvents.reportEvent("Myspace_binding_qq");
                if (qqBind.isSelected()) {
                    AppUtils.showToast("账号已绑定", false);
                } else {
                    ActivityDialogs.loginWithQQ(this, "bind");
                }
                break;
            case R.id.bind_weixin:
                StatisticsEvents.reportEvent("Myspace_binding_wechat");
                if (weixinBind.isSelected()) {
                    AppUtils.showToast("账号已绑定", false);
                } else {
                    ActivityDialogs.loginWithWechat(this, "bind");
                }
                break;
            case R.id.user_level:
                StatisticsEvents.reportEvent("Myspace_Lv");
                startActivity(new Intent(this, RankActivity.class));
                break;
            case R.id.button_login:
                StatisticsEvents.reportEvent("Myspace_login");
                ActionRouter.openRoutedUri("/activity/login", this);
                break;
            case R.id.close_an_account:
                // A relative path is passed, unlike the other pages, which use URLs from userData.
                openBrowser("/android/cancellation/");
                break;
            case R.id.change_account:
                StatisticsEvents.reportEvent("Myspace_changeAccount");
                // Switching account opens login with the same greenChannel route and transition as
                // the bound-phone path in openBinding.
                ARouter.getInstance().build("/activity/login")
                        .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                        .greenChannel().navigation(this);
                break;
        }
    }

    /**
     * Reacts only to messages with id 16385 and a non-empty text. The text is loaded as the avatar
     * image source, cropped to a circle as a bitmap, with the default icon used on error.
     */
    @Subscribe
    public void onEventMainThread(EventMessage msgEvent) {
        if (msgEvent.getId() == 16385 && !TextUtils.isEmpty(msgEvent.getMsg())) {
            if (avatar != null) {
                Glide.with(this).asBitmap()
                        .load(msgEvent.getMsg())
                        .error(R.drawable.user_icon_default)
                        .circleCrop()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                avatar.setImageBitmap(resource);
                            }
                        });
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String events) {
        if (TextUtils.equals("event_bind_login_refresh", events)) {
            loadUserSpace();
        }
    }

    /**
     * The toolbar alpha is scrollY divided by 150dp in pixels. For example, if 150dp is 450px,
     * scrollY 300 gives about 0.67 alpha and, being above 225, switches to dark text and the dark
     * back icon; the title appears only above 450.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState) {
        float alphaLength = ConvertUtils.dpToPx(150.0F);
        int alpha = ColorUtils.withAlpha(ContextCompat.getColor(this, R.color.comm_white), scrollY / alphaLength);
        toolbar.setBackgroundColor(alpha);
        toolbar.setTitleVisibility(scrollY > alphaLength ? View.VISIBLE : View.GONE);

        if (scrollY > alphaLength / 2) {
            toolbar.setTitleColor(ContextCompat.getColor(this, R.color.comm_toolbar_title_color));
            toolbar.setBackIcon(R.drawable.iv_back_title);
            TDStatusBarUtils.useDarkStatusBarText(this);
        } else {
            toolbar.setTitleColor(ContextCompat.getColor(this, R.color.comm_white));
            toolbar.setBackIcon(R.drawable.icon_back_white);
            TDStatusBarUtils.useWhiteStatusBarText(this);
        }
    }

    /**
     * These callbacks are required by the scroll listener interface and do nothing here.
     */
    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {
    }

    @Override
    public void onDownMotionEvent() {
    }
}
