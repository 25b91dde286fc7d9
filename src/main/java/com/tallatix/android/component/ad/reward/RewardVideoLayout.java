/*
 * Shows a reward-video task card and runs a watch, report and claim cycle for its reward items.
 * bindTasks fills the grid adapter, styles the play button and, on Wi-Fi with work left, asks the
 * presenter to preload a video. A play click passes through three checks (network, unfinished
 * task, Wi-Fi or the remembered setting) before the video is shown, or else opens a tip dialog
 * whose confirm plays anyway. The presenter reports back through onStateChanged, and one state
 * ends a view, which is reported, marked and followed by the next preload. Tapping a viewed but
 * unclaimed item claims it through the reward API.
 */
package com.tallatix.android.component.ad.reward;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatix.android.R;
import com.tallatix.android.common.util.ToastUtils;
import com.tallatix.android.common.util.CommonUtils;
import com.tallatix.android.component.ad.reward.api.RewardApi;
import com.tallatix.android.component.ad.reward.listener.RewardVideoListener;
import com.tallatix.android.component.ad.reward.dialog.VideoLoadingDialog;
import com.tallatix.android.component.ad.reward.dialog.VideoTipDialog;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.component.analytics.event.AnalyticsUtils;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.network.ApiManager;
import com.tallatix.android.network.ResultSubscriber;
import com.tallatix.android.network.RxSchedulers;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.account.LoginTipActivity;

/**
 * 激励视频
 */
public class RewardVideoLayout extends LinearLayout implements RewardVideoListener {


    private RecyclerView recyclerView;

    /*会员标示文字*/
    private TextView memberFlagView;

    /*标题*/
    private TextView titleView;

    /*副标题*/
    private TextView subTitleView;

    /*播放按钮*/
    private TDButton playButton;


    /**
     * 当前激励item
     */
    private TaskData.Reward currentReward = null;

    /**
     * 奖励
     */
    private RewardTaskAdapter rewardAdapter;

    /**
     * Created on first use by showVideoDialog and then reused, so at most one loading dialog
     * exists per layout.
     */
    private VideoLoadingDialog videoDialog;

    /**
     * Built once by init through getRewardPresenter, so the direct uses of this field elsewhere
     * find it already set.
     */
    private RewardVideoPresenter rewardPresenter;

    /**
     * Set when bindTasks preloads on its own, so state 5 does not pop a loading dialog the user
     * never asked for; a play click clears it.
     */
    private boolean pendingPlay = false;

    public RewardVideoLayout(Context context) {
        this(context, null);
    }

    protected View rootView;
    public RewardVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The context is stored before init because bindViews inflates the layout with it.
     */
    public RewardVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    protected Context context;
    private void init() {
        // Views are bound before setListeners, which needs playButton to exist.
        bindViews();
        getRewardPresenter();
        setListeners();
    }

    private RewardVideoPresenter getRewardPresenter(){
        if(rewardPresenter == null){
            rewardPresenter = new RewardVideoPresenter(context, this);
        }
        return rewardPresenter;
    }

    private void bindViews() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflated with no parent, so the full-width, wrap-height params are set by hand before
        // adding it.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_rewardvideo_task, null, false);
        rootView.setLayoutParams(params);
        addView(rootView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        memberFlagView = rootView.findViewById(R.id.tv_member_flag);
        titleView = rootView.findViewById(R.id.tv_title);
        subTitleView = rootView.findViewById(R.id.tv_sub_title);
        playButton = rootView.findViewById(R.id.btn_play_vedio);
    }

    private void setListeners() {
        playButton.setOnClickListener(this::onPlayClick);
    }

    /**
     * Clears pendingPlay so that later loading states show the dialog, then runs the checks in
     * order: network, then an unfinished task, then Wi-Fi or the remembered setting.
     */
    private void onPlayClick(View view) {
        pendingPlay = false;
        checkNetworkThen(this::tryPlay);
    }

    private void tryPlay() {
        runIfTaskAllowed(this::startVideoReward);
    }

    /**
     * Picks the reward before the Wi-Fi check, so currentReward is set even when the tip dialog
     * path plays the video.
     */
    private void startVideoReward() {
        currentReward = rewardAdapter.getNextReward();
        runIfWifiOrRemembered(this::playVideo, this::onVideoFailed);
    }

