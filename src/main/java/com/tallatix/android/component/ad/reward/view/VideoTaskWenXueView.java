/*
 * Concrete task card that shows a row of reward items and a play button, wiring them to the ad and
 * reward calls of AbsVideoTaskView. bindTasks builds the RewardAdapter and grid, stores the date
 * and preloads an ad for the first unviewed reward. The play button claims that reward through
 * runAfterAd, refreshRewardTime marks the current reward viewed and prepares the next ad, and
 * tapping a viewed but unreceived item claims it. The adapter is the shared state these paths read
 * and update, and onRewardVideoViewed uses it without a null check, so bindTasks should run before
 * refreshRewardTime.
 */
package com.tallatix.android.component.ad.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.reward.adapter.RewardAdapter;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.ui.theme.button.TDButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频任务视图
 */

public class VideoTaskWenXueView extends AbsVideoTaskView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private TextView memberFlagView;
    private TextView titleView;
    private TextView subTitleView;
    private TDButton playButton;
    /**
     * Null until bindTasks sees a non-empty list, and replaced by a new instance on each such
     * call.
     */
    private RewardAdapter adapter;

    public VideoTaskWenXueView(Context context) {
        this(context, null);
    }

    public VideoTaskWenXueView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoTaskWenXueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2326, new Class[0], Void.TYPE).isSupported)
            return;

        super.initView();
        // Views are looked up right after inflating into this view, and isCsjLoaded must come
        // after that because it dereferences playButton.
        inflate(mContext, R.layout.item_rewardvideo_task, this);
        recyclerView = findViewById(R.id.recycler_view);
        memberFlagView = findViewById(R.id.tv_member_flag);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        playButton = findViewById(R.id.btn_play_vedio);
        isCsjLoaded();
    }

    /**
     * 设置播放按钮的点击事件
     */
    public void isCsjLoaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2327, new Class[0], Void.TYPE).isSupported)
            return;

        playButton.setOnClickListener(this::onPlayClicked);
    }

    private void onPlayClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2337, new Class[]{View.class}, Void.TYPE).isSupported)
            return;

        // The play callback runs only through runAfterAd, whose condition isGdtLoaded() is false
        // with no adapter; no alternate callback is passed here.
        runAfterAd(this::playFirstUnviewed, null);
    }

    private void playFirstUnviewed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2338, new Class[0], Void.TYPE).isSupported)
            return;

        // Starts the base claim flow for the first unviewed reward: videoClosed is cleared, the
        // reward is stored and an advert is requested.
        onRewardClaimed(adapter.getFirstUnviewedReward());
    }

    /**
     * 是否还有未观看的奖励视频
     */
    @Override
    public boolean isGdtLoaded() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2328, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) return (boolean) proxyResult.result;

        // Null-safe: before bindTasks creates the adapter this reports false without touching it.
        return adapter != null && adapter.hasUnviewedRewards();
    }

    /**
     * 点击视频任务金币
     */
    public void onItemClick(View v, int position) {
        if (PatchProxy.proxy(new Object[]{v, new Integer(position)}, this, changeQuickRedirect, false, 2329, new Class[]{View.class, int.class}, Void.TYPE).isSupported)
            return;

        if (adapter != null) {
            // position must be a valid index into the adapter's list; only items whose
            // isViewState() is true and isReceiveState() is false are claimed, and others are
            // ignored silently.
            TaskData.Reward reward = adapter.getRewards().get(position);
            if (reward.isViewState() && !reward.isReceiveState()) {
                //统计领取奖励点击
                StatisticsEvents.reportEvent("incentiveVideo_GetRewards");
                // The statistics event is reported before the network check, so it counts taps
                // even when claimReward never runs.
                runIfNetworkConnected(() -> claimReward(reward));
            }
        }
    }

    /**
     * 领取奖励
     */
    private void claimReward(final TaskData.Reward reward) {
        if (PatchProxy.proxy(new Object[]{reward}, this, changeQuickRedirect, false, 2336, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported)
            return;

        receiveReward(reward);
    }

    /**
     * 领取奖励完成
     */
    @Override
    public void onRewardReceived(TaskData.Reward reward) {
        if (PatchProxy.proxy(new Object[]{reward}, this, changeQuickRedirect, false, 2330, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported)
            return;

        if (adapter != null) {
            // Reached from receiveReward's success; the toast is skipped when there is no adapter.
            adapter.markReceived(reward);
            AppUtils.showToast("领取成功", false);
        }
    }

    /**
     * 填充视频任务信息
     */
    public void bindTasks(TaskData.IncentiveVedioTasks incentiveVedio) {
        if (PatchProxy.proxy(new Object[]{incentiveVedio}, this, changeQuickRedirect, false, 2331, new Class[]{TaskData.IncentiveVedioTasks.class}, Void.TYPE).isSupported)
            return;

        // 没有任务时隐藏
        if (incentiveVedio == null || incentiveVedio.getIncentiveVedioList() == null ||
                incentiveVedio.getIncentiveVedioList().isEmpty()) {
            // A null task object, a null list or an empty list all hide the whole view and leave
            // date, adapter and texts untouched.
            this.setVisibility(View.GONE);
        } else {
            // date feeds the addVideoTask and reportPlay requests in the base class.
            date = incentiveVedio.getDatestr();
            this.setVisibility(View.VISIBLE);
            if (incentiveVedio.isMemeber()) {
                playButton.setBackgroundResWithColor(R.drawable.everyday_task_finish_notget, getResources().getColor(R.color.task_member_text_color));
            } else {
                playButton.setBorderStyle(1);
            }
            // Span count equals the item count, so all rewards sit in one row: 4 rewards give 4
            // columns; vertical scrolling is turned off.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, incentiveVedio.getIncentiveVedioList().size()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);

            // A fresh adapter per bind, with onItemClick as its click listener, so viewed and
            // received marks on the old adapter are dropped.
            adapter = new RewardAdapter(incentiveVedio.getIncentiveVedioList(), mContext);
            adapter.setOnItemClickListener(this::onItemClick);
            // After attaching, an ad is preloaded for the first unviewed reward through
            // showRewardAdThird, which always uses loadAdvert rather than tdAdvert.
            recyclerView.setAdapter(adapter);

            //为第一个未观看的奖励准备广告
            showRewardAdThird(adapter.getFirstUnviewedReward());

            memberFlagView.setText(incentiveVedio.getMemberTip());
            titleView.setText(incentiveVedio.getTaskName());
            subTitleView.setText(incentiveVedio.getViceTitle());
        }
    }

    @Override
    public void refreshRewardTime() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2332, new Class[0], Void.TYPE).isSupported)
            return;

        // The viewed bookkeeping runs only when runIfNetworkConnected lets it.
        runIfNetworkConnected(this::onRewardVideoViewed);
    }

    /**
     * 标记当前奖励已观看，并准备下一个奖励的广告
     */
    private void onRewardVideoViewed() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2335, new Class[0], Void.TYPE).isSupported)
            return;

        // A null reward skips reporting and marking, but the next ad is still prepared; adapter
        // must already exist here.
        if (reward != null) {
            viewReward(reward);
            adapter.markViewed(reward);
        }
        // Uses showRewardAd, so tdAdvert is preferred when present, unlike the showRewardAdThird
        // preload in bindTasks.
        showRewardAd(adapter.getFirstUnviewedReward());
    }

    /**
     * 显示全部完成状态
     */
    @Override
    public void isCsjReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2333, new Class[0], Void.TYPE).isSupported)
            return;

        //全部完成了
        playButton.setText("已完成");
        playButton.setBackgroundResWithColor((R.drawable.reward_video_finish_button_bg), getResources().getColor(R.color.white));
        playButton.setTextColor(getResources().getColor(R.color.white));
        // Disabling stops further play clicks; nothing in this class re-enables the button, and
        // bindTasks only restyles its background or border.
        playButton.setEnabled(false);
    }

    /**
     * 提示弹窗关闭后
     */
    @Override
    public void isGdtReady() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2334, new Class[0], Void.TYPE).isSupported)
            return;

        //刷新页面
        Context ctx = mContext;
        // Nothing is released or posted when mContext is null.
        if (ctx != null) {
            releaseAdverts();
            // The plain string is the event key, so String subscribers must compare against this
            // exact text.
            EventBus.getDefault().post("event_refresh_task_data");
        }
    }
}
