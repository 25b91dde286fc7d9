/*
 * Declares a broadcast receiver whose onReceive does nothing, so any intent delivered to it is
 * dropped.
 */
package com.tallatix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * description：消息推送MessageReceiver
 */
public class PushReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context context, Intent intent) {
        //消息到达事件
    }
}
