/*
 * Holds shared literal values for the app: file suffixes and directory names, URL scheme prefixes,
 * intent action names, platform and channel identifiers, numeric codes and modes, and time spans.
 * Almost every field is a static final constant. BEHAVIOR_DIR, CIPHER_IV and DEBUG_MODE are plain
 * static fields that any code can reassign at run time. GAME_URL is read from the app's resources
 * when the class is first initialised. The class is marked deprecated, so it still works but
 * callers get compile warnings.
 */
package com.tallatix.android.common.util;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;

@Deprecated
public class AppConstants
{
    /**
     * Suffixes include the leading dot, so a file name can be tested with endsWith. That test is
     * case-sensitive, which matters for TDZ_SUFFIX and TDAZ_SUFFIX below, whose letters are upper
     * case.
     */
    public static final String ZIP_SUFFIX = ".zip";
    public static final String JET_SUFFIX = ".jet";
    public static final String FONT_SUFFIX = ".ttf";
    public static final String LOG_DIR = "log";
    /**
     * Not final, so any code can assign a new directory name and later readers see the last value
     * set. Unlike the final String literals, it is not inlined into callers at compile time.
     */
    public static String BEHAVIOR_DIR = "behavior";
    public static final String TRACKING_TAG = "tk";
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String FTP_PREFIX = "ftp://";
    public static final String FILE_PREFIX = "file://";
    public static final long SHORT_DELAY_MS = 500;
    public static final String SIGN_SALT = "Ta2013du";
    public static final String VERSION_INFO_KEY = "taduVersionInfo";
    /**
     * Not final, so its value can be replaced at run time.
     */
    public static String CIPHER_IV = "6162638182835657";
    /**
     * Starts false; being non-final, it can be switched on at run time and every later reader sees
     * the new value.
     */
    public static boolean DEBUG_MODE = false;
    /**
     * String-typed codes like this one must be compared with equals, not ==, to match text built
     * at run time.
     */
    public static final String CODE_6004 = "6004";
    public static final String WECHAT_PLATFORM = "tecent_wx";
    public static final String QQ_PLATFORM = "tecent_qq";
    public static final String WEIBO_PLATFORM = "sina_weibo";
    public static final String CALLBACK_KEY = "callbackkey";
    /**
     * Several of these int codes share values with the MODE_ fields below (CODE_1, CODE_3, CODE_4
     * and CODE_5 equal MODE_1, MODE_3, MODE_4 and MODE_5), so fields from both groups can't label
     * cases of one switch.
     */
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_8 = 8;
    public static final String CODE_600 = "600";
    /**
     * 5 * 60 = 300 seconds.
     */
    public static final long FIVE_MIN_SECONDS = 5 * 60;
    /**
     * The action strings share the app's package prefix; a sender and a receiver must use the
     * exact same string for an intent to match.
     */
    public static final String OPEN_TASK_ACTION = "com.tallatix.android.OPEN_TASK";
    public static final String OPEN_CHECKIN_ACTION = "com.tallatix.android.OPEN_CHECKIN";
    public static final String OPEN_CREDITS_ACTION = "com.tallatix.android.OPEN_CREDITS";
    public static final String OPEN_RANK_ACTION = "com.tallatix.android.OPEN_RANK";
    public static final String OPEN_SPACE_ACTION = "com.tallatix.android.OPEN_SPACE";
    public static final String OPEN_PROFILE_ACTION = "com.tallatix.android.OPEN_PROFILE";
    public static final String UNLOGIN_OPEN_PROFILE = "unlogin_open_profile";
    public static final String OPEN_PREDILECTION_ACTION = "com.tallatix.android.OPEN_PREDILECTION";
    public static final String OPEN_YUTANG_ACTION = "com.tallatix.android.OPEN_YUTANG";
    public static final String ALI_CHANNEL = "ali";
    public static final String APP_ID = "119253";
    public static final String DILIAN_CHANNEL = "dilian";
    public static final String BAISHAN_CHANNEL = "baishan";
    public static final String ACCOUNT_TAG = "TADU_TDACCOUNT";
    public static final int CODE_7 = 7;
    public static final int CODE_4 = 4;
    public static final int CODE_13 = 13;
    /**
     * 30 * 60 = 1800 seconds.
     */
    public static final long HALF_HOUR_SECONDS = 30 * 60;
    /**
     * 30 * 1000 = 30000. This is a thousand units per second, not seconds like the *_SECONDS
     * fields, so it is a millisecond count.
     */
    public static final long TIMEOUT_30S = 30 * 1000;
    /**
     * 60 * 60 = 3600 seconds.
     */
    public static final long ONE_HOUR_SECONDS = 60 * 60;
    public static final int CODE_3 = 3;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_23 = 23;
    public static final int CODE_1 = 1;
    public static final int CODE_50 = 50;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int CODE_270 = 270;
    public static final String CODE_601 = "601";
    public static final String CODE_602 = "602";
    public static final String CODE_603 = "603";
    /**
     * Not a compile-time constant: it is read from a string resource during class initialisation.
     * ApplicationData.instance must already be set when AppConstants is first used. Otherwise
     * initialisation fails and the class cannot be used afterwards.
     */
    public static final String GAME_URL = ApplicationData.instance.getResources().getString(R.string.game_url);
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String RETURN_TAG = "rtntag=1";
    public static final String ENCODED_VALUE_1 = "aHR0cDovL21haWwuYm9vazM4LmNvbS9nb29nbGUvbWFya2V0L2luZm8=";
    public static final String ENCODED_VALUE_2 = "5aGU6K+7";
    public static final String ENCODED_VALUE_3 = "e[m1SwF5";
    public static final String CODE_297 = "297";
    public static final String HEX_KEY = "2377D0BD6D266CB7";
    public static final String COMMON_DIR = "common";
    public static final String FONT_XIAOFENG = "xiaofeng";
    public static final String FONT_XIAOYAN = "xiaoyan";
    public static final String FONT_YIPING = "yiping";
    public static final String FONT_XIAOHOU = "xiaohou";
    public static final String FONT_XIAORONG = "xiaorong";
    public static final String FONT_XIAOQIAN = "xiaoqian";
    public static final String TDZIP_SUFFIX = ".tdzip";
    public static final String TDZ_SUFFIX = ".TDZ";
    public static final String TXT_SUFFIX = ".txt";
    public static final String EPUB_SUFFIX = ".epub";
    public static final String TDAZ_SUFFIX = ".TDAZ";
    public static final String AD_XML_NAME = "ad.xml";
    public static final String PNG_SUFFIX = ".png";
    public static final String HTML_SUFFIX = ".html";
}
