package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.ui.view.TDMainActivity;

/** Dialogs and hand-overs of the start screens (splash and guide). */
public class DialogUtil {
    /** The app runs already: hands the launch's action and link to the main screen. */
    public static void handleAction(Activity activity, String action) {
        if (TextUtils.isEmpty(action) || Intent.ACTION_MAIN.equals(action)) return;
        Intent intent = new Intent(activity, TDMainActivity.class).setAction(action).setData(activity.getIntent().getData());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /** Back on the splash leaves the app: every open screen closes. */
    public static void handleBackPressed(Activity activity) {
        ActivityStackManager.getInstance().finishAllActivities();
    }

    /** Asks whether to leave the app, and leaves on yes. */
    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_confirm)
                .setPositiveButton(R.string.exit, (d, w) -> ActivityStackManager.getInstance().exitApp(activity, 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
