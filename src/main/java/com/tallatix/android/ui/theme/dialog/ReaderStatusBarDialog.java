/*
 * A dialog base for reader screens that opens without taking window focus and, on each start,
 * matches the status bar mode of a BookActivity host. The context is kept so that onStart can
 * check its type and read its book settings.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.view.reader.BookActivity;

/**
 * <p>阅读器对话框</p>
 */
public class ReaderStatusBarDialog extends BaseDialog {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read by applyWindowStatusBar, which acts only when this is a BookActivity; protected so that
     * subclasses can use it too.
     */
    protected Context context;

    public ReaderStatusBarDialog(Context context) {
        this(context, -1);
    }


    public ReaderStatusBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void show() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4237, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // show without window focus (FLAG_NOT_FOCUSABLE), then restore it
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(8);
    }


    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4238, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        applyWindowStatusBar();
    }

    private void applyWindowStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4239, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (null != context && context instanceof BookActivity) {
            BookActivity bookActivity = (BookActivity) context;
            // When isStatebar() is true, the activity's own window is set to full screen, not the
            // dialog's window. When it is false, the dialog's window is passed false. Any other
            // context leaves both windows unchanged.
            if (bookActivity.getBookSettings().isStatebar()) {
                AppUtils.setWindowFullScreen(bookActivity.getWindow(), true);
            } else {
                AppUtils.setWindowFullScreen(getWindow(), false);
            }
        }
    }
}
