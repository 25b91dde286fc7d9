// Stand-in for the Umeng push SDK (not served by any registry). No push server is reachable:
// it keeps the switch and aliases locally and answers callbacks on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> aliases = new HashMap<>();
    private boolean enabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        if (callback != null) handler.post(callback::onSuccess);
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        if (callback != null) handler.post(callback::onSuccess);
    }

    public void enable() {
        enable(null);
    }

    public void disable() {
        disable(null);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }

    /**
     * Aliases are kept one per type, so a second alias replaces the first and deleteAlias ignores
     * its alias argument; Umeng's addAlias can bind several aliases of one type.
     */
    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        if (callback != null) handler.post(() -> callback.onMessage(true, "ok"));
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.remove(type);
        if (callback != null) handler.post(() -> callback.onMessage(true, "ok"));
    }
}
