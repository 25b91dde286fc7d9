package com.tallatix.android.ui.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.tallatix.android.common.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/** Guide, offline: the choice stays stored ("categoryFlag") for the shelf to use; opens the main screen. */
final class CategorySubmitTask extends AsyncTask<Void, Void, String> {
    private final GuidePageActivity activity;

    CategorySubmitTask(GuidePageActivity activity, Activity context, boolean skipped) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return PreferenceUtil.getString("categoryFlag", "");
    }

    @Override
    protected void onPostExecute(String flag) {
        activity.gotoMainActivity();
        EventBus.getDefault().post("event_close_guide_activity");
    }
}
