/*
 * Hands out the CSJ SDK ad manager and configures it once per process. getManager fetches the
 * factory instance on every call but applies the app settings only the first time. The guard is a
 * check, then a lock on the class, then a second check, so two threads that both pass the first
 * check do not both configure it.
 */
package com.tallatix.android.component.ad.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.tallatix.android.R;

public class CsjAdManagerHolder {

    private static boolean initialized;

    public static TTAdManager getManager(Context context) {
        TTAdManager manager = TTAdManagerFactory.getInstance(context);
        if (!initialized)
            synchronized (CsjAdManagerHolder.class) {
                if (!initialized) {
                    configureManager(manager, context);
                    // The flag is set only after configureManager returns, so if configuration
                    // throws, the next getManager call tries again.
                    initialized = true;
                }
            }
        return manager;
    }

    private static void configureManager(TTAdManager manager, Context context) {
        manager.setAppId("YOUR_CSJ_APP_ID")
                .isUseTextureView(true) //使用TextureView控件播放视频
                .setName(context.getString(R.string.app_name)) //应用名称
                .setTitleBarTheme(-1) //设置落地页主题
                .setAllowShowNotifiFromSDK(true) //是否允许sdk展示通知栏提示
                .setAllowLandingPageShowWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .setDirectDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_4G, TTAdConstant.NETWORK_STATE_3G); //允许直接下载的网络状态集合
    }
}
