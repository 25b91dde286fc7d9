/*
 * Collects string identifiers for advert requests: the protocol version and behavior key, the app
 * and ssp ids, the platform's own numeric position ids, and media and position ids for the GDT,
 * CSJ and BD networks. It holds no state and no methods. Every value is a public static final
 * String, so as a compile-time constant it is copied into the classes that read it. A changed
 * value therefore takes effect there only after those classes are recompiled. Each network gets
 * one media id followed by position ids for only some positions, so the set of positions covered
 * differs from network to network.
 */
package com.tallatix.android.component.ad.sdk.config;

/**
 * Position ids here are strings such as "65" and are separate from the int position codes in
 * TDAdvertType, such as SPLASH = 0, so one kind cannot stand in for the other.
 */
public class TDAdvertConstant {
    /**
     * 广告版本号
     */
    public static final String ADVERT_VERSION = "4";
    /**
     * 广告行为
     */
    public static final String BEHAVIOR = "advert_behavior";

    /**
     * 广告应用id及ssp id
     */
    public static final String TD_AD_APP_ID = "1";
    /**
     * The app id and ssp id hold the same value, so the two cannot be told apart by value alone.
     */
    public static final String TD_AD_SSP_ID = "1";

    /**
     * 开屏
     */
    public static final String TD_AD_POS_ID_SPLASH = "65";
    /**
     * 签到
     */
    public static final String TD_AD_POS_ID_CHECK_IN = "74";
    /**
     * 签到banner.1,2,3
     */
    public static final String TD_AD_POS_ID_CHECK_BANNER_ONE = "71";
    /**
     * The check-in banner ids run 71, 72, 73 in the order one, two, three; all the platform's own
     * position ids are distinct from one another.
     */
    public static final String TD_AD_POS_ID_CHECK_BANNER_TWO = "72";
    public static final String TD_AD_POS_ID_CHECK_BANNER_THREE = "73";
    /**
     * 详情页
     */
    public static final String TD_AD_POS_ID_BOOK_INFO = "66";
    /**
     * 详情页ExTra
     */
    public static final String TD_AD_POS_ID_BOOK_INFO_EXTRA = "67";
    /**
     * 书籍尾页
     */
    public static final String TD_AD_POS_ID_BOOK_END = "76";

    /**
     * 阅读器 插屏
     */
    public static final String TD_AD_POS_ID_READER_CHAPTER = "69";
    /**
     * 插屏
     */
    public static final String TD_AD_POS_ID_HOME_INTERSTITIAL = "85";
    /**
     * 阅读器 插页
     */
    public static final String TD_AD_POS_ID_READER_INSERT = "86";
    /**
     * Portrait insert id 87 directly follows reader insert id 86 and sits under the same reader
     * insert heading.
     */
    public static final String TD_AD_POS_ID_READER_PORTRAIT_INSERT = "87";
    /**
     * 阅读器 底部
     */
    public static final String TD_AD_POS_ID_READER_BOTTOM = "70";
    /**
     * 阅读器 全屏
     */
    public static final String TD_AD_POS_ID_READER_SCREEN = "68";
    /**
     * 搜索
     */
    public static final String TD_AD_POS_ID_SEARCH = "75";
    /**
     * 发现页
     */
    public static final String TD_AD_POS_ID_EXPLORER = "77";
    /**
     * 广告类型 赚钱页
     */
    public static final String TD_AD_POS_ID_DAILY_TASK = "107";
    /**
     * 百度
     */
    public static final String BD_MEDIA_ID = "YOUR_BD_MEDIA_ID";
    /**
     * 穿山甲
     */
    public static final String CSJ_MEDIA_ID = "YOUR_CSJ_MEDIA_ID";
    /**
     * 广点通
     */
    public static final String GDT_MEDIA_ID = "YOUR_GDT_MEDIA_ID";
    /* -----------------------------------------广点通----------------------------------------- */
    /**
     * 开屏
     */
    public static final String GDT_AP_POS_ID_SPLASH = "YOUR_GDT_SPLASH_POS_ID";
    /**
     * 签到
     */
    public static final String GDT_AP_POS_ID_CHECK_IN = "YOUR_GDT_CHECK_IN_POS_ID";
    /**
     * 详情页
     */
    public static final String GDT_AP_POS_ID_BOOK_INFO = "YOUR_GDT_BOOK_INFO_POS_ID";
    /**
     * 详情页extra
     */
    public static final String GDT_AP_POS_ID_BOOK_INFO_EXTRA = "YOUR_GDT_BOOK_INFO_EXTRA_POS_ID";
    /**
     * 插屏
     */
    public static final String GDT_AP_POS_ID_INSERT = "";
    /**
     * 竖插屏
     */
    public static final String GDT_AP_POS_ID_PORTRAIT_INSERT = "";
    /**
     * 书籍尾页
     */
    public static final String GDT_AP_POS_ID_BOOK_END_PAGE = "YOUR_GDT_BOOK_END_PAGE_POS_ID";
    /**
     * 搜索页
     */
    public static final String GDT_AP_POS_ID_SEARCH = "YOUR_GDT_SEARCH_POS_ID";
    /* -----------------------------------------穿山甲----------------------------------------- */
    /**
     * banner
     */
    public static final String CSJ_AP_POS_ID_BANNER = "YOUR_CSJ_BANNER_POS_ID";
    /**
     * 插屏
     */
    public static final String CSJ_AP_POS_ID_INSERT = "";
    /**
     * 竖插屏
     */
    public static final String CSJ_AP_POS_ID_PORTRAIT_INSERT = "";
    /**
     * 阅读器 全屏
     */
    public static final String CSJ_AP_POS_ID_SCREEN = "YOUR_CSJ_SCREEN_POS_ID";
    /**
     * 阅读器 插屏
     */
    public static final String CSJ_AP_POS_ID_CHAPTER = "YOUR_CSJ_CHAPTER_POS_ID";

    /* -----------------------------------------百度----------------------------------------- */
    public static final String BD_AP_POS_ID_SPLASH = "YOUR_BD_SPLASH_POS_ID";
    /**
     * 详情页
     */
    public static final String BD_AP_POS_ID_BOOK_INFO = "YOUR_BD_BOOK_INFO_POS_ID";
    /**
     * 详情页extra
     */
    public static final String BD_AP_POS_ID_BOOK_INFO_EXTRA = "YOUR_BD_BOOK_INFO_EXTRA_POS_ID";
    /**
     * 搜索
     */
    public static final String BD_AP_POS_ID_SEARCH = "YOUR_BD_SEARCH_POS_ID";
    /**
     * 书籍尾页
     */
    public static final String BD_AP_POS_ID_BOOK_END_PAGE = "YOUR_BD_BOOK_END_PAGE_POS_ID";
    /**
     * banner
     */
    public static final String BD_AP_POS_ID_BANNER = "YOUR_BD_BANNER_POS_ID";
    /**
     * 阅读器 全屏
     */
    public static final String BD_AP_POS_ID_SCREEN = "YOUR_BD_SCREEN_POS_ID";
    /**
     * 阅读器 插屏
     */
    public static final String BD_AP_POS_ID_CHAPTER = "YOUR_BD_CHAPTER_POS_ID";

    /**
     * 插屏
     */
    public static final String BD_AP_POS_ID_INSERT = "";
    /**
     * 竖插屏
     */
    public static final String BD_AP_POS_ID_PORTRAIT_INSERT = "";
}
