package com.tallatix.android.ui.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Splash: the shortcut question must be answered; back and search do nothing. */
final class ShortcutDialogKeyListener implements DialogInterface.OnKeyListener {
    private final LoadingActivity activity;

    ShortcutDialogKeyListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
