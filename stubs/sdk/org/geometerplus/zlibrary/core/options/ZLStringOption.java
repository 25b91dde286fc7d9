// Stand-in for the FBReader SDK's string option (not served by any registry): kept in memory for this process, one value
// per group and name, shared by every option object made for them.
package org.geometerplus.zlibrary.core.options;

import java.util.HashMap;
import java.util.Map;

public class ZLStringOption {
    private static final Map<String, String> VALUES = new HashMap<>();
    private final String key;
    private final String defaultValue;

    public ZLStringOption(String group, String name, String defaultValue) {
        key = group + ":" + name;
        this.defaultValue = defaultValue;
    }

    public String getValue() {
        synchronized (VALUES) { return VALUES.getOrDefault(key, defaultValue); }
    }

    public void setValue(String value) {
        synchronized (VALUES) { VALUES.put(key, value); }
    }
}
