// Stand-in for the Baidu ad SDK, shrunk name: the native ad manager, which loads native ads for a
// position as placeholders, or reports no fill.
package com.baidu.a.a;

import android.content.Context;

import com.baidu.mobads.d_2;

import java.util.ArrayList;
import java.util.List;

public class f {
    private final String posId;

    public f(Context context, String posId) { this.posId = posId; }

    /** Cache videos over wifi only. */
    public void a(boolean wifiOnly) { }

    public void a(i params, a_2 listener) {
        d_2.requests++;
        d_2.post(() -> {
            if (listener == null) return;
            if (!d_2.fill) { listener.onNativeFail(new g(-1, "no fill")); return; }
            List<h> ads = new ArrayList<>();
            ads.add(new h(posId, 0));
            listener.onNativeLoad(ads);
        });
    }

    public interface a_2 {
        void onNativeLoad(List<h> list);

        void onNativeFail(g error);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
