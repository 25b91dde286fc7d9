/*
 * Keeps an in-memory copy of cached ad strategies and of per-position request records, both loaded
 * from database tables when the singleton is first built, plus the last reward-video watch time
 * kept in shared preferences. updateSdkAdCache writes a qualifying ad into the memory map and the
 * ad table, and separately stores its request ordering in the request map and the request table.
 * The delete methods clear memory and database together. The conversion helpers flatten one ad
 * into one table row per SDK tactic or per creative; on load, SDK rows with the same key are
 * folded back into one ad. Most methods first ask PatchProxy whether a hot patch replaces them and
 * return the patched result if it does.
 */
package com.tallatix.android.component.ad.sdk.cache;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.database.ormlite.dao.AdElevenDao;
import com.tallatix.android.common.database.ormlite.dao.TDAdvertRequestDao;
import com.tallatix.android.common.database.ormlite.table.AdElevenModel;
import com.tallatix.android.common.database.ormlite.table.TDAdvertRequestModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告缓存，启动时将数据库缓存读取到内存
 */
public class TDAdCache {
    /**
     * Hot-patch hook passed to every PatchProxy call, so that a loaded patch can take over the
     * method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built cache.
     */
    private static volatile TDAdCache instance;
    /**
     * Created lazily by getDao; other code should go through getDao rather than read this field.
     */
    private AdElevenDao dao = null;
    private TDAdvertRequestDao requestDao;
    /**
     * Epoch milliseconds, read from shared preferences in the constructor and rewritten by
     * refreshLatestWhatchRewardVideoTime.
     */
    private long latestWhatchRewardVideoTime = 0;

    /**
     * Keyed by the ad position type, or by the row's posId when that type is empty;
     * readData2Memory rebuilds it from the ad table at startup.
     */
    private Map<String, TDAdvertStrategyResponse.TDAdvert> advertElevenMemoryCache = new HashMap<>();
    /**
     * Keyed by advert type, which updateSdkAdCache sets to the posId it was given.
     */
    private Map<String, TDAdvertRequestModel> requestModelMap = new HashMap<>();

    /**
     * All three loads run here, so the first getInstance call performs the database and preference
     * reads on the calling thread.
     */
    private TDAdCache() {
        readData2Memory();
        readAdvertRequestMemory();
        readLatestWhatchRewardVideoTimeMemory();
    }

