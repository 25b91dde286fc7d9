/*
 * Keeps ad records per position id in an in-memory map, backed by a database table through
 * AdElevenDao. A single instance loads every stored row into the map when first built.
 * updateCptOrSdkAdCache stamps each ad with the current time and keeps it in memory, but writes
 * only SDK ads and direct ads with a CPT creative to the table. isReLoadSdkOrCptAdvert uses the
 * stored timestamp to decide whether the reload interval has passed, and two private converters
 * copy fields between the table row and the nested advert objects.
 */
package com.tallatix.android.component.ad.sdk.cache;

import com.tallatix.android.common.database.ormlite.dao.AdElevenDao;
import com.tallatix.android.common.database.ormlite.table.AdElevenModel;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDAdCacher {

    /**
     * 广告内存缓存
     */
    private Map<String, TDAdvertStrategyResponse.TDAdvert> advertElevenMemeryCache = null;

    /**
     * Double-checked locking on this volatile field builds the instance once, even when threads
     * race on the first call.
     */
    private static volatile TDAdCacher instance;
    private TDAdCacher(){
        advertElevenMemeryCache = new HashMap<String, TDAdvertStrategyResponse.TDAdvert>();
        readData2Memory();
    }

    /**
     * 从数据库读取广告
     */
    private void readData2Memory() {
        // Rows are keyed by their position id, so when two rows share an id the later one wins.
        List<AdElevenModel> adElevenModels = getDao().queryAll();
        if(!adElevenModels.isEmpty()) {
            TDAdvertStrategyResponse.TDAdvert ad = null;
            for(AdElevenModel e:adElevenModels) {
                ad = transElevenModelToTDAdvert(e);
                advertElevenMemeryCache.put(ad.getAd_position_id(), ad);
            }
        }
    }

    public static TDAdCacher getInstance() {
        if(instance == null) {
            synchronized (TDAdCacher.class) {
                if(instance == null) {
                    instance = new TDAdCacher();
                }
            }
        }
        return instance;
    }

    private AdElevenDao dao = null;
    private AdElevenDao getDao() {
        if(dao == null) {
            dao = new AdElevenDao();
        }
        return dao;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers change the cache.
     */
    public Map<String, TDAdvertStrategyResponse.TDAdvert> getMemeryCache() {
        return advertElevenMemeryCache;
    }

    /**
     * 清除广告位以前的缓存数据
     */
    public TDAdvertStrategyResponse.TDAdvert clearPrevAdvert(String posId) {
        // Removes the entry from memory only and returns it, or null if none was cached; the table
        // row is kept.
        return getInstance().getMemeryCache().remove(posId);
    }

    /**
     * 更新本次缓存广告
     */
    public void updateCptOrSdkAdCache(String posId, TDAdvertStrategyResponse.TDAdvert ad) {
        // A null ad is ignored. The timestamp is set before both the map put and the database
        // write, so both hold the same cache time.
        if(ad != null) {
            ad.setLatestCacheTimestamp(System.currentTimeMillis());
            advertElevenMemeryCache.put(posId, ad);

            if(ad.isSdkAd() || ( ad.isDirectAd() && ad.getAd_creativity() != null
                    && ad.getAd_creativity().isCpt() )) {
                getDao().insertOrUpdate(transTDAdvertToElevenModel(posId, ad));
            }
        }
    }

    /**
     * 根据广告位Id删除广告
     */
    public void deleteAdvertByPosId(String posId) {
        // Deletes only the table row; any entry in the memory map is left in place.
        getDao().deleteByPosId(posId);
    }

    /**
     * 根据cache时间是否能够重新加载CPT或SDK广告
     * @param posId 广告位id
     * @return 是否能重新加载
     */
    public boolean isReLoadSdkOrCptAdvert(String posId) {
        long lastCacheTime = getSdkADOrCptAdCacheTime(posId);
        // A time of 0 means nothing was found, so a reload is allowed.
        return lastCacheTime == 0L ? true : validTimePeriod(lastCacheTime, System.currentTimeMillis());
    }

    /**
     * 得到SDK广告或者CPT广告的缓存时间
     */
    private long getSdkADOrCptAdCacheTime(String posId) {
        // When memory has no timestamp, the table row is copied into memory, but the method still
        // returns 0. The first call for such a position therefore allows a reload, and later calls
        // use the stored time.
        long lastCacheTime = advertElevenMemeryCache.get(posId) == null ? 0L : advertElevenMemeryCache.get(posId).getLatestCacheTimestamp();
        if(lastCacheTime  == 0L) {//内存缓存为空时，从数据库读取广告数据放入内存缓存
            AdElevenModel model = getDao().queryByPosId(posId);
            if(model != null) {
                advertElevenMemeryCache.put(posId, transElevenModelToTDAdvert(model));
            }
        }
        return lastCacheTime;
    }

    /**
     * 判断时间差，缓存的时间间隔是否大于加载间隔
     * @param last 上次时间
     * @param now 现在时间
     * @return 是否能重新加载
     */
    private boolean validTimePeriod(long last, long now) {
        // The absolute difference is used, so a clock set back also counts. For example, with last
        // 1000 and now 5000, a reload is allowed only when 4000 exceeds the configured interval.
        return Math.abs(now - last) > TDAdvertConfig.LOAD_SDK_OR_CPT_ADVERT_INTERVAL ? true : false;
    }

    /**
     * 将数据库广告模型转换为对应内存缓存数据模型
     * @param model 数据库广告模型
     * @return 对应内存缓存数据模型
     */
    private TDAdvertStrategyResponse.TDAdvert transElevenModelToTDAdvert(AdElevenModel model) {
        // Always attaches new sdk and creative objects, even when the row's fields are empty, so
        // callers never get a null sub-object from this path.
        TDAdvertStrategyResponse.TDAdvert ad = new TDAdvertStrategyResponse.TDAdvert();
        ad.setAd_position_id(model.getPosId());
        ad.setAd_source(model.getAdSource());
        ad.setLatestCacheTimestamp(model.getLatestCacheTimestamp());

        TDAdvertStrategyResponse.TDAdvertSdk sdk = new TDAdvertStrategyResponse.TDAdvertSdk();
        sdk.setType(model.getSdkType());
        sdk.setPosition_id(model.getSdkPositionId());
        sdk.setMedia_id(model.getSdkMediaId());
        ad.setAd_sdk(sdk);

        TDAdvertStrategyResponse.TDAdvertCreativity creativity = new TDAdvertStrategyResponse.TDAdvertCreativity();
        creativity.setId(model.getCreativityId());
        creativity.setOrder_id(model.getOrderId());
        creativity.setPicture_url(model.getPictureUrl());
        creativity.setTitle(model.getTitle());
        creativity.setSubtitle(model.getSubtitle());
        creativity.setJump_url(model.getJumpUrl());
        creativity.setStyle(model.getCreativityStyle());
        creativity.setSale_type(model.getSaleType());
        creativity.setType(model.getCreativityType());
        ad.setAd_creativity(creativity);

        return ad;
    }

    /**
     * 将缓存数据模型转换为数据库的广告模型
     * @param ad 对应内存缓存数据模型
     * @return 数据库广告模型
     */
    private AdElevenModel transTDAdvertToElevenModel(String posId, TDAdvertStrategyResponse.TDAdvert ad) {
        // A null sdk or creative leaves the matching row fields at their defaults; a null ad gives
        // null.
        if(ad != null) {
            AdElevenModel model = new AdElevenModel();
            model.setPosId(posId);
            model.setAdSource(ad.getAd_source());
            model.setLatestCacheTimestamp(ad.getLatestCacheTimestamp());

            TDAdvertStrategyResponse.TDAdvertSdk sdk = ad.getAd_sdk();
            if(sdk != null) {
                model.setSdkType(sdk.getType());
                model.setSdkPositionId(sdk.getPosition_id());
                model.setSdkMediaId(sdk.getMedia_id());
            }

            TDAdvertStrategyResponse.TDAdvertCreativity creativity = ad.getAd_creativity();
            if( creativity != null) {
                model.setCreativityId(creativity.getId());
                model.setOrderId(creativity.getOrder_id());
                model.setPictureUrl(creativity.getPicture_url());
                model.setTitle(creativity.getTitle());
                model.setSubtitle(creativity.getSubtitle());
                model.setJumpUrl(creativity.getJump_url());
                model.setCreativityStyle(creativity.getStyle());
                model.setSaleType(creativity.getSale_type());
                model.setCreativityType(creativity.getType());
            }
            return model;
        }
        return null;
    }
}
