/*
 * Keeps process-wide state for the Csj ad SDK: getInstance initialises TTAdSdk on its first call
 * and returns the SDK's manager every time. sInit makes initialisation happen once, and the
 * context and appId passed by later callers are ignored. The config built at initialisation is
 * held in a static field. rebuildConfig can then change which network types allow direct downloads
 * whenever TDAdvertConfig.getSdkDirectDownload changes.
 */
package com.tallatix.android.component.ad.sdk.controller.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;

public class TDAdManagerHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once TTAdSdk.init returns. Both getInstance and doInit check it, so repeated init calls
     * do nothing.
     */
    private static boolean sInit;
    private static TTAdConfig ttAdConfig;
    /**
     * The flag value last applied to ttAdConfig. rebuildConfig compares against it to skip updates
     * when nothing has changed.
     */
    private static boolean directDownloadMobile;

    public static TTAdManager getInstance(Context context, String appId) {
        // When changeQuickRedirect supplies a replacement for this method, PatchProxy runs it and
        // that result is returned instead of running the body below. The other methods here use
        // the same guard.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, appId}, null, changeQuickRedirect, true, 2522, new Class[]{Context.class, String.class}, TTAdManager.class);
        if (result.isSupported) {
            return (TTAdManager) result.result;
        }
        if (!sInit) {
            init(context, appId);
        }
        return TTAdSdk.getAdManager();
    }

    // 初始化穿山甲广告sdk
    public static void init(Context context, String appId) {
        if (PatchProxy.proxy(new Object[]{context, appId}, null, changeQuickRedirect, true, 2523, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId) {
        if (PatchProxy.proxy(new Object[]{context, appId}, null, changeQuickRedirect, true, 2524, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, appId}, null, changeQuickRedirect, true, 2525, new Class[]{Context.class, String.class}, TTAdConfig.class);
        if (result.isSupported) {
            return (TTAdConfig) result.result;
        }
        // Cached before building so that setDirectDownloadMobile and rebuildConfig see the value
        // the config was made with.
        directDownloadMobile = TDAdvertConfig.getSdkDirectDownload();
        ttAdConfig = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(-1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build();
        // This must run after build() because it changes the built config. It replaces the types
        // set by directDownloadNetworkType(4), so the flag decides them rather than the builder
        // value.
        setDirectDownloadMobile();
        return ttAdConfig;
    }

    // 是否允许4g直接下载
    private static void setDirectDownloadMobile() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2526, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // When true, direct download is allowed on WiFi, 4G and 3G; when false, it is limited to
        // WiFi.
        if (directDownloadMobile) {
            ttAdConfig.setDirectDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_4G, TTAdConstant.NETWORK_STATE_3G);
        } else {
            ttAdConfig.setDirectDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI);
        }
    }

    public static void rebuildConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2527, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing happens before initialisation, while ttAdConfig is still null, or when the flag
        // is unchanged. For example, a flag that was false at init and is true now updates the
        // cache and widens the allowed types to WiFi, 4G and 3G.
        if (null != ttAdConfig && directDownloadMobile != TDAdvertConfig.getSdkDirectDownload()) {
            directDownloadMobile = TDAdvertConfig.getSdkDirectDownload();
            setDirectDownloadMobile();
        }
    }

}
