/*
 * Tells the user that reading in the reader will be free of ads for a number of minutes, with one
 * acknowledge button. The minute count comes from TDAdvertUtil.getLimitTimeFreeAdvertCacheTime
 * when the view is created. Closing by the button or by back dismisses the dialog first and then
 * runs the optional dismiss callback. Like the other reward dialogs, it is shown without focus at
 * first, and when hosted in a BookActivity it applies the reader's status-bar setting on start.
 */
package com.tallatix.android.component.ad.reward.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.reader.BookActivity;

public class NoAdTipDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Optional; when it is null, closing only dismisses.
     */
    private Runnable dismissCallback;

    public NoAdTipDialog(Context context) {
        this(context, R.style.TANUNCStyle);
    }

    public NoAdTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2350, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_video_no_ad_tig);
        TextView desTextView = findViewById(R.id.myTextDesc);
        // The message is built once in onCreate, so a limit that changes while the dialog is open
        // is not reflected until a new dialog is created.
        desTextView.setText(buildMessage());
        View continueButton = findViewById(R.id.btn_continue_see);
        continueButton.setOnClickListener((view) -> onConfirmClick(view));
    }


    private void onConfirmClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2356, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismissAndCallback();
    }


    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2351, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBackPressed();
        // Runs after the inherited back handling, so a back press reaches the callback just as the
        // button does.
        dismissAndCallback();
    }

    private void dismissAndCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2352, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dismisses first, so the callback runs with the dialog already closed.
        dismiss();
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2353, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // show without taking focus, then let the window be focused again
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2354, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // Only a BookActivity host has book settings to apply. Any other context leaves the
        // window's system UI untouched.
        if (context != null) {
            if (context instanceof BookActivity) {
                AppUtils.applySystemUiVisibility(getWindow(), ((BookActivity) context).getBookSettings().isStatebar());
            }
        }
    }

    /**
     * Inserts the minute count into the message template through String.format's %s, so the
     * returned value appears in its string form; for example, 30 yields a message promising 30
     * ad-free minutes.
     */
    private String buildMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2355, new Class[0], String.class);
        // A patch redirect may supply the whole message string in place of the formatted one.
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.format("现在起%s分钟内，您可享受在阅读器内阅读免广告打扰特权", TDAdvertUtil.getLimitTimeFreeAdvertCacheTime());
    }
}
