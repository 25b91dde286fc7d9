/*
 * Background task that sends the reading preference and the gender through a blocking API call. On
 * the main thread it then opens the main screen and posts the close-guide event, whether or not
 * the call succeeded.
 */
package com.tallatix.android.ui.view;

import android.app.Activity;
import android.os.AsyncTask;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.api.UserGenesApi;

import org.greenrobot.eventbus.EventBus;

/** Guide: sends the chosen reading preference (and gender) to the server, then opens the main screen. */
final class GenderSubmitTask extends AsyncTask<Void, Void, Boolean> {
    private final GuidePageActivity activity;
    private final boolean skipped;

    GenderSubmitTask(GuidePageActivity activity, Activity context, boolean skipped) {
        this.activity = activity;
        this.skipped = skipped;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // manSelected wins if both flags are set: man gives "1", woman gives "2", neither
            // gives "".
            String gender = activity.manSelected ? "1" : activity.womanSelected ? "2" : "";
            ApiClient.getInstance().create(UserGenesApi.class)
                    .updateUserGenes(PreferenceUtil.getInt("isReadingPreference", -1), skipped ? "" : gender).blockingFirst();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // onPostExecute ignores this false result, so a failed send still enters the app.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        activity.gotoMainActivity();
        EventBus.getDefault().post("event_close_guide_activity");
    }
}
