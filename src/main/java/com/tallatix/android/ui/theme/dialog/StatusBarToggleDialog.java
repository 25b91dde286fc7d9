/*
 * A dialog whose full-screen mode is fixed by a flag given at construction. onStart passes that
 * flag to AppUtils.setWindowFullScreen each time the dialog starts, and show() opens the window
 * while it is marked not focusable, as the reader dialogs here do.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;

/**
 * <p>阅读器对话框</p>
 */
public class StatusBarToggleDialog extends BaseDialog {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once in the constructor and never changed afterwards, so a different mode needs a new
     * dialog.
     */
    private boolean lightStatusBar;

    public StatusBarToggleDialog(Context context, int themeResId, boolean light) {
        super(context, themeResId);
        this.lightStatusBar = light;
    }

    @Override
    public void show() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4240, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // show without window focus (FLAG_NOT_FOCUSABLE), then restore it
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(8);
    }


    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4241, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // Runs after super.onStart on every start, so the mode is applied again each time the
        // dialog is shown.
        AppUtils.setWindowFullScreen(getWindow(), lightStatusBar);
    }
}
