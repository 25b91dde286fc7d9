/*
 * Shows the user's personal space screen: it requests the space data and renders either a guest or
 * a logged-in layout with a VIP badge, growth level, phone binding state, linked third-party
 * accounts and up to three medal images. onCreate registers with EventBus, binds every view in
 * initViews and then calls loadUserSpace, whose request callback is given this activity;
 * showUserSpace renders a result, and switchState keeps exactly one of the loading, failed and
 * content panels visible. Clicks are dispatched by view id in onDebouncedClick, which opens other
 * screens or web pages using the stored userSpace data. EventBus messages about a new avatar or a
 * finished bind or login set refreshPending, so later reloads keep the current panel instead of
 * showing the loading screen.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.R;
import com.tallatix.android.network.request.BookSearchRequester;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.UserSpace;
import com.tallatix.android.model.json.UserSpaceData;
import com.tallatix.android.model.json.UserSpaceMap;
import com.tallatix.android.model.json.UserSpaceMedals;
import com.tallatix.android.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的空间
 */

public class UserSpaceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Panel states passed to switchState, each selecting one of the three exclusive panels.
     */
    private static final int STATE_FAILED = 0;
    private static final int STATE_CONTENT = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Read by the click handlers for the user status and the comments, favorites and medals page
     * URLs; showUserSpace works on its parameter, not on this field.
     */
    UserSpaceData userSpace = null;
    //为true时重新加载数据不显示加载中界面
    private boolean refreshPending = false;

    private ImageView backIv;
    private LinearLayout loginLl;
    private ImageView iconIv;
    private ImageView iconLoginTipIv;
    private TextView usernameTv;
    private ImageView vipIv;
    private Button growthLevelBtn;
    private View profileRl;
    private TextView profileStateTv;
    private View levelRl;
    private View commentRl;
    private View collectionRl;
    private View bindPhoneRl;
    private TextView bindPhoneTv;
    private TextView bindPhoneTipTv;
    private TextView bindPhoneStateTv;
    private ImageView sinaIv;
    private ImageView tencentIv;
    private ImageView weixinIv;
    private View changePasswordRl;
    private View medalRl;
    private ImageView medalImage1;
    private ImageView medalImage2;
    private ImageView medalImage3;

    private View loadingView;
    private View failedView;
    private Button refreshBtn;
    private View contentAllView;
    private View belowChangePasswordDivider;

    private View switchAccountLl;

    private ImageView statusTopIv;

    /**
     * Badge drawables indexed directly by VIP level, so level 0 maps to vip0 and level 7 to vip7;
     * the eight entries cover levels 0 through 7.
     */
    int[] vipIcons = {R.drawable.vip0, R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4, R.drawable.vip5, R.drawable.vip6, R.drawable.vip7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLayoutStableFlag();
        setContentView(R.layout.user_space_activity);

        //注册相关监听
        EventBus.getDefault().register(this);

        // Views must be bound before loadUserSpace runs, because switchState immediately touches
        // the loading, failed and content panels.
        initViews();

        loadUserSpace();

    }

    private void loadUserSpace() {
        // When refreshPending is false the loading panel replaces whatever is shown; when it is
        // true, as set by the EventBus handlers, the current panel stays visible while the request
        // runs. Only the refresh button handler sets it back to false.
        if(!refreshPending) {
            switchState(STATE_LOADING);
            refreshPending = false;
        }
        // 用户空间
        UserSpace req = new UserSpace();
        // Each call builds a new UserSpace request and hands this activity to UserSpaceCallback so
        // the result can be delivered back here.
        new BookSearchRequester().sendRequest(new UserSpaceCallback(this), req, this, null, false, false, false, true, true);
    }

    private void showUserSpace(UserSpaceData userSpace) {
        // Null data shows the failed panel, whose refresh button retries the load; no other view
        // is changed.
        if (userSpace == null) {
            //用户空间数据为空，显示加载失败的UI
            switchState(STATE_FAILED);
        } else {
            switchState(STATE_CONTENT);
            UserSpaceMap userMap = userSpace.getUserMap();
            String userImage = userMap.getUserImage();
            int userStatus = userSpace.getUserMap().getUserStatus();
            // Status 0 is the guest layout and 1 the logged-in layout; any other value skips both
            // branches and leaves those views as they were, while the VIP, level, binding and
            // medal parts below are still updated.
            if (userStatus == 0) {
                //显示未登录的UI
                switchAccountLl.setVisibility(View.GONE);
                loginLl.setVisibility(View.VISIBLE);

                Glide.with(this).load(userImage).dontAnimate()
                        .placeholder(R.drawable.user_space_unlogin_icon).into(iconIv);
                iconLoginTipIv.setImageResource(R.drawable.user_space_icon_unlogin_tip);

                // The guest name is drawn smaller in half-transparent white (alpha 0x80) and
                // prefixed with a guest label, unlike the full white 16 sp name of a logged-in
                // user.
                usernameTv.setTextColor(Color.parseColor("#80ffffff"));
                usernameTv.setTextSize(11);
                usernameTv.setText("游客：" + userMap.getNickName());
                profileStateTv.setText("待完善");

                bindPhoneStateTv.setText("未绑定");
                bindPhoneStateTv.setTextColor(Color.parseColor("#f75b5a"));
                bindPhoneTv.setText("绑定手机");
                bindPhoneTipTv.setVisibility(View.VISIBLE);
            } else if (userStatus == 1) {
                //显示已登录的UI
                switchAccountLl.setVisibility(View.VISIBLE);
                loginLl.setVisibility(View.GONE);
                Glide.with(this).load(userImage).dontAnimate()
                        .placeholder(R.drawable.user_space_login_icon).into(iconIv);
                iconLoginTipIv.setImageResource(R.drawable.user_space_icon_login_tip);

                usernameTv.setTextColor(Color.parseColor("#ffffff"));
                usernameTv.setTextSize(16);
                usernameTv.setText(userMap.getNickName());
                int isPerfect = userMap.getIsPerfect();
                // A profile flag of 0 shows the pending label; 1 hides it with INVISIBLE, so the
                // row keeps its layout space and does not shift.
                if(isPerfect == 0) {    //未完善
                    profileStateTv.setVisibility(View.VISIBLE);
                    profileStateTv.setText("待完善");
                } else if(isPerfect == 1) { //已完善
                    profileStateTv.setVisibility(View.INVISIBLE);
                }

                String cellPhone = userMap.getCellPhone();
                // Logged-in users never see the bind-phone tip, whether or not a phone is bound.
                bindPhoneTipTv.setVisibility(View.GONE);
                // Without a bound phone, the change-password row and its divider are hidden
                // together, so no stray divider remains; with a phone, both return and the number
                // itself is shown as the state text.
                if (TextUtils.isEmpty(cellPhone)) { //未绑定，只显示绑定手机入口
                    belowChangePasswordDivider.setVisibility(View.GONE);
                    changePasswordRl.setVisibility(View.GONE);
                    bindPhoneTv.setText("绑定手机");
                    bindPhoneStateTv.setText("未绑定");
                    bindPhoneStateTv.setTextColor(Color.parseColor("#f75b5a"));
                } else {    //已绑定，显示修改绑定手机以及修改密码入口
                    belowChangePasswordDivider.setVisibility(View.VISIBLE);
                    changePasswordRl.setVisibility(View.VISIBLE);
                    bindPhoneTv.setText("修改绑定手机");
                    bindPhoneStateTv.setText(cellPhone);
                    bindPhoneStateTv.setTextColor(Color.parseColor("#999999"));
                }
            }

            //vip图标
            Integer vipLevel = userMap.getVipLevel();
            // vipLevel is unboxed and used as a direct index into vipIcons, so it must lie between
            // 0 and 7; for example level 2 shows the vip2 drawable.
            vipIv.setImageResource(vipIcons[vipLevel]);

            //等级
            growthLevelBtn.setText("Lv." + userMap.getGrowUpLev());

            //绑定账户
            if (TextUtils.isEmpty(userMap.getTecent_wx())) {
                // The selected state of each account icon records whether that account is linked;
                // onDebouncedClick reads it back to choose between a toast and starting
                // authorization.
                weixinIv.setSelected(false);
            } else {
                weixinIv.setSelected(true);
            }

            if (TextUtils.isEmpty(userMap.getTecent_qq())) {
                tencentIv.setSelected(false);
            } else {
                tencentIv.setSelected(true);
            }

            if (TextUtils.isEmpty(userMap.getSina_weibo())) {
                sinaIv.setSelected(false);
            } else {
                sinaIv.setSelected(true);
            }

            //勋章
            List<UserSpaceMedals> lstMedals = userMap.getLstMedals();
            List<String> lstImg = new ArrayList<>();
            // Collects the lit image URL of each medal in list order; only the first three are
            // used below.
            for (int i = 0; i < lstMedals.size(); i++) {
                lstImg.add(lstMedals.get(i).getLightImage());
            }
            // Slots two and three are reset to INVISIBLE first so images from an earlier render do
            // not linger; then 1 medal fills only slot one, 2 medals fill slots one and two, and 5
            // medals fill all three with the first three URLs while the rest are ignored.
            if (lstImg.size() > 0) {
                int medalCount = lstImg.size();
                medalImage2.setVisibility(View.INVISIBLE);
                medalImage3.setVisibility(View.INVISIBLE);
                //默认展示第一张图片
                Glide.with(this).load(lstImg.get(0)).into(medalImage1);
                if (medalCount == 2) {
                    medalImage2.setVisibility(View.VISIBLE);
                    Glide.with(this).load(lstImg.get(1)).into(medalImage2);
                } else if (medalCount > 2) {
                    medalImage2.setVisibility(View.VISIBLE);
                    medalImage3.setVisibility(View.VISIBLE);
                    Glide.with(this).load(lstImg.get(1)).into(medalImage2);
                    Glide.with(this).load(lstImg.get(2)).into(medalImage3);
                }
            } else {
                //未获得任何勋章展示默认图片
                medalImage1.setVisibility(View.VISIBLE);
                // With no medals, the first slot shows a fixed drawable and the other two stay
                // hidden.
                medalImage1.setImageResource(R.drawable.user_space_icon_unlogin_tip);
                medalImage2.setVisibility(View.INVISIBLE);
                medalImage3.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 切换用户界面显示状态
     */
    private void switchState(int state) {
        // All three panels are hidden before the switch so at most one ends up visible; a state
        // value outside the three constants leaves every panel hidden.
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        contentAllView.setVisibility(View.GONE);

        switch (state) {
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case STATE_FAILED:
                failedView.setVisibility(View.VISIBLE);
                break;
            case STATE_CONTENT:
                contentAllView.setVisibility(View.VISIBLE);
                break;
        }
    }



    private void initViews() {
        backIv = (ImageView) findViewById(R.id.user_space_back_iv);
        backIv.setOnClickListener(this);

        loginLl = (LinearLayout) findViewById(R.id.user_space_login_ll);
        loginLl.setOnClickListener(this);

        iconIv = (ImageView) findViewById(R.id.user_space_iconset_iv);
        iconLoginTipIv = (ImageView) findViewById(R.id.user_space_icon_iflogin_tip);
        usernameTv = (TextView) findViewById(R.id.user_space_username_tv);
        vipIv = (ImageView) findViewById(R.id.user_space_vip_iv);
        vipIv.setOnClickListener(this);
        growthLevelBtn = (Button) findViewById(R.id.user_space_growth_level_btn);
        growthLevelBtn.setOnClickListener(this);

        profileRl = findViewById(R.id.user_space_profile_rl);
        profileRl.setOnClickListener(this);
        profileStateTv = (TextView) findViewById(R.id.user_space_profile_state_tv);
        levelRl = findViewById(R.id.user_space_level_rl);
        levelRl.setOnClickListener(this);
        commentRl = findViewById(R.id.user_space_comment_rl);
        commentRl.setOnClickListener(this);
        collectionRl = findViewById(R.id.user_space_collection_rl);
        collectionRl.setOnClickListener(this);
        bindPhoneRl = findViewById(R.id.user_space_bindphone_rl);
        bindPhoneRl.setOnClickListener(this);
        bindPhoneTv = (TextView) findViewById(R.id.user_space_bindphone_tv);
        bindPhoneTipTv = (TextView) findViewById(R.id.user_space_bindphone_tip_tv);
        bindPhoneStateTv = (TextView) findViewById(R.id.user_space_bindphone_state_tv);
        sinaIv = (ImageView) findViewById(R.id.user_space_bindaccount_sina);
        sinaIv.setOnClickListener(this);
        tencentIv = (ImageView) findViewById(R.id.user_space_bindaccount_tencent);
        tencentIv.setOnClickListener(this);
        weixinIv = (ImageView) findViewById(R.id.user_space_bindaccount_weixin);
        weixinIv.setOnClickListener(this);
        changePasswordRl = findViewById(R.id.user_space_change_password_rl);
        changePasswordRl.setOnClickListener(this);
        medalRl = findViewById(R.id.user_space_medal_rl);
        medalRl.setOnClickListener(this);
        medalImage1 = (ImageView) findViewById(R.id.user_space_medal_image1);
        medalImage2 = (ImageView) findViewById(R.id.user_space_medal_image2);
        medalImage3 = (ImageView) findViewById(R.id.user_space_medal_image3);

        loadingView = findViewById(R.id.user_space_loading);
        failedView = findViewById(R.id.user_space_failed);
        // The refresh button is looked up inside failedView because it belongs to the failed
        // panel's layout.
        refreshBtn = (Button) failedView.findViewById(R.id.btn_loading_refresh);
        refreshBtn.setOnClickListener(this);
        contentAllView = findViewById(R.id.user_space_content_all);

        belowChangePasswordDivider = findViewById(R.id.user_space_below_change_password_divider);

        switchAccountLl = findViewById(R.id.user_space_switch_account_ll);
        switchAccountLl.setOnClickListener(this);

        statusTopIv = (ImageView) findViewById(R.id.user_space_status_top_iv);
        // On API 19 and above the header image is made as tall as the status bar plus 44 dp; for
        // example, a 72 px status bar and 44 dp converting to 132 px give 204 px. Older versions
        // keep the height from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = statusTopIv.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + CommonUtil.dpToPx(44.0F);
            statusTopIv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDebouncedClick(View v) {
        // This activity is the listener set on the views in initViews, and each click is routed
        // here by view id.
        switch (v.getId()) {
            case R.id.user_space_back_iv:
                finish();
                break;
            case R.id.user_space_login_ll:
                startActivity(new Intent(UserSpaceActivity.this, LoginActivity.class));
                break;
            case R.id.user_space_vip_iv:
                Intent vipIntent = new Intent(UserSpaceActivity.this, RankActivity.class);
                // The entry extra tells RankActivity which tab to open: the VIP badge passes 1,
                // the growth button passes RankActivity.TAB_GROWTH, and the level row passes no
                // extra.
                vipIntent.putExtra("entry", 1);
                startActivity(vipIntent);
                break;
            case R.id.user_space_growth_level_btn:
                Intent growthIntent = new Intent(UserSpaceActivity.this, RankActivity.class);
                growthIntent.putExtra("entry", RankActivity.TAB_GROWTH);
                startActivity(growthIntent);
                break;
            case R.id.user_space_profile_rl:
                // Reads the status from the stored userSpace field: 0 opens login, 1 opens the
                // profile editor, and any other value does nothing.
                int userStatus = userSpace.getUserMap().getUserStatus();
                if (userStatus == 0) {
                    startActivity(new Intent(UserSpaceActivity.this, LoginActivity.class));
                } else if (userStatus == 1) {
                    startActivity(new Intent(UserSpaceActivity.this, UserProfileActivity.class));
                }
                break;
            case R.id.user_space_level_rl:
                startActivity(new Intent(UserSpaceActivity.this, RankActivity.class));
                break;
            case R.id.user_space_comment_rl:
                openBrowser(userSpace.getMyCommentsUrl());
                break;
            case R.id.user_space_collection_rl:
                // The favorites click is reported to both the Umeng agent and EventTracker under
                // the same event key before the page opens in the browser.
                MobclickAgent.onEvent(ApplicationData.appContext, "myspace_mycollect");
                EventTracker.INSTANCE.trackEvent("myspace_mycollect", false);
                openBrowser(userSpace.getMyFavoriteUrl());
                break;
            case R.id.user_space_bindphone_rl:
                int userStatus2 = userSpace.getUserMap().getUserStatus();
                // A guest is sent to registration, a logged-in user to the phone binding screen;
                // other status values do nothing.
                if (userStatus2 == 0)
                    startActivity(new Intent(UserSpaceActivity.this, RegisterActivity.class));
                else if (userStatus2 == 1)
                    startActivity(new Intent(UserSpaceActivity.this, BoundPhoneActivity.class));
                break;
            case R.id.user_space_bindaccount_sina:
                // An already linked account only shows a toast; otherwise Sina authorization
                // starts in bind mode. The QQ and WeChat cases below follow the same rule.
                if (sinaIv.isSelected()) {
                    CommonUtil.showToast("账号已绑定", false);
                } else {
                    DialogUtil.startSinaAuth(UserSpaceActivity.this, "bind");
                }

                break;
            case R.id.user_space_bindaccount_tencent:
                if (tencentIv.isSelected()) {
                    CommonUtil.showToast("账号已绑定", false);
                } else {
                    DialogUtil.startQqAuth(UserSpaceActivity.this, "bind");
                }

                break;
            case R.id.user_space_bindaccount_weixin:
                if (weixinIv.isSelected()) {
                    CommonUtil.showToast("账号已绑定", false);
                } else {
                    DialogUtil.startWeixinAuth(UserSpaceActivity.this, "bind");
                }

                break;
            case R.id.user_space_change_password_rl:
                startActivity(new Intent(UserSpaceActivity.this, ChangePasswordActivity.class));
                break;
            case R.id.user_space_medal_rl:
                openBrowser(userSpace.getMedalsUrl());
                break;
            case R.id.user_space_switch_account_ll:
                startActivity(new Intent(UserSpaceActivity.this, LoginActivity.class));
                break;
            case R.id.btn_loading_refresh:
                //重新加载数据的处理
                refreshPending = false;
                loadUserSpace();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate, so the
        // bus stops delivering messages to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载消息中返回的头像
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // Only messages with id 16385 are handled; they set refreshPending so the next
        // loadUserSpace keeps the current content, but they do not start a reload themselves.
        if (event.getId() == 16385) {
            refreshPending = true;
            //加载返回的头像
            if (!TextUtils.isEmpty(event.getMsg()) && iconIv != null) {
                // The current drawable serves as the placeholder so the old avatar stays visible
                // while the new one loads; with no drawable, the logged-in default icon is used
                // instead.
                if (iconIv.getDrawable() != null) {
                    Glide.with(this).load(event.getMsg()).dontAnimate()
                            .placeholder(iconIv.getDrawable()).into(iconIv);
                } else {
                    Glide.with(this).load(event.getMsg()).dontAnimate()
                            .placeholder(R.drawable.user_space_login_icon).into(iconIv);
                }
            }
        }
    }

    /**
     * 绑定第三方账号成功或者登录第三方账号成功后刷新数据
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        // A bind or login finished elsewhere posts this string; the page then reloads while
        // keeping the current content visible instead of the loading panel.
        if (TextUtils.equals("event_bind_login_refresh", msg)) {
            refreshPending = true;
            loadUserSpace();
        }
    }

}
