/*
 * Static helpers for ad decisions: they classify an ad position, ask TDAdvertManagerController and
 * TDAdCache whether a cached SDK ad must be reloaded, read the network type, and supply the
 * limited-time-free cache time and period flag. Each public method first offers the call to
 * PatchProxy and returns its result when it reports the call as supported.
 */
package com.tallatix.android.component.ad.sdk.utils;

import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.cache.TDAdCache;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.model.NetworkInfo;

public class TDAdvertUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private TDAdvertUtil() {
    }

    /**
     * 开屏广告判断
     *
     * @param posId 广告位
     * @return boolean
     */
    public static boolean isSplashAd(String posId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{posId}, null, changeQuickRedirect, true, 2638, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Only the exact string "65" counts as a splash position; null and empty strings give
        // false.
        return !TextUtils.isEmpty(posId) && TextUtils.equals("65", posId);
    }

    /**
     * True only when the ad is an SDK ad and TDAdCache says this position needs reloading;
     * tdAdvert must be non-null because isSdkAd is called on it directly.
     */
    public static boolean isReLoadSdkAdvert(String posId, TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{posId, tdAdvert}, null, changeQuickRedirect, true, 2639, new Class[]{String.class, TDAdvertStrategyResponse.TDAdvert.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return tdAdvert.isSdkAd() && TDAdCache.getInstance().isReLoadSdkOrCptAdvert(posId);
    }

    /**
     * 判断广告缓存时间是否超时
     *
     * @param posId 广告位ID
     * @return 是否超时
     */
    public static boolean isSdkOrCptCacheAdvertTimeOut(String posId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{posId}, null, changeQuickRedirect, true, 2640, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        TDAdvertStrategyResponse.TDAdvert tdAdvert = TDAdvertManagerController.getInstance().getTDAdvertByPosId(posId);
        // A position with no strategy entry counts as timed out; otherwise the answer is
        // isReLoadSdkAdvert's.
        if (tdAdvert == null) {
            return true;
        }
        return isReLoadSdkAdvert(posId, tdAdvert);
    }

    public static boolean isWifiNet() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2641, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        NetworkInfo networkInfo = AppUtils.getNetworkInfo();
        // Requires an active connection whose type is TYPE_WIFI; with no connection, both this and
        // isNotWifiNet return false.
        return networkInfo.isConnectToNetwork() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNotWifiNet() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2642, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        NetworkInfo networkInfo = AppUtils.getNetworkInfo();
        // Not the negation of isWifiNet: it is true only for a connected non-WiFi link, for
        // example mobile data, and false when offline.
        return networkInfo.isConnectToNetwork() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI;
    }


    public static String getLimitTimeFreeAdvertCacheTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2643, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        UserManager userManager = ApplicationData.instance.getDataManager();
        // Uses the user manager's getDefaultCount when it is a non-empty string; a null manager or
        // an empty value falls back to "20".
        if (userManager != null && !TextUtils.isEmpty(userManager.getDefaultCount())) {
            return userManager.getDefaultCount();
        }
        return String.valueOf(20);
    }


    public static boolean isLimitTimeFreePeriod() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2644, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Delegates entirely to TDAdvertManagerController's isLimitTimeFreeAd.
        return TDAdvertManagerController.getInstance().isLimitTimeFreeAd();
    }
}
