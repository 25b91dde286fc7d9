/*
 * Shows a full-screen bookshelf guide whose picture depends on the "IS_FIRST_INSTALLED" app flag.
 * A tap on the root view cancels the dialog and posts the "execute_check_old_user_method" event on
 * the default EventBus, and the resulting dismissal calls getListener().onCancel(). After the
 * dialog is shown the flag "isShowBookShelfGuide" is set to true.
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
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.ui.theme.dialog.BaseDialog;

import org.greenrobot.eventbus.EventBus;

public class BookshelfGuideAction extends QueueAction<String> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseDialog dialog;

    public BookshelfGuideAction(Context context, String target) {
        super(context, target);
    }

    @Override
    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1902, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View dialogView = View.inflate(getContext(), R.layout.dialog_bookshelf_guide_page, null);
        ImageView tipImage = dialogView.findViewById(R.id.image_tip);
        // The flag defaults to false, so when it was never stored the old-user picture is used.
        if (PreferenceHelper.getAppFlagBoolean("IS_FIRST_INSTALLED", false)) {
            tipImage.setImageResource(R.drawable.guide_bookshelf_new_user);
        } else {
            tipImage.setImageResource(R.drawable.guide_bookshelf_old_user);
        }
        ((RelativeLayout) dialogView.findViewById(R.id.root_view)).setOnClickListener(v -> onRootClick(v));
        dialog = new BaseDialog(getContext(), R.style.dialog_full_screen);
        dialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
        dialog.setCustomView(dialogView);
        dialog.show();
        // Set after show, so it is recorded only once the guide has been displayed.
        PreferenceHelper.setAppFlagBoolean("isShowBookShelfGuide", true);
    }

    private void onRootClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1904, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // cancel on an Android Dialog also dismisses it, which runs onDialogDismiss; the event
        // below is posted even when the dialog was no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        EventBus.getDefault().post("execute_check_old_user_method");
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 1903, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reached from every dismissal, including the cancel in onRootClick.
        getListener().onCancel();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public int createId() {
        // Fixed id for this action type.
        return 12288;
    }

    @Override
    public ActionConfig createConfig() {
        return null;
    }
}
