/*
 * Shows a fixed notice that a new day has begun, that daily tasks reset, and that today's watch
 * count may change, with one acknowledge button. Tapping the button or pressing back dismisses the
 * dialog and then runs the optional dismiss callback, so the caller learns of the close either
 * way. Each override first asks the patch proxy whether a redirect handles the call, and returns
 * early if one does.
 */
package com.tallatix.android.component.ad.reward.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

public class CrossDayDialog extends BaseDialog {
    /**
     * Redirect checked by every guarded method; while it supplies no handler, the normal body
     * runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Optional; when it is null, closing does no extra work.
     */
    private Runnable dismissCallback;

    public CrossDayDialog(Context context) {
        this(context, R.style.TANUNCStyle);
    }

    public CrossDayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2339, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_video_cross_day);
        TextView titleTextView = findViewById(R.id.title);
        // The title and message are set in code rather than taken from the layout.
        titleTextView.setText("温馨提示");
        TextView desTextView = findViewById(R.id.myTextDesc);
        desTextView.setText("亲爱的用户，新的一天开始了，每日任务将会清零重新计算，您今天的累计观看次数可能会改变哦。");
        Button continueButton = findViewById(R.id.btn_continue_see);
        continueButton.setText("我知道了");
        continueButton.setOnClickListener((view) -> onConfirmClick(view));
    }


    private void onConfirmClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2343, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismissAndCallback();
    }


    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2340, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBackPressed();
        // Runs after the inherited back handling, so the callback fires on back as well as on the
        // button.
        dismissAndCallback();
    }

    private void dismissAndCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2341, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dismisses before running the callback, so the callback always sees the dialog already
        // closed.
        dismiss();
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2342, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // show without taking focus, then let the window be focused again
        Window window = getWindow();
        // The flag must be set before super.show() adds the window, and cleared only after it, for
        // the window to be added without focus.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
