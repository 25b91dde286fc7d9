/*
 * On any broadcast delivered to it, asks the shared RetrofitLoadHelper to resume pending
 * downloads, without looking at the intent's action or extras.
 */
package com.tallatix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.communication.retrofit.RetrofitLoadHelper;

public class WebWorkChangeReceiver extends BroadcastReceiver {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 3956, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Exceptions are printed and not rethrown, so onReceive returns normally.
        try {
            RetrofitLoadHelper.getInstance().resumePending();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
