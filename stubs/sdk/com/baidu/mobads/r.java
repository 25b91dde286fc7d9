// Stand-in for the Baidu ad SDK (com.baidu.mobads), shrunk name: a splash that loads on creation and
// shows a placeholder in its container (a tap is a click), or reports no fill. c() destroys it.
package com.baidu.mobads;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.a.a.i;

public class r {
    private t listener;

    public r(Activity activity, ViewGroup container, t listener, String posId, boolean canClick, i params) {
        this.listener = listener;
        d_2.requests++;
        d_2.post(() -> {
            if (this.listener == null) return;
            if (!d_2.fill || container == null) { this.listener.onAdFailed("no fill"); return; }
            container.addView(d_2.placeholder(activity, posId));
            if (canClick) container.getChildAt(container.getChildCount() - 1).setOnClickListener(v -> { if (this.listener != null) this.listener.onAdClick(); });
            this.listener.onAdPresent();
        });
    }

    public void c() { listener = null; }
}
