package com.tallatix.android.common.util;

/** Older name of AppUtils, with its network-state name. */
public class AppUtil extends AppUtils {
    public static com.tallatix.android.model.NetworkInfo getNetworkStatus() {
        return getNetworkInfo();
    }
}