    private void onVideoFailed() {
        showTaskDialog();
    }

    private void playVideo() {
        rewardPresenter.showVideo();
    }

    /**
     * Connectivity is read at call time; when offline, only a toast is shown and the action is
     * dropped.
     */
    private void checkNetworkThen(Runnable action) {
        runByCondition(ToastUtils.getApp().isConnectToNetwork(), action, RewardVideoLayout::showNetworkError);
    }

    private static void showNetworkError() {
        ToastUtils.showToast("网络异常，请检查网络！", false);
    }

    private void runWhenAllowed(Runnable action) {
        runIfWifiOrRemembered(action, null);
    }

    /**
     * Passes when on Wi-Fi or when the stored key_net_tip_remember_me flag is true; runWhenAllowed
     * passes null here, so it does nothing off Wi-Fi.
     */
    private void runIfWifiOrRemembered(Runnable wifiConnAction, Runnable otherwiseAction) {
        runByCondition(TDAdvertUtil.isWifiNet() || CommonUtils.settings.getBoolean("key_net_tip_remember_me"), wifiConnAction, otherwiseAction);
    }

    private void runIfTaskAllowed(Runnable action) {
        runIfAdAvailable(action, null);
    }

    /**
     * Fails while rewardAdapter is still null, that is before bindTasks has run with a non-empty
     * list.
     */
    private void runIfAdAvailable(Runnable have, Runnable notHave) {
        runByCondition(rewardAdapter != null && rewardAdapter.hasUnfinishedTask(), have, notHave);
    }

    /**
     * A null branch is skipped, which lets callers give only one side.
     */
    private void runByCondition(boolean condition, Runnable then, Runnable otherwise) {
        if (condition) {
            if (then != null) then.run();
        } else {
            if (otherwise != null) otherwise.run();
        }
    }

    /**
     * A new dialog is built on each call; confirming it plays the video without the Wi-Fi check.
     */
    public void showTaskDialog() {
        VideoTipDialog failDialog = new VideoTipDialog(context);
        failDialog.setOnConfirmListener(this::playVideoNow);
        failDialog.show();
    }

    private void playVideoNow() {
        rewardPresenter.showVideo();
    }

    public void showVideoDialog() {
        if (videoDialog == null) {
            videoDialog = new VideoLoadingDialog(context);
        }
        videoDialog.showLoading();
    }


    /**
     * Only an item that is viewed but not yet received logs the event and, when online, starts a
     * claim; taps on other items are ignored.
     */
    public void onRewardItemClick(View view, int position) {
        if (rewardAdapter != null) {
            TaskData.Reward reward = rewardAdapter.getRewards().get(position);
            if (reward.isViewState() && !reward.isReceiveState()) {
                AnalyticsUtils.onEvent("incentiveVideo_GetRewards");
                checkNetworkThen(()-> claimReward(reward));
            }
        }
    }

    private void claimReward(TaskData.Reward reward) {
        requestReward(reward);
    }

    private void onRewardClaimed(TaskData.Reward reward) {
        if (rewardAdapter != null) {
            rewardAdapter.setReceived(reward);
            ToastUtils.showToast("领取成功", false);
        }
    }

