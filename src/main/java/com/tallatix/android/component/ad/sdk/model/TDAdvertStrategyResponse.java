/*
 * Models the ad strategy response as a list of TDAdvert entries. The ad_source field of each entry
 * selects its kind: 1 for third-party SDK placements (TDAdvertSdk), 2 for DSP creatives
 * (TDAdvertCreativity), and 0 for direct ads. TDAdvertSdk entries sort by their tactics value.
 * TDAdvertCreativity holds the creative's content, its impression and click report URLs, and
 * boolean flags that record whether those reports were already sent. TDAdvert and
 * TDAdvertCreativity override clone so that copies get their own nested objects and URL lists.
 * Several methods first call PatchProxy.proxy and return its result instead of running their own
 * body when it reports support.
 */
package com.tallatix.android.component.ad.sdk.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告返回bean
 *
 */
public class TDAdvertStrategyResponse {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 广告
     */
    private List<TDAdvert> ads;

    /**
     * Returns null when the response carried no ads list.
     */
    public List<TDAdvert> getAds() {
        return ads;
    }

    public void setAds(List<TDAdvert> ads) {
        this.ads = ads;
    }

    /**
     * 广告
     */
    public static class TDAdvert implements Serializable,Cloneable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * A fixed serialVersionUID means Java serialization checks this value rather than one
         * computed from the fields. Changing it makes TDAdvert data serialized earlier fail to
         * deserialize.
         */
        private static final long serialVersionUID = 2631590509760908280L;
        /**
         * 广告位ID
         */
        private String ad_position_id;
        /**
         * 排序ID
         */
        private int order_idx = -1;
        /**
         * 请求日期
         */
        private String req_date;
        /**
         * 广告来源
         */
        private int ad_source;
        /**
         * adSource为2是dsp广告
         */
        private TDAdvertCreativity ad_creativity;

        /**
         * adSource为2是dsp广告,而且有多个
         */
        private List<TDAdvertCreativity> ad_creativitys;

        /**
         * adSource为1，是sdk广告
         */
        private TDAdvertSdk ad_sdk;

        /**
         * adsource = 1，sdk平台
         */
        public List<TDAdvertSdk> ad_sdk_tactics;

        /**
         * 是否是缓存 0=非缓存1=缓存
         */
        private int is_cache;

        /**
         * 缓存时间
         */
        private long latestCacheTimestamp;

        /**
         * 展示角标，1展示，0不展示
         */
        private int show_subscript;

        /**
         * 是否构建出错
         */
        private boolean errorBuild = false;

        /**
         * 广告位类型
         */
        public String adPosType;

        /***
         * requests请求参数中的req_id
         */
        private String reqId;

        /**
         * 广告请求的appId
         */
        private String appid;

        /**
         * 广告请求相应的广告位id
         */
        private String adspotid;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAdspotid() {
            return adspotid;
        }

