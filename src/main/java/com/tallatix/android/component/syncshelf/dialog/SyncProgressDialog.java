/*
 * Shows a progress dialog over an Activity that the user cannot dismiss, using the layout
 * dialog_progress_layout and an optional message. The message is stored at construction and
 * applied in onCreate. show marks the window non-focusable around the base show call. Both
 * overrides first let a Robust patch take over.
 */
package com.tallatix.android.component.syncshelf.dialog;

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
import com.tallatix.android.ui.theme.dialog.BaseDialog;

public class SyncProgressDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String message = null;

    public SyncProgressDialog(Activity context, String message) {
        super(context, R.style.TANUNCStyle);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3680, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With both set to false, neither back nor an outside tap closes the dialog, so code must
        // call dismiss.
        setCancelable(false);
        setContentView(View.inflate(getContext(), R.layout.dialog_progress_layout, null));
        TextView tvMessage = findViewById(R.id.dialog_progress_layout_tv_message);
        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(this.message)){
            tvMessage.setText(this.message);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3681, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The window is not focusable while it is being added, so showing it does not take focus
        // from the Activity; clearing the flag afterwards lets the dialog take input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
