/*
 * Hosts the Alibaba feedback fragment inside this activity and reports its loading result through
 * a TDStatusView. onCreate sets up the status view and registers this activity with FeedbackAPI.
 * It then attaches username and channel data, and hands FeedbackAPI two callbacks: the first
 * inserts the fragment and the second only switches the status. onDestroy clears the static
 * references that FeedbackAPI was given.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TDStatusView;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackAliActivity extends BaseActivity {

    private TDStatusView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDisableChangeStatusColor(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feedback_ali);

        initStatusView();
        setFeedbackExtInfo();
        setupFeedbackFragment();

        // Records a task flag as done each time this screen is created.
        PreferenceHelper.setTaskBoolean(PreferenceHelper.buildKey("task_feed_back "), true);
    }

    private void initStatusView() {
        FeedbackAPI.activity = this;

        statusView = (TDStatusView) findViewById(R.id.status_view);
        // Status 32 receives its text here, so the later showStatus(32) displays this message. The
        // view starts in status 48 until a callback changes it.
        statusView.setStatusText(32, "数据获取失败");
        statusView.setStatus(48);
    }

    private void setupFeedbackFragment() {
        // The transaction and fragment are captured now and used later, when the first callback
        // runs.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final Fragment feedbackFragment = FeedbackAPI.getFeedbackFragment();

        FeedbackAPI.setFeedbackFragment(new Callable() {
            @Override
            public Object call() throws Exception {
                transaction.replace(R.id.content, feedbackFragment);
                // The callback may run after the activity has saved its state, where a plain
                // commit() would throw an IllegalStateException.
                transaction.commitAllowingStateLoss();

                showStatus(8);
                return null;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                showStatus(32);
                return null;
            }
        });
    }

    private void showStatus(final int statusType) {
        statusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusView.setStatus(statusType);
            }
        }, statusType == 8 ? 800 : 0);
    }

    private void setFeedbackExtInfo() {
        JSONObject infoObject = new JSONObject();
        String username = ApplicationData.instance
                .getUserManager().getUserInfo().getUsername();
        String channel = getString(R.string.channelsNo);

        try {
            // An empty or null username is sent as the literal text "null". If put fails, the
            // exception is printed and the partly filled object is still passed on.
            infoObject.put("username", TextUtils.isEmpty(username) ? "null" : username);
            infoObject.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FeedbackAPI.setAppExtInfo(infoObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the fragment and the activity reference set in initStatusView, so the SDK's
        // static fields no longer point at this destroyed activity.
        FeedbackAPI.cleanFeedbackFragment();
        FeedbackAPI.cleanActivity();
    }
}
