// Stand-in for the iFlytek speech SDK (not served by any registry): SDK set-up with "appid=...".
package com.iflytek.cloud;

import android.content.Context;

/**
 * The context is ignored here; the real SDK starts its speech engine with it.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null && params != null && params.contains("appid=")) utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        for (String p : params.split(",")) {
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1);
        }
        return null;
    }
}