    private void readLatestWhatchRewardVideoTimeMemory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2431, new Class[0], Void.TYPE).isSupported) {
            latestWhatchRewardVideoTime = SharedPrefsHelper.INSTANCE.getLong2("key_lastest_watch_reward_video_time");
        }
    }

    public static TDAdCache getInstance() {
        // If a patch supplies the instance, the lazy singleton below is bypassed entirely.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2432, new Class[0], TDAdCache.class);
        if (proxy.isSupported) {
            return (TDAdCache) proxy.result;
        }
        // The second null check inside the lock stops two racing threads from each building and
        // loading a separate cache.
        if (instance == null) {
            synchronized (TDAdCache.class) {
                if (instance == null) {
                    instance = new TDAdCache();
                }
            }
        }
        return instance;
    }

    private AdElevenDao getDao() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2433, new Class[0], AdElevenDao.class);
        if (proxy.isSupported) {
            return (AdElevenDao) proxy.result;
        }
        if (dao == null) {
            dao = new AdElevenDao();
        }
        return dao;
    }

    private TDAdvertRequestDao getRequestDao() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2434, new Class[0], TDAdvertRequestDao.class);
        if (proxy.isSupported) {
            return (TDAdvertRequestDao) proxy.result;
        }
        if (requestDao == null) {
            requestDao = new TDAdvertRequestDao();
        }
        return requestDao;
    }

    /**
     * 数据库有数据的情况下，读取到内存
     */
    private void readData2Memory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2435, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Loads every stored ad row; each SDK tactic and each creative was saved as its own row by
        // transEleven2Model.
        List<AdElevenModel> modelList = getDao().queryAll();
        if (!modelList.isEmpty()) {
            for (AdElevenModel adElevenModel :
                    modelList) {
                String posId;
                // The key prefers the stored position type and falls back to the row's generated
                // posId. For example, a row with type "splash" goes under "splash", while a row
                // with an empty type goes under its own posId.
                if (TextUtils.isEmpty(adElevenModel.getAdPosType())) {
                    posId = adElevenModel.getPosId();
                } else {
                    posId = adElevenModel.getAdPosType();
                }
                TDAdvertStrategyResponse.TDAdvert tdAdvert;
                // When an SDK row meets a key already in the map, its tactic is appended to the
                // existing ad, so three SDK rows of one type become one ad with three tactics. A
                // non-SDK row, or the first row for a key, builds a new ad that replaces any
                // earlier entry, so only the last creative row per key survives.
                if (advertElevenMemoryCache.containsKey(posId) && adElevenModel.isSdkAd()) {
                    tdAdvert = advertElevenMemoryCache.get(posId);
                    tdAdvert.ad_sdk_tactics.add(transModelToAdvertSdk(adElevenModel));
                } else {
                    tdAdvert = transModel2TDAdvert(adElevenModel, posId);
                }
                advertElevenMemoryCache.put(posId, tdAdvert);
            }
        }
    }

    /**
     * 读取请求频次缓存
     */
    private void readAdvertRequestMemory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2436, new Class[0], Void.TYPE).isSupported) {
            List<TDAdvertRequestModel> modelList = getRequestDao().queryAll();
            // Null or empty results leave the map empty, and getRequestModelByPosId then returns
            // null.
            if (modelList != null && !modelList.isEmpty()) {
                for (TDAdvertRequestModel model :
                        modelList) {
                    // If several rows share an advert type, the last one read wins.
                    requestModelMap.put(model.getAdvertType(), model);
                }
            }
        }
    }

    /**
     * 返回内存缓存
     */
    public Map<String, TDAdvertStrategyResponse.TDAdvert> getMemoryCache() {
        // Returns the live map, not a copy, so removals made through it change the cache.
        // deleteAdvertByPosId relies on this.
        return advertElevenMemoryCache;
    }

    public TDAdvertRequestModel getRequestModelByPosId(String posId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{posId}, this, changeQuickRedirect, false, 2437, new Class[]{String.class}, TDAdvertRequestModel.class);
        // Returns null when no request record was loaded or saved for this key.
        return proxy.isSupported ? (TDAdvertRequestModel) proxy.result : requestModelMap.get(posId);
    }

    /**
     * 获取最近一次的看激励视频广告时间
     */
    public long getLatestWhatchRewardVideoTime() {
        return latestWhatchRewardVideoTime;
    }

    /**
     * 刷新最近一次看激励视频广告的时间
     */
    public void refreshLatestWhatchRewardVideoTime() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2438, new Class[0], Void.TYPE).isSupported) {
            // The time is written to memory and to preferences, so
            // readLatestWhatchRewardVideoTimeMemory restores it after a restart.
            latestWhatchRewardVideoTime = System.currentTimeMillis();
            SharedPrefsHelper.INSTANCE.put("key_lastest_watch_reward_video_time", latestWhatchRewardVideoTime);
        }
    }

    /**
     * 更新sdk广告缓存及请求频次缓存
     */
    public void updateSdkAdCache(String posId, TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (!PatchProxy.proxy(new Object[]{posId, tdAdvert}, this, changeQuickRedirect, false, 2439, new Class[]{String.class, TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            // Only ads flagged for caching that are SDK ads with at least one tactic are stored.
            // The timestamp set here is what isReLoadSdkOrCptAdvert later measures. replaceAll
            // swaps all stored rows for this key.
            if (tdAdvert.isCacheSdkInfo() && validTDAdvert(tdAdvert)) {
                tdAdvert.setLatestCacheTimestamp(System.currentTimeMillis());
                tdAdvert.setAdPosType(posId);
                advertElevenMemoryCache.put(posId, tdAdvert);
                getDao().replaceAll(posId, transEleven2Model(tdAdvert));
            }
            // The request record is handled on its own, even when the ad was not cached. Nothing
            // is saved unless order_idx is positive and req_date is non-empty. For example,
            // order_idx 0 returns here and any earlier record for the key stays as it was.
            if (tdAdvert.getOrder_idx() <= 0 || TextUtils.isEmpty(tdAdvert.getReq_date())) {
                return;
            }
            TDAdvertRequestModel requestModel = transServerToRequestModel(tdAdvert);
            requestModel.setAdvertType(posId);
            requestModelMap.put(posId, requestModel);
            // Uses the field directly, which relies on the constructor's readAdvertRequestMemory
            // having created it through getRequestDao.
            requestDao.saveModel(requestModel);
        }
    }

    /**
     * 删除请求频次的内存和数据库缓存
     */
    public void deleteByAdType(String posId) {
        // Acts only when the key is in memory, so a table row whose key never reached the map is
        // left in place.
        if (!PatchProxy.proxy(new Object[]{posId}, this, changeQuickRedirect, false, 2440, new Class[]{String.class}, Void.TYPE).isSupported && requestModelMap.containsKey(posId)) {
            requestModelMap.remove(posId);
            requestDao.deleteByAdvertType(posId);
        }
    }

    /**
     * 验证缓存广告数据合法
     */
    private boolean validTDAdvert(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2441, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Null-safe wrapper; validity reduces to the SDK checks in isSdkAdLegal.
        if (tdAdvert == null || !isSdkAdLegal(tdAdvert)) {
            return false;
        }
        return true;
    }

    /**
     * 验证sdk缓存合法
     */
    private boolean isSdkAdLegal(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2442, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Boolean.TYPE);
        // True only for an SDK ad whose tactic list is non-null and non-empty.
        return proxy.isSupported ? (Boolean) proxy.result : tdAdvert.isSdkAd() && tdAdvert.getAd_sdk_tactics() != null && !tdAdvert.getAd_sdk_tactics().isEmpty();
    }

    private boolean isDirectAdLegal(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2443, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Boolean.TYPE);
        // The same kind of check for direct ads, applied to the creative list.
        return proxy.isSupported ? (Boolean) proxy.result : tdAdvert.isDirectAd() && tdAdvert.getAd_creativitys() != null && !tdAdvert.getAd_creativitys().isEmpty();
    }

    /**
     * 删除广告缓存
     */
    public void deleteAdvertByPosId(String posId) {
        if (!PatchProxy.proxy(new Object[]{posId}, this, changeQuickRedirect, false, 2444, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Clears the memory entry and every table row of this position type, so the ad will
            // not come back on the next startup.
            getMemoryCache().remove(posId);
            getDao().deleteByAdType(posId);
        }
    }

    /**
     * 能否重新加载sdk or cpt广告
     */
    public boolean isReLoadSdkOrCptAdvert(String posId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{posId}, this, changeQuickRedirect, false, 2445, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // A cache time of 0 means no entry, and a reload is allowed. Otherwise a reload is allowed
        // only once the interval has passed. For example, with an interval of 60000 ms and an ad
        // cached at time t, a call at t+30000 returns false and a call at t+90000 returns true.
        long adCacheTimestamp = getSdkADOrCptAdCacheTime(posId);
        if (adCacheTimestamp != 0 && !validTimePeriod(adCacheTimestamp, System.currentTimeMillis())) {
            return false;
        }
        return true;
    }

    private long getSdkADOrCptAdCacheTime(String posId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{posId}, this, changeQuickRedirect, false, 2446, new Class[]{String.class}, Long.TYPE);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        // Entries rebuilt from the table carry their saved timestamp, so the reload wait also
        // holds across app restarts.
        return advertElevenMemoryCache.get(posId) == null ? 0 : advertElevenMemoryCache.get(posId).getLatestCacheTimestamp();
    }

    private boolean validTimePeriod(long startTimestamp, long endTimestamp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(startTimestamp), new Long(endTimestamp)}, this, changeQuickRedirect, false, 2447, new Class[]{Long.TYPE, Long.TYPE}, Boolean.TYPE);
        // Strictly greater than the interval, so a gap exactly equal to it still counts as too
        // soon. Math.abs means a clock that moved back by more than the interval also allows a
        // reload.
        return proxy.isSupported ? (Boolean) proxy.result : Math.abs(endTimestamp - startTimestamp) > TDAdvertConfig.LOAD_SDK_OR_CPT_ADVERT_INTERVAL;
    }

    /**
     * 转换为数据库结构
     */
    private List<AdElevenModel> transEleven2Model(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2448, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<AdElevenModel> modelList = new ArrayList<>();
        // An SDK ad gives one row per tactic. Any other ad gives one row per creative in the list,
        // falls back to the single creative, and otherwise gives an empty list. For SDK ads coming
        // from updateSdkAdCache, validTDAdvert has already ensured the tactic list is non-null.
        if (tdAdvert.isSdkAd()) {
            for (TDAdvertStrategyResponse.TDAdvertSdk sdk :
                    tdAdvert.getAd_sdk_tactics()) {
                modelList.add(buildAdSdkModel(tdAdvert, sdk));
            }
        } else {
            if (tdAdvert.getAd_creativitys() != null) {
                for (TDAdvertStrategyResponse.TDAdvertCreativity creativity :
                        tdAdvert.getAd_creativitys()) {
                    modelList.add(buildAdElevenModel(tdAdvert, creativity));
                }
            } else if (tdAdvert.getAd_creativity() != null){
                modelList.add(buildAdElevenModel(tdAdvert, tdAdvert.getAd_creativity()));
            }
        }
        return modelList;
    }

    private AdElevenModel buildAdElevenModel(TDAdvertStrategyResponse.TDAdvert tdAdvert, TDAdvertStrategyResponse.TDAdvertCreativity creativity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tdAdvert, creativity}, this, changeQuickRedirect, false, 2449, new Class[]{TDAdvertStrategyResponse.TDAdvert.class, TDAdvertStrategyResponse.TDAdvertCreativity.class}, AdElevenModel.class);
        if (proxy.isSupported) {
            return (AdElevenModel) proxy.result;
        }
        AdElevenModel model = new AdElevenModel();
        // The position type is copied from the ad, which updateSdkAdCache has just set to the key,
        // so readData2Memory files the row under that same key.
        model.setAdPosType(tdAdvert.getAdPosType());
        model.setAdPosID(tdAdvert.getAd_position_id());
        model.setAdSource(tdAdvert.getAd_source());
        model.setLatestCacheTimestamp(tdAdvert.getLatestCacheTimestamp());
        model.setCreativityId(creativity.getId());
        model.setOrderId(creativity.getOrder_id());
        model.setPictureUrl(creativity.getPicture_url());
        model.setTitle(creativity.getTitle());
        model.setSubtitle(creativity.getSubtitle());
        model.setJumpUrl(creativity.getJump_url());
        model.setCreativityStyle(creativity.getStyle());
        model.setSaleType(creativity.getSale_type());
        model.setCreativityType(creativity.getType());
        // The id is generated from the fields already set, so it must come after all the other
        // setters.
        model.setPosId(AdElevenModel.generatedId(model));
        return model;
    }

    private AdElevenModel buildAdSdkModel(TDAdvertStrategyResponse.TDAdvert tdAdvert, TDAdvertStrategyResponse.TDAdvertSdk sdk) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tdAdvert, sdk}, this, changeQuickRedirect, false, 2450, new Class[]{TDAdvertStrategyResponse.TDAdvert.class, TDAdvertStrategyResponse.TDAdvertSdk.class}, AdElevenModel.class);
        if (proxy.isSupported) {
            return (AdElevenModel) proxy.result;
        }
        AdElevenModel model = new AdElevenModel();
        model.setAdPosType(tdAdvert.getAdPosType());
        model.setAdPosID(tdAdvert.getAd_position_id());
        model.setAdSource(tdAdvert.getAd_source());
        // The ad's cache timestamp is stored on every row, so transModel2TDAdvert can restore it
        // on reload.
        model.setLatestCacheTimestamp(tdAdvert.getLatestCacheTimestamp());
        model.setSdkType(sdk.getType());
        model.setSdkPositionId(sdk.getPosition_id());
        model.setSdkMediaId(sdk.getMedia_id());
        model.setTactics(sdk.getTactics());
        // As in buildAdElevenModel, the generated id depends on the fields filled in above.
        model.setPosId(AdElevenModel.generatedId(model));
        return model;
    }

    /**
     * 数据库转换为广告数据结构
     */
    private TDAdvertStrategyResponse.TDAdvert transModel2TDAdvert(AdElevenModel adElevenModel, String posId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adElevenModel, posId}, this, changeQuickRedirect, false, 2451, new Class[]{AdElevenModel.class, String.class}, TDAdvertStrategyResponse.TDAdvert.class);
        if (proxy.isSupported) {
            return (TDAdvertStrategyResponse.TDAdvert) proxy.result;
        }
        TDAdvertStrategyResponse.TDAdvert tdAdvert = new TDAdvertStrategyResponse.TDAdvert();
        tdAdvert.setAd_source(adElevenModel.getAdSource());
        tdAdvert.setLatestCacheTimestamp(adElevenModel.getLatestCacheTimestamp());
        // The key chosen in readData2Memory becomes the ad's position type, keeping memory and
        // stored rows under the same key.
        tdAdvert.setAdPosType(posId);
        tdAdvert.setAd_position_id(adElevenModel.getAdPosID());
        if (adElevenModel.isSdkAd()) {
            List<TDAdvertStrategyResponse.TDAdvertSdk> sdkList = new ArrayList<>();
            TDAdvertStrategyResponse.TDAdvertSdk sdk = transModelToAdvertSdk(adElevenModel);
            // The first SDK row also becomes the ad's single ad_sdk value. Later rows for the same
            // key are only appended to the tactic list by readData2Memory.
            tdAdvert.setAd_sdk(sdk);
            sdkList.add(sdk);
            tdAdvert.setAd_sdk_tactics(sdkList);
        } else {
            List<TDAdvertStrategyResponse.TDAdvertCreativity> creativityList = new ArrayList<>();
            // transModel2Creativity adds the creative to the list and also returns it, so the
            // single creative and the one-element list hold the same object.
            tdAdvert.setAd_creativity(transModel2Creativity(adElevenModel, creativityList));
            tdAdvert.setAd_creativitys(creativityList);
        }
        return tdAdvert;
    }

    /**
     * 数据库转化为创意数据结构
     */
    private TDAdvertStrategyResponse.TDAdvertCreativity transModel2Creativity(AdElevenModel adElevenModel, List<TDAdvertStrategyResponse.TDAdvertCreativity> creativityList) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adElevenModel, creativityList}, this, changeQuickRedirect, false, 2452, new Class[]{AdElevenModel.class, List.class}, TDAdvertStrategyResponse.TDAdvertCreativity.class);
        if (proxy.isSupported) {
            return (TDAdvertStrategyResponse.TDAdvertCreativity) proxy.result;
        }
        TDAdvertStrategyResponse.TDAdvertCreativity creativity = new TDAdvertStrategyResponse.TDAdvertCreativity();
        creativity.setId(adElevenModel.getCreativityId());
        creativity.setOrder_id(adElevenModel.getOrderId());
        creativity.setPicture_url(adElevenModel.getPictureUrl());
        creativity.setTitle(adElevenModel.getTitle());
        creativity.setSubtitle(adElevenModel.getSubtitle());
        creativity.setJump_url(adElevenModel.getJumpUrl());
        creativity.setStyle(adElevenModel.getCreativityStyle());
        creativity.setSale_type(adElevenModel.getSaleType());
        creativity.setType(adElevenModel.getCreativityType());
        // Filling the caller's list here is what lets transModel2TDAdvert set both creative fields
        // from one call.
        creativityList.add(creativity);
        return creativity;
    }

    /**
     * 数据库转化为sdk广告数据
     */
    private TDAdvertStrategyResponse.TDAdvertSdk transModelToAdvertSdk(AdElevenModel adElevenModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{adElevenModel}, this, changeQuickRedirect, false, 2453, new Class[]{AdElevenModel.class}, TDAdvertStrategyResponse.TDAdvertSdk.class);
        if (proxy.isSupported) {
            return (TDAdvertStrategyResponse.TDAdvertSdk) proxy.result;
        }
        TDAdvertStrategyResponse.TDAdvertSdk sdk = new TDAdvertStrategyResponse.TDAdvertSdk();
        sdk.setPosition_id(adElevenModel.getSdkPositionId());
        sdk.setMedia_id(adElevenModel.getSdkMediaId());
        sdk.setType(adElevenModel.getSdkType());
        // Only the four SDK fields are restored; the ad-level fields are set by the caller.
        sdk.setTactics(adElevenModel.getTactics());
        return sdk;
    }

    /**
     * 转化为广告请求数据结构
     */
    private TDAdvertRequestModel transServerToRequestModel(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2454, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, TDAdvertRequestModel.class);
        if (proxy.isSupported) {
            return (TDAdvertRequestModel) proxy.result;
        }
        TDAdvertRequestModel advertRequestModel = new TDAdvertRequestModel();
        advertRequestModel.setOrderIdx(tdAdvert.getOrder_idx());
        advertRequestModel.setReqDate(tdAdvert.getReq_date());
        // The update time is stored as a string of AppUtils.getNow().
        advertRequestModel.setUpdateTime(String.valueOf(AppUtils.getNow()));
        // Creative details are copied only when a single creative is present; otherwise those
        // fields stay unset on the record.
        if (tdAdvert.getAd_creativity() != null) {
            advertRequestModel.setCreativityId(tdAdvert.getAd_creativity().getId());
            advertRequestModel.setOrderId(tdAdvert.getAd_creativity().getOrder_id());
            advertRequestModel.setSaleType(tdAdvert.getAd_creativity().getSale_type());
        }
        return advertRequestModel;
    }
}
