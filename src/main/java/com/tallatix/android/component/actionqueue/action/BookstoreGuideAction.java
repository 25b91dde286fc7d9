/*
 * Shows a full-screen bookstore guide page; a tap on its root view closes the dialog and posts the
 * "execute_check_old_user_method" event on the default EventBus. The dialog field is kept across
 * calls: it and its dismiss listener are built only while the field is null, and every dismissal
 * is passed on as getListener().onCancel(). After each show the app flag
 * "isShowBookStoreGuide_v5_00" is set to true.
 */
package com.tallatix.android.component.actionqueue.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

import org.greenrobot.eventbus.EventBus;

public class BookstoreGuideAction extends QueueAction<String> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseDialog dialog;
    private ImageView stepImage;

    public BookstoreGuideAction(Context context, String target) {
        super(context, target);
    }

    @Override
    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1905, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        View dialogView = View.inflate(getContext(), R.layout.dialog_bookstore_guide_page, null);
        stepImage = (ImageView) dialogView.findViewById(R.id.step_1);
        RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.root_view);
        layout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1908, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The isShowing check keeps the tap from dismissing a dialog that is already
                // closed; the event is posted either way.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post("execute_check_old_user_method");
            }
        });

        // On a later execute the existing dialog keeps the view and dismiss listener it got the
        // first time, and only show runs again.
        if (dialog == null) {
            dialog = new BaseDialog(getContext(), R.style.dialog_full_screen);
            dialog.setCustomView(dialogView);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 1909, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Runs for the root-view tap and for onCancel alike, so both paths report the
                    // end of the action.
                    getListener().onCancel();
                }
            });
        }

        dialog.show();
        // Written on every execute, after show.
        PreferenceHelper.setAppFlagBoolean("isShowBookStoreGuide_v5_00", true);
    }

    private void setStepMargin(ImageView stepImage) {
        if (PatchProxy.proxy(new Object[]{stepImage}, this, changeQuickRedirect, false, 1906, new Class[]{ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stepImage.getLayoutParams();
        lp.leftMargin = ScreenUtils.getScreenWidth() / 6 - AppUtils.dpToPx(8.0F);
    }

    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1907, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dismisses only a showing dialog, and that dismissal reaches the listener through the
        // dismiss listener set in execute.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int createId() {
        // Fixed id for this action type.
        return 4096;
    }

    @Override
    public ActionConfig createConfig() {
        return null;
    }
}
