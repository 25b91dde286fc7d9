// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the manager that makes TTAdNative.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private String appId;

    public TTAdManager setAppId(String appId) { this.appId = appId; return this; }

    public String getAppId() { return appId; }

    public TTAdManager isUseTextureView(boolean use) { return this; }

    public TTAdManager setName(String name) { return this; }

    public TTAdManager setTitleBarTheme(int theme) { return this; }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) { return this; }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) { return this; }

    public TTAdManager setDirectDownloadNetworkType(int... types) { return this; }

    /**
     * This does nothing in this stub; the SDK's manager asks for its runtime permissions here.
     */
    public void requestPermissionIfNecessary(Context context) { }

    /**
     * This gives fixed text rather than the SDK's version number.
     */
    public String getSDKVersion() { return "stand-in"; }

    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }
}
