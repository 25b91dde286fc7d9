// Stand-in for the app's server: the pop-up messages ("table screens") that the operators put up and the app fetches.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class PopupHandlers {
    private PopupHandlers() {}

    static void register(StandInServer s) {
        // The operators' side: one message with the fields of the app's PopMessageModel; the server numbers it.
        s.on("/admin/tableScreen/add", r -> {
            JsonObject p = G.fromJson(r.body, JsonObject.class);
            p.addProperty("id", Integer.parseInt(r.st.next()));
            p.addProperty("longCreateDate", Store.now());
            r.st.popups.add(p);
            return ok(p);
        });
        // The messages whose show window has not ended; the app keeps its own count of showings.
        s.on("/ci/tableScreen/getTableScreens", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.st.popups) if (!p.has("longEndDate") || p.get("longEndDate").getAsLong() >= Store.now()) out.add(p);
            return ok(m("tableScreens", out));
        });
    }
}
