/*
 * Drives a user-space panel: it finds its views inside a given parent view, fills them from a
 * cached user-info result, refreshes that result over the network and sends taps to other screens,
 * web pages or a gift-code dialog. A serializable settings object, UserInfoConf, is saved next to
 * the cached result under Constants.USER_CACHE_PATH. It records which red dots (message, update,
 * main) have already been raised and when the last request was sent, which throttles later
 * requests. The constructor loads the cache and starts a non-forced load, while refreshData forces
 * one. ApiRequest hands the response to callBack, which rebinds the views and saves the result.
 * New-version events arriving through the event bus update the settings and rebind.
 */
package com.tallatix.android.view.customControls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.network.ApiRequest;
import com.tallatix.android.common.log.ErrorLogger;
import com.tallatix.android.common.service.ApkDownloadManager;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.UserInfoBean;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.account.CreditsActivity;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.account.RankActivity;
import com.tallatix.android.view.account.TaskActivity;
import com.tallatix.android.view.account.UserSpaceActivity;
import com.tallatix.android.view.dialog.EditTextDialog;
import com.tallatix.android.view.setting.TaduSettingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for most panel views and as the network callback for its own
 * user-info requests, so one instance owns both the views and the cached state.
 */
public class UserInfoLayout implements View.OnClickListener, CallBackInterface {

	/**
	 * Key of the persisted UserInfoConf; clearCache and every save in this class use it, next to
	 * the fixed key used for the cached UserInfoResult.
	 */
	public static final String CONF_KEY = "UserInfoLayout_USER_CONF";

	/**
	 * A non-forced load within 60 000 ms of the last sent request binds from the cache only and
	 * sends nothing.
	 */
	private final static int REFRESH_INTERVAL_MS = 60 * 1000;

	/** 超过5分钟未返回的请求视为失效 */
	private final static int STALE_INTERVAL_MS = 5 * 60 * 1000;

	/**
	 * Dot types accepted by showDot; only the message, gift and update constants are compared
	 * there.
	 */
	private static final int DOT_MESSAGE = 0;
	private static final int DOT_GIFT = 1;
	private static final int DOT_UPDATE = 2;
	private static final int DOT_NEW_VERSION = 2;

	/**
	 * Host callbacks: onLevelUpgraded receives the new growth level as a string, and setMainDot is
	 * called with 0 whenever showDot raises the main dot.
	 */
	public static interface UserInfoActionListener {
		void onLevelUpgraded(String finalLevel);

		void setMainDot(int type);
	}

	private static final String TAG = "UserInfoLayout";

	/**
	 * These listeners read activity and userInfo when they are clicked, not when they are created,
	 * so they always act on the most recently bound result.
	 */
	LoginClickListener loginClickListener = new LoginClickListener();
	PrivilegeClickListener privilegeClickListener = new PrivilegeClickListener();
	DepositClickListener depositClickListener = new DepositClickListener();

