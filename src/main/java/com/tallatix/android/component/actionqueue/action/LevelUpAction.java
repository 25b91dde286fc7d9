/*
 * Shows a level-up dialog for the level given as target and lets the user claim the reward for it.
 * A tap on the claim button posts a RankGrowthTake with that level through AccountRequest. The
 * callback either restores the button after a network failure, switches to a failure notice, or on
 * success opens the reward dialog, closes this one and records the new level in the cached user
 * info. The close button and every other dismissal end the action through
 * getListener().onCancel(). The context is cast to Activity for the request and the reward dialog,
 * so it must be an Activity.
 */
package com.tallatix.android.component.actionqueue.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowthTake;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

import java.util.List;

public class LevelUpAction extends QueueAction<Integer> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseDialog dialog;

    public LevelUpAction(Context context, Integer target) {
        super(context, target);
    }

    @Override
    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1910, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unboxes the Integer target, so a null target throws NullPointerException here.
        final int level = getTarget();
        // Reported once per execute, before the dialog is built.
        StatisticsEvents.reportEvent("levelup_display");
        final View levelDialog = View.inflate(getContext(), R.layout.dialog_levelup, null);
        dialog = new BaseDialog(getContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1912, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                getListener().onCancel();
            }
        });
        dialog.setCustomView(levelDialog);
        TextView tvLev = levelDialog.findViewById(R.id.tv_dialog_levelup_mylevel);
        // For a target of 5 the label reads "Lv.5".
        tvLev.setText("Lv." + level);
        final View tvGetFail = levelDialog.findViewById(R.id.tv_getfaile);
        final View rlGet = levelDialog.findViewById(R.id.rl_get);
        final View progress = levelDialog.findViewById(R.id.progress);
        final TextView tvContent = levelDialog.findViewById(R.id.tv_content);
        final TextView tvLevelMsg = levelDialog.findViewById(R.id.level_msg);
        levelDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1913, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // dialog can be null here because a successful claim clears the field.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        levelDialog.findViewById(R.id.bt_get).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Belongs to this listener instance and blocks a second request while one is in
            // flight; it is reset only after a network failure, so once the server has answered,
            // further taps do nothing.
            private boolean claiming;
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1914, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!claiming) {
                    StatisticsEvents.reportEvent("levelup_GetRewards");
                    claiming = true;
                    progress.setVisibility(View.VISIBLE);
                    // The button text switches to an in-progress label while the progress view is
                    // visible.
                    tvContent.setText("领取中...");
                    RankGrowthTake rankGrowthTake = new RankGrowthTake();
                    rankGrowthTake.setLevel(level);
                    new AccountRequest().postBean(new CallBackInterface() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public Object callBack(Object data) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 1915, new Class[]{Object.class}, Object.class);
                            if (proxyResult.isSupported) {
                                return proxyResult.result;
                            }
                            // Anything that is not a RankGrowthTake, null included, is treated as
                            // a network failure: the button is restored, a network-error toast
                            // appears and claiming is cleared so the user can try again.
                            if (data == null || !(data instanceof RankGrowthTake)) {
                                progress.setVisibility(View.GONE);
                                tvContent.setText("领取等级奖励");
                                AppUtils.showCenterToast("网络异常，请连接网络后重试", false);
                                claiming = false;
                            } else {
                                RankGrowthTake takeResult = (RankGrowthTake) data;
                                // Only code 100 counts as success; any other code, like a success
                                // without data below, hides the claim area and shows a message
                                // pointing the user to the level page in the personal center.
                                if (takeResult.getCode() != 100) {
                                    rlGet.setVisibility(View.GONE);
                                    tvGetFail.setVisibility(View.VISIBLE);
                                    tvLevelMsg.setText("别着急，奖励可在“个人中心-我的等级”页面中领取哦！");
                                } else {
                                    if (takeResult.getData() == null) {
                                        rlGet.setVisibility(View.GONE);
                                        tvGetFail.setVisibility(View.VISIBLE);
                                        tvLevelMsg.setText("别着急，奖励可在“个人中心-我的等级”页面中领取哦！");
                                        return null;
                                    }
                                    List<BookInfo> list = takeResult.getData().getBooks();
                                    String activeId = takeResult.getData().getName();
                                    // The reward dialog receives the books, the name as activity
                                    // id, the tadou and score values and the level, all read from
                                    // the response data.
                                    ActivityDialogs.showLevelUpRewardDialog((Activity) getContext(), list, activeId,
                                            takeResult.getData().getTadou(), takeResult.getData().getScore(),
                                            level);
                                    // Dismissing fires the dismiss listener and so
                                    // getListener().onCancel(); clearing the field afterwards
                                    // makes the close button and onCancel skip their dismiss
                                    // calls.
                                    dialog.dismiss();
                                    dialog = null;
                                    // The cached user info is read from "user_info_tag" in the
                                    // data directory, updated with the new level and written back;
                                    // when nothing is cached the step is skipped.
                                    UserInfoModel info = FileUtils.readObject(StoragePaths.dataDir, "user_info_tag", UserInfoModel.class);
                                    if (info != null) {
                                        info.setGrowUpLev(level);
                                        FileUtils.writeObject(info, StoragePaths.dataDir, "user_info_tag");
                                    }
                                }
                            }
                            return null;
                        }
                    }, rankGrowthTake, (Activity) getContext(), null, false, false, false, true, true);
                }
            }
        });
        // The window animation is set before show so that it applies when the dialog appears.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1911, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dismisses only a showing dialog; the dismissal itself notifies the listener.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int createId() {
        // Fixed id for this action type.
        return 16384;
    }

    @Override
    public ActionConfig createConfig() {
        return null;
    }
}
