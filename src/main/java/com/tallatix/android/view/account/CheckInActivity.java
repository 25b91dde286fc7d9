/*
 * Shows a seven-day check-in grid and one action button whose label, look and click action follow
 * a numeric button status from the server. On create it draws any result cached on disk at once,
 * then sends a week-data request through BookSearchRequester, handing it a WeekDataCallback built
 * with this activity. Day state is kept in weekBeans; missed days waiting for a make-up are kept
 * in giftList, read and popped from its end, with toCheckPosition marking today's day. After a
 * check-in or make-up the grid, progress image and button are changed in place, and onDestroy
 * writes these fields back to the same cache entry.
 */
package com.tallatix.android.view.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.network.request.BookSearchRequester;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.json.CheckInBatchRepairBean;
import com.tallatix.android.model.json.CheckInFillCheckBean;
import com.tallatix.android.model.json.CheckInGetGiftBean;
import com.tallatix.android.model.json.CheckInWeekDataBean;
import com.tallatix.android.model.json.result.CheckInResult;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.dialog.RewardDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CheckInActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_FROM_TASK_ACTIVITY = "isfromtaskactivity";
    private ImageView backImage;
    private ImageView progressImage;
    private TextView checkButton;
    private ImageView topImage;
    private ImageView lingImage;
    private ScrollView scrollView;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private RelativeLayout checkRelativeLayout;
    private Animation shakeAnimation;
    private int screenWidth;
    private TextView checkFullRemindText;
    private TextView topText1;
    private TextView topText2;
    private ImageView checkFullRemindArrow;
    TextView ticketRemindText;
    private boolean fromUserLayout;
    private BroadcastReceiver connectivityReceiver;
    ArrayList<CheckInResult.WeekBean> weekBeans;

    /**
     * Day cells in grid order, index 0 to 6. adjustLayoutForScreen resizes them; the markDay
     * methods reach the same cells through firstRow and secondRow instead.
     */
    private RelativeLayout[] dayLayouts = new RelativeLayout[7];
    /**
     * Starts true and is not changed by the code shown.
     */
    boolean canCheckIn = true;
    /**
     * Count of check-ins so far, used as the index into the progress image array. It stays -1
     * until a result is rendered.
     */
    int userSignNum = -1;
    /**
     * Zero-based grid index of today's day, taken from a status-3 bean while the button is not in
     * make-up mode. It stays -1 when there is none, and then a status-0 click does nothing.
     */
    int toCheckPosition = -1;
    /**
     * Mirrors the server button status (see applyButtonStatus). A value of -1 means no result has
     * been rendered, so a click only shows the network toast.
     */
    int buttonStatus = -1;
    /**
     * Cost shown on the make-up button label. It is filled from the server result.
     */
    private int lostSignTadou = -1;
    private RewardDialog rewardDialog;
    private boolean fromTaskActivity;
    private boolean sizeAdjusted;

    /**
     * Order matters here: the layout must be inflated before initViews, and the views must be
     * bound before loadCheckInData, because a cached result is drawn right away. The receiver and
     * EventBus registrations are undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_checkin);
        fromUserLayout = getIntent().getBooleanExtra("isFromUserLayout", false);
        fromTaskActivity = getIntent().getBooleanExtra(EXTRA_FROM_TASK_ACTIVITY, false);
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        loadCheckInData();
        adjustLayoutForScreen();
        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, filter);

    }

    private void initViews() {
        screenWidth = CommonUtil.getScreenWidth();
        backImage = (ImageView) findViewById(R.id.iv_back);
        progressImage = (ImageView) findViewById(R.id.iv_currentprogress);
        topImage = (ImageView) findViewById(R.id.iv_topimg);
        lingImage = (ImageView) findViewById(R.id.iv_ling);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        firstRow = (LinearLayout) findViewById(R.id.ll_firstrow);
        checkRelativeLayout = (RelativeLayout) findViewById(R.id.rl_chek);
        secondRow = (LinearLayout) findViewById(R.id.ll_secondrow);
        checkButton = (TextView) findViewById(R.id.tv_check);
        checkFullRemindText = (TextView) findViewById(R.id.tv_chekfull_remind);
        topText1 = (TextView) findViewById(R.id.text_top_1);
        topText2 = (TextView) findViewById(R.id.text_top_2);
        checkFullRemindArrow = (ImageView) findViewById(R.id.iv_chekfull_remind_arrow);
        ticketRemindText = (TextView) findViewById(R.id.tv_getticket_remind);
        dayLayouts[0] = (RelativeLayout) findViewById(R.id.day_1);
        dayLayouts[1] = (RelativeLayout) findViewById(R.id.day_2);
        dayLayouts[2] = (RelativeLayout) findViewById(R.id.day_3);
        dayLayouts[3] = (RelativeLayout) findViewById(R.id.day_4);
        dayLayouts[4] = (RelativeLayout) findViewById(R.id.day_5);
        dayLayouts[5] = (RelativeLayout) findViewById(R.id.day_6);
        dayLayouts[6] = (RelativeLayout) findViewById(R.id.day_7);
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        ticketRemindText.setOnClickListener(this);

    }

    final void loadCheckInData() {
        checkInInfo = (CheckInResult) FileUtil.readObject(Constants.CACHE_DIR, "checkin_info", CheckInResult.class);
        if (checkInInfo != null) {
            renderResult(checkInInfo);
        }
        CheckInWeekDataBean bookIdsBean = new CheckInWeekDataBean();
        if (!TextUtils.isEmpty(CommonUtil.getWeekday())) {
            bookIdsBean.setWeekday(CommonUtil.getWeekday());
        }
        BookSearchRequester requester = new BookSearchRequester();
        requester.request(new WeekDataCallback(this), bookIdsBean, this,
                this.getResources().getString(R.string.gettingMore), true, true, false, true, true);
    }

    private void adjustLayoutForScreen() {
        // Four cells share each row's width after a fixed 77dp of spacing. For example, on a
        // 1080px screen where dpToPx(77) gives 231, the result is (1080 - 231) / 4 = 212px. Height
        // is set to the same value, so the cells are square.
        int squareWidth = (screenWidth - dpToPx(77)) / 4;
        sizeAdjusted = true;
        for (int i = 0; i < dayLayouts.length; i++) {
            dayLayouts[i].getLayoutParams().width = squareWidth;
            dayLayouts[i].getLayoutParams().height = squareWidth;
        }
        // The compact branch is for screens 480px wide or less. It shrinks the header, button and
        // margins, and only larger screens get the scroll touch listener.
        if (screenWidth <= 480) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
            layoutParams.topMargin = dpToPx(24);
            layoutParams.height = dpToPx(24);
            RelativeLayout.LayoutParams lingParams = (RelativeLayout.LayoutParams) lingImage.getLayoutParams();
            lingParams.width = dpToPx(16);
            lingParams.height = dpToPx(16);
            topText1.setTextSize(12);
            topText2.setTextSize(12);
            ((RelativeLayout.LayoutParams) firstRow.getLayoutParams()).topMargin = dpToPx(24);
            ((RelativeLayout.LayoutParams) checkRelativeLayout.getLayoutParams()).topMargin = dpToPx(24);
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) checkButton.getLayoutParams();
            buttonParams.width = dpToPx(80);
            buttonParams.height = dpToPx(80);
            checkButton.setTextSize(18);
            RelativeLayout.LayoutParams arrowTextParams = (RelativeLayout.LayoutParams) checkFullRemindArrow.getLayoutParams();
            // Places the arrow from the right edge so it sits 50dp right of the screen centre. For
            // example, a 480px screen with dpToPx(50) = 75 gives 240 - 75 = 165px.
            arrowTextParams.rightMargin = screenWidth / 2 - dpToPx(50);
            for (int i = 0; i < dayLayouts.length; i++) {
                // Each cell is expected to hold an inner RelativeLayout at child 0, with the day
                // text at 0 and the image at 1. Child 2 of the cell is a TextView. Any other
                // layout structure breaks these casts.
                TextView numTextView = (TextView) dayLayouts[i].getChildAt(2);
                TextView dayTextView = (TextView) ((RelativeLayout) dayLayouts[i].getChildAt(0)).getChildAt(0);
                ImageView imageView = (ImageView) ((RelativeLayout) dayLayouts[i].getChildAt(0)).getChildAt(1);
                RelativeLayout layout = (RelativeLayout) dayLayouts[i].getChildAt(0);
                RelativeLayout.LayoutParams numTextParams = (RelativeLayout.LayoutParams) numTextView.getLayoutParams();
                // The cell text is sized to three fifths of the square. For example, 212 * 3 / 5
                // uses integer division and gives 127px.
                numTextParams.height = squareWidth * 3 / 5;
                numTextParams.width = squareWidth * 3 / 5;
                numTextView.setTextSize(20);
                dayTextView.setTextSize(12);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                imageParams.height = squareWidth * 3 / 5;
                RelativeLayout.LayoutParams dayLayoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                dayLayoutParams.setMargins(dpToPx(6), dpToPx(12), dpToPx(6), dpToPx(0));
            }
        } else {
            scrollView.setOnTouchListener(new ScrollTouchListener(this));
        }

    }

    private int dpToPx(int value) {
        return CommonUtil.dp2px((float) value);
    }

    /**
     * Rebuilds the whole screen state from one result. It is used for the cached copy in
     * loadCheckInData, and the result can also come from elsewhere.
     */
    private void renderResult(final CheckInResult result) {
        if (giftList != null) {
            giftList.clear();
        }
        if (weekBeans != null) {
            weekBeans.clear();
        }
        // A null result leaves both lists cleared and every other field and view unchanged.
        if (result != null) {
            // buttonStatus must be set before the loop, because applyWeekBean sends status-3 days
            // to giftList or to toCheckPosition depending on it.
            userSignNum = result.getUserSignNum();
            buttonStatus = result.getButtonStatus();
            lostSignTadou = result.getLostSignTadou();
            // This keeps the result's own list, so the later status changes in onRewardCollected
            // edit the same objects that onDestroy writes back.
            weekBeans = result.getWeekBeans();
            for (int i = 0; i < weekBeans.size(); i++) {
                applyWeekBean(weekBeans.get(i));
            }
            // Days are added in weekBeans order, so the reverse puts the first-added day at the
            // end, where make-ups read and remove it. For example, missed days 1 then 3 become [3,
            // 1], and day 1 is made up first.
            if (giftList != null && giftList.size() > 0) {
                Collections.reverse(giftList);
            }
            setProgressImage(userSignNum);
            applyButtonStatus(buttonStatus);
        }
    }

    private void setProgressImage(int num) {
        // Picks the progress drawable by sign count. The TypedArray is recycled right after the
        // lookup, as the framework requires for obtained arrays.
        TypedArray progressArray = getResources().obtainTypedArray(R.array.checkin_progress_array);
        // checkin_progress_zero is used when that slot holds no resource.
        progressImage.setImageResource(progressArray.getResourceId(num, R.drawable.checkin_progress_zero));
        progressArray.recycle();
    }

    // 按钮状态：0 可签到 1 可补签 2 已签到 3 大礼包已领取 4 大礼包可领取
    private void applyButtonStatus(int buttonStatus) {
        // Any status outside 0 to 4 leaves the button as it was.
        switch (buttonStatus) {
            case 0:
                resetButton();
                checkButton.setBackgroundResource(R.drawable.selector_check_in_button_bg);
                checkButton.setText(R.string.checkin_check);
                checkButton.setTextColor(getResources().getColor(R.color.checkin_check_color));
                break;

            case 1:
                showMakeUpState();
                break;

            case 2:
                showCheckedState();
                break;

            case 3:
                showGiftTakenState();
                break;
            case 4:
                showFullState();
                break;

        }
    }

    private void showMakeUpState() {
        resetButton();
        // Builds a two-part label from the two-character title, a newline, and the cost. For
        // example, a cost of 20 gives a 9-character string. The first span covers characters 0 to
        // 2 and the second covers 2 to 9. The button background is not changed here.
        String string = "补签\n消耗" + lostSignTadou + "塔豆";
        SpannableString spannableString = new SpannableString(string);
        // The title is drawn at 25dp and the rest at 10dp in normal style. Each part gets its own
        // color.
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.dp2px(25.0F)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtil.dp2px(10.0F)), 2, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.NORMAL), 2, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e39600")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a76e00")), 2, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkButton.setText(spannableString);
    }

    private void showCheckedState() {
        resetButton();
        checkButton.setBackgroundResource(R.drawable.checkin_checkedbutton);
        checkButton.setText(R.string.checkin_checked);
        checkButton.setTextColor(getResources().getColor(R.color.checkin_checked_color));

    }

    /**
     * This state does not call resetButton, so it starts the shake on top of whatever animation is
     * running. fillAfter keeps the last frame in place once the shake ends.
     */
    final void showFullState() {
        checkFullRemindText.setVisibility(View.VISIBLE);
        checkFullRemindArrow.setVisibility(View.VISIBLE);
        checkButton.setBackgroundResource(R.drawable.checkin_present_chekfull);
        checkButton.setText("");
        startShakeAnimation();
    }

    public void startShakeAnimation() {
        // The loaded animation is cached and reused until resetButton cancels it and drops it to
        // null.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_checkin_gift_shake);
        }
        shakeAnimation.setFillAfter(true);
        checkButton.startAnimation(shakeAnimation);
    }

    /**
     * Hides the full-week reminder that showFullState made visible, and stops the shake before
     * setting the taken background.
     */
    final void showGiftTakenState() {
        checkFullRemindText.setVisibility(View.INVISIBLE);
        checkFullRemindArrow.setVisibility(View.INVISIBLE);
        resetButton();
        checkButton.setBackgroundResource(R.drawable.checkin_full_getted);
        checkButton.setText("");
    }

    /**
     * Every state except the full state calls this first, so the shake from the full state does
     * not carry over to another label.
     */
    private void resetButton() {
        if (checkButton.getAnimation() != null) {
            checkButton.clearAnimation();
        }
        if (shakeAnimation != null) {
            shakeAnimation.cancel();
            shakeAnimation = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The reminder text either goes back to an open TaskActivity, by reusing the back button,
        // or opens a new one and closes this screen with a slide.
        switch (v.getId()) {
            case R.id.iv_back:
                // finish is followed by finishWithTransition, which picks the exit animation and
                // then calls super.onBackPressed.
                finish();
                finishWithTransition();
                break;
            case R.id.tv_check:
                onCheckInButtonClick();
                break;
            case R.id.tv_getticket_remind:
                MobclickAgent.onEvent(ApplicationData.CONTEXT, "Signin-GetRewardsButton");
                EventTracker.INSTANCE.track("Signin-GetRewardsButton", false);
                if (fromTaskActivity) {
                    backImage.performClick();
                } else {
                    startActivity(new Intent(ApplicationData.CONTEXT, TaskActivity.class));
                    finish();
                    overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Only delegates to the framework finish.
        super.finish();
    }

    /*
     * 签到区域的动作
     */
    private void onCheckInButtonClick() {
        // Status 2 has no case, so clicking an already checked day does nothing.
        switch (buttonStatus) {
            case -1:
                CommonUtil.showToast(R.string.network_exception, false);
                break;
            case 0:
                // A plain check-in needs today's position, which only a status-3 day with a
                // non-make-up button sets.
                if (toCheckPosition != -1) {
                    MobclickAgent.onEvent(ApplicationData.CONTEXT, "Signin-signin");
                    EventTracker.INSTANCE.track("Signin-signin", false);
                    requestFillCheck(0);
                }
                break;
            case 1:
                MobclickAgent.onEvent(ApplicationData.CONTEXT, "Signin-buqian");
                EventTracker.INSTANCE.track("Signin-buqian", false);
                requestFillCheck(1);
                break;
            case 4:
                MobclickAgent.onEvent(ApplicationData.CONTEXT, "Signin-GiftBag");
                EventTracker.INSTANCE.track("Signin-GiftBag", false);
                requestGiftBag();
                break;
            case 3:
                CommonUtil.showToast(R.string.checkin_giftbag_getted, false);
                break;
        }
    }

    /**
     * Asks for the full-week reward with the weekday and the current time in milliseconds. The
     * reply goes to GiftBagCallback, which holds this activity.
     */
    private void requestGiftBag() {
        CheckInGetGiftBean checkInGiftBean = new CheckInGetGiftBean();
        if (!TextUtils.isEmpty(CommonUtil.getWeekday())) {
            checkInGiftBean.setWeekday(CommonUtil.getWeekday());
        }
        checkInGiftBean.setTimetag(System.currentTimeMillis());
        BookSearchRequester requester = new BookSearchRequester();
        requester.request(new GiftBagCallback(this), checkInGiftBean, this,
                this.getResources().getString(R.string.gettingMore), true, true, false, false, true);

    }

    // type = 0 : 签到
    // type = 1 : 补签
    private void requestFillCheck(int type) {
        // Type 0 sends today's day number. Type 1 sends the day at the end of giftList, so type 1
        // needs a non-empty giftList and both types need weekBeans to be loaded.
        CheckInFillCheckBean reBuQianBean = new CheckInFillCheckBean();
        if (!TextUtils.isEmpty(CommonUtil.getWeekday())) {
            reBuQianBean.setWeekday(CommonUtil.getWeekday());
        }
        reBuQianBean.setType(type);
        if (type == 0) {
            reBuQianBean.setWeekdaynum(weekBeans.get(toCheckPosition).getWeekDayNum());
        } else {
            int size = giftList.size();
            reBuQianBean.setWeekdaynum(giftList.get(size - 1).getWeekDayNum());
        }
        BookSearchRequester requester = new BookSearchRequester();
        requester.request(new FillCheckCallback(this, type), reBuQianBean, this,
                this.getResources().getString(R.string.gettingMore), true, true, false, true, true);
    }

    /**
     * 0 签到成功
     * 1 补签成功
     */
    final void onRewardCollected(int type) {
        // Both types count as one more sign, so the progress image moves forward one step before
        // the grid is updated.
        userSignNum += 1;
        setProgressImage(userSignNum);
        // Switches the reminder text to its award look. The event handler onEventMainThread turns
        // it back when it receives the reset event.
        ticketRemindText.setText(R.string.checkin_get_award);
        ticketRemindText.setTextColor(0xffffffff);
        ticketRemindText.setBackgroundResource(R.drawable.chekin_to_getreward);
        if (type == 0) {
            // Today's bean supplies the amount and type for the dialog. Its slot is then drawn as
            // rewarded and its status becomes 1.
            showRewardDialogWithCallback(weekBeans.get(toCheckPosition).getNum(), weekBeans.get(toCheckPosition).getGiftType(), toCheckPosition);
            markDayRewarded(toCheckPosition, weekBeans.get(toCheckPosition).getGiftType(), weekBeans.get(toCheckPosition).getNum());
            weekBeans.get(toCheckPosition).setStatus(1);
            if (giftList.size() == 0) {
                // 签到成功后，若无可补签项：
                // 若未签满7次 则按钮显示已签已领
                // 若已签满7次，则按钮显示领取大礼包可领取
                updateButtonAfterReward();
            } else {
                // 将下一个可补签的日期标记出来，按钮切换为补签
                markDayToCheck(giftList.get(giftList.size() - 1).getWeekDayNum() - 1);
                // This keeps the grid and weekBeans in step for the next missed day. That day now
                // shows as status 3 and stays at the end of giftList for the next make-up request.
                weekBeans.get(giftList.get(giftList.size() - 1).getWeekDayNum() - 1)
                        .setStatus(3);
                showMakeUpState();
                buttonStatus = 1;
            }
            // Adds one to the attendance count in the cached user info, but only for a plain
            // check-in and only if that cache entry exists.
            UserInfoResult checkResult = (UserInfoResult) FileUtil.readObject(Constants.CACHE_DIR,
                    "UserInfoLayout_USER_INFO", UserInfoResult.class);
            if (checkResult != null) {
                checkResult.userMap.attendanceNum += 1;
                FileUtil.writeObject(checkResult, Constants.CACHE_DIR, "UserInfoLayout_USER_INFO");
            }
            EventBus.getDefault().post("event_hide_checkin_imgae");
        } else if (type == 1) {
            showRewardDialog(giftList.get(giftList.size() - 1).getNum(), giftList.get(
                    giftList.size() - 1).getGiftType());
            markDayRewarded(giftList.get(giftList.size() - 1).getWeekDayNum() - 1,
                    giftList.get(giftList.size() - 1).getGiftType(),
                    giftList.get(giftList.size() - 1).getNum());
            weekBeans.get(giftList.get(giftList.size() - 1).getWeekDayNum() - 1).setStatus(1);
            giftList.remove(giftList.size() - 1);
            // The button stays in make-up mode while more missed days remain. When none remain, it
            // changes to checked or to the full-week gift state.
            if (giftList.size() > 0) {
                markDayToCheck(giftList.get(giftList.size() - 1).getWeekDayNum() - 1);
                weekBeans.get(giftList.get(giftList.size() - 1).getWeekDayNum() - 1)
                        .setStatus(3);
            } else {
                updateButtonAfterReward();
            }
        }
    }

    private void updateButtonAfterReward() {
        // Seven signs fill the week, so the full state and status 4 replace the checked state. For
        // example, 6 signs plus this one give 7 and lead to showFullState.
        if (userSignNum < 7) {
            showCheckedState();
            buttonStatus = 2;
        } else {
            showFullState();
            buttonStatus = 4;
        }
    }

    /**
     * Shows the reward with no callback. It is used for make-ups, and plain check-ins use
     * showRewardDialogWithCallback.
     */
    private void showRewardDialog(int num, int type) {
        String giftName = giftTypeName(type);
        rewardDialog = new RewardDialog(this,  num, giftName, null);
        rewardDialog.show();
    }

    private String giftTypeName(int type) {
        String giftName = "";
        // Types 1 to 3 get a name; any other type gives an empty string.
        switch (type) {
            case 1:
                giftName = "塔券";
                break;

            case 2:
                giftName = "积分";
                break;

            case 3:
                giftName = "成长值";
                break;
        }
        return giftName;
    }

    private void showRewardDialogWithCallback(int num, int type, int position) {
        String giftName = giftTypeName(type);
        // Only this dialog gets a RewardDialogCallback, built with this activity, so actions tied
        // to dialog buttons happen only after a plain check-in.
        rewardDialog = new RewardDialog(CheckInActivity.this, num, giftName, new RewardDialogCallback(this));
        System.out.println("tocheckposition0==" + toCheckPosition);
        rewardDialog.show();
    }

    @Override
    public void startActivity(Intent intent) {
        // Only delegates to the framework method.
        super.startActivity(intent);
    }

    /*
     * 一键补签请求
     */
    final void requestBatchRepair() {
        // Sends a batch make-up request that holds only the weekday. The reply goes to
        // BatchRepairCallback with this activity.
        CheckInBatchRepairBean checkInRepairBean = new CheckInBatchRepairBean();
        if (!TextUtils.isEmpty(CommonUtil.getWeekday())) {
            checkInRepairBean.setWeekday(CommonUtil.getWeekday());
        }
        BookSearchRequester requester = new BookSearchRequester();
        requester.request(new BatchRepairCallback(this), checkInRepairBean, this,
                this.getResources().getString(R.string.gettingMore), true, false, false, true, true);
    }

    // 日期状态：0 未签 1 已领 2 漏签 3 待签
    private void applyWeekBean(CheckInResult.WeekBean bean) {
        // weekDayNum is 1-based and each call passes weekDayNum - 1 as the grid index, so day 1
        // maps to cell 0. Statuses other than 0 to 3 draw nothing.
        switch (bean.getStatus()) {
            case 0: {
                markDayMissed(bean.getWeekDayNum() - 1);
                break;
            }
            case 1: {
                markDayRewarded(bean.getWeekDayNum() - 1, bean.getGiftType(), bean.getNum());
                break;
            }

            case 2: {
                markDaySkipped(bean.getWeekDayNum() - 1);
                giftList.add(bean);
                break;
            }

            // A to-check day means different things in different modes. In make-up mode it joins
            // the list of make-up targets; otherwise it becomes today's position for a plain
            // check-in.
            case 3: {
                if (buttonStatus == 1) {
                    giftList.add(bean);
                } else {
                    toCheckPosition = bean.getWeekDayNum() - 1;
                }
                markDayToCheck(bean.getWeekDayNum() - 1);
                break;
            }
        }
    }

    /**
     * Draws a day as claimed, showing its reward icon and amount. It is also called from outside
     * this file.
     */
    final void markDayRewarded(int position, int type, int num) {
        // Positions above 6 return without changes. Positions 0 to 3 are in firstRow, and 4 to 6
        // are in secondRow at position - 4, so 5 maps to secondRow child 1.
        if (position > 6) {
            return;
        }
        RelativeLayout dayLayout = null;
        if (position < 4) {
            dayLayout = (RelativeLayout) firstRow.getChildAt(position);
        } else {
            dayLayout = (RelativeLayout) secondRow.getChildAt(position - 4);
        }
        dayLayout.setBackgroundResource(R.drawable.border_cheked);
        RelativeLayout subLayout = (RelativeLayout) dayLayout.getChildAt(0);
        // Hides the day label so the reward image and its count can take its place.
        subLayout.getChildAt(0).setVisibility(View.GONE);
        ImageView imageView = (ImageView) subLayout.getChildAt(1);
        imageView.setVisibility(View.VISIBLE);
        // 奖励类型 1.塔券 2.积分 3.成长值
        switch (type) {
            case 1:
                imageView.setImageResource(R.drawable.checkin_tacket);
                break;
            case 2:
                imageView.setImageResource(R.drawable.checkin_score);
                break;
            case 3:
                imageView.setImageResource(R.drawable.checkin_growth);
                break;
        }
        TextView textView = (TextView) subLayout.getChildAt(2);
        textView.setVisibility(View.VISIBLE);
        textView.setText("x" + num);
        // Within the cell, child 1 is shown and child 2 is hidden only in this state. The skipped
        // state does the reverse.
        dayLayout.getChildAt(1).setVisibility(View.VISIBLE);
        dayLayout.getChildAt(2).setVisibility(View.GONE);
    }

    /**
     * Draws a day that is not yet reached: unchecked border, label visible, plain treasure image,
     * and no count or extra overlay.
     */
    private void markDayMissed(int position) {
        if (position > 6) {
            return;
        }
        RelativeLayout dayLayout = null;
        if (position < 4) {
            dayLayout = (RelativeLayout) firstRow.getChildAt(position);
        } else {
            dayLayout = (RelativeLayout) secondRow.getChildAt(position - 4);
        }
        dayLayout.setBackgroundResource(R.drawable.border_uncheked);
        RelativeLayout subLayout = (RelativeLayout) dayLayout.getChildAt(0);
        subLayout.getChildAt(0).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) subLayout.getChildAt(1);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.checkin_treasure_unchek);
        subLayout.getChildAt(2).setVisibility(View.GONE);
        dayLayout.getChildAt(1).setVisibility(View.GONE);
        dayLayout.getChildAt(2).setVisibility(View.GONE);
    }

    /**
     * Draws a missed day that can be made up. It is the only state that shows cell child 2.
     */
    private void markDaySkipped(int position) {
        if (position > 6) {
            return;
        }
        RelativeLayout dayLayout = null;
        if (position < 4) {
            dayLayout = (RelativeLayout) firstRow.getChildAt(position);
        } else {
            dayLayout = (RelativeLayout) secondRow.getChildAt(position - 4);
        }
        dayLayout.setBackgroundResource(R.drawable.border_cheked);
        RelativeLayout subLayout = (RelativeLayout) dayLayout.getChildAt(0);
        subLayout.getChildAt(0).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) subLayout.getChildAt(1);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.checkin_treasure_skip);
        subLayout.getChildAt(2).setVisibility(View.GONE);
        dayLayout.getChildAt(1).setVisibility(View.GONE);
        dayLayout.getChildAt(2).setVisibility(View.VISIBLE);
    }

    /**
     * Draws the day the button acts on next, with its own border and image. It is used for today
     * and for the next make-up target.
     */
    private void markDayToCheck(int position) {
        if (position > 6) {
            return;
        }
        RelativeLayout dayLayout = null;
        if (position < 4) {
            dayLayout = (RelativeLayout) firstRow.getChildAt(position);
        } else {
            dayLayout = (RelativeLayout) secondRow.getChildAt(position - 4);
        }
        dayLayout.setBackgroundResource(R.drawable.border_tocheck);
        RelativeLayout subLayout = (RelativeLayout) dayLayout.getChildAt(0);
        subLayout.getChildAt(0).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) subLayout.getChildAt(1);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.checkin_treasure_checked);
        subLayout.getChildAt(2).setVisibility(View.GONE);
        dayLayout.getChildAt(1).setVisibility(View.GONE);
        dayLayout.getChildAt(2).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same path as the back icon, so the chosen exit animation applies here too.
        finish();
        finishWithTransition();
    }

    private void finishWithTransition() {
        // Checks where the screen was opened from, and the task-screen flag wins if both are set.
        // The animations are set before super.onBackPressed so they apply to this close.
        if (fromTaskActivity) {
            overridePendingTransition(R.anim.slide_out_left, R.anim.anim_popup_down_exit);
        } else if (fromUserLayout) {
            overridePendingTransition(0, R.anim.anim_checkin_activity_hide_uselayout);
        } else {
            overridePendingTransition(0, R.anim.anim_checkin_activity_hide);
        }
        super.onBackPressed();
    }

    /**
     * Declared here with confirm and cancel callbacks, but no code in this class implements or
     * calls it.
     */
    public interface CheckInDialogListener {
        void onConfirm();

        void onCancel();
    }


    public interface OnResultListener {
        void onResult();
    }

    /**
     * Missed days waiting for a make-up, ordered so that the end of the list is the next one to
     * process. renderResult rebuilds it and onRewardCollected removes from the end.
     */
    ArrayList<CheckInResult.WeekBean> giftList = new ArrayList<CheckInResult.WeekBean>();
    String weekday;
    /**
     * Holds the result read from cache, and renderResult draws it when it is non-null. onDestroy
     * writes the current fields into it and saves it back.
     */
    CheckInResult checkInInfo;

    @Subscribe
    public void onEventMainThread(String event) {
        // Responds only to the reset event string. It puts the reminder back to its starting text,
        // color and background, undoing the award look set in onRewardCollected.
        if (TextUtils.equals("event_checkin_text_reset", event)) {
            ticketRemindText.setText(R.string.checkin_free_gettaquan);
            ticketRemindText.setTextColor(getResources().getColor(R.color.btn_green_def));
            ticketRemindText.setBackgroundResource(R.drawable.chekin_to_reward);
        }
    }

    @Override
    protected void onDestroy() {

        // State is saved only when checkInInfo is non-null, so that the next loadCheckInData shows
        // the latest grid and button before the network answers.
        if (checkInInfo != null) {
            checkInInfo.setButtonStatus(buttonStatus);
            checkInInfo.setLostSignTadou(lostSignTadou);
            checkInInfo.setUserSignNum(userSignNum);
            checkInInfo.setWeekBeans(weekBeans);
            FileUtil.writeObject(checkInInfo, Constants.CACHE_DIR, "checkin_info");
        }
        // Undoes the receiver and EventBus registrations made in onCreate, and stops any button
        // animation before the activity is torn down.
        unregisterReceiver(connectivityReceiver);
        EventBus.getDefault().unregister(this);
        checkButton.clearAnimation();
        if (shakeAnimation != null) {
            shakeAnimation = null;
        }
        super.onDestroy();
    }
    
}
