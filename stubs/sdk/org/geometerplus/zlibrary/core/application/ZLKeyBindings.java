// Stand-in for FBReader's key bindings (FBReader is not served): keeps key -> action names for the reader.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

public class ZLKeyBindings {
    private static final Map<String, String> BINDINGS = new HashMap<>();

    public void bindKey(int key, boolean longPress, String actionId) {
        synchronized (BINDINGS) { BINDINGS.put(key + ":" + longPress, actionId); }
    }

    public String getBinding(int key, boolean longPress) {
        synchronized (BINDINGS) {
            String id = BINDINGS.get(key + ":" + longPress);
            return id == null ? "none" : id;
        }
    }
}
