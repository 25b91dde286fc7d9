/*
 * Base for reward-video task views that talks to RewardApi and drives ad loading around a
 * TaskData.Reward. receiveReward and viewReward send the reward id with the page date to the
 * server. A successful receive goes to the subclass's onRewardReceived, and error code 233 on
 * either call opens CrossDayDialog, whose dismissal reaches the isGdtReady hook. Ad preparation
 * runs showRewardAd or showRewardAdThird → prepareRewardAd → runAfterAd, which hands isGdtLoaded()
 * and two callbacks to the inherited runOnNetworkState; the first callback checks the network and
 * loads an advert, the second calls isCsjReady. The reward and date fields are state shared with
 * subclasses.
 */
package com.tallatix.android.component.ad.reward.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.reward.api.RewardApi;
import com.tallatix.android.component.ad.reward.dialog.CrossDayDialog;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.ui.view.account.LoginTipActivity;

/**
 * 视频任务视图
 * 抽象类
 */

public abstract class AbsVideoTaskView extends AbsRewardVideoView {
    /**
     * Robust hot-patch hook: the guarded methods below pass their arguments to PatchProxy first
     * and return early when a patch reports that it handled the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //奖励信息
    protected TaskData.Reward reward = null;
    /**
     * Must stay a final int with a constant initializer, because that makes it a compile-time
     * constant, which the case labels in both error switches require; code 233 from either request
     * opens the cross-day dialog.
     */
    public final int retryCode = 233;
    //当前页面日期
    protected String date = "";

    public AbsVideoTaskView(Context context) {
        this(context, null);
    }

    public AbsVideoTaskView(Context context, AttributeSet attrs) {
        // Both shorter constructors funnel into the three-argument one with -1 as defStyleAttr, so
        // all construction goes through that constructor.
        this(context, attrs, -1);
    }

    public AbsVideoTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设定当前要处理的激励任务信息
     */
    public void setReward(TaskData.Reward reward) {
        // onRewardClaimed and loadRewardAd also overwrite this field, and subclasses read it
        // later, for example to report which reward's video was watched.
        this.reward = reward;
    }

