// Stand-in for the app's server: the user's push settings (which reminders the server may send).
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.util.HashMap;
import java.util.Map;

final class SettingsHandlers {
    private SettingsHandlers() {}

    /** The push settings last sent by the app: the reminder flags (0 off, 1 on) by name. */
    static final Map<String, String> pushSettings = new HashMap<>();

    static void register(StandInServer s) {
        s.on("/ci/update/user_push_set", r -> {
            pushSettings.clear();
            pushSettings.putAll(r.p);
            return ok(null);
        });
    }
}
