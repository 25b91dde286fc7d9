/*
 * Maps advert source codes and ad-position codes to the strings used when recording advert
 * behavior. getBehaviorAdType names the source and delegates to getDspType for the dsp
 * sub-network, while getBehaviorType names the position. getType folds any unlisted position code
 * into DAILY_TASK, and isPreLoadType picks out the reader positions that need preloading. The
 * annotations have source retention only and list no allowed values, so any int reaches these
 * methods unchecked.
 */
package com.tallatix.android.component.ad.sdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能：广告类型
 */
public class TDAdvertType {
    /**
     * 广告来源
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADAdvertType {
    }

    /**
     * Source codes run 1 to 5; the dsp sub-network codes below reuse 1 to 3, so a value only has
     * meaning together with the parameter it is passed as.
     */
    public static final int GDT = 1;
    public static final int CSJ = 2;
    public static final int TADU = 3;
    public static final int DSP = 4;
    public static final int BD = 5;

    /**
     * dsp类型
     */
    public static final int INMOBI = 1;
    /**
     * Sub-network codes, read only by getDspType.
     */
    public static final int XUNFEI = 2;
    public static final int RUANYUN = 3;


    /**
     * 广告位类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
    }

    /**
     * 开屏
     */
    public static final int SPLASH = 0;
    /**
     * 签到
     */
    public static final int CHECK_IN = 1;
    /**
     * 详情页
     */
    public static final int BOOK_INFO = 2;
    /**
     * 书籍尾页
     */
    public static final int BOOK_END = 3;
    /**
     * 搜索
     */
    public static final int SEARCH = 4;
    /**
     * 阅读器 底部
     */
    public static final int READER_BOTTOM = 5;
    /**
     * 阅读器 插屏
     */
    public static final int READER_CHAPTER = 6;
    /**
     * 阅读器 全屏
     */
    public static final int READER_SCREEN = 8;
    /**
     * 书架
     */
    public static final int BOOK_SHELF = 7;
    /**
     * 详情页extra
     */
    public static final int BOOK_INFO_EXTRA = 9;
    /**
     * 签到banner广告
     */
    public static final int CHECK_FIRST_BANNER = 10;
    /**
     * 签到banner广告
     */
    public static final int CHECK_SECOND_BANNER = 11;
    /**
     * 签到banner广告
     */
    public static final int CHECK_THIRD_BANNER = 12;
    /**
     * 签到banner广告，包含以上三个
     */
    public static final int CHECK_BANNER = 13;
    /**
     * 阅读器插页广告
     */
    public static final int READER_INSERT = 14;
    /**
     * 插屏
     */
    public static final int HOME_INTERSTITIAL = 15;
    /**
     * 阅读器竖屏插页
     */
    public static final int READER_PORTRAIT_INSERT = 16;
    /**
     * 赚钱页激励视频
     */
    public static final int DAILY_TASK= 17;

    /**
     * Only the DSP case reads type: for example (DSP, XUNFEI) gives "DSP_xunfei" and (DSP, 9)
     * gives "DSP_9", while every other source ignores type.
     */
    public static String getBehaviorAdType(@ADAdvertType int adAdvertType, int type) {
        switch (adAdvertType) {
            case GDT:
                return "GDT";
            case CSJ:
                return "CSJ";
            case TADU:
                return "tadu";
            case DSP:
                return "DSP" + "_" + getDspType(type);
            case BD:
            // BD shares its branch with default, so any unlisted source code, such as 0, is also
            // reported as "BD".
            default:
                return "BD";
        }
    }

    public static String getDspType(int type) {
        switch (type) {
            case INMOBI:
                return "inmobi";
            case XUNFEI:
                return "xunfei";
            case RUANYUN:
                return "ruanyun";
            // An unknown sub-network code falls back to its decimal text, so each code still gets
            // its own label.
            default:
                return type + "";
        }
    }

    /**
     * Returns the position's behavior label; CHECK_BANNER, BOOK_SHELF and any unlisted code give
     * an empty string.
     */
    public static String getBehaviorType(@ADType int adType) {
        switch (adType) {
            case SPLASH:
                return "loadingPageAd";
            case CHECK_IN:
                return "qianDaoAd";
            case BOOK_INFO:
                return "bookdetailAd";
            case BOOK_INFO_EXTRA:
                return "bookdetailAd2";
            // CHECK_BANNER groups the three check-in banners, which carry their own labels below,
            // so it has none itself.
            case CHECK_BANNER:
                return "";
            case CHECK_FIRST_BANNER:
                return "qianDaoBannerAd1";
            case CHECK_SECOND_BANNER:
                return "qianDaoBannerAd2";
            case CHECK_THIRD_BANNER:
                return "qianDaoBannerAd3";
            case BOOK_END:
                return "shuJiWeiYeAd";
            case SEARCH:
                return "searchAd";
            case BOOK_SHELF:
                return "";
            case READER_BOTTOM:
                return "readerBannerAd";
            case READER_CHAPTER:
                return "readerChapterAd";
            case READER_SCREEN:
                return "readerPageAd";
            case HOME_INTERSTITIAL:
                return "chaPingAd";
            case READER_INSERT:
                return "readerChaYeAd";
            case READER_PORTRAIT_INSERT:
                return "readerShuPingAd";
            case DAILY_TASK:
                return "incentiveVideo";
            default:
                return "";
        }
    }

    /**
     * Position codes 0 to 17 are each used once, with READER_SCREEN = 8 and BOOK_SHELF = 7 out of
     * their listed order. Every listed code is returned unchanged; DAILY_TASK has no case of its
     * own and is reached through default, which also turns any unknown value, such as 99 or -1,
     * into 17.
     */
    public static int getType(int adType) {
        switch (adType) {
            case SPLASH:
                return SPLASH;
            case CHECK_IN:
                return CHECK_IN;
            case BOOK_INFO:
                return BOOK_INFO;
            case BOOK_INFO_EXTRA:
                return BOOK_INFO_EXTRA;
            case CHECK_FIRST_BANNER:
                return CHECK_FIRST_BANNER;
            case CHECK_SECOND_BANNER:
                return CHECK_SECOND_BANNER;
            case CHECK_THIRD_BANNER:
                return CHECK_THIRD_BANNER;
            case CHECK_BANNER:
                return CHECK_BANNER;
            case BOOK_END:
                return BOOK_END;
            case SEARCH:
                return SEARCH;
            case BOOK_SHELF:
                return BOOK_SHELF;
            case READER_BOTTOM:
                return READER_BOTTOM;
            case READER_CHAPTER:
                return READER_CHAPTER;
            case READER_SCREEN:
                return READER_SCREEN;
            case READER_INSERT:
                return READER_INSERT;
            case HOME_INTERSTITIAL:
                return HOME_INTERSTITIAL;
            case READER_PORTRAIT_INSERT:
                return READER_PORTRAIT_INSERT;
            default:
                return DAILY_TASK;
        }
    }

    /**
     * 是否为需要预加载的阅读器广告位
     */
    public static boolean isPreLoadType(@ADType int adType) {
        // READER_BOTTOM (5) is the one reader position left out; any other code, including an
        // unknown one, gives false.
        return adType == READER_SCREEN || adType == READER_CHAPTER || adType == READER_INSERT || adType == READER_PORTRAIT_INSERT;
    }
}
