package com.tallatix.android.common.util;

/** Display defaults. */
public class DisplayUtils {
    /** The reader shows the status bar by default where the app can switch it. */
    public static boolean isStatebarShownByDefault() {
        return DeviceUtils.isStatusBarSupported() && !DeviceUtils.isStatusBarSwitchUnsupported();
    }
}
