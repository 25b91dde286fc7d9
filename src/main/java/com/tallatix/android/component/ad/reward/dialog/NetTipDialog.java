/*
 * Shows a bottom tip dialog with a later button, a continue button and a remember checkbox backed
 * by shared preferences. Continue dismisses the dialog, stores true under key_net_tip_remember_me
 * when the box is ticked, and then runs the confirm callback; later only dismisses. When hosted in
 * a BookActivity, the window's system UI follows that reader's status-bar setting each time the
 * dialog starts.
 */
package com.tallatix.android.component.ad.reward.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.reader.BookActivity;

public class NetTipDialog extends BaseDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private Runnable confirmCallback;
    /**
     * Assigned in initViews during onCreate; the continue handler reads it, so it depends on
     * onCreate having run.
     */
    private CheckBox rememberCheckBox;

    public NetTipDialog(Context context) {
        this(context, R.style.TANUNCStyle);
    }

    public NetTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2344, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_reward_video_net_tig_layout);
        // Views are wired after setContentView, because findViewById only finds them once the
        // layout is inflated.
        initViews();
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2345, new Class[0], Void.TYPE).isSupported) {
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2346, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // Only a BookActivity host carries book settings; for any other context, or a null one,
        // the window keeps its default system UI.
        if (context != null) {
            if (context instanceof BookActivity) {
                AppUtils.applySystemUiVisibility(getWindow(), ((BookActivity) context).getBookSettings().isStatebar());
            }
        }
    }


    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2347, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        rememberCheckBox = findViewById(R.id.readme_checked);
        // Pre-ticks the box when an earlier confirm saved the remember flag.
        rememberCheckBox.setChecked(SharedPrefsHelper.INSTANCE.getBoolean("key_net_tip_remember_me"));
        findViewById(R.id.btn_later_say).setOnClickListener((view -> onLaterClick(view)));
        findViewById(R.id.btn_continue_see).setOnClickListener((view -> onConfirmClick(view)));
    }

    private void onConfirmClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2348, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismiss();
        // Only a ticked box writes the flag. An unticked box leaves an earlier true in place, so
        // the flag is never cleared here.
        if (rememberCheckBox.isChecked()) {
            SharedPrefsHelper.INSTANCE.put("key_net_tip_remember_me", true);
        }
        // Runs after the flag is saved, so code in the callback that reads the preference already
        // sees the new value.
        confirmCallback.run();
    }

    private void onLaterClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2349, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Closes without running the confirm callback and without touching the saved flag.
        dismiss();
    }
}
