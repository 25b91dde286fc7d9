/*
 * Shows a full-screen book bar guide page that closes on any tap on its layout. Each dismissal is
 * passed on as getListener().onCancel(), and right after the dialog is shown the app flag
 * "isShowBookBarGuideKey" is stored as false.
 */
package com.tallatix.android.component.actionqueue.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

public class BookBarGuideAction extends QueueAction<String> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseDialog dialog;

    public BookBarGuideAction(Context context, String target) {
        super(context, target);
    }

    @Override
    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1898, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View dialogView = View.inflate(getContext(), R.layout.dialog_bookbar_guide_page, null);
        RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.book_bar_guild);
        layout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1900, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // dialog is assigned further down in execute, before show, so it is set by the
                // time a tap can arrive.
                dialog.dismiss();
            }
        });

        dialog = new BaseDialog(getContext(), R.style.dialog_full_screen);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1901, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any dismissal, from the tap above or from onCancel, ends up here and reports the
                // action as over.
                getListener().onCancel();
            }
        });
        dialog.setCustomView(dialogView);
        dialog.show();
        // Written only after show, so the flag changes once the guide has actually been put on
        // screen.
        PreferenceHelper.setAppFlagBoolean("isShowBookBarGuideKey", false);
    }

    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1899, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Guarded so that a call before execute, while dialog is still null, or after the dialog
        // has closed does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int createId() {
        // Fixed id for this action type.
        return 8192;
    }

    @Override
    public ActionConfig createConfig() {
        return null;
    }
}
