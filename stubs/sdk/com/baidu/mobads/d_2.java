// Stand-in for the Baidu ad SDK (com.baidu.mobads), shrunk name: the SDK's start with the app id,
// its switch (fill or no fill), main-thread delivery and the plain placeholder view standing for an ad.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class d_2 {
    /** When false every request answers no fill. */
    public static boolean fill = true;
    public static int requests;
    public static String appId;
    public static final String IMAGE_URL = "android.resource://android/" + android.R.drawable.ic_menu_gallery;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void a(Context context, String id) { appId = id; }

    public static void post(Runnable r) { MAIN.post(r); }

    public static View placeholder(Context context, String posId) {
        TextView v = new TextView(context);
        v.setText("AD " + posId);
        v.setBackgroundColor(Color.LTGRAY);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }
}
