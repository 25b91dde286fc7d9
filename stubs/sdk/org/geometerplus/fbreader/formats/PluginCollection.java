// Stand-in for the FBReader SDK's format plugins (not served by any registry): only EPUB covers are read.
package org.geometerplus.fbreader.formats;

import org.geometerplus.zlibrary.core.util.SystemInfo;

public class PluginCollection {
    private static PluginCollection instance;
    public final SystemInfo SystemInfo;

    private PluginCollection(SystemInfo info) {
        SystemInfo = info;
    }

    public static synchronized PluginCollection Instance(SystemInfo info) {
        if (instance == null) instance = new PluginCollection(info);
        return instance;
    }
}
