/*
 * Click handler for the claim button of a reward dialog. It disables the button, shows a spinner
 * and posts the claim for its task. It then shows either the task title with the server's message
 * or the failure view. The views come in through the constructor, and this class only updates
 * them.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.TaskApi;

/** Claims a task's reward from the task reward dialog: spinner while asking, then the result or the failure note. */
class RewardClaimListener implements View.OnClickListener {
    private final String taskId, taskTitle;
    private final TextView content, message;
    private final ProgressBar progress;
    private final View getLayout, failView;
    private final Dialog dialog;
    private final Activity activity;

    RewardClaimListener(String taskId, TextView content, ProgressBar progress, View getLayout, View failView,
                        TextView message, Dialog dialog, Activity activity, String taskTitle) {
        this.taskId = taskId;
        this.content = content;
        this.progress = progress;
        this.getLayout = getLayout;
        this.failView = failView;
        this.message = message;
        this.dialog = dialog;
        this.activity = activity;
        this.taskTitle = taskTitle;
    }

    @Override
    public void onClick(View v) {
        // Disabling the button first stops repeat taps from sending duplicate claims while one is
        // still in flight.
        v.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        ApiClient.getInstance().create(TaskApi.class).addTask(taskId, "0")
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver<TaskGet>(activity) {
                    @Override
                    public void onSuccess(TaskGet data, String msg) {
                        progress.setVisibility(View.GONE);
                        // The claim row is hidden and the button stays disabled, so a claimed
                        // reward cannot be claimed again from this dialog.
                        getLayout.setVisibility(View.GONE);
                        content.setText(taskTitle);
                        // A null or empty server message falls back to the default success text.
                        message.setText(msg == null || msg.isEmpty() ? "领取成功" : msg);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        progress.setVisibility(View.GONE);
                        // Re-enabling the button allows a retry; an empty error message keeps
                        // whatever text the message view already shows.
                        v.setEnabled(true);
                        failView.setVisibility(View.VISIBLE);
                        if (msg != null && !msg.isEmpty()) message.setText(msg);
                    }
                });
    }
}
