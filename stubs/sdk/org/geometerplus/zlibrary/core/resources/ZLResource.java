// Stand-in for the FBReader SDK's resource tree (not served by any registry): the few texts the app shows, by key path.
package org.geometerplus.zlibrary.core.resources;

import java.util.HashMap;
import java.util.Map;

public class ZLResource {
    private static final Map<String, String> TEXTS = new HashMap<>();
    static {
        TEXTS.put("tocView/collapseTree", "收起");
        TEXTS.put("tocView/expandTree", "展开");
        TEXTS.put("tocView/readText", "阅读");
        TEXTS.put("errorMessage/cannotOpenBook", "无法打开图书");
    }
    private final String path;
    private final String name;

    private ZLResource(String path, String name) { this.path = path; this.name = name; }

    public static ZLResource resource(String key) { return new ZLResource(key, key); }

    public ZLResource getResource(String key) { return new ZLResource(path + "/" + key, key); }

    public boolean hasValue() { return TEXTS.containsKey(path); }

    public String getValue() { return hasValue() ? TEXTS.get(path) : name; }
}
