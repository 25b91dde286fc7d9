/*
 * Dialog whose window is switched to full screen on every start, using the lightStatusBar flag
 * given at construction. show() adds the window while it is not focusable and clears that flag
 * right after, as RechargeDialog does.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;

/**
 * 可修改状态栏的Dialog
 */
public class StatusBarDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passed to AppUtils.setWindowFullScreen on each onStart; it is fixed once the dialog is
     * constructed.
     */
    private boolean lightStatusBar;

    public StatusBarDialog(Context context, int themeResId, boolean lightStatusBar) {
        super(context, themeResId);
        this.lightStatusBar = lightStatusBar;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4292, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The window is not focusable while it is being added, and becomes focusable again right
        // after super.show().
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4293, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // Runs after super.onStart(), so the full-screen setting is applied every time the dialog
        // starts.
        AppUtils.setWindowFullScreen(this.getWindow(), lightStatusBar);
    }
}