	private class LoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	private class DepositClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_account_deposit");
			EventTracker.INSTANCE.onEvent("myspace_account_deposit", false);
			openUrl(userInfo.getRechargeUrl());
		}
	}

	private class PrivilegeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the analytics event depends on the status (1 and 0 get their own event names,
			// any other value the generic one); the page opened is the same in all cases.
			if (userInfo.privelege.status == 1) {
				MobclickAgent.onEvent(ApplicationData.instance, "myspace_privilege_buy");
				EventTracker.INSTANCE.onEvent("myspace_privilege_buy", false);
			} else if (userInfo.privelege.status == 0) {
				MobclickAgent.onEvent(ApplicationData.instance, "myspace_privilege_free");
				EventTracker.INSTANCE.onEvent("myspace_privilege_free", false);
			} else {
				MobclickAgent.onEvent(ApplicationData.instance, "myspace_privilege");
				EventTracker.INSTANCE.onEvent("myspace_privilege", false);
			}
			openUrl(userInfo.getPrivelegeUrl());
		}
	}

	private UserInfoActionListener listener;

	/**
	 * The order matters: every view must be looked up and activity stored before bindUserInfo
	 * runs, and loadLocalCache must run before loadUserInfo, which dereferences userInfoConf and
	 * binds userInfo.
	 */
	public UserInfoLayout(UserInfoActionListener listener, Activity activity, View parentView) {

		this.clickItemLayout = (LinearLayout) parentView.findViewById(R.id.vg_click_item);
		this.loginTipIcon = (ImageView) parentView.findViewById(R.id.vg_icon_iflogin_tip);
		this.messageView = parentView.findViewById(R.id.vg_message);
		this.iconImage = (ImageView) parentView.findViewById(R.id.imageViewIcon);
		this.dotView = parentView.findViewById(R.id.viewDot);
		this.headerImage = (CircleImageView) parentView.findViewById(R.id.imageViewHeader);
		this.userNameText = (TextView) parentView.findViewById(R.id.textViewUserName);
		this.loginText = (TextView) parentView.findViewById(R.id.textViewLogin);
		this.vipImage = (ImageView) parentView.findViewById(R.id.textViewVip);
		this.levelText = (TextView) parentView.findViewById(R.id.textViewLevel);
		giftImage = (ImageView) parentView.findViewById(R.id.imageViewGift);
		giftImage.setOnClickListener(this);
		this.updateDotView = parentView.findViewById(R.id.viewUpdateDot);
		this.myAccountView = parentView.findViewById(R.id.viewMyAccount);
		this.myTaskView = parentView.findViewById(R.id.viewMyTask);
		this.specialView = parentView.findViewById(R.id.viewSpecial);
		this.giftView = parentView.findViewById(R.id.viewGift);
		this.scoreView = parentView.findViewById(R.id.viewScore);
		this.commentView = parentView.findViewById(R.id.viewMyComment);
		this.myAccountButton = (TextView) myAccountView.findViewById(R.id.textViewButton);
		this.specialButton = (TextView) specialView.findViewById(R.id.textViewButton);
		this.announceText =  (TextView) parentView.findViewById(R.id.textViewAnnounce);
		this.myAccountSubTitle = (TextView) myAccountView.findViewById(R.id.textViewSubTitle);
		this.scoreSubTitle = (TextView) scoreView.findViewById(R.id.textViewSubTitle);
		this.updateImage = (ImageView) parentView.findViewById(R.id.textViewUpdate);
		this.confImage =  (ImageView) parentView.findViewById(R.id.textViewConf);
		this.noticeSeparator = parentView.findViewById(R.id.viewSepNotice);

		this.activity = activity;
		this.listener = listener;

		headerImage.setBorderColorResource(R.color.icon_bordercolor);

		// 设置我的账号按钮大小
		TextView textViewButton = (TextView) myAccountView.findViewById(R.id.textViewButton);
		// The same LayoutParams object is written back through setLayoutParams so the button
		// requests a new layout at 40 by 20 dp.
		ViewGroup.LayoutParams layoutParams = textViewButton.getLayoutParams();
		layoutParams.height = CommonUtil.dpToPx(20.0F);
		layoutParams.width = CommonUtil.dpToPx(40.0F);
		textViewButton.setLayoutParams(layoutParams);

		// Passing -1 as the button text hides the item's button, and the background and colour
		// arguments are then ignored; the subtitle strings given here are the raw templates that
		// bindUserInfo later fills in with numbers.
		bindItemView(myAccountView, R.drawable.user_info_myaccount, R.string.user_info_my_account,
				activity.getString(R.string.user_info_my_account_sub), R.string.user_info_my_account_charge,
				R.drawable.user_info_my_account_button_bg, Color.parseColor("#FA4856"));
		bindItemView(specialView, R.drawable.user_info_special, R.string.user_info_special, null,
				R.string.user_info_special_free, R.drawable.user_info_special_button_bg, Color.parseColor("#25C4A6"));
		bindItemView(scoreView, R.drawable.user_info_score, R.string.user_info_score,
				activity.getString(R.string.user_info_score_sub), -1, -1, -1);
		bindItemView(giftView, R.drawable.user_info_gift, R.string.user_info_gift, null, -1, -1, -1);
		bindItemView(commentView, R.drawable.user_info_comment, R.string.user_info_comment, null, -1, -1, -1);
		bindItemView(myTaskView, R.drawable.user_info_task, R.string.user_info_task, null, -1, -1, -1);

		loadLocalCache();
		loadUserInfo(false);
	}

	LinearLayout clickItemLayout;
	private ImageView loginTipIcon;
	private View messageView;
	ImageView iconImage;
	View dotView;
	CircleImageView headerImage;
	TextView userNameText;
	TextView loginText;
	ImageView vipImage;
	TextView levelText;
	ImageView giftImage;
	View updateDotView;
	View myAccountView;
	View myTaskView;
	View specialView;
	View giftView;
	View scoreView;
	View commentView;
	TextView myAccountButton;
	TextView specialButton;
	TextView announceText;
	TextView myAccountSubTitle;
	TextView scoreSubTitle;
	ImageView updateImage;
	ImageView confImage;
	View noticeSeparator;

	Activity activity;

	ProgressBar progressBar;
	Button cancelButton;
	Button confirmButton;

	/**
	 * Replaced by each successful response; loadLocalCache guarantees it is non-null afterwards,
	 * with an empty UserInfoResult standing in when nothing is cached.
	 */
	UserInfoResult userInfo = null;

	/**
	 * Null only until the first loadLocalCache, which is why onEvent checks it before use.
	 */
	UserInfoConf userInfoConf = null;

	/**
	 * Non-null while a request is pending; callBack clears it, and loadUserInfo drops it once the
	 * last send is more than five minutes old.
	 */
	ApiRequest userInfoRequest = null;

	/**
	 * Persisted settings; its setters return whether the value actually changed, so callers write
	 * the file only on a change.
	 */
	public static class UserInfoConf {
		private String lastUnreadMessageTime = "";
		/**
		 * Stores the day of the year (1 to 366) of the last gift-icon tap, not the year, so the
		 * initial 0 never matches a real day.
		 */
		private int clickGiftDay = 0;
		/**
		 * Epoch milliseconds at which the last request was sent, compared against both interval
		 * constants.
		 */
		public long refreshTime = 0;
		public long taskPointClickTime = 0;
		private String currentUpdateVersion = "";
		private boolean canUpdate = true;
		/**
		 * The current*Dot flags remember that a dot has already been reported, so the analytics
		 * event and main-dot raise in showDot happen once per appearance rather than on every
		 * bind.
		 */
		public boolean currentMessageDot = false;
		public boolean currentGiftDot = false;
		public boolean currentUpdateDot = false;
		public boolean isMainDotDisplay = false;

		/**
		 * Compares only the day of the year: a tap at any time on day 34 when 34 is already stored
		 * returns false and nothing is saved.
		 */
		public boolean setClickGiftTime(long time) {
			boolean changed;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);

			int day = cal.get(Calendar.DAY_OF_YEAR);
			if (day == clickGiftDay) {
				changed = false;
			} else {
				this.clickGiftDay = day;
				changed = true;
			}

			return changed;
		}

		/**
		 * Uses the current time in place of a tap time: with day 34 stored, it returns false for
		 * the rest of day 34 and true from day 35 on.
		 */
		public boolean canLuckDotDisplay() {
			long clickLuckyTime = CommonUtil.getCurrentTime();
			boolean ret;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(clickLuckyTime);

			int day = cal.get(Calendar.DAY_OF_YEAR);
			if (day == clickGiftDay) {
				ret = false;
			} else {
				ret = true;
			}
			return ret;
		}

		public String getLastUnreadMessageTime() {
			return lastUnreadMessageTime;
		}

		/**
		 * The argument must be non-null because equals is called on it; the result tells the
		 * caller whether to save.
		 */
		public boolean setLastUnreadMessageTime(String lastUnreadMessageTime) {
			boolean changed;
			if (lastUnreadMessageTime.equals(this.lastUnreadMessageTime)) {
				changed = false;
			} else {
				this.lastUnreadMessageTime = lastUnreadMessageTime;
				changed = true;
			}
			return changed;
		}

		/**
		 * The update dot needs three things: no download running, a known version and canUpdate
		 * still set after any tap on the update icon.
		 */
		public boolean isUpdateDotDisplay() {
			boolean able;
			// 如果有任务在下载， 不能显示
			if (ApkDownloadManager.isDownloading()) {
				able = false;
			} else if ("".equals(this.currentUpdateVersion)) {
				able = false;
			} else {
				able = this.canUpdate;
			}
			return able;

		}

		/**
		 * Compares formatted date strings, so any click time on the current calendar date returns
		 * false, however many hours apart.
		 */
		public boolean isTaskNextDay() {
			String time = CommonUtil.getCurrentDate();
			if (time.equals(CommonUtil.formatDate(taskPointClickTime))) {
				return false;
			} else {
				return true;
			}
		}

		public boolean setCanUpdate(boolean canUpdate) {
			boolean changed;
			if (this.canUpdate == canUpdate) {
				changed = false;
			} else {
				this.canUpdate = canUpdate;
				changed = true;
			}
			return changed;
		}

		/**
		 * A version different from the stored one re-enables canUpdate, so a dot the user
		 * dismissed comes back for each newer version, while the same version leaves canUpdate
		 * untouched; the argument must be non-null.
		 */
		public boolean setCurrentUpdateVersion(String currentUpdateVersion) {
			boolean changed;

			if ("".equals(currentUpdateVersion)) {
				this.canUpdate = false;
			}

			if (this.currentUpdateVersion.equals(currentUpdateVersion)) {
				changed = false;
			} else {
				this.currentUpdateVersion = currentUpdateVersion;
				this.canUpdate = true;
				changed = true;
			}
			return changed;
		}
	}

	/**
	 * When the host reports the main dot as shown, the persisted pending flag is cleared and
	 * saved, so showDot stops re-raising it.
	 */
	public void setMainDotShown(boolean mainDotShown) {
		this.mainDotShown = mainDotShown;
		if (mainDotShown) {
			userInfoConf.isMainDotDisplay = false;
			FileUtil.saveObject(userInfoConf, Constants.USER_CACHE_PATH, CONF_KEY);
		}
	}

	public boolean isMainDotShown() {
		return mainDotShown;
	}

	private boolean mainDotShown = false;

	/**
	 * Re-reads both cache entries, then skips the interval and pending-request checks; the
	 * session-id check in loadUserInfo still applies.
	 */
	public void refreshData() {
		loadLocalCache();
		loadUserInfo(true);
	}

	/**
	 * Reading replaces userInfoConf, so the version held in memory is captured first and reapplied
	 * to the freshly read object; if it differs from the stored one, setCurrentUpdateVersion sets
	 * canUpdate back to true.
	 */
	public void loadLocalCache() {
		String currentVersion = null;
		if (userInfoConf != null) {
			currentVersion = userInfoConf.currentUpdateVersion;
		}

		userInfo = (UserInfoResult) FileUtil.readObject(Constants.USER_CACHE_PATH, "UserInfoLayout_USER_INFO",
				UserInfoResult.class);
		userInfoConf = (UserInfoConf) FileUtil.readObject(Constants.USER_CACHE_PATH, CONF_KEY, UserInfoConf.class);

		if (null == userInfoConf) {
			userInfoConf = new UserInfoConf();
		}

		if (null == userInfo) {
			userInfo = new UserInfoResult();
		}

		if (!TextUtils.isEmpty(currentVersion)) {
			userInfoConf.setCurrentUpdateVersion(currentVersion);
		}

	}

	/** 清除用户缓存数据 */
	public static void clearCache(Context context) {
		FileUtil.saveObject(null, Constants.USER_CACHE_PATH, "UserInfoLayout_USER_INFO");
		FileUtil.saveObject(null, Constants.USER_CACHE_PATH, CONF_KEY);

	}

	/**
	 * Sends the same request with the same flags as loadUserInfo, but with a separate callback, so
	 * it touches no instance's cache, throttle time or pending marker.
	 */
	public static void requestUserInfoAsync() {
		UserInfoRequestCallback callBack = new UserInfoRequestCallback();
		new ApiRequest().request(callBack, new UserInfoBean(), null, null, false, false, false, true, true);
	}

	/**
	 * Binds the cached result first, so the panel fills at once, then decides whether to hit the
	 * network. Trace with the last send at t=0: a call at 30 000 returns early; at 120 000 an
	 * unanswered request still blocks; at 400 000 the pending marker is dropped and a new request
	 * goes out.
	 */
	public void loadUserInfo(boolean forced) {
		bindUserInfo(userInfo);

		// 已有刷新间隔内（REFRESH_INTERVAL_MS），不做网络刷新
		long currentTime = CommonUtil.getCurrentTime();
		if (!forced) {
			if (currentTime - userInfoConf.refreshTime < REFRESH_INTERVAL_MS) {
				// The shelf check-in event is still posted on this early return, so listeners
				// refresh even without a new response.
				EventBus.getDefault().post("event_checkin_shelf_visiblity");
				return;
			} else if (currentTime - userInfoConf.refreshTime > STALE_INTERVAL_MS) {
				userInfoRequest = null;
			}

			if (null != userInfoRequest) {
				EventBus.getDefault().post("event_checkin_shelf_visiblity");
				return;
			}
		}

		// 如果没有登录，则直接显示
		if (TextUtils.isEmpty(ApplicationData.instance.getUserManager().getSessionId())) {
			return;
		}

		// The time is stamped before sending, so the intervals are measured from the send rather
		// than from the reply.
		userInfoConf.refreshTime = currentTime;
		userInfoRequest = new ApiRequest();
		UserInfoBean requestBean = new UserInfoBean();
		userInfoRequest.request(this, requestBean, null, null, false, false, false, true, true);
	}

	/**
	 * Clears the pending marker before anything else, so a failed or empty reply still allows the
	 * next request; replies that are not a UserInfoBean are ignored.
	 */
	@Override
	public Object callBack(Object arg) {
		userInfoRequest = null;
		if (arg instanceof UserInfoBean) {
			UserInfoBean userInfoBean = (UserInfoBean) arg;
			if (userInfoBean.getData() == null) {
				// A reply without data keeps the previous result and cache and posts no shelf
				// event.
				ErrorLogger.logError(TAG + "_" + "callBack_175:\t" + userInfoBean.getCode() + userInfoBean.getMessage());
			} else {
				UserInfoResult result = userInfoBean.getData();
				// 同一登录用户等级提升时通知监听者
				if (userInfo.isLogin() && result.isLogin() && userInfo.userMap.userId == result.userMap.userId
						&& userInfo.userMap.growUpLev < result.userMap.growUpLev) {
					// Fires only for the same logged-in user whose growth level rose, e.g. from 5
					// to 6, which sends "6".
					listener.onLevelUpgraded("" + result.userMap.growUpLev);
				}

				// Calls equals on the new notice, so the reply must carry a non-null notice; a
				// change is only reported to analytics.
				if (!result.noticeFrontMap.notice.equals(userInfo.noticeFrontMap.notice)) {
					MobclickAgent.onEvent(ApplicationData.instance, "myspace_getannouncement");
					EventTracker.INSTANCE.onEvent("myspace_getannouncement", false);
				}

				userInfo = userInfoBean.getData();
				bindUserInfo(userInfo);
				// Saved under the same key loadLocalCache reads, so the next launch starts from
				// this reply.
				FileUtil.saveObject(userInfo, Constants.USER_CACHE_PATH, "UserInfoLayout_USER_INFO");
				EventBus.getDefault().post("event_checkin_shelf_visiblity");
			}
		}

		return null;
	}

	/**
	 * Fills one row layout that contains the four child ids looked up below; a buttonText of -1
	 * hides the button instead of styling it.
	 */
	private void bindItemView(View itemView, int iconImage, int titleText, String subTitleText, int buttonText,
			int buttonBg, int buttonTextColor) {
		ImageView iconImageView = (ImageView) itemView.findViewById(R.id.imageViewIcon);
		TextView titleTextView = (TextView) itemView.findViewById(R.id.textViewTitle);
		TextView subTitleTextView = (TextView) itemView.findViewById(R.id.textViewSubTitle);
		TextView buttonTextView = (TextView) itemView.findViewById(R.id.textViewButton);

		iconImageView.setImageResource(iconImage);
		titleTextView.setText(titleText);
		subTitleTextView.setText(subTitleText);

		if (-1 == buttonText) {
			buttonTextView.setVisibility(View.GONE);
		} else {
			buttonTextView.setText(buttonText);
			buttonTextView.setBackgroundResource(buttonBg);
			buttonTextView.setTextColor(buttonTextColor);
		}
	}

	/**
	 * Indexed by userMap.vipLevel, which must lie between 0 and 7 or binding throws an index
	 * error.
	 */
	int[] icons = new int[] { R.drawable.vip0, R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4,
			R.drawable.vip5, R.drawable.vip6, R.drawable.vip7 };

	/**
	 * Covers three states (null result, guest, logged in), then the fields common to both non-null
	 * states, then the click listeners, the update dot and a save of the settings, which happens
	 * on every bind.
	 */
	private void bindUserInfo(UserInfoResult userInfo) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clickItemLayout.getLayoutParams();
		if (userInfo == null) {
			loginText.setVisibility(View.VISIBLE);
			layoutParams.topMargin = CommonUtil.dpToPx(15.0F);
			loginTipIcon.setImageResource(R.drawable.user_space_icon_unlogin_tip);

			// With no result, the score shows "--" and the account subtitle is filled with "0"
			// through the same templates used below.
			scoreSubTitle.setText(String.format(activity.getString(R.string.user_info_score_sub), "--"));
			myAccountSubTitle.setText(String.format(activity.getString(R.string.user_info_my_account_sub), "0"));
			dotView.setVisibility(View.GONE);
			headerImage.setImageResource(R.drawable.user_space_unlogin_icon);
			announceText.setVisibility(View.INVISIBLE);
			noticeSeparator.setVisibility(View.GONE);
			specialButton.setVisibility(View.INVISIBLE);
			userNameText.setTextColor(Color.parseColor("#99ffffff"));
			userNameText.setTextSize(11);

		} else {

			if (!userInfo.isLogin()) {
				loginText.setVisibility(View.VISIBLE);
				headerImage.setImageResource(R.drawable.user_space_unlogin_icon);
				layoutParams.topMargin = CommonUtil.dpToPx(15.0F);
				loginTipIcon.setImageResource(R.drawable.user_space_icon_unlogin_tip);
				userNameText.setTextColor(Color.parseColor("#99ffffff"));
				userNameText.setTextSize(11);
				// A guest is shown with a prefix before the nickname only when one is present;
				// otherwise the name text is left as it was.
				if(userInfo.userMap.nickName != null && userInfo.userMap.nickName.length() > 0) { 
					userNameText.setText("游客："+userInfo.userMap.nickName);
				}
			} else {
				loginText.setVisibility(View.GONE);
				layoutParams.topMargin = CommonUtil.dpToPx(30.0F);
				loginTipIcon.setImageResource(R.drawable.user_space_icon_login_tip);
				// Glide loads the avatar in the background, shows the placeholder until it arrives
				// and skips the transition animation.
				Glide.with(activity).load(userInfo.userMap.userImage)
						.placeholder(R.drawable.user_space_login_icon).dontAnimate().into(headerImage);

				userNameText.setTextColor(Color.parseColor("#ffffff"));
				userNameText.setTextSize(12);
				userNameText.setText(userInfo.userMap.nickName);
			}

			scoreSubTitle.setText(String.format(activity.getString(R.string.user_info_score_sub),
					userInfo.userMap.score));
			myAccountSubTitle.setText(userInfo.userMap.tadou + "塔豆+" + userInfo.userMap.taquan + "塔券");
			vipImage.setImageResource(icons[userInfo.userMap.vipLevel]);

			levelText.setText("Lv." + userInfo.userMap.growUpLev);

			// 消息点
			if (userInfo.getLastUnreadMessageTime().compareTo(userInfoConf.getLastUnreadMessageTime()) > 0) {
				dotView.setVisibility(View.VISIBLE);
				showDot(DOT_MESSAGE);
			} else {
				userInfoConf.currentMessageDot = false;
				dotView.setVisibility(View.GONE);
			}

			// 公告
			if (userInfo.noticeFrontMap.notice.length() == 0) {
				announceText.setVisibility(View.INVISIBLE);
				noticeSeparator.setVisibility(View.GONE);

			} else {
				announceText.setVisibility(View.VISIBLE);
				noticeSeparator.setVisibility(View.VISIBLE);
				announceText.setText(userInfo.noticeFrontMap.notice);
			}

			// Status 0 shows the free label, 1 the buy label and 2 the expired label; 3 and any
			// unknown value hide the button.
			switch (userInfo.privelege.status) {
			case 0:
				specialButton.setText(R.string.user_info_special_free);
				specialButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				specialButton.setText(R.string.user_info_special_buy);
				specialButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				specialButton.setText(R.string.user_info_special_expired);
				specialButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				specialButton.setVisibility(View.INVISIBLE);
				break;
			default:
				specialButton.setVisibility(View.INVISIBLE);
				break;
			}
		}

		// Listeners are reassigned on every bind, which is harmless because each set replaces the
		// previous one.
		bindClickListeners();

		// 只要点开系统更新，就不显示更新点。
		// 只要有新版本，就会显示点
		if (userInfoConf.isUpdateDotDisplay()) {
			updateDotView.setVisibility(View.VISIBLE);
			showDot(DOT_UPDATE);
		} else {
			updateDotView.setVisibility(View.INVISIBLE);
			userInfoConf.currentUpdateDot = false;
		}

		// Persists the dot flags that may have changed during this bind.
		FileUtil.saveObject(userInfoConf, Constants.USER_CACHE_PATH, CONF_KEY);
	}

	/**
	 * The main dot is raised when a raise is already pending from the saved flag, or when a gift
	 * or message dot appears for the first time; an update dot only logs its analytics event here.
	 */
	private void showDot(int type) {
		boolean enUserInfoDot = userInfoConf.isMainDotDisplay;

		if (DOT_GIFT == type && !userInfoConf.currentGiftDot) {
			userInfoConf.currentGiftDot = true;
			enUserInfoDot = true;
		} else if (DOT_MESSAGE == type && !userInfoConf.currentMessageDot) {
			userInfoConf.currentMessageDot = true;
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_message_red");
			EventTracker.INSTANCE.onEvent("myspace_message_red", false);
			enUserInfoDot = true;
		} else if (DOT_UPDATE == type && !userInfoConf.currentUpdateDot) {
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_checknew_red");
			EventTracker.INSTANCE.onEvent("myspace_checknew_red", false);
		}

		if (enUserInfoDot) {
			listener.setMainDot(0);
			userInfoConf.isMainDotDisplay = true;
			FileUtil.saveObject(userInfoConf, Constants.USER_CACHE_PATH, CONF_KEY);
		}

	}

	/**
	 * specialButton is assigned twice and the later call wins, so its taps go to
	 * privilegeClickListener, not to onClick.
	 */
	private void bindClickListeners() {
		levelText.setOnClickListener(this);
		vipImage.setOnClickListener(this);
		scoreView.setOnClickListener(this);
		giftView.setOnClickListener(this);
		myTaskView.setOnClickListener(this);
		myAccountView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		specialButton.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		messageView.setOnClickListener(this);
		announceText.setOnClickListener(this);
		updateImage.setOnClickListener(this);
		confImage.setOnClickListener(this);

		myAccountButton.setOnClickListener(depositClickListener);
		specialView.setOnClickListener(privilegeClickListener);
		specialButton.setOnClickListener(privilegeClickListener);

		loginText.setOnClickListener(loginClickListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewAnnounce:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_announcement");
			EventTracker.INSTANCE.onEvent("myspace_announcement", false);
			openUrl(userInfo.getAnnounceUrl());

			break;
		case R.id.imageViewGift:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_lucky_draw");
			EventTracker.INSTANCE.onEvent("myspace_lucky_draw", false);

			// The tap date is saved at most once per day, then the person-center refresh event is
			// posted before the check-in screen opens with its custom enter animation.
			if (userInfoConf.setClickGiftTime(CommonUtil.getCurrentTime())) {
				FileUtil.saveObject(userInfoConf, Constants.USER_CACHE_PATH, CONF_KEY);
			}
			EventBus.getDefault().post("event_update_refresh_pensoncenter");

			Intent intent = new Intent(activity, CheckInActivity.class);
			intent.putExtra("isFromUserLayout", true);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.anim_checkin_activity_show_uselayout, 0);
			break;
		case R.id.imageViewHeader:
			activity.startActivity(new Intent(activity, UserSpaceActivity.class));
			break;
		case R.id.textViewLevel:
			Intent levelIntent = new Intent(activity, RankActivity.class);
			levelIntent.putExtra("entry", RankActivity.TAB_GROWTH);
			activity.startActivity(levelIntent);
			break;
		case R.id.textViewVip:
			Intent vipIntent = new Intent(activity, RankActivity.class);
			vipIntent.putExtra("entry", RankActivity.TAB_VIP);
			activity.startActivity(vipIntent);
			break;
		case R.id.textViewUserName:
			activity.startActivity(new Intent(activity, UserSpaceActivity.class));
			break;

		case R.id.viewMyAccount:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_account");
			EventTracker.INSTANCE.onEvent("myspace_account", false);
			openUrl(userInfo.getAccountUrl());
			break;

		case R.id.viewMyTask:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_task");
			EventTracker.INSTANCE.onEvent("myspace_task", false);
			activity.startActivity(new Intent(activity, TaskActivity.class));
			break;

		case R.id.viewScore:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_bonus_point");
			EventTracker.INSTANCE.onEvent("myspace_bonus_point", false);

			Intent creditsIntent = new Intent(activity, CreditsActivity.class);
			activity.startActivity(creditsIntent);
			break;
		case R.id.viewGift:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_Exchange");
			EventTracker.INSTANCE.onEvent("myspace_Exchange", false);
			// Guests get a toast and no dialog.
			if (!ApplicationData.instance.getUserManager().isLoggedIn()) {
				CommonUtil.showToast(R.string.gift_prompt, false);
				return;
			}
			EditTextDialog dialog = new EditTextDialog(activity);
			// The dialog's progress bar and buttons are kept in fields because the helper
			// listeners receive this instance along with the dialog.
			progressBar = dialog.getProgressBar();
			cancelButton = dialog.getCancelButton();
			confirmButton = dialog.getConfirmButton();
			dialog.getEditText().setOnFocusChangeListener(new GiftInputFocusListener(this, dialog));

			WindowManager windowManager = activity.getWindowManager();
			Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			// The dialog is stretched to the full screen width and anchored to the bottom, before
			// its texts and button listeners are set.
			params.width = display.getWidth(); // 宽度设置为屏幕宽度
			dialog.getWindow().setAttributes(params); // 设置生效
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.setTitleText(activity.getString(R.string.gift_title), 0);
			dialog.setHint(R.string.gift_edit_hint);
			dialog.setMode(0);
			dialog.show();
			CommonUtil.showSoftInput(activity, dialog.getEditText());
			cancelButton.setText(R.string.gift_dialog_cancel);
			confirmButton.setText(R.string.gift_dialog_certain);
			confirmButton.setOnClickListener(new GiftConfirmClickListener(this, dialog));

			cancelButton.setOnClickListener(new GiftCancelClickListener(this, dialog));

			break;
		case R.id.viewMyComment:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_book_review");
			EventTracker.INSTANCE.onEvent("myspace_book_review", false);
			openUrl(userInfo.getCommentUrl());
			break;

		case R.id.vg_message:
			MobclickAgent.onEvent(ApplicationData.instance, "myspace_message");
			EventTracker.INSTANCE.onEvent("myspace_message", false);
			openUrl(userInfo.getMessageUrl());
			// Hides the dot and saves the current unread time, so later binds keep it hidden until
			// the server reports a later time.
			dotView.setVisibility(View.INVISIBLE);

			if (userInfoConf.setLastUnreadMessageTime(userInfo.getLastUnreadMessageTime())) {
				FileUtil.saveObject(userInfoConf, Constants.USER_CACHE_PATH, CONF_KEY);
			}
			break;

		case R.id.textViewConf:
			activity.startActivity(new Intent(activity, TaduSettingActivity.class));
			break;

		case R.id.textViewUpdate:
			// The dot is hidden at once; if a download is running, canUpdate is left set, so the
			// dot can return on the next bind.
			updateDotView.setVisibility(View.INVISIBLE);

			if (ApkDownloadManager.isDownloading()) {
				Toast.makeText(activity, R.string.user_info_update_downloading, Toast.LENGTH_SHORT).show();
				break;
			}

			// Clearing canUpdate keeps isUpdateDotDisplay false until a different version arrives
			// through onEvent.
			if (userInfoConf.setCanUpdate(false)) {
				FileUtil.saveObject(userInfoConf, Constants.USER_CACHE_PATH, CONF_KEY);
			}

			MobclickAgent.onEvent(ApplicationData.instance, "myspace_checknew");
			EventTracker.INSTANCE.onEvent("myspace_checknew", false);

			ApiRequest apiRequest = new ApiRequest();
			apiRequest.checkUpdate( activity,false, new UpdateCheckCallback(this));
			break;
		}
	}

	/**
	 * The activity must be a BaseActivity; any other activity makes this cast throw.
	 */
	private void openUrl(String url) {
		BaseActivity baseActivity = (BaseActivity) activity;
		baseActivity.openWebPage(url);
	}

	/**
	 * 更新新版本信息 eventbus的响应
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage message) {
		// The payload is turned into a string with String.valueOf; only a changed version is saved
		// and rebound, which brings the update dot back.
		switch (message.getId()) {
		case 12289: // 有新版本
			if (null != userInfoConf && userInfoConf.setCurrentUpdateVersion(String.valueOf(message.getMsg()))) {
				FileUtil.saveObject(userInfoConf, Constants.USER_CACHE_PATH, CONF_KEY);
				bindUserInfo(userInfo);
			}
			break;
		default:
			break;
		}
	}

}
