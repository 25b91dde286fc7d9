// Stand-in for the FBReader SDK's paths helper (not served by any registry).
package org.geometerplus.fbreader;

import android.content.Context;

import org.geometerplus.zlibrary.core.util.SystemInfo;

public abstract class Paths {
    public static SystemInfo systemInfo(Context context) {
        final String temp = context.getCacheDir().getPath();
        return () -> temp;
    }
}