    /**
     * The reward id is sent as a string; on success the item is marked received and a toast is
     * shown.
     */
    public void requestReward(TaskData.Reward taskReward) {
        ApiManager.getInstance().create(RewardApi.class)
                .receiveReward(String.valueOf(taskReward.getId()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Object>(context) {
                    @Override
                    protected void onSuccess(Object result) {
                        onRewardClaimed(taskReward);
                    }

                    @Override
                    public void onError(Throwable throwable, String errMsg, int resultCode, Object result) {
                        super.onError(throwable, errMsg, resultCode, result);
                        // Runs after the base handler: code 103 shows a retry tip, 203 opens
                        // LoginTipActivity, and any other code shows the generic reload message.
                        switch (resultCode) {
                            case 103:
                                ToastUtils.showTipToast("领取失败，请稍后重试！", false);
                                break;
                            case 203:
                                Intent loginIntent = new Intent(RewardVideoLayout.this.context, LoginTipActivity.class);
                                RewardVideoLayout.this.context.startActivity(loginIntent);
                                break;
                            default:
                                ToastUtils.showToast(ToastUtils.getString(R.string.error_reload), false);
                                break;
                        }
                    }
                });
    }

    /**
     * Sends the view report and ignores its result; an error only goes to the base handler.
     */
    public void reportReward(TaskData.Reward rewardInfo) {
        ApiManager.getInstance().create(RewardApi.class)
                .reportVideoView(String.valueOf(rewardInfo.getId()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Object>(context) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    protected void onSuccess(Object result) {
                    }
                });
    }

    /**
     * A null or empty list hides the whole card; otherwise the card is shown, and a member gets a
     * distinct button background and text color.
     */
    public void bindTasks(TaskData.IncentiveVedioTasks tasks) {
        if (tasks != null && tasks.getIncentiveVedioList() != null && !tasks.getIncentiveVedioList().isEmpty()) {
            setVisibility(VISIBLE);
            if (tasks.isMemeber()) playButton.setBackgroundStyle(R.drawable.everyday_task_finish_notget, getResources().getColor(R.color.task_member_text_color));
            else playButton.setStyleType(1);

            // The span count equals the item count, so all items sit in one row, and vertical
            // scrolling is off.
            GridLayoutManager layoutManager = new GridLayoutManager(context, tasks.getIncentiveVedioList().size()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            rewardAdapter = new RewardTaskAdapter(tasks.getIncentiveVedioList(), context);
            rewardAdapter.setOnItemClickListener(this::onRewardItemClick);
            recyclerView.setAdapter(rewardAdapter);

            // With nothing left, the button shows the finished state; with work left, a preload
            // starts only on Wi-Fi.
            if (!rewardAdapter.hasUnfinishedTask()) {
                showFinishedState();
            } else if (TDAdvertUtil.isWifiNet()){
                pendingPlay = true;
                rewardPresenter.loadVideo();
            }
            memberFlagView.setText(tasks.getMemberTip());
            titleView.setText(tasks.getTaskName());
            subTitleView.setText(tasks.getViceTitle());
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Entered from state 3; when offline, the watched video is neither reported nor marked.
     */
    private void onVideoFinished() {
        checkNetworkThen(this::reportAndRefresh);
    }

    /**
     * The item is reported and marked viewed before the remaining-task check, so that check runs
     * on the updated adapter; if no task is left, the button shows the finished state.
     */
    private void reportAndRefresh() {
        reportReward(currentReward);
        rewardAdapter.setViewed(currentReward);
        runIfAdAvailable(this::showRewardAfterReport, this::onReportFailed);
    }

    private void showRewardAfterReport() {
        runWhenAllowed(this::startRewardPlayback);
    }

    /**
     * Picks the next reward and only preloads; pendingPlay is not set here.
     */
    private void startRewardPlayback() {
        currentReward = rewardAdapter.getNextReward();
        rewardPresenter.loadVideo();
    }

    private void onReportFailed() {
        showFinishedState();
    }

    private void showFinishedState() {
        playButton.setText("已完成");
        playButton.setBackgroundStyle(R.drawable.reward_video_finish_button_bg, getResources().getColor(R.color.white));
        playButton.setTextColor(getResources().getColor(R.color.white));
        playButton.setEnabled(false);
    }

    /**
     * With state 1 and the dialog showing, dismissal and playback are posted to the view's queue;
     * with state 1 and no dialog, nothing happens. State 5 shows the dialog only when not
     * preloading and not already showing, state 2 always shows it, and state 3 ends a view.
     */
    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 1:
                if (videoDialog != null && videoDialog.isShowing()){
                    post(this::dismissVideoDialog);
                }
                break;
            case 5:
                if (!pendingPlay){
                    if (videoDialog == null || !videoDialog.isShowing()) {
                        showVideoDialog();
                    }
                }
                break;
            case 2:
                showVideoDialog();
                break;
            case 3:
                onVideoFinished();
                break;
        }
    }

    /**
     * Called only from the posted state 1 branch, where videoDialog was already showing, so it is
     * non-null here.
     */
    private void dismissVideoDialog(){
        videoDialog.dismissLoading();
        rewardPresenter.showVideo();
    }
}
