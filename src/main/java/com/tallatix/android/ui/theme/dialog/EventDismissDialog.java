/*
 * A progress dialog that closes itself when one specific string is posted on the default EventBus.
 * It subscribes in the constructor and unsubscribes in dismiss(). dismiss must therefore run,
 * whether through this event or otherwise, for the bus to drop its reference to the dialog.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 事件关闭dilog
 */
public class EventDismissDialog extends ProgressMessageDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public EventDismissDialog(Activity activity, String message, boolean cancelable, boolean showNow) {
        super(activity, message, cancelable, showNow);
        EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4367, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String stringFlag) {
        if (PatchProxy.proxy(new Object[]{stringFlag}, this, changeQuickRedirect, false, 4366, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.equals compares by content and accepts null, so any other string event is
        // ignored.
        if (TextUtils.equals("event_share_closspd", stringFlag)) {
            dismiss();
        }
    }
}
