/*
 * Coordinates the advert SDK's server calls and local ad state through one lazily created
 * instance. A token is fetched on demand, or when the "switchUserAndRefreshAdvertToken" app-flag
 * key changes. It is kept in tempToken and in the app-flag preferences, and its success triggers a
 * config fetch whose direct-download switches are pushed into TDAdvertConfig. Impression and click
 * reports share one parameter builder and return their outcome through a listener. Cached-ad
 * lookups, updates and deletions delegate to TDAdCache. Each method except the three constant
 * getters at the end first offers its call to PatchProxy under a numeric id, and returns the
 * proxy's result instead when that result reports isSupported.
 */
package com.tallatix.android.component.ad.sdk.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.table.TDAdvertRequestModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.ad.sdk.cache.TDAdCache;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.interfaceservice.TDAdvertStrategyService;
import com.tallatix.android.component.ad.sdk.model.TDAdvertConfigModel;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyRequest;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDAdvertTokenResponse;
import com.tallatix.android.component.ad.sdk.network.BaseAdvertObserver;
import com.tallatix.android.component.ad.sdk.network.TDAdvertDataReport;
import com.tallatix.android.component.ad.sdk.network.TDApiFactory;
import com.tallatix.android.component.ad.sdk.network.TDHttpCode;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.network.NetworkTransformers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TDAdvertManagerController {

    /**
     * Prefix that getAdvertNotify joins with the current session id to form the advert type used
     * for login-driven token syncs.
     */
    public static final String ADVERT_NOTIFY = "advert-notify";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile TDAdvertManagerController instance;
    /**
     * Stays null until a config fetch succeeds with a non-null body; the token success path reads
     * it to decide whether config still has to be fetched.
     */
    private TDAdvertConfigModel configModel;
    /**
     * Held in a field because Android's SharedPreferences keeps registered listeners only weakly,
     * so without this reference the lambda could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;
    /**
     * In-memory copy of the advert token; set by the constructor and by each successful token
     * fetch, and lazily refilled by getToken when empty.
     */
    private String tempToken;

    private TDAdvertManagerController() {
        // Touches the cache singleton so TDAdCache exists before any lookup or deletion is
        // delegated to it.
        TDAdCache.getInstance();
        registerOnSharedPreferenceChangeListener();
        // Seeds the token from the app-flag preferences written by a previous successful fetch; a
        // null default leaves getToken to fall back on its other source.
        tempToken = PreferenceHelper.getAppFlagString("td_advert_token", null);
    }

    public static TDAdvertManagerController getInstance() {
        // When PatchProxy reports the call as supported, its result replaces the singleton logic
        // below entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2470,
                new Class[0], TDAdvertManagerController.class);
        if (result.isSupported) {
            return (TDAdvertManagerController) result.result;
        }
        // The first check avoids taking the lock on every call, and the second inside the lock
        // stops two racing threads from each constructing an instance.
        if (instance == null) {
            synchronized (TDAdvertManagerController.class) {
                if (instance == null)
                    instance = new TDAdvertManagerController();
            }
        }
        return instance;
    }

    public void registerOnSharedPreferenceChangeListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2471,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        changeListener = (sharedPreferences, key) -> {
            if (PatchProxy.proxy(new Object[]{sharedPreferences, key}, this, changeQuickRedirect, false, 2488,
                    new Class[]{SharedPreferences.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Both a key and a session id are required, so while no session exists a change to the
            // flag key triggers no token request.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(getSessionId())) {
                // Only this one key reacts; the fetch is tagged with getAdvertNotify() so a
                // failure is recorded under the shared error key.
                if (key.equals("switchUserAndRefreshAdvertToken")) {
                    //登录状态改变时，同步一次广告token
                    getAdvertToken(getAdvertNotify());
                }
            }
        };
        PreferenceHelper.appFlagPrefs().registerOnSharedPreferenceChangeListener(changeListener);
    }

    public void getAdvertToken(String advertType) {
        if (PatchProxy.proxy(new Object[]{advertType}, this, changeQuickRedirect, false, 2472,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The request carries the current session id and username, and the silent network
        // transformer is applied before the observer runs.
        TDApiFactory.getInstance().create(TDAdvertStrategyService.class).getAdvertToken(getSessionId(), getUserId())
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new BaseAdvertObserver<TDAdvertTokenResponse>(ApplicationData.instance, advertType) {
                    @Override
                    public void onError(Throwable e, String msg, int code) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(code)}, this, changeQuickRedirect, false, 2489,
                                new Class[]{Throwable.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.info("Sync td advert get token error, the msg: " + msg, new Object[0]);
                        // A null or empty advertType, as passed by getAdvertConfig, records no
                        // error flag at all.
                        if (!TextUtils.isEmpty(advertType)) {
                            if (advertType.equals(getAdvertNotify())) {
                                // A fresh random value makes every failure a real change to the
                                // stored string, so preference-change listeners see each failure
                                // and not only the first.
                                PreferenceHelper.putAppFlagString("td_advert_token_error", UUID.randomUUID().toString());
                            } else {
                                // For other advert types the type is appended to the key; for
                                // example advertType "splash" writes to
                                // "td_advert_token_errorsplash".
                                PreferenceHelper.putAppFlagString("td_advert_token_error" + advertType, UUID.randomUUID().toString());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(TDAdvertTokenResponse tdAdvertTokenResponse) {
                        if (PatchProxy.proxy(new Object[]{tdAdvertTokenResponse}, this, changeQuickRedirect, false, 2490,
                                new Class[]{TDAdvertTokenResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.info("Sync td advert get token success.", new Object[0]);
                        // The memory copy is updated before the preference write so getToken below
                        // sees the new token at once.
                        tempToken = tdAdvertTokenResponse.getToken();
                        PreferenceHelper.putAppFlagString("td_advert_token",tempToken);
                        // Config is fetched only if none has loaded yet or the loaded one lacks a
                        // direct-download section. Once a full config exists, later token
                        // refreshes skip the fetch, and an empty token skips it too so the two
                        // calls cannot loop.
                        if (!TextUtils.isEmpty(getToken()) && (configModel == null || configModel.getDirectDownload() == null)) {
                            getAdvertConfig();
                        }
                    }
                });
    }

    /**
     * 上报曝光数据
     */
    public void reportImpress(Context context, final TDAdvertStrategyResponse.TDAdvert adSdk, final TDAdvertDataReport.AdvertExposureReportListener listener) {
        if (PatchProxy.proxy(new Object[]{context, adSdk, listener}, this, changeQuickRedirect, false, 2473,
                new Class[]{Context.class, TDAdvertStrategyResponse.TDAdvert.class, TDAdvertDataReport.AdvertExposureReportListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null map means building failed; the listener is told of the failure at once and no
        // request is sent.
        Map<String, String> params = buildReportParams(adSdk);
        if (params == null) {
            if (listener != null) {
                listener.reportStatus(false, adSdk);
            }
            Logger.error("TDAdvert report build params impress failed");
            return;
        }
        TDApiFactory.getInstance().create(TDAdvertStrategyService.class).reportImpress(params)
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new BaseAdvertObserver(context, adSdk.getAdspotid(), false) {
                    @Override
                    public void onError(Throwable e, String msg, int code) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(code)}, this, changeQuickRedirect, false, 2491,
                                new Class[]{Throwable.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.error("TDAdvert report impress failed, the code: " + code);
                        if (listener != null)
                            listener.reportStatus(false, adSdk);
                    }

                    @Override
                    public void onSuccess(Object result, String msg, int code) {
                        if (PatchProxy.proxy(new Object[]{result, msg, new Integer(code)}, this, changeQuickRedirect, false, 2492,
                                new Class[]{Object.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A delivered response whose code is not TDHttpCode.SUCCESS still counts
                        // as a failure; with no listener this path logs nothing.
                        if (code != TDHttpCode.SUCCESS) {
                            if (listener != null) {
                                Logger.error("TDAdvert report impress failed, the code: " + code);
                                listener.reportStatus(false, adSdk);
                            }
                        } else {
                            Logger.info("TDAdvert report impress success.", new Object[0]);
                            if (listener != null) {
                                listener.reportStatus(true, adSdk);
                            }
                        }
                    }
                });
    }

    /**
     * 上报点击数据
     */
    public void reportClick(Context context, final TDAdvertStrategyResponse.TDAdvert adSdk, final TDAdvertDataReport.AdvertExposureReportListener listener) {
        if (PatchProxy.proxy(new Object[]{context, adSdk, listener}, this, changeQuickRedirect, false, 2474,
                new Class[]{Context.class, TDAdvertStrategyResponse.TDAdvert.class, TDAdvertDataReport.AdvertExposureReportListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shares the same parameter map and failure handling as reportImpress; only the endpoint
        // and log text differ.
        Map<String, String> params = buildReportParams(adSdk);
        if (params == null) {
            if (listener != null) {
                listener.reportStatus(false, adSdk);
            }
            Logger.error("TDAdvert report build params click failed");
            return;
        }
        TDApiFactory.getInstance().create(TDAdvertStrategyService.class).reportClick(params)
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new BaseAdvertObserver(context, adSdk.getAdspotid(), false) {
                    @Override
                    public void onError(Throwable e, String msg, int code) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(code)}, this, changeQuickRedirect, false, 2493,
                                new Class[]{Throwable.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.error("TDAdvert report click failed, the code: " + code);
                        if (listener != null)
                            listener.reportStatus(false, adSdk);
                    }

                    @Override
                    public void onSuccess(Object result, String msg, int code) {
                        if (PatchProxy.proxy(new Object[]{result, msg, new Integer(code)}, this, changeQuickRedirect, false, 2494,
                                new Class[]{Object.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // As with impressions, a non-success code is treated as a failed report
                        // even though the call itself completed.
                        if (code != TDHttpCode.SUCCESS) {
                            if (listener != null) {
                                Logger.error("TDAdvert report click failed, the code: " + code);
                                listener.reportStatus(false, adSdk);
                            }
                        } else {
                            Logger.info("TDAdvert report click success.", new Object[0]);
                            if (listener != null) {
                                listener.reportStatus(true, adSdk);
                            }
                        }
                    }
                });
    }

    /**
     * 构造广告上报参数
     */
    private Map<String, String> buildReportParams(TDAdvertStrategyResponse.TDAdvert adSdk) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adSdk}, this, changeQuickRedirect, false, 2475,
                new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Map.class);
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }

        // Any exception while filling the map, such as a null adSdk or a null ad_creativity, makes
        // the whole method return null instead of a partial map.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("appid", adSdk.getAppid());
            params.put("ad_position_id", adSdk.getAd_position_id());
            params.put("adspotid", adSdk.getAdspotid());
            params.put( "packagename", "wenxue");
            params.put("appver", "6.68");
            // The timestamp is taken when the parameters are built, not when the ad was fetched or
            // shown.
            params.put("time", String.valueOf(AppUtils.getNow()));
            params.put("order_id", adSdk.getAd_creativity().getOrder_id());
            params.put("creativity_id", adSdk.getAd_creativity().getId());
            params.put("demand_id", adSdk.getAd_creativity().getDemand_id());
            // sale_type is converted to a string because every value in the map must be a String.
            params.put("sale_type", String.valueOf(adSdk.getAd_creativity().getSale_type()));
            params.put("reqid", adSdk.getReqId());
            return params;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取配置信息
     */
    public void getAdvertConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2476,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without a token, the config request is not sent. A token fetch starts instead, and its
        // success handler calls this method again once a token is stored.
        if ( TextUtils.isEmpty(getToken())) {
            Logger.info("We need get advert token first.", new Object[0]);
            // Passing null means a failure of this token fetch leaves no error flag in the
            // preferences.
            getAdvertToken(null);
            return;
        }
        // The request body is a freshly constructed TDAdvertStrategyRequest with nothing set on it
        // here.
        TDApiFactory.getInstance().create(TDAdvertStrategyService.class).getAdvertConfig(new TDAdvertStrategyRequest())
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new BaseAdvertObserver<TDAdvertConfigModel>(ApplicationData.instance) {
                    @Override
                    public void onError(Throwable e, String msg, int code) {
                        if (PatchProxy.proxy(new Object[]{e, msg, new Integer(code)}, this, changeQuickRedirect, false, 2495,
                                new Class[]{Throwable.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.info("Sync td advert config error, the msg: " + msg, new Object[0]);
                    }

                    @Override
                    public void onSuccess(TDAdvertConfigModel tdAdvertConfigModel) {
                        if (PatchProxy.proxy(new Object[]{tdAdvertConfigModel}, this, changeQuickRedirect, false, 2496,
                                new Class[]{TDAdvertConfigModel.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.info("Sync td advert get config success.", new Object[0]);
                        // A null body keeps whatever configModel was loaded before, so a later
                        // token success may fetch config again.
                        if (tdAdvertConfigModel != null) {
                            configModel = tdAdvertConfigModel;
                            // The three direct-download switches are copied into TDAdvertConfig
                            // only when the section is present; otherwise TDAdvertConfig keeps its
                            // previous values.
                            if (configModel.getDirectDownload() != null) {
                                TDAdvertConfig.setSdkDirectDownload(configModel.getDirectDownload().getSdkdirectdownload());
                                TDAdvertConfig.setDspDirectDownload(configModel.getDirectDownload().getDspdirectdownload());
                                TDAdvertConfig.setZkDirectDownload(configModel.getDirectDownload().getZkdirectdownload());
                            }
                        }
                    }
                });

    }

    /**
     * 通过广告位获取广告数据
     */
    public TDAdvertStrategyResponse.TDAdvert getTDAdvertByPosId(String adspotid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adspotid}, this, changeQuickRedirect, false, 2477,
                new Class[]{String.class}, TDAdvertStrategyResponse.TDAdvert.class);
        if (result.isSupported) {
            return (TDAdvertStrategyResponse.TDAdvert) result.result;
        }
        // Reads only the in-memory cache, so it returns null for an unknown or evicted spot id.
        return TDAdCache.getInstance().getMemoryCache().get(adspotid);
    }


    public int getRequestOrderIdx(String adPositionId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adPositionId}, this, changeQuickRedirect, false, 2478,
                new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        TDAdvertRequestModel tdAdvertRequestModel = TDAdCache.getInstance().getRequestModelByPosId(adPositionId);
        // A stored index of zero or below is treated the same as no record, so callers get -1 for
        // both.
        if (tdAdvertRequestModel != null && tdAdvertRequestModel.getOrderIdx() >0) {
            return tdAdvertRequestModel.getOrderIdx();
        }
        return -1;
    }


    public String getRequestOrderTime(String adPositionId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adPositionId}, this, changeQuickRedirect, false, 2479,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        TDAdvertRequestModel tdAdvertRequestModel = TDAdCache.getInstance().getRequestModelByPosId(adPositionId);
        // Returns the empty string, never null, when no record or no request date exists.
        if (tdAdvertRequestModel != null && !TextUtils.isEmpty(tdAdvertRequestModel.getReqDate()) ) {
            return tdAdvertRequestModel.getReqDate();
        }
        return "";
    }

    /**
     * 更新广告数据
     */
    public void updateAdvert(String adspotid, TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (PatchProxy.proxy(new Object[]{adspotid, tdAdvert}, this, changeQuickRedirect, false, 2480,
                new Class[]{String.class, TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        // Replaces or adds the cached ad for this spot id; the cache decides how storage is
        // updated.
        TDAdCache.getInstance().updateSdkAdCache(adspotid, tdAdvert);
    }

    /**
     * 删除单个广告
     */
    public void deleteAdvertByPosId(String adspotId) {
        if (PatchProxy.proxy(new Object[]{adspotId}, this, changeQuickRedirect, false, 2481,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        TDAdCache.getInstance().deleteAdvertByPosId(adspotId);
    }


    /**
     * 删除广告族下的所有广告图。
     */
    public void deleteByAdType(String adType) {
        if (PatchProxy.proxy(new Object[]{adType}, this, changeQuickRedirect, false, 2482,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        TDAdCache.getInstance().deleteByAdType(adType);
    }


    public String getToken() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2483,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // When the memory copy is empty the token is read from SharedPrefsHelper under the same
        // key name, and the result is cached in tempToken for later calls.
        if ( TextUtils.isEmpty(tempToken)) {
            tempToken = SharedPrefsHelper.instance.getString("td_advert_token");
        }
        return tempToken;
    }

    public String getUserId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2484,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads the username of the current user from the application's data manager on each call;
        // nothing is cached here.
        return ApplicationData.instance.getDataManager().getUserInfo().getUsername();
    }

    public String getSessionId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2485,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return ApplicationData.instance.getDataManager().getSessionId();
    }

    public String getAdvertNotify() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2486,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Concatenated without a separator: session id "abc" gives "advert-notifyabc", so the
        // value changes whenever the session does.
        return ADVERT_NOTIFY + getSessionId();
    }

    /**
     * 判断是否为限时免费广告
     */
    public boolean isLimitTimeFreeAd() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2487,
                new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        boolean hasSeen = false;
        // Zero is taken to mean no reward video has been recorded as watched.
        long latestWhatchTime = TDAdCache.getInstance().getLatestWhatchRewardVideoTime();
        // The cache time from TDAdvertUtil is read as whole minutes. With "30", the limit is
        // 1,800,000 ms, so a watch 40 minutes ago returns true and one 10 minutes ago returns
        // false. Math.abs makes a recorded time in the future count by its distance as well.
        if (latestWhatchTime == 0 || Math.abs(latestWhatchTime - System.currentTimeMillis()) > TimeUnit.MINUTES.toMillis(Long.parseLong(TDAdvertUtil.getLimitTimeFreeAdvertCacheTime()))) {
            hasSeen = true;
        }
        return hasSeen;
    }

    /**
     * This method and the two getters after it return fixed values and are not offered to
     * PatchProxy.
     */
    public String getAppId(){
        return "1";
    }

    public String getSspid(){
        return "1";
    }

    public String getVersionId(){
        return "4";
    }
}
