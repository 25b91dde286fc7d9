// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: its entry,
// switch (fill or no fill), main-thread delivery and the plain placeholder view standing for an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTAdSdk {
    /** When false every request answers no fill (error 20001). */
    public static boolean fill = true;
    public static int requests;
    /** A local image that stands for the ad's creative. */
    public static final String IMAGE_URL = "android.resource://android/" + android.R.drawable.ic_menu_gallery;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static TTAdManager manager;
    private static TTAdConfig config;

    public static synchronized TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return getAdManager();
    }

    public static synchronized TTAdManager getAdManager() {
        if (manager == null) manager = new TTAdManager();
        if (config != null) manager.setAppId(config.appId);
        return manager;
    }

    static void post(Runnable r) { MAIN.post(r); }

    static View placeholder(Context context, String codeId) {
        TextView v = new TextView(context);
        v.setText("AD " + codeId);
        v.setBackgroundColor(Color.LTGRAY);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }
}
