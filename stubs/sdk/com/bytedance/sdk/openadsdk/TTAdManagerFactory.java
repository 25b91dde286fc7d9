// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the older way to the manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    public static TTAdManager getInstance(Context context) { return TTAdSdk.getAdManager(); }
}
