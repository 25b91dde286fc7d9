// Stand-in for the app's server: a CDN node that is down (for tests of the app's switch to a backup CDN).
package com.tallatix.android.standin;

import static com.tallatix.android.standin.StandInServer.*;

final class CdnHandlers {
    private CdnHandlers() {}

    /** Every file under /cdn-down/ answers 503, as a failing CDN domain would: setCdnPool(base + "/cdn-down", ...) links chapters on it. */
    static void register(StandInServer s) {
        s.onPrefix("/cdn-down/", r -> new Raw(503, "text/plain", new byte[0]));
    }
}
