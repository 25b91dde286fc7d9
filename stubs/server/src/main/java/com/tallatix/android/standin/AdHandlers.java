// Stand-in for the app's server: the ad platform (strategy, config), kept per ad position in memory.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST /eleven answers the strategy of the asked ad position (adspotid in the JSON body): an SDK ad
 * (ad_source 1) whose ad_sdk_tactics list the SDKs to try in order, GDT (type 1), CSJ (2), Baidu
 * (3), unless a test set another order or switched the position off. POST /config answers the
 * direct-download switches. Impressions and clicks are counted per position.
 */
final class AdHandlers {
    /** Per position: the SDK types to try, in order; an empty list means no ad there. */
    static final Map<String, List<Integer>> ORDER = new HashMap<>();
    static final Map<String, Integer> IMPRESS = new HashMap<>();
    static final Map<String, Integer> CLICK = new HashMap<>();
    static int requests;

    static void register(StandInServer s) {
        s.on("/eleven", r -> {
            requests++;
            Map<?, ?> req = r.body.isEmpty() ? Map.of() : G.fromJson(r.body, Map.class);
            String pos = String.valueOf(req.get("adspotid") == null ? r.s("adspotid") : req.get("adspotid"));
            List<Integer> order = ORDER.getOrDefault(pos, List.of(1, 2, 3));
            if (order.isEmpty()) return ad(m("ads", List.of()));
            List<Object> tactics = new ArrayList<>();
            for (int i = 0; i < order.size(); i++)
                tactics.add(m("position_id", "sa" + pos + "-" + order.get(i), "type", order.get(i), "media_id", "media" + order.get(i), "tactics", i + 1));
            String reqId = UUID.randomUUID().toString();
            return ad(m("ads", List.of(m("ad_position_id", pos, "adspotid", pos, "appid", String.valueOf(req.get("appid")),
                    "ad_source", 1, "order_idx", 1, "req_date", Store.today(), "reqId", reqId, "ad_sdk_tactics", tactics))));
        });
        s.on("/config", r -> ad(m("directDownload", m("sdkdirectdownload", 0, "dspdirectdownload", 0, "zkdirectdownload", 0))));
        s.on("/impress", r -> { IMPRESS.merge(r.s("adspotid"), 1, Integer::sum); return ad(null); });
        s.on("/click", r -> { CLICK.merge(r.s("adspotid"), 1, Integer::sum); return ad(null); });
    }
}