        public void setAdspotid(String adspotid) {
            this.adspotid = adspotid;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public String getAdPosType() {
            return adPosType;
        }

        public void setAdPosType(String adPosType) {
            this.adPosType = adPosType;
        }

        public List<TDAdvertCreativity> getAd_creativitys() {
            return ad_creativitys;
        }

        public void setAd_creativitys(List<TDAdvertCreativity> ad_creativitys) {
            this.ad_creativitys = ad_creativitys;
        }

        /**
         * ad_source maps 1 to SDK, 0 to direct and 2 to DSP. Any other value makes all three
         * checks false. Because the int defaults to 0, an entry whose source was never set reads
         * as direct.
         */
        public boolean isSdkAd() {
            return ad_source == 1;
        }

        public boolean isDirectAd() {
            return ad_source == 0;
        }

        public boolean isDspAd() {
            return ad_source == 2;
        }

        /**
         * Only the value 1 shows the corner mark. 0 and any other value hide it.
         */
        public boolean isShowSubscript() {
            return show_subscript == 1;
        }

        /**
         * 是否为缓存广告
         * is_cache = 0非缓存，1缓存
         *
         * @return true:缓存 false：非缓存
         */
        public boolean isCacheSdkInfo() {
            // Only 1 counts as cached. Any other value, including the default 0, is treated as not
            // cached.
            return is_cache == 1;
        }

        public int getAd_source() {
            return ad_source;
        }

        public void setAd_source(int ad_source) {
            this.ad_source = ad_source;
        }

        public String getAd_position_id() {
            return ad_position_id;
        }

        public void setAd_position_id(String ad_position_id) {
            this.ad_position_id = ad_position_id;
        }

        /**
         * order_idx starts at -1, so -1 means no order index has been assigned.
         */
        public int getOrder_idx() {
            return order_idx;
        }

        public void setOrder_idx(int order_idx) {
            this.order_idx = order_idx;
        }

        public String getReq_date() {
            return req_date;
        }

        public void setReq_date(String req_date) {
            this.req_date = req_date;
        }

        public int getShow_subscript() {
            return show_subscript;
        }

        public void setShow_subscript(int show_subscript) {
            this.show_subscript = show_subscript;
        }

        public int getIs_cache() {
            return is_cache;
        }

        public void setIs_cache(int is_cache) {
            this.is_cache = is_cache;
        }

        public TDAdvertSdk getAd_sdk() {
            return ad_sdk;
        }

        public void setAd_sdk(TDAdvertSdk ad_sdk) {
            this.ad_sdk = ad_sdk;
        }

        public TDAdvertCreativity getAd_creativity() {
            return ad_creativity;
        }

        public void setAd_creativity(TDAdvertCreativity ad_creativity) {
            this.ad_creativity = ad_creativity;
        }

        public long getLatestCacheTimestamp() {
            return latestCacheTimestamp;
        }

        public void setLatestCacheTimestamp(long latestCacheTimestamp) {
            this.latestCacheTimestamp = latestCacheTimestamp;
        }

        /**
         * errorBuild starts false and is only changed through setErrorBuild.
         */
        public boolean isErrorBuild() {
            return errorBuild;
        }

        public void setErrorBuild(boolean errorBuild) {
            this.errorBuild = errorBuild;
        }

        public List<TDAdvertSdk> getAd_sdk_tactics() {
            return ad_sdk_tactics;
        }

        public void setAd_sdk_tactics(List<TDAdvertSdk> ad_sdk_tactics) {
            this.ad_sdk_tactics = ad_sdk_tactics;
        }


        /**
         * Builds a copy that has its own creativity, SDK object and tactics list, so changes to
         * those on the copy do not reach the original.
         */
        @Override
        public TDAdvert clone() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2568,
                    new Class[0], TDAdvert.class);
            // When PatchProxy.proxy reports support, its result is returned and no copy is made
            // here.
            if (result.isSupported) {
                return (TDAdvert) result.result;
            }
            TDAdvert ad = null;
            try {
                // super.clone copies every field reference. The steps below then replace the
                // nested objects with copies of their own.
                ad = (TDAdvert) super.clone();
                if (getAd_creativity() != null) {
                    ad.setAd_creativity(this.getAd_creativity().clone());
                }
                if (getAd_sdk() != null) {
                    ad.setAd_sdk(this.getAd_sdk().clone());
                }
                // The copy gets a new list holding the same TDAdvertSdk elements. A null or empty
                // list keeps the reference copied by super.clone.
                if (this.ad_sdk_tactics != null && !ad_sdk_tactics.isEmpty()) {
                    ad.setAd_sdk_tactics(new ArrayList<>(ad_sdk_tactics));
                }
            } catch (Exception e) {
                // If any step throws, this same instance is returned instead of a copy, so callers
                // may receive the original object.
                return this;
            }
            return ad;
        }
    }

    /**
     * sdk广告
     */
    public static class TDAdvertSdk implements Serializable, Cloneable, Comparable<TDAdvertSdk> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private String position_id;
        private int type;
        private String media_id;
        private int tactics;
        /**
         * displayBd is public, starts false, and is copied as a value by clone.
         */
        public boolean displayBd = false;

        /**
         * type maps 1, 2 and 3 to the three SDK checks below. Any other value, including the
         * default 0, makes all three false.
         */
        public boolean isGdt() {
            return type == 1;
        }

        public boolean isCsj() {
            return type == 2;
        }

        public boolean isBd() {
            return type == 3;
        }

        public String getPosition_id() {
            return position_id;
        }

        public void setPosition_id(String position_id) {
            this.position_id = position_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public int getTactics() {
            return tactics;
        }

        public void setTactics(int tactics) {
            this.tactics = tactics;
        }

        @Override
        public TDAdvertSdk clone() throws CloneNotSupportedException {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2575,
                    new Class[0], TDAdvertSdk.class);
            if (result.isSupported) {
                return (TDAdvertSdk) result.result;
            }
            // Every field is a String, an int or a boolean, so this field-by-field copy shares no
            // mutable state with the original.
            return (TDAdvertSdk) super.clone();
        }

        /**
         * Orders entries by ascending tactics. For example, tactics 1 against 3 returns -2, so the
         * entry with 1 sorts first. Equal tactics return 0.
         */
        @Override
        public int compareTo(TDAdvertSdk advertSdk) {
            return this.tactics - advertSdk.tactics;
        }
    }


    /***
     * 广告创意
     */
    public static class TDAdvertCreativity implements Serializable,Cloneable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Fixed for the same reason as in TDAdvert. Changing it breaks deserialization of
         * TDAdvertCreativity data serialized earlier.
         */
        private static final long serialVersionUID = 1267293988171991494L;

        /**
         * 是否上报impress, 用于dsp去重
         */
        private boolean dspHasImpress = false;

        /**
         * dsp是否已上报点击
         */
        private boolean dspHasClick = false;

        /**
         * 是否已上报impress
         */
        private boolean hasImpress = false;

        /**
         * 是否已上报点击
         */
        private boolean hasClick = false;

        /**
         * id
         */
        private String id;

        /**
         * 订单ID
         */
        private String order_id;

        /**
         * 图片地址
         */
        private String picture_url;

        /**
         * 广告标题
         */
        private String title;

        /**
         * 广告副标题
         */
        private String subtitle;

        /**
         * 带回跳转的地址
         */
        private String jump_url;

        /**
         * 广告样式
         */
        private int style;

        /**
         * 销售类型 1=CPT，2=PDb，3=PD
         */
        private int sale_type;

        /**
         * 广告类型
         */
        private int type;

        /**
         * dsp类型 1=inmobi
         */
        private int dsp_type;

        /**
         * deeplink地址,深度链接
         */
        private String deeplink;

        /**
         * 图片显示宽度
         */
        private String width;

        /**
         * 图片显示高度
         */
        private String height;

        /**
         * 曝光上报地址
         */
        private List<String> impress_urls;

        /**
         * 点击上报地址
         */
        private List<String> click_urls;

        /**
         * 是否是下载类 1=下载
         */
        private int is_download;

        /**
         * icon url
         */
        private String icon_url;


        /**
         * 需求ID
         */
        private String demand_id;

        public String getId() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2569,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // A null or empty id is returned as "", so callers never receive null here.
            return !TextUtils.isEmpty(id) ? id : "";
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_id() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2570,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Like getId, this returns "" instead of null or empty.
            return !TextUtils.isEmpty(order_id) ? order_id : "";
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getPicture_url() {
            return picture_url;
        }

        public void setPicture_url(String picture_url) {
            this.picture_url = picture_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getSale_type() {
            return sale_type;
        }

        public void setSale_type(int sale_type) {
            this.sale_type = sale_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getDsp_type() {
            return dsp_type;
        }

        public void setDsp_type(int dsp_type) {
            this.dsp_type = dsp_type;
        }

        /**
         * Only dsp_type 1 counts. The default 0 returns false.
         */
        public boolean isInmobi() {
            return dsp_type == 1;
        }

        /**
         * sale_type 1, 2 and 3 match isCpt, isPdb and isPd respectively. Any other value makes all
         * three false.
         */
        public boolean isCpt() {
            return sale_type == 1;
        }

        public boolean isPdb() {
            return sale_type == 2;
        }

        public boolean isPd() {
            return sale_type == 3;
        }

        public boolean isPdAd() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2571,
                    new Class[0], boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // True for sale_type 2 or 3. For example, sale_type 1 (CPT) gives false, and sale_type
            // 3 gives true through isPd.
            return isPd() || isPdb();
        }

        /**
         * 判断是否是图片样式 只有style 为5的时候才是图片
         */
        public boolean styleImg() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2572,
                    new Class[0], boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Compares the result of getStyle, so a style of 5 is the only image case.
            return getStyle() == 5;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public List<String> getImpress_urls() {
            return impress_urls;
        }

        public void setImpress_urls(List<String> impress_urls) {
            this.impress_urls = impress_urls;
        }

        public List<String> getClick_urls() {
            return click_urls;
        }

        public void setClick_urls(List<String> click_urls) {
            this.click_urls = click_urls;
        }

        public int getIs_download() {
            return is_download;
        }

        public void setIs_download(int is_download) {
            this.is_download = is_download;
        }

        public boolean isDownload() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2573,
                    new Class[0], boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Reads the field through getIs_download, and only the value 1 means a download ad.
            return getIs_download() == 1;
        }

        /**
         * The four report flags start false and change only through their setters. clone copies
         * them as values, so a copy starts with the same report state but changes to it stay
         * separate.
         */
        public boolean isDspHasImpress() {
            return dspHasImpress;
        }

        public void setDspHasImpress(boolean dspHasImpress) {
            this.dspHasImpress = dspHasImpress;
        }


        public boolean isDspHasClick() {
            return dspHasClick;
        }

        public void setDspHasClick(boolean dspHasClick) {
            this.dspHasClick = dspHasClick;
        }

        public boolean isHasImpress() {
            return hasImpress;
        }

        public void setHasImpress(boolean hasImpress) {
            this.hasImpress = hasImpress;
        }

        public boolean isHasClick() {
            return hasClick;
        }

        public void setHasClick(boolean hasClick) {
            this.hasClick = hasClick;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getDemand_id() {
            return demand_id;
        }

        public void setDemand_id(String demand_id) {
            this.demand_id = demand_id;
        }

        @Override
        public TDAdvertCreativity clone() throws CloneNotSupportedException {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2574,
                    new Class[0], TDAdvertCreativity.class);
            if (result.isSupported) {
                return (TDAdvertCreativity) result.result;
            }
            // super.clone shares the String fields, which cannot change, and copies the int and
            // boolean fields as values. Only the two URL lists need new copies.
            TDAdvertCreativity creativity = (TDAdvertCreativity) super.clone();
            // Each non-empty URL list is copied into a new list of the same strings. A null or
            // empty list keeps the reference copied by super.clone.
            if (this.click_urls != null && !click_urls.isEmpty()) {
                creativity.setClick_urls(new ArrayList<>(click_urls));
            }
            if (this.impress_urls != null && !impress_urls.isEmpty()) {
                creativity.setImpress_urls(new ArrayList<>(impress_urls));
            }
            return creativity;
        }
    }
}
