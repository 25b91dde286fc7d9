// Stand-in for the iFlytek speech SDK (not served by any registry): paths of offline voice files.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {assets, res, path}

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "fo|" + (type == RESOURCE_TYPE.assets ? "assets/" : "") + path;
    }
}
