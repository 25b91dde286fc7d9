// Stand-in for the FBReader SDK's system paths (not served by any registry).
package org.geometerplus.zlibrary.core.util;

public interface SystemInfo {
    String tempDirectory();
}
