// Stand-in for the app's server: the reward video's ad sources, taken from the ad platform's order for its position.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.m;

import java.util.ArrayList;
import java.util.List;

final class RewardHandlers {
    /** The personal centre's incentiveVedioAdvertInfo: position 107's SDKs in order (GDT is platform 2, CSJ 1). */
    static List<Object> sources() {
        List<Object> out = new ArrayList<>();
        for (int t : AdHandlers.ORDER.getOrDefault("107", List.of(1, 2, 3)))
            if (t == 1 || t == 2) out.add(m("privority", out.size() + 1, "platform", t == 1 ? 2 : 1, "appId", "media" + t, "posId", "sa107-" + t));
        return out;
    }
}
