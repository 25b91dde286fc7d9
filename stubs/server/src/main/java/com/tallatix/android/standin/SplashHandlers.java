// Stand-in for the app's server: the splash logos (picture, time span, display time, link) kept in the Store.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

final class SplashHandlers {
    private SplashHandlers() {}

    static void register(StandInServer s) {
        // visitLink: "download/" and the link: LoadingActivity.checkNetworkAndEnter fetches what follows its first "/"
        s.on("/api4/get_loading_logo_list", r -> {
            List<Object> infos = new ArrayList<>();
            for (String[] l : r.st.logos)
                infos.add(m("logoId", l[0], "logoName", l[0], "logoUrl", r.base() + "/logo/" + l[0] + ".png",
                        "logoStartTime", l[1], "logoStopTime", l[2], "logoDisplayTime", l[3], "visitLink", l[4].isEmpty() ? "" : "download/" + l[4]));
            return legacy(100, "ok", "infos", infos);
        });
        s.onPrefix("/logo/", r -> {
            String name = r.path.substring(6).replace(".png", "");
            for (String[] l : r.st.logos)
                if (l[0].equals(name)) return new Raw(200, "image/png", r.st.files.computeIfAbsent("logo" + name, k -> BookHandlers.png(new Color(name.hashCode()))));
            return new Raw(404, "text/plain", new byte[0]);
        });
    }
}
