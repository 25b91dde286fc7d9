// Stand-in for the FBReader SDK's file handle (not served by any registry).
package org.geometerplus.zlibrary.core.filesystem;

public class ZLFile {
    private final String path;

    private ZLFile(String path) {
        this.path = path;
    }

    public static ZLFile createFileByPath(String path) {
        return path == null ? null : new ZLFile(path);
    }

    public String getPath() {
        return path;
    }
}
