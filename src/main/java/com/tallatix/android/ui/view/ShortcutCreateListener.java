/*
 * Click handler for the shortcut dialog's confirm button. It closes the dialog, asks CommonUtil to
 * create the home-screen shortcut with the bg_icon drawable, and then continues through enterMain.
 */
package com.tallatix.android.ui.view;

import android.app.Dialog;
import android.view.View;

import com.tallatix.android.R;
import com.tallatix.android.common.util.CommonUtil;

/** Splash: put the app's shortcut on the home screen, then enter the app. */
final class ShortcutCreateListener implements View.OnClickListener {
    private final LoadingActivity activity;
    private final Dialog dialog;

    ShortcutCreateListener(LoadingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        CommonUtil.createShortcut(activity, R.drawable.bg_icon, activity);
        activity.enterMain();
    }
}
