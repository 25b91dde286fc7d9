/*
 * Drives the personal-center screen: it binds the header and menu rows of a given layout, fills
 * them from cached and freshly requested user, settings, message-status and advert data, keeps
 * red-dot badges in step with flags in preferences, and routes each tap to a page, a browser URL
 * or a day/night switch. On construction it shows the cached user models, read on an IO thread,
 * and posts a refresh that calls five request methods whose responses update the same fields and
 * views in whatever order they arrive. The userInfo and userExtraInfo fields are shared by the
 * cache path and the network callbacks. The UserInfoListener receives the combined badge state and
 * level-up notices. Most methods start by asking PatchProxy whether a patch handles the call, and
 * return at once when it does.
 */
package com.tallatix.android.ui.widget;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.device.DeviceIdReporter;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.router.ActionUris;
import com.tallatix.android.component.router.RouterUris;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.config.UrlConfig;
import com.tallatix.android.config.UserConfig;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.UserExtraInfoModel;
import com.tallatix.android.model.json.UserInfoFourthModel;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.model.json.UserInfoThirdModel;
import com.tallatix.android.model.json.result.AdvertConfigInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.AdvertControlApi;
import com.tallatix.android.network.api.UserSpaceApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.BrowserUrlHandler;
import com.tallatix.android.ui.view.setting.TDSettingActivity;
import com.tallatix.android.ui.view.user.RankActivity;
import com.tallatix.android.ui.view.user.ReadingHistoryActivity;
import com.tallatix.android.ui.view.user.RechargeMainActivity;
import com.tallatix.android.ui.view.user.TaskActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Calendar;

import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the click listener for every clickable view bound in bindViews, and onClick
 * tells them apart by view id.
 */
public class PersonalCenterView implements View.OnClickListener {

    /**
     * Shown while night mode is on (bindViews and onClick pair it with icon_day), so it labels the
     * mode a tap would switch to.
     */
    private static final String NIGHT_MODE_LABEL = "日间";
    /**
     * Shown while day mode is on, paired with icon_night.
     */
    private static final String DAY_MODE_LABEL = "夜间";
    /**
     * Throttle window of 60 000 ms used by refresh: a non-immediate refresh within this time of
     * the last posted one is dropped.
     */
    private static final int DELAY_MS = 60 * 1000;
    public static ChangeQuickRedirect changeQuickRedirect;

    private View userInfoRoot, scoreShopItem, taskItem, messageItem, readingHistoryItem, gameItem;
    private View authorItem, avatarBackground, accountItem, memberItem, ticketItem;
    private ImageView statusBarSpace, taskBadge, messageBadge, authorBadge, gameBadge;
    private ImageView memberFlag, userSpaceEntry, dayNightIcon;
    private CircleImageView avatar;
    private View settingBadge;
    /**
     * Set from the third response; the notice tap does nothing while it is null or empty.
     */
    private String noticeUrl;
    private TextView userName, loginButton, levelText, noticeText, dayNightText;
    private TextView accountButton, accountSubtitle, memberSubtitle, memberButton, ticketSubtitle, voteCountText;
    /**
     * Shared by the cache load and requestUserInfo; once a response has set it,
     * onCachedUserInfoLoaded keeps it. Click handlers that need its URLs do nothing while it is
     * null.
     */
    private UserInfoModel userInfo;
    /**
     * Holds the previous extra-info model so checkGrowthDialog can compare its growth level with
     * the next response.
     */
    private UserExtraInfoModel userExtraInfo;
    /**
     * Kept as one instance so cancelPendingRefresh can remove exactly the callback that refresh
     * posted.
     */
    private Runnable refreshRunnable = () -> loadRemoteData();
    /**
     * Time of the last posted refresh; it starts at 0, so the first refresh is never throttled.
     */
    private long lastRefreshTime;
    /**
     * Unread time from the last fourth response; the message tap stores it as the seen stamp.
     */
    private long lastUnreadMessageTime;
    /**
     * Created lazily on the first day/night toggle.
     */
    private ViewOptions viewOptions;
    private UserInfoListener listener;
    private BaseActivity activity;

    public PersonalCenterView(UserInfoListener listener, BaseActivity activity, View contentView) {
        this.activity = activity;
        this.listener = listener;
        // bindViews must run first because every later step reads the bound view fields.
        bindViews(contentView);
        setupMenuItems();
        initBadges();
        // The cache read is started before the first refresh, and onCachedUserInfoLoaded keeps any
        // model a response has already set, so the two can finish in either order.
        loadUserInfoAsync();
        refresh(true);
    }

