/*
 * Click handler for the shortcut dialog's decline button. It closes the dialog and continues
 * through the activity's enterMain without creating a shortcut.
 */
package com.tallatix.android.ui.view;

import android.app.Dialog;
import android.view.View;

/** Splash: no shortcut now; enter the app. */
final class ShortcutLaterListener implements View.OnClickListener {
    private final LoadingActivity activity;
    private final Dialog dialog;

    ShortcutLaterListener(LoadingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.enterMain();
    }
}
