// Stand-in for the app's server: host resolving (HTTP DNS) answers with this server's own address; the update package.
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

import java.util.List;

final class CoreHandlers {
    private CoreHandlers() {}

    static void register(StandInServer s) {
        // HttpDns: any host is this server (its address with the port); this server's own host answers as itself, as the
        // app puts the answer in place of the host only (HostIpResolver.resolveUrlHost) and keeps the port of its URLs
        s.on("/YOUR_ACCOUNT_ID/d", r -> {
            String self = r.base().substring("http://".length()), own = self.replaceFirst(":\\d+$", "");
            return m("host", r.s("host"), "ips", List.of(r.s("host").equals(own) ? own : self), "ttl", 600);
        });
        // The package offered by /api4/update: a stand-in file that carries the offered version's record.
        s.on("/app/update.apk", r -> new Raw(200, "application/vnd.android.package-archive",
                r.st.update.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }
}