    /**
     * Calls the five request methods one after another without chaining them; each response is
     * handled on its own, so none waits for another.
     */
    private void loadRemoteData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8895, new Class[0], Void.TYPE).isSupported)
            return;
        requestUserInfo();
        requestUserExtraInfo();
        requestThirdInfo();
        requestFourthInfo();
        requestAdvertConfig();
    }

    /**
     * Looks up every view by id and registers this object as their click listener. The four item
     * rows are searched separately because each contains the same inner ids for its title,
     * subtitle, button and badge.
     */
    public void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8857, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        ImageView checkIn = (ImageView) view.findViewById(R.id.check_in);
        userInfoRoot = view.findViewById(R.id.user_info_root);
        statusBarSpace = (ImageView) view.findViewById(R.id.status_bar_space);
        avatarBackground = view.findViewById(R.id.user_avatar_bg);
        memberFlag = (ImageView) view.findViewById(R.id.user_info_member_flag);
        avatar = (CircleImageView) view.findViewById(R.id.user_avatar);
        userSpaceEntry = (ImageView) view.findViewById(R.id.enter_user_space);
        userName = (TextView) view.findViewById(R.id.user_name);
        loginButton = (TextView) view.findViewById(R.id.login_button);
        levelText = (TextView) view.findViewById(R.id.textViewLevel);
        noticeText = (TextView) view.findViewById(R.id.notice);
        accountItem = view.findViewById(R.id.item_my_account);
        accountButton = (TextView) accountItem.findViewById(R.id.textViewButton);
        accountSubtitle = (TextView) accountItem.findViewById(R.id.textViewSubTitle);
        memberItem = view.findViewById(R.id.item_my_member);
        memberSubtitle = (TextView) memberItem.findViewById(R.id.textViewSubTitle);
        memberButton = (TextView) memberItem.findViewById(R.id.textViewButton);
        ticketItem = view.findViewById(R.id.item_ticket);
        ticketSubtitle = (TextView) ticketItem.findViewById(R.id.textViewSubTitle);
        voteCountText = (TextView) ticketItem.findViewById(R.id.textViewButton);
        taskItem = view.findViewById(R.id.item_task);
        taskBadge = (ImageView) taskItem.findViewById(R.id.badge);
        scoreShopItem = view.findViewById(R.id.item_score_web_shop);
        messageItem = view.findViewById(R.id.item_message);
        messageBadge = (ImageView) messageItem.findViewById(R.id.badge);
        readingHistoryItem = view.findViewById(R.id.item_reading_history);
        gameItem = view.findViewById(R.id.item_game);
        gameBadge = (ImageView) gameItem.findViewById(R.id.badge);
        authorItem = view.findViewById(R.id.item_author);
        authorBadge = (ImageView) authorItem.findViewById(R.id.badge);
        settingBadge = view.findViewById(R.id.setting_badge);
        dayNightText = (TextView) view.findViewById(R.id.text_day_night);
        dayNightIcon = (ImageView) view.findViewById(R.id.icon_day_night);
        // The icon and label are set from the stored night flag here, so they match the current
        // mode before any toggle.
        boolean isNightMode = PreferenceHelper.isNightMode();
        dayNightIcon.setImageResource(isNightMode ? R.drawable.icon_day : R.drawable.icon_night);
        dayNightText.setText(isNightMode ? NIGHT_MODE_LABEL : DAY_MODE_LABEL);
        checkIn.setOnClickListener(this);
        userSpaceEntry.setOnClickListener(this);
        levelText.setOnClickListener(this);
        scoreShopItem.setOnClickListener(this);
        taskItem.setOnClickListener(this);
        readingHistoryItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        memberItem.setOnClickListener(this);
        avatar.setOnClickListener(this);
        userName.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        gameItem.setOnClickListener(this);
        authorItem.setOnClickListener(this);
        ticketItem.setOnClickListener(this);
        // The settings and welfare-exchange entries are not kept in fields; each has an icon and a
        // text view that lead to the same case in onClick.
        view.findViewById(R.id.icon_settting).setOnClickListener(this);
        view.findViewById(R.id.setting_text).setOnClickListener(this);
        view.findViewById(R.id.icon_welfare_exchange_iv).setOnClickListener(this);
        view.findViewById(R.id.text_welfare_exchange).setOnClickListener(this);
        dayNightIcon.setOnClickListener(this);
        dayNightText.setOnClickListener(this);
    }

    /**
     * Fills the nine rows through bindMenuItem. Rows passing -1 as button text get their button
     * hidden; only the account and member rows keep one, and their last argument is a
     * Color.parseColor value because bindMenuItem passes it straight to setTextColor.
     */
    private void setupMenuItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8858, new Class[0], Void.TYPE).isSupported)
            return;
        bindMenuItem(accountItem, R.drawable.user_info_myaccount, R.string.user_info_my_account,
                activity.getString(R.string.user_info_my_account_sub), R.string.user_info_my_account_charge,
                R.drawable.user_info_my_account_button_bg, Color.parseColor("#FA4856"));
        bindMenuItem(memberItem, R.drawable.user_info_mymember, R.string.user_info_my_Member, "",
                R.string.user_info_my_member_see, R.drawable.user_info_my_member_button_bg,
                Color.parseColor("#563300"));
        // The ticket row's button is hidden here, but setVoteCount later makes the same view
        // visible to show the vote count.
        bindMenuItem(ticketItem, R.drawable.user_info_vote, R.string.user_info_ticket, "会员可额外获得3张", -1, -1, -1);
        bindMenuItem(taskItem, R.drawable.user_info_task, R.string.user_info_task, null, -1, -1, -1);
        bindMenuItem(scoreShopItem, R.drawable.user_info_score, R.string.user_info_score, null, -1, -1, -1);
        bindMenuItem(messageItem, R.drawable.user_info_message, R.string.user_info_message, null, -1, -1, -1);
        bindMenuItem(readingHistoryItem, R.drawable.user_info_reading_history, R.string.user_info_reading_history, null,
                -1, -1, -1);
        bindMenuItem(gameItem, R.drawable.user_info_my_game, R.string.user_info_my_game, null, -1, -1, -1);
        bindMenuItem(authorItem, R.drawable.user_info_author, R.string.user_info_author, null, -1, -1, -1);
    }

    /**
     * Must run after bindViews, since each update reads or changes a bound badge.
     */
    private void initBadges() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8859, new Class[0], Void.TYPE).isSupported)
            return;
        updateTaskBadge();
        updateSettingBadge();
        updateMessageBadge();
        updateGameBadge();
        updateAuthorBadge(true);
        // The combined visibility sent to the listener looks only at the task, setting and message
        // badges; the game and author badges do not count.
        boolean hasBadge = taskBadge.getVisibility() == View.VISIBLE || settingBadge.getVisibility() == View.VISIBLE
                || messageBadge.getVisibility() == View.VISIBLE;
        listener.setBadgeVisibility(hasBadge ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag defaults to true, so the game badge shows until the game row is tapped, which
     * stores false.
     */
    public void updateGameBadge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8860, new Class[0], Void.TYPE).isSupported)
            return;
        if (PreferenceHelper.getAppFlagBoolean("isShowGameBadge", true)) {
            gameBadge.setVisibility(View.VISIBLE);
        } else {
            gameBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Two images share taskBadge. When a versionName flag is stored, the new image is shown or
     * hidden by its flag (default true); otherwise that flag is cleared. Then a red dot is shown
     * at most once per calendar day, and only while the badge is still hidden, so a visible new
     * image is not replaced.
     */
    private void updateTaskBadge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8861, new Class[0], Void.TYPE).isSupported)
            return;
        if (!TextUtils.isEmpty(PreferenceHelper.getAppFlagStringOrEmpty("versionName"))) {
            setTaskBadge(PreferenceHelper.getAppFlagBoolean("user_info_task_new_badge", true), R.drawable.task_new);
        } else {
            PreferenceHelper.setAppFlagBoolean("user_info_task_new_badge", false);
        }
        // -1 means never shown; Calendar maps it to an instant just before the epoch, whose day
        // key is far below today's, so the first check passes.
        long lastShowTime = PreferenceHelper.getAppFlagLong("user_info_task_dot_badge", -1);
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        // Year and day of year combined, so that a new day also counts across month and year boundaries
        cal.setTimeInMillis(lastShowTime);
        int lastDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(now);
        // Example: day 365 of year Y gives Y*1000+365, and day 1 of year Y+1 gives Y*1000+1001,
        // which is larger; a later time on the same day gives an equal key and no dot.
        int todayDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
        // now > lastShowTime excludes a device clock earlier than the stored time. The stored time
        // changes only when the dot is shown.
        if (now > lastShowTime && todayDay > lastDay && taskBadge.getVisibility() == View.GONE) {
            setTaskBadge(true, R.drawable.red_dot);
            PreferenceHelper.setAppFlagLong("user_info_task_dot_badge", now);
        }
    }

    /**
     * Public so callers can change the task badge image and visibility; it does not update the
     * listener's combined badge.
     */
    public void setTaskBadge(boolean show, @DrawableRes int resId) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0), new Integer(resId)}, this, changeQuickRedirect, false, 8862, new Class[]{boolean.class, int.class}, Void.TYPE).isSupported)
            return;
        taskBadge.setImageResource(resId);
        taskBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only shows the badge, never hides it; the settings tap hides it. It also stores a second
     * flag in SharedPrefsHelper under another key.
     */
    private void updateSettingBadge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8863, new Class[0], Void.TYPE).isSupported)
            return;
        if (PreferenceHelper.getAppFlagBoolean("isShowNewVersionBadge", false)) {
            SharedPrefsHelper.instance.put("IS_SHOW_SETTING_NEW_VERSION_ICON", true);
            settingBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the red-dot image on each call. The badge is shown when the stored flag is true and
     * otherwise keeps its current visibility; applyMessageStatus and the message tap write that
     * flag.
     */
    private void updateMessageBadge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8864, new Class[0], Void.TYPE).isSupported)
            return;
        messageBadge.setImageResource(R.drawable.red_dot);
        if (PreferenceHelper.getAppFlagBoolean("isShowMessageBadge", false)) {
            messageBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initial=true (from initBadges) shows the badge unless the persistent hide flag is set.
     * initial=false (from the author tap) hides a visible badge and sets that flag, so later
     * screens keep it hidden. INVISIBLE keeps the badge's layout space.
     */
    private void updateAuthorBadge(boolean initial) {
        if (PatchProxy.proxy(new Object[]{new Byte(initial ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8865, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;
        boolean hide = SharedPrefsHelper.instance.getBoolean("hide_author_item_badge");
        if (initial && !hide) {
            authorBadge.setVisibility(View.VISIBLE);
        } else if (authorBadge.getVisibility() == View.VISIBLE) {
            authorBadge.setVisibility(View.INVISIBLE);
            SharedPrefsHelper.instance.put("hide_author_item_badge", true);
        }
    }

    /**
     * Refreshes without the immediate flag: dropped when the last posted refresh is under 60 s
     * old, otherwise posted with no delay.
     */
    public void refreshIfStale() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8866, new Class[0], Void.TYPE).isSupported)
            return;
        refresh(false, false);
    }

    /**
     * Removes a refresh that is posted but not yet run; requests already sent by a run refresh are
     * not affected.
     */
    public void cancelPendingRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8867, new Class[0], Void.TYPE).isSupported)
            return;
        userInfoRoot.removeCallbacks(refreshRunnable);
    }

    /**
     * Posts a refresh regardless of the 60 s window.
     */
    public void refreshNow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8868, new Class[0], Void.TYPE).isSupported)
            return;
        refresh(true);
    }

    /**
     * Reads both cache entries on an IO thread and hands them to onCachedUserInfoLoaded on the
     * main thread, where views can be changed.
     */
    private void loadUserInfoAsync() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8869, new Class[0], Void.TYPE).isSupported)
            return;
        Observable.create((ObservableOnSubscribe<Object>) emitter -> this.readCachedUserInfo(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Object>) result -> this.onCachedUserInfoLoaded(result));
    }

    /**
     * Runs off the main thread and only reads the cache. The fields are assigned on the main
     * thread, and only where no network result has set them yet.
     */
    private void readCachedUserInfo(ObservableEmitter<Object> emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 8894, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported)
            return;
        // Either value may be null; wrapping both in an array keeps the emitted item itself
        // non-null, since RxJava 2 rejects null items.
        UserInfoModel cachedInfo = FileUtils.loadObject(StoragePaths.DATA_DIR, "user_info_tag", UserInfoModel.class);
        UserExtraInfoModel cachedExtra = FileUtils.loadObject(StoragePaths.DATA_DIR, "user_extra_info_tag", UserExtraInfoModel.class);
        // The emitted value carries the cached models to the main thread.
        emitter.onNext(new Object[]{cachedInfo, cachedExtra});
    }

    /**
     * A field already set by a response is kept and only reapplied. When neither the response nor
     * the cache has a model, an empty one is created but not applied, so the field is non-null
     * afterwards while the views keep their layout defaults.
     */
    private void onCachedUserInfoLoaded(Object result) throws Exception {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8893, new Class[]{Object.class}, Void.TYPE).isSupported)
            return;
        Object[] cached = (Object[]) result;
        if (userInfo == null) {
            userInfo = (UserInfoModel) cached[0];
        }
        if (userExtraInfo == null) {
            userExtraInfo = (UserExtraInfoModel) cached[1];
        }
        if (userInfo == null) {
            userInfo = new UserInfoModel();
        } else {
            applyUserInfo(userInfo);
        }
        if (userExtraInfo == null) {
            userExtraInfo = new UserExtraInfoModel();
        } else {
            applyUserExtraInfo(userExtraInfo);
        }
    }

    /**
     * Static, so it can run without an instance. It writes null over both entries that
     * readCachedUserInfo reads and the request handlers save.
     */
    public static void clearUserCache() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8870, new Class[0], Void.TYPE).isSupported)
            return;
        FileUtils.saveObject((Object) null, StoragePaths.DATA_DIR, "user_info_tag");
        FileUtils.saveObject((Object) null, StoragePaths.DATA_DIR, "user_extra_info_tag");
    }

    /**
     * Passes showLoading=true, so this overload never adds the one-second delay.
     */
    public void refresh(boolean immediate) {
        if (PatchProxy.proxy(new Object[]{new Byte(immediate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8871, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;
        refresh(immediate, true);
    }

    /**
     * immediate=false within 60 s returns without posting. immediate=true with showLoading=false
     * within 60 s posts after 1000 ms, and every other posted case runs at once. Example with
     * lastRefreshTime 10 000 and now 40 000: refresh(false, x) returns, refresh(true, false) waits
     * 1000 ms, refresh(true, true) posts at 0 ms.
     */
    public void refresh(boolean immediate, boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{new Byte(immediate ? (byte) 1 : (byte) 0), new Byte(showLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8872, new Class[]{boolean.class, boolean.class}, Void.TYPE).isSupported)
            return;
        long delay = 0;
        long now = System.currentTimeMillis();
        if (!immediate && now - lastRefreshTime < DELAY_MS) {
            return;
        }
        if (!showLoading && now - lastRefreshTime < DELAY_MS) {
            delay = 1000;
        }
        // Posting through userInfoRoot runs loadRemoteData on the main thread and lets
        // cancelPendingRefresh remove it. lastRefreshTime changes only when a post happens.
        userInfoRoot.postDelayed(refreshRunnable, delay);
        lastRefreshTime = now;
    }

    private void requestUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8873, new Class[0], Void.TYPE).isSupported)
            return;
        // The response object is cast to UserInfoModel in onSuccess and handed to handleUserInfo.
        ApiClient.getInstance().create(UserSpaceApi.class).getUserSpaceFirst().compose(NetworkTransformers.defaultTransformer()).subscribe(
                new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object o) {
                        handleUserInfo((UserInfoModel) o);
                    }

                    public void handleUserInfo(UserInfoModel result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8896, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported)
                            return;
                        // Set before applyUserInfo because that method reads the userInfo field
                        // for the member button, and so that a later cache load keeps this model.
                        userInfo = result;
                        applyUserInfo(result);
                        // Saved so the next screen can show this data before the network answers.
                        FileUtils.saveObject(result, StoragePaths.DATA_DIR, "user_info_tag");
                        // The tab index from the response is stored as the main tab position only
                        // while the bookshelf setting flag is false.
                        if (!SharedPrefsHelper.instance.getBoolean("setting_is_enter_bookshelf")) {
                            PreferenceHelper.setAppFlagInt("themainposition", result.getTabIndex());
                        }
                    }
                });
        // Runs as soon as the request is subscribed, not after its response.
        DeviceIdReporter.getInstance().report();
    }

    private void requestUserExtraInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8874, new Class[0], Void.TYPE).isSupported)
            return;
        ApiClient.getInstance().create(UserSpaceApi.class).getUserSpaceSecond().compose(NetworkTransformers.defaultTransformer()).subscribe(
                new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object o) {
                        handleUserExtraInfo((UserExtraInfoModel) o);
                    }

                    public void handleUserExtraInfo(UserExtraInfoModel result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8897, new Class[]{UserExtraInfoModel.class}, Void.TYPE).isSupported)
                            return;
                        // Must run before userExtraInfo is replaced, because it compares the
                        // previous model's growth level with the new one.
                        checkGrowthDialog(result);
                        userExtraInfo = result;
                        applyUserExtraInfo(result);
                        // Saved under the key that readCachedUserInfo reads.
                        FileUtils.saveObject(result, StoragePaths.DATA_DIR, "user_extra_info_tag");
                    }
                });
    }

    private void requestThirdInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8875, new Class[0], Void.TYPE).isSupported)
            return;
        ApiClient.getInstance().create(UserSpaceApi.class).getUserSpaceThird().compose(NetworkTransformers.defaultTransformer()).subscribe(
                new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object o) {
                        handleThirdInfo((UserInfoThirdModel) o);
                    }

                    public void handleThirdInfo(UserInfoThirdModel result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8898, new Class[]{UserInfoThirdModel.class}, Void.TYPE).isSupported)
                            return;
                        applyThirdInfo(result);
                    }
                });
    }

    private void requestFourthInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8876, new Class[0], Void.TYPE).isSupported)
            return;
        ApiClient.getInstance().create(UserSpaceApi.class).getUserSpaceFourth().compose(NetworkTransformers.defaultTransformer()).subscribe(
                new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object o) {
                        handleMessageStatus((UserInfoFourthModel) o);
                    }

                    public void handleMessageStatus(UserInfoFourthModel result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8899, new Class[]{UserInfoFourthModel.class}, Void.TYPE).isSupported)
                            return;
                        applyMessageStatus(result);
                    }
                });
    }

    /**
     * Copies membership, discount, trial and expiry values into the shared data manager, then
     * fills the header and rows. isLogin chooses between nickname and visitor name, hides the
     * login button for logged-in users, and shows the level only to them.
     */
    private void applyUserInfo(UserInfoModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8877, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported)
            return;
        if (result != null) {
            ApplicationData.instance.getDataManager().setVipState(result.getIsMember());
            ApplicationData.instance.getDataManager().setScore((float) result.getDiscount());
            ApplicationData.instance.getDataManager().setVipFreeCollection(result.getIsExperienced());
            // Posted before the views are filled, so its subscribers run before the header is
            // updated.
            EventBus.getDefault().post("event_bind_login_refresh");
            ApplicationData.instance.getDataManager().setVipExpirationTime(result.getExpireTime());
            boolean isLogin = result.isLogin();
            String rechargeMsg = result.getFirstRechargeMsg();
            avatarBackground.setBackgroundResource(result.getIsMember() == 1 ? R.drawable.user_info_layout_head_background_member : R.drawable.user_info_layout_head_background);
            userName.setVisibility(View.VISIBLE);
            userName.setText(isLogin ? result.getNickName() : result.getVisitorNickName());
            loginButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
            levelText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
            memberFlag.setVisibility(result.getIsMember() == 1 ? View.VISIBLE : View.GONE);
            // Reads the userInfo field rather than the argument; both callers set that field to
            // the same model before calling.
            memberButton.setText(userInfo.getIsMember() == 0 ? R.string.user_info_my_member_see : R.string.user_info_my_member_renew);
            accountButton.setText(rechargeMsg);
            accountSubtitle.setText(result.getTaDouAndTaQuan());
            // isMember 0 hides the subtitle, 1 shows it with the expiry text, and any other value
            // writes the expired label.
            if (result.getIsMember() == 0) {
                memberSubtitle.setVisibility(View.GONE);
            } else if (result.getIsMember() == 1) {
                memberSubtitle.setVisibility(View.VISIBLE);
                memberSubtitle.setText(result.getExpiredDateStr());
            } else {
                memberSubtitle.setText("已过期");
            }
            levelText.setText(result.getGrowUpLevString());
            ticketSubtitle.setText(result.getUserVoteMessage());
            setVoteCount(String.valueOf(result.getUserHadVoteCount()));
            if (isLogin) {
                // Glide.with cannot be used on a destroyed activity, so the load is skipped once
                // it is finishing; logged-out users get the default icon directly.
                if (activity != null && !activity.isFinishing()) {
                    Glide.with(activity).load(result.getUserImage())
                            .placeholder(R.drawable.user_icon_default).dontAnimate().into(avatar);
                }
            } else {
                avatar.setImageResource(R.drawable.user_icon_default);
            }
            // Sends the avatar URL to other subscribers, or the literal "image" when logged out.
            EventBus.getDefault().post(new EventMessage(20481, isLogin ? result.getUserImage() : "image"));
        }
    }

    private void applyUserExtraInfo(UserExtraInfoModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8878, new Class[]{UserExtraInfoModel.class}, Void.TYPE).isSupported)
            return;
        if (result != null) {
            result.isLogin();
        }
    }

    /**
     * Copies the advert control values into the data manager when it exists.
     */
    private void requestAdvertConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8879, new Class[0], Void.TYPE).isSupported)
            return;
        ApiClient.getInstance().create(AdvertControlApi.class).getAdControl().compose(NetworkTransformers.advertTransformer())
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object o) {
                        handleAdvertConfig((AdvertConfigInfo) o);
                    }

                    public void handleAdvertConfig(AdvertConfigInfo result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8900, new Class[]{AdvertConfigInfo.class}, Void.TYPE).isSupported)
                            return;
                        UserManager dataManager = ApplicationData.instance.getDataManager();
                        if (dataManager != null) {
                            dataManager.setAdvertIntervals(result.getInterval());
                            dataManager.setDefaultCount(result.getNotAdTime());
                            dataManager.setRefreshInterval(result.getShowTime());
                            dataManager.setReaderMode(result.getReaderStyle());
                            dataManager.setShelfMode(result.getIsCsjOrGdt());
                            dataManager.setBookCount(result.getReaderVideoIsShow());
                            dataManager.setHomeWidgets(result.getScreenRemainWidgets());
                            dataManager.setShelfWidgets(result.getChapterRemainWidgets());
                            dataManager.setReaderWidgets(result.getInsertRemainWidgets());
                        }
                    }
                });
        // The controller's own config fetch starts right after subscribing and does not wait for
        // the response above.
        TDAdvertManagerController.getInstance().getAdvertConfig();
    }

    /**
     * Fires only when the previous and new models are both logged in, share a user id, the level
     * went up and the response asks for the dialog. Example: previous level 3, new level 4, flag 1
     * gives onGrowthLevelUp("4"). The first response compares against the cached model when one
     * was loaded.
     */
    private void checkGrowthDialog(UserExtraInfoModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8880, new Class[]{UserExtraInfoModel.class}, Void.TYPE).isSupported)
            return;
        if (result != null && userExtraInfo != null && userExtraInfo.isLogin()
                && result.isLogin() && userExtraInfo.getUserId() == result.getUserId()
                && userExtraInfo.getGrowUpLev() < result.getGrowUpLev()
                && result.getShowGrowDialog() == 1) {
            listener.onGrowthLevelUp("" + result.getGrowUpLev());
        }
    }

    /**
     * Saves the notice URL for the notice tap, shows or hides the notice, and stores the splash,
     * reading-time and report switches before passing the remaining values to applyAdSettings.
     */
    private void applyThirdInfo(UserInfoThirdModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8881, new Class[]{UserInfoThirdModel.class}, Void.TYPE).isSupported)
            return;
        if (result != null) {
            noticeUrl = result.getNoticeUrl();
            noticeText.setVisibility(result.isShowNotice() ? View.VISIBLE : View.GONE);
            noticeText.setText(result.getNotice());
            SharedPrefsHelper.instance.put("splash_switch", result.isSplashSwitchOn());
            SharedPrefsHelper.instance.put("splash_interval_time", result.getSplashInterval());
            SharedPrefsHelper.instance.put("switch_reading_time", result.getReadTimeSwitch());
            SharedPrefsHelper.instance.put("switch_report", result.getReportSwitch());
            // UserConfig stores its own share of the same response.
            UserConfig.saveSwitches(result);
            applyAdSettings(result);
        }
    }

    /**
     * Writes the reader and feature switches into the data manager, then refreshes the game row,
     * which reads the game switch just set.
     */
    private void applyAdSettings(UserInfoThirdModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8882, new Class[]{UserInfoThirdModel.class}, Void.TYPE).isSupported)
            return;
        UserManager dataManager = ApplicationData.instance.getDataManager();
        if (dataManager != null) {
            dataManager.setTicketEnabled(result.isThirdAdSwitch());
            dataManager.setRetryCount(result.getReaderPageAdFreq());
            dataManager.setReadAdStyle(result.getReaderPageAdStyle());
            dataManager.setAdType(result.getReaderPageAdSource());
            dataManager.setAdCount(result.getReaderPageAdTime());
            dataManager.setAdFrequency(result.getReaderChapterAdFreq());
            dataManager.setAdPosition(result.getReaderChapterAdSource());
            dataManager.setAdEnabled(result.isSpecifyUser());
            dataManager.setSplashAdSwitch(result.getStartSwitch());
            dataManager.setAutoBuy(result.getBookDetailsSwitch());
            dataManager.setNightMode(result.getReaderSwitch());
            dataManager.setRewardVideoAds(result.getIncentiveVedioAdvertInfo());
            dataManager.setGameSwitch(result.getGameCenterSwitch());
            dataManager.setDailyCheckedIn(result.isOneKeyLoginSwitch());
            dataManager.setNotifyMode(result.getDailyTaskSwitch());
        }
        // Runs even when the data manager is null; updateGameEntry then returns without a change.
        updateGameEntry();
    }

    /**
     * Shows the message badge only for an unread time newer than the stamp stored at the last
     * message tap. Example: a response of 5000 with a stored 0 shows it; tapping Messages stores
     * 5000; a later response of 5000 is not newer and hides it. A time of 0 never shows it.
     */
    private void applyMessageStatus(UserInfoFourthModel result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8883, new Class[]{UserInfoFourthModel.class}, Void.TYPE).isSupported)
            return;
        if (result != null) {
            lastUnreadMessageTime = result.getLastUnreadMessageTime();
            long latestStamp = PreferenceHelper.getAppFlagLong("latestMessageStamp", 0);
            if (lastUnreadMessageTime != 0 && lastUnreadMessageTime > latestStamp) {
                PreferenceHelper.setAppFlagBoolean("isShowMessageBadge", true);
                messageBadge.setVisibility(View.VISIBLE);
                // The outer badge is raised only when the listener reports it is not on the main
                // tab; this method never lowers it.
                if (!listener.isOnMainTab()) {
                    listener.setBadgeVisibility(View.VISIBLE);
                }
            } else {
                PreferenceHelper.setAppFlagBoolean("isShowMessageBadge", false);
                messageBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Example: count "12" becomes "12张" with the span on indices 0 to 2, so the digits are drawn
     * at 14 dp and the suffix at the view's own text size.
     */
    private void setVoteCount(String count) {
        if (PatchProxy.proxy(new Object[]{count}, this, changeQuickRedirect, false, 8884, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        String text = count + "张";
        SpannableString spannableString = new SpannableString(text);
        // The true argument means the size is in dp.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        voteCountText.setVisibility(View.VISIBLE);
        // Each call also makes the view visible and sets its colour, overriding the hidden state
        // set in setupMenuItems.
        voteCountText.setTextColor(activity.getResources().getColor(R.color.vote_view_userinfo_num));
        voteCountText.setText(spannableString);
    }

    /**
     * Returns early when the row or the data manager is missing; otherwise the row shows only when
     * the game switch is exactly 1.
     */
    private void updateGameEntry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8885, new Class[0], Void.TYPE).isSupported)
            return;
        if (gameItem == null || ApplicationData.instance == null ||
                ApplicationData.instance.getDataManager() == null)
            return;
        boolean visible = ApplicationData.instance.getDataManager().getGameSwitch() == 1;
        gameItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns an empty string while no model is held.
     */
    public String getAvatarUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8886, new Class[0], String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : (userInfo != null ? userInfo.getUserImage() : "");
    }

    /**
     * Sets icon, title and subtitle; a null subtitle shows empty text. buttonTextRes of -1 hides
     * the button and leaves the other two button arguments unused. buttonColorRes goes to
     * setTextColor, so it must be a colour value, not a resource id.
     */
    private void bindMenuItem(View itemView, int iconRes, int titleRes, String subtitle, int buttonTextRes, int buttonBgRes, int buttonColorRes) {
        if (PatchProxy.proxy(new Object[]{itemView, new Integer(iconRes), new Integer(titleRes), subtitle, new Integer(buttonTextRes), new Integer(buttonBgRes), new Integer(buttonColorRes)}, this, changeQuickRedirect, false, 8887, new Class[]{View.class, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        ImageView icon = itemView.findViewById(R.id.imageViewIcon);
        TextView title = itemView.findViewById(R.id.textViewTitle);
        TextView sub = itemView.findViewById(R.id.textViewSubTitle);
        TextView button = itemView.findViewById(R.id.textViewButton);
        icon.setImageResource(iconRes);
        title.setText(titleRes);
        sub.setText(subtitle);
        if (buttonTextRes == -1) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(buttonTextRes);
            button.setBackgroundResource(buttonBgRes);
            button.setTextColor(buttonColorRes);
        }
    }

    /**
     * Dispatches on view id, and several ids share a case; for example the avatar, the name and
     * the space arrow all open the user space page. Most branches report a statistics event before
     * navigating.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8888, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        switch (v.getId()) {
            case R.id.check_in:
                StatisticsEvents.reportEvent("Personalcenter_signin");
                // Posts the refresh string before the check-in page opens.
                EventBus.getDefault().post("event_update_refresh_pensoncenter");
                ARouter.getInstance().build("/activity/predilection_check_in")
                        .withInt("from", 1)
                        .withTransition(R.anim.anim_checkin_activity_show_uselayout, android.R.anim.fade_out)
                        .navigation(activity);
                break;
            case R.id.enter_user_space:
            case R.id.user_avatar:
            case R.id.user_name:
                StatisticsEvents.reportEvent("Personalcenter_Myspace");
                activity.startActivity(new Intent(activity, UserSpaceActivity.class));
                break;
            case R.id.icon_day_night:
            case R.id.text_day_night:
                // The current mode is read before any change, and every line below uses this old
                // value, so the icon and label end up showing the pair for the new mode: leaving
                // night gives icon_night and DAY_MODE_LABEL.
                boolean isNightMode = PreferenceHelper.isNightMode();
                if (viewOptions == null) {
                    viewOptions = new ViewOptions();
                }
                if (!isNightMode) {
                    // Records the night-mode task only when switching into night mode.
                    PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey("task_night_mode"), Boolean.valueOf(true));
                }
                StatisticsEvents.reportEvent(isNightMode ? "Personalcenter_nightoff" : "Personalcenter_nighton");
                activity.toggleDayNight();
                PreferenceHelper.setNightMode(!isNightMode);
                // Keeps the reader's colour profile in step with the app mode.
                viewOptions.ColorProfileName.setValue(isNightMode ? "defaultLight" : "defaultDark");
                dayNightIcon.setImageResource(isNightMode ? R.drawable.icon_night : R.drawable.icon_day);
                dayNightText.setText(isNightMode ? DAY_MODE_LABEL : NIGHT_MODE_LABEL);
                break;
            case R.id.icon_settting:
            case R.id.setting_text:
                StatisticsEvents.reportEvent("Personalcenter_setting");
                // Tapping settings while the new-version badge is visible stores the latest
                // version as ignored, so onEvent does not raise the badge again for that same
                // version.
                boolean showBadge = settingBadge.getVisibility() == View.VISIBLE;
                if (showBadge) {
                    String latestVersion = PreferenceHelper.getAppFlagStringOrEmpty("latestVersion");
                    PreferenceHelper.setAppFlagBoolean("isShowNewVersionBadge", false);
                    PreferenceHelper.putAppFlagString("ignoreVersion", latestVersion);
                    settingBadge.setVisibility(View.INVISIBLE);
                }
                activity.startActivity(new Intent(activity, TDSettingActivity.class));
                break;
            case R.id.icon_welfare_exchange_iv:
            case R.id.text_welfare_exchange:
                StatisticsEvents.reportEvent("Exchange_CdKey");
                ActionRouter.openRoutedUri("/activity/credits", activity);
                break;
            case R.id.item_author:
                // The failure destination is the router URI of the account-binding page. The URI
                // is opened asynchronously and the author badge is cleared right away.
                String loginAction = RouterUris.toRouterUri("/activity/bound_account");
                ActionRouter.openUriAsync(ActionUris.toActionUri("/action/localChecking")
                        + "?type=1002&successUrl=http://author.novel.example/app/index&failureUrl=" + loginAction, activity);
                updateAuthorBadge(false);
                break;
            case R.id.item_game:
                StatisticsEvents.reportEvent("gameCenter_personalCenter");
                // Clearing the stored flag keeps updateGameBadge from showing the badge again.
                if (gameBadge.getVisibility() == View.VISIBLE) {
                    gameBadge.setVisibility(View.GONE);
                    PreferenceHelper.setAppFlagBoolean("isShowGameBadge", false);
                }
                activity.openBrowser(AppConstants.GAME_URL, 192);
                break;
            case R.id.item_message:
                StatisticsEvents.reportEvent("Personalcenter_message");
                // Does nothing until a message URL is known. The stamp is saved only when the
                // badge was visible and a positive unread time exists; applyMessageStatus compares
                // later responses against it.
                if (userInfo != null && !TextUtils.isEmpty(this.userInfo.getMessageUrl())) {
                    openUrl(userInfo.getMessageUrl());
                    if (messageBadge.getVisibility() == View.VISIBLE) {
                        messageBadge.setVisibility(View.INVISIBLE);
                        if (lastUnreadMessageTime > 0) {
                            PreferenceHelper.setAppFlagLong("latestMessageStamp", lastUnreadMessageTime);
                        }
                        PreferenceHelper.setAppFlagBoolean("isShowMessageBadge", false);
                    }
                }
                break;
            case R.id.item_my_account:
                StatisticsEvents.reportEvent("Personalcenter_account");
                // Does nothing until an account URL is known.
                if (userInfo != null && !TextUtils.isEmpty(this.userInfo.getAccountUrl())) {
                    openUrl(userInfo.getAccountUrl());
                }
                break;
            case R.id.item_my_member:
                // Does nothing until userInfo is loaded. A timestamp is appended to each
                // request.
                if (userInfo != null) {
                    openUrl(userInfo.getMemberCenterUrl() + "?readLike=" + ReadingPreferences.getInstance().getReadLikeType()
                            + "&isMain=false&timestamp=" + System.currentTimeMillis());
                }
                break;
            case R.id.item_reading_history:
                StatisticsEvents.reportEvent("Personalcenter_readingHistory");
                Intent intent = new Intent(activity, ReadingHistoryActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.item_score_web_shop:
                StatisticsEvents.reportEvent("Personalcenter_Exchange");
                ActionRouter.openRoutedUri("/activity/credits", activity);
                break;
            case R.id.item_task:
                StatisticsEvents.reportEvent("Personalcenter_task");
                activity.startActivity(new Intent(activity, TaskActivity.class));
                break;
            case R.id.item_ticket:
                StatisticsEvents.reportEvent("yinPiao_personalCenter");
                activity.openBrowser("/android/userVotePage/");
                break;
            case R.id.login_button:
                StatisticsEvents.reportEvent("Personalcenter_login");
                ActionRouter.openRoutedUri("/activity/login", activity);
                break;
            // handleScheme gets the first chance at the URL; only when it returns false is the URL
            // made absolute and opened in the browser.
            case R.id.notice:
                if (!TextUtils.isEmpty(noticeUrl)) {
                    StatisticsEvents.reportEvent("Personalcenter_announcement");
                    if (!BrowserUrlHandler.handleScheme(activity, noticeUrl, new CallBackInterface() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object callBack(Object o) {
                            return null;
                        }
                    })) {
                        openUrl(AppUtils.toAbsoluteUrl(noticeUrl));
                    }
                }
                break;
            // Only accountButton and memberButton register for this id; the ticket row's view with
            // the same id does not. So a click whose parent is not accountItem comes from the
            // member row: non-members open the other-members URL, and members get the event and
            // the member-open URL.
            case R.id.textViewButton:
                if (v.getParent() == accountItem) {
                    StatisticsEvents.reportEvent("Personalcenter_recharge");
                    activity.startActivity(new Intent(activity, RechargeMainActivity.class));
                } else if (userInfo != null) {
                    if (userInfo.getIsMember() == 0) {
                        openUrl(UrlConfig.getUserMembersOtherUrl());
                    } else {
                        StatisticsEvents.trackEvent("Personalcenter_kaiTongVIP");
                        openUrl(userInfo.getMemberOpenUrl());
                    }
                }
                break;
            case R.id.textViewLevel:
                // The level text is clickable only while it is shown, which applyUserInfo limits
                // to logged-in users.
                StatisticsEvents.reportEvent("Personalcenter_Lv");
                Intent in = new Intent(activity, RankActivity.class);
                activity.startActivity(in);
                break;
        }
    }

    /**
     * Passing true gives the icon_night and DAY_MODE_LABEL pair that onClick shows after leaving
     * night mode; unlike onClick, it stores nothing.
     */
    public void setDayNightMode(boolean isNight) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8889, new Class[]{boolean.class}, Void.TYPE).isSupported)
            return;
        dayNightIcon.setImageResource(isNight ? R.drawable.icon_night : R.drawable.icon_day);
        dayNightText.setText(isNight ? DAY_MODE_LABEL : NIGHT_MODE_LABEL);
    }

    private void openUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 8890, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        activity.openBrowser(url);
    }

    /**
     * Applies the inset's left, top and right as padding and sets the bottom to 0.
     */
    public void setStatusBarInset(Rect padding) {
        if (PatchProxy.proxy(new Object[]{padding}, this, changeQuickRedirect, false, 8891, new Class[]{Rect.class}, Void.TYPE).isSupported)
            return;
        statusBarSpace.setPadding(padding.left, padding.top, padding.right, 0);
    }

    /**
     * EventBus delivers on the main thread, so the badge view can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8892, new Class[]{EventMessage.class}, Void.TYPE).isSupported)
            return;
        // For id 12289 the message is compared as a version name. A version other than the ignored
        // one (default: the current version name) raises the setting badge, and the version is
        // always stored as latestVersion for the settings tap.
        if (event.getId() == 12289) {
            String currentIgnore = PreferenceHelper.getAppFlagString("ignoreVersion", AppUtils2.getVersionName());
            String newVersion = event.getMsg();
            if (!currentIgnore.equals(newVersion)) {
                PreferenceHelper.setAppFlagBoolean("isShowNewVersionBadge", true);
                updateSettingBadge();
            }
            PreferenceHelper.putAppFlagString("latestVersion", newVersion);
        }
    }

    /**
     * Implemented by the host: isOnMainTab decides whether applyMessageStatus raises the outer
     * badge, onGrowthLevelUp receives the new level as text, and setBadgeVisibility takes a View
     * visibility constant.
     */
    public interface UserInfoListener {
        boolean isOnMainTab();

        void onGrowthLevelUp(String message);

        void setBadgeVisibility(int visibility);
    }
}
