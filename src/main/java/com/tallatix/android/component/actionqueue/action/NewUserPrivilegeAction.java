/*
 * Opens NewUserPrivilegeResultActivity with the boolean target passed as the "isfromreg" extra,
 * then at once reports the action as finished through getListener().onCancel(). Its config is
 * built with withSkippable(false).
 */
package com.tallatix.android.component.actionqueue.action;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.actionqueue.ActionConfig;
import com.tallatix.android.component.actionqueue.QueueAction;
import com.tallatix.android.ui.view.user.NewUserPrivilegeResultActivity;

public class NewUserPrivilegeAction extends QueueAction<Boolean> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NewUserPrivilegeAction(Context context, Boolean target) {
        super(context, target);
    }

    @Override
    public ActionConfig createConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1916, new Class[0], ActionConfig.class);
        if (proxyResult.isSupported) {
            return (ActionConfig) proxyResult.result;
        }

        // Unlike the guide actions, which return null, this action supplies a config, with
        // skippable set to false.
        return new ActionConfig.Builder()
                .withSkippable(false)
                .build();
    }

    @Override
    public void execute() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1917, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unboxes the Boolean target, so a null target throws NullPointerException.
        final boolean isFromReg = getTarget();
        Intent intent = new Intent(getContext(), NewUserPrivilegeResultActivity.class);
        intent.putExtra("isfromreg", isFromReg);
        // The screen opens on top; the queue is released at once so that it does not stall.
        getContext().startActivity(intent);
        getListener().onCancel();
    }

    @Override
    public int createId() {
        // Fixed id for this action type.
        return 32768;
    }

    @Override
    public void onCancel() {

    }
}
