// Stand-in for the Umeng push SDK's Meizu channel receiver (not served by any registry). No vendor
// push service exists here, so it receives the broadcast and ignores it.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
