/*
 * Dialog that applies the status-bar flag given at construction to its own window each time it
 * starts, and shows itself without taking focus at the moment its window is added.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;

public class StatebarDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean statebar;

    public StatebarDialog(Context context,int style,boolean statebar) {
        super(context, style);
        this.statebar=statebar;
    }

    @Override
    public void show(){
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4330, new Class[]{}, Void.TYPE).isSupported)
            return;
        // The not-focusable flag is held only across super.show(), so the window is added without
        // focus and is focusable afterwards.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4331, new Class[]{}, Void.TYPE).isSupported)
            return;
        super.onStart();
        // This runs after super.onStart() on every start, so the flag is applied again each time
        // the dialog is shown.
        AppUtils.setWindowFullScreen(getWindow(),statebar);
    }

}
