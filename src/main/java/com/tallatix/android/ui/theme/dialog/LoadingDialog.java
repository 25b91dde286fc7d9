/*
 * A progress dialog with no title that shows one message and can be shown at construction. show()
 * keeps the window non-focusable while it is added. onStart applies full-screen mode that matches
 * the reader's status bar, and onCreate builds the view. setMessage updates the text afterwards.
 */
package com.tallatix.android.ui.theme.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;

import org.geometerplus.android.fbreader.FBReader;

public class LoadingDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String message = null;
    private boolean cancelable = false;
    private TextView messageView;
    private Activity activity;

    public LoadingDialog(Activity context, String message, boolean cancelable, boolean showNow) {
        super(context, R.style.TANCStyle);
        this.message = message;
        this.cancelable = cancelable;
        this.activity = context;
        // Showing is skipped for a null or finishing activity, so no window is attached to an
        // activity that is going away. When showNow is false, the caller calls show() later.
        if (showNow && activity != null && !activity.isFinishing()) {
            show();
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4344, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is set before super.show() adds the window and cleared right after. The window
        // is therefore added without taking focus, then becomes focusable so it can receive input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4345, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        boolean statusBarShown = false;
        if (activity != null && activity instanceof FBReader) {
            // Only the reader activity reports a status bar state; for any other activity the
            // window goes full screen with statusBarShown false.
            statusBarShown = ((FBReader) activity).isStatusBar();
        }
        AppUtils.setWindowFullScreen(getWindow(), statusBarShown);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4346, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the framework throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.dialog_progress_layout, null);
        setContentView(view);
        messageView = (TextView) findViewById(R.id.dialog_progress_layout_tv_message);
        messageView.setText(message);
    }

    public void setMessage(CharSequence message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4347, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty text is ignored and the previous message stays. messageView exists only
        // after onCreate, so this must follow show().
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }
}
