// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: its switch (fill or no fill),
// main-thread delivery and the plain placeholder view that stands for an ad.
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    /** When false every request answers no fill (error 5004). */
    public static boolean fill = true;
    public static int requests;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context, String appId) { }

    public static void post(Runnable r) { MAIN.post(r); }

    public static AdError noFill() { return new AdError(5004, "no fill"); }

    /** A plain placeholder standing for the ad's creative; a tap runs onClick. */
    public static View placeholder(Context context, String posId, View.OnClickListener onClick) {
        TextView v = new TextView(context);
        v.setText("AD " + posId);
        v.setBackgroundColor(Color.LTGRAY);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setOnClickListener(onClick);
        return v;
    }
}
