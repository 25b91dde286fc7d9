/*
 * Runs the splash set-up off the main thread. It makes sure a stored user with a username exists,
 * fetching and saving one from the server if not, then initialises the preset shelf data and
 * records the version tag. The outcome is reported back on the UI thread: on success by syncing
 * the session and preparing the launch intent, on failure by showing the register error.
 */
package com.tallatix.android.ui.view;

import android.app.Activity;
import android.text.TextUtils;

import com.tallatix.android.common.account.BookShelfLoader;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;

/**
 * Splash, first start of this version: gets a guest account from the server when there is no
 * user yet, sets up the preset data once and notes the version, then leads on.
 */
final class RegisterTask extends Thread {
    private final LoadingActivity activity;

    RegisterTask(LoadingActivity activity, Activity context) {
        super("register");
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            UserInfo user = ApplicationData.instance.getUserManager().getUserInfo();
            // A stored user with an empty username counts as no user, so registration runs again.
            if (user == null || TextUtils.isEmpty(user.getUsername())) {
                RegisterLoginInfo info = new ServerApi().getRegisterLoginInfo();
                // A missing response info is accepted. Only a present status other than 100
                // rejects the reply, and the throw sends it to the error path.
                if (info == null || info.getUserInfo() == null
                        || (info.getResponseInfo() != null && info.getResponseInfo().getStatus() != 100)) {
                    throw new IllegalStateException("no account from the server");
                }
                ApplicationData.instance.getUserManager().saveUser(info.getUserInfo());
            }
            BookShelfLoader.initPresetData();
            PreferenceUtil.putString("versionName", AppUtils2.getVersionTag());
            activity.runOnUiThread(() -> {
                activity.syncSession();
                activity.prepareLaunchIntent();
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(activity::showRegisterError);
        }
    }
}
