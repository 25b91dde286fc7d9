/*
 * Lists the ad placements and maps them to numeric type codes, position names and platform names.
 * getTypeCode turns a placement into the code that getPositionName and isChapterAd take, and
 * getPlatformName names the platform for a flag value.
 */
package com.tallatix.android.provider.advert;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public enum AdvertType {
    SING_IN,    // 签到界面
    BOOK_INFO,  // 书籍详情
    BOOK_END,   // 读完一本书之后
    SEARCH,     // 搜索界面
    BANNER,
    CHAPTER,
    BOOK_SHELF,
    SCREEN,
    SPLASH,     // 开屏
    BOOK_INFO_EXTRA;

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int FLAG_GDT = 1;
    public static final int FLAG_CSJ = 2;

    /**
     * Codes do not follow declaration order: SPLASH, declared ninth, gets 10, while
     * BOOK_INFO_EXTRA, declared tenth, gets 9. Every current constant has a case, so 0 is never
     * returned for them; a null type throws NullPointerException at the switch.
     */
    public static int getTypeCode(AdvertType type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 3954, new Class[]{AdvertType.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        switch (type) {
            case SING_IN:
                return 1;
            case BOOK_INFO:
                return 2;
            case BOOK_END:
                return 3;
            case SEARCH:
                return 4;
            case BANNER:
                return 5;
            case CHAPTER:
                return 6;
            case BOOK_SHELF:
                return 7;
            case SCREEN:
                return 8;
            case BOOK_INFO_EXTRA:
                return 9;
            case SPLASH:
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Any flag other than FLAG_CSJ, including 0 or unknown values, maps to "GDT".
     */
    public static String getPlatformName(int flag) {
        switch (flag) {
            case FLAG_CSJ:
                return "CSJ";
            case FLAG_GDT:
            default:
                return "GDT";
        }
    }

    /**
     * Takes a getTypeCode result; 10 (SPLASH), 0 and any unknown code all fall to the default
     * name.
     */
    public static String getPositionName(int type) {
        switch (type) {
            case 1:
                return "qianDaoAd";
            case 2:
                return "bookdetailAd";
            case 3:
                return "shuJiWeiYeAd";
            case 4:
                return "searchAd";
            case 5:
                return "readerBannerAd";
            case 6:
                return "readerChapterAd";
            case 7:
                return "";
            case 8:
                return "readerPageAd";
            case 9:
                return "bookdetailAd2";
            default:
                return "loadingPageAd";
        }
    }


    /**
     * 6 is the code getTypeCode gives CHAPTER.
     */
    public static boolean isChapterAd(int type) {
        return type == 6;
    }

    /**
     * SOURCE retention means the annotation is dropped at compile time and is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
    }
}