    /**
     * 领取奖励
     */
    public void receiveReward(final TaskData.Reward reward) {
        if (PatchProxy.proxy(new Object[]{reward}, this, changeQuickRedirect, false, 2311, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported)
            return;

        // The reward id goes out as a string, so id 7 is sent as "7", together with date, which
        // keeps its initial value until a subclass assigns it.
        ApiClient.getInstance().create(RewardApi.class)
                .addVideoTask(String.valueOf(reward.getId()), date)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver<Object>(mContext) {
                    @Override
                    public void onSuccess(Object data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 2323, new Class[]{Object.class}, Void.TYPE).isSupported)
                            return;

                        // Uses the reward passed to receiveReward, not the field, so a later
                        // setReward call cannot change which reward is marked as received.
                        onRewardReceived(reward);
                    }

                    @Override
                    public void onError(Throwable e, String msg, int code, Object data) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(code), data}, this, changeQuickRedirect, false, 2324, new Class[]{Throwable.class, String.class, int.class, Object.class}, Void.TYPE).isSupported)
                            return;

                        // The base observer's handling runs first, and the switch below only adds
                        // code-specific reactions.
                        super.onError(e, msg, code, data);
                        // Example: code 103 shows a retry toast, 203 opens LoginTipActivity from
                        // the view's context, 233 opens the cross-day dialog, and any other code
                        // shows the generic reload string.
                        switch (code) {
                            case retryCode:
                                showCrossDayDialog();
                                break;
                            case 103:
                                AppUtils.showCenterToast("领取失败，请稍后重试！", false);
                                break;
                            case 203:
                                Intent intent = new Intent(AbsVideoTaskView.this.mContext, LoginTipActivity.class);
                                AbsVideoTaskView.this.mContext.startActivity(intent);
                                break;
                            default:
                                AppUtils.showToast(AppUtils.getStringById(R.string.error_reload), false);
                                break;
                        }
                    }
                });
    }

    /**
     * 同步奖励的观看状态
     */
    public void viewReward(TaskData.Reward reward) {
        if (PatchProxy.proxy(new Object[]{reward}, this, changeQuickRedirect, false, 2312, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported)
            return;

        // Reports playback with the same id and date pair; success needs no reaction, and only
        // code 233 gets handling beyond the base observer.
        ApiClient.getInstance().create(RewardApi.class)
                .reportPlay(String.valueOf(reward.getId()), date)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver<Object>(mContext) {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onError(Throwable e, String msg, int code, Object data) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(code), data}, this, changeQuickRedirect, false, 2325, new Class[]{Throwable.class, String.class, int.class, Object.class}, Void.TYPE).isSupported)
                            return;

                        super.onError(e, msg, code, data);
                        switch (code) {
                            case retryCode:
                                showCrossDayDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 显示提示弹窗，关闭后回调 isGdtPlayable
     */
    private void showCrossDayDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2313, new Class[0], Void.TYPE).isSupported) return;

        CrossDayDialog dialog = new CrossDayDialog(mContext);
        // Dismissal, not display, triggers the follow-up: isGdtPlayable forwards to the
        // overridable isGdtReady hook.
        dialog.setDismissCallback(this::isGdtPlayable);
        dialog.show();
    }

    /**
     * 提示弹窗关闭后调用，子类可覆盖
     */
    public void isGdtReady() {

    }

    /**
     * 提示弹窗关闭回调
     */
    private void isGdtPlayable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2322, new Class[0], Void.TYPE).isSupported)
            return;

        isGdtReady();
    }

    /**
     * runAfterAd 使用的判断条件
     */
    public abstract boolean isGdtLoaded();

    /***
     * 按 isGdtLoaded() 的结果执行回调
     */
    public void runAfterAd(Runnable gdtReady, Runnable csjReady) {
        if (PatchProxy.proxy(new Object[]{gdtReady, csjReady}, this, changeQuickRedirect, false, 2314, new Class[]{Runnable.class, Runnable.class}, Void.TYPE).isSupported)
            return;

        // Which callback runs is left to the inherited runOnNetworkState; isGdtLoaded() is
        // evaluated once, at the moment of this call.
        runOnNetworkState(isGdtLoaded(), gdtReady, csjReady);
    }

    /**
     * runAfterAd 的第二个回调执行时调用
     */
    public abstract void isCsjReady();

    /**
     * 设定奖励并请求广告
     */
    public void onRewardClaimed(TaskData.Reward reward) {
        if (PatchProxy.proxy(new Object[]{reward}, this, changeQuickRedirect, false, 2315, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported)
            return;

        // Cleared before requesting an advert, while loadRewardAd sets the same flag to true, so
        // the two entry points leave it in opposite states.
        this.videoClosed = false;

        setReward(reward);
        requestAdvert();
    }

    /**
     * 领取奖励成功后
     */
    public abstract void onRewardReceived(TaskData.Reward reward);

    /**
     * 准备广告，始终使用 loadAdvert 载入
     */
    public void showRewardAdThird(TaskData.Reward reward) {
        if (PatchProxy.proxy(new Object[]{reward}, this, changeQuickRedirect, false, 2316, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported)
            return;

        // true makes loadRewardAd call loadAdvert even when tdAdvert is set.
        prepareRewardAd(reward, true);
    }

    /**
     * 准备广告，有 tdAdvert 时载入第三方广告
     */
    public void showRewardAd(TaskData.Reward reward) {
        if (PatchProxy.proxy(new Object[]{reward}, this, changeQuickRedirect, false, 2317, new Class[]{TaskData.Reward.class}, Void.TYPE).isSupported)
            return;

        // false lets loadRewardAd prefer loadThirdAdvert(tdAdvert) whenever tdAdvert is non-null.
        prepareRewardAd(reward, false);
    }

    /**
     * 准备广告
     *
     * @param reward 要播放广告的奖励
     */
    private void prepareRewardAd(TaskData.Reward reward, boolean isThird) {
        if (PatchProxy.proxy(new Object[]{reward, new Byte(isThird ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2318, new Class[]{TaskData.Reward.class, boolean.class}, Void.TYPE).isSupported)
            return;

        // Trace: showRewardAdThird(r) → here with isThird=true → runAfterAd →
        // runOnNetworkState(isGdtLoaded(), …) → runRewardAd → runIfNetworkOk → loadRewardAd →
        // loadAdvert(). The alternate callback goes isCsjPlayable → isCsjReady. The lambda
        // captures reward and isThird, so the values fixed now are used however late the callback
        // fires.
        runAfterAd(() -> runRewardAd(reward, isThird),
                this::isCsjPlayable);
    }

    /**
     * 检查后载入广告
     */
    private void runRewardAd(TaskData.Reward reward, boolean isThird) {
        if (PatchProxy.proxy(new Object[]{reward, new Byte(isThird ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2320, new Class[]{TaskData.Reward.class, boolean.class}, Void.TYPE).isSupported)
            return;

        // A second network gate: loading waits for runIfNetworkOk even after runAfterAd has
        // already chosen this path.
        runIfNetworkOk(() -> loadRewardAd(reward, isThird));
    }

    /**
     * 载入广告
     */
    private void loadRewardAd(TaskData.Reward reward, boolean isThird) {
        if (PatchProxy.proxy(new Object[]{reward, new Byte(isThird ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2321, new Class[]{TaskData.Reward.class, boolean.class}, Void.TYPE).isSupported)
            return;

        // Set to true before loading, the opposite of onRewardClaimed, and the reward is stored so
        // subclasses see the one whose ad is loading.
        videoClosed = true;
        setReward(reward);

        // Example: isThird=false with tdAdvert present → loadThirdAdvert(tdAdvert); isThird=false
        // with a null tdAdvert, or isThird=true → loadAdvert().
        if (isThird || tdAdvert == null) {
            loadAdvert();
        } else {
            loadThirdAdvert(tdAdvert);
        }
    }

    /**
     * 调用 isCsjReady
     */
    private void isCsjPlayable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2319, new Class[0], Void.TYPE).isSupported)
            return;

        isCsjReady();
    }
}
