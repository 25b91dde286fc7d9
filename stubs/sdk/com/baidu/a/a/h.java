// Stand-in for the Baidu ad SDK, shrunk name: one native ad (title, description, images). Registering
// a view reports the exposure; b(view) is a click.
package com.baidu.a.a;

import android.view.View;

import com.baidu.mobads.d_2;

import java.util.Collections;
import java.util.List;

public class h {
    private final String posId;
    private final int index;
    private a_2 listener;

    h(String posId, int index) { this.posId = posId; this.index = index; }

    /** Title. */
    public String h() { return "Baidu ad " + posId + "#" + index; }

    /** Description. */
    public String i() { return "Baidu ad description"; }

    /** Icon URL. */
    public String j() { return d_2.IMAGE_URL; }

    /** Main image URL. */
    public String k() { return d_2.IMAGE_URL; }

    /** Whether it downloads an app. */
    public boolean q() { return false; }

    /** More image URLs. */
    public List<String> x() { return Collections.singletonList(d_2.IMAGE_URL); }

    /** Material type. */
    public String F() { return "normal"; }

    public void a(View view, a_2 listener) {
        this.listener = listener;
        if (view != null) view.setOnClickListener(this::b);
        d_2.post(() -> { if (this.listener != null) this.listener.onADExposed(); });
    }

    public void b(View view) { if (listener != null) listener.onAdClick(); }

    public interface a_2 {
        void onADExposed();

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
