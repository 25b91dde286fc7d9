/*
 * Stores and reads the app's Android SharedPreferences through static getters and setters spread
 * over several named preference files, all opened through ApplicationData.instance, which must
 * therefore be set before the first call. Most methods first offer the call to PatchProxy with
 * changeQuickRedirect and their own number, and they run their own body only when the returned
 * result is not supported. Reader settings move as one BookSettingInfo: loadBookSettings reads
 * them and saveBookSettings writes them, and resetBookSettings rebuilds the defaults through both;
 * the static flags screenSensorChanged and screenSensorResetFlag carry the screen-sensor change
 * between these three. Task keys can carry the signed-in user's name, and migrateTaskKeys moves
 * older date-suffixed task entries once. The one-line methods near the end forward to the main
 * accessors under other names.
 */
package com.tallatix.android.common.util;

import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.BookSettingInfo;

import java.util.HashMap;

/**
 * Every member is static and the class keeps no instance state, so callers use it without creating
 * an object.
 */
public class PreferenceHelper {
    /**
     * The KEY_ constants are entry names that callers pass to the generic accessors. A constant
     * does not choose a preference file; the accessor does. The same name written through the
     * app-flag accessors and through the task accessors therefore ends up as two separate entries.
     */
    public static final String KEY_UPLOAD_CLIENT_LOG_TIME = "uploadClientLogTime";
    public static final String KEY_LOGIN_SINA_WEIBO = "isLoginSinaWeiBo";
    public static final boolean DEFAULT_LOGIN_SINA_WEIBO = false;
    public static final String KEY_SHOW_GUIDE_FIGURE = "isShowGuidFigure";
    public static final boolean DEFAULT_SHOW_GUIDE_FIGURE = false;
    public static final String KEY_SHOW_TRENDS_GUIDE_FIGURE = "isShowTrendsGuideFigure";
    public static final boolean DEFAULT_SHOW_TRENDS_GUIDE_FIGURE = false;
    public static final String KEY_SHOW_BOOK_AGE = "isShowBookAgeKey";
    public static final boolean DEFAULT_SHOW_BOOK_AGE = false;
    public static final String KEY_SHOW_BOOK_SHELF_GUIDE = "isShowBookShelfGuide";
    public static final String KEY_SHOW_BOOK_STORE_GUIDE = "isShowBookStoreGuide_v5_00";
    public static final String KEY_PASSAGEWAY_OLD_BADGE_NOT_USED = "isShowBookBarGuideKey";
    public static final String KEY_PASSAGEWAY_NEW_BADGE = "isShowBookBarBadge";
    public static final String KEY_SHOW_SEARCH_GUIDE = "isShowSearchGuide";
    public static final String KEY_INIT_PRESET_DATA = "isInitPresetData";
    public static final boolean DEFAULT_INIT_PRESET_DATA = false;
    public static final String KEY_SHOW_REGISTER_INFO = "isShowRegisterInfo";
    public static final boolean DEFAULT_SHOW_REGISTER_INFO = false;
    public static final String KEY_REGISTER = "isRegister";
    public static final boolean DEFAULT_REGISTER = false;
    public static final String KEY_SWITCH_USER_REFRESH_ADVERT_TOKEN = "switchUserAndRefreshAdvertToken";
    public static final String KEY_REGISTER_CMS_URL = "regsterCmsUrl";
    public static final String DEFAULT_REGISTER_CMS_URL = "http://www.baidu.com";
    public static final String KEY_FORGOT_PASSWORD_URL = "forgotPsdUrl";
    public static final String DEFAULT_FORGOT_PASSWORD_URL = "";
    public static final String KEY_FILE_UPDATE_TIME = "fileUpdateTime";
    public static final String KEY_TOTAL_TIME_DATE = "totalTimeDate";
    public static final String KEY_PUSH_BOOKSHELF_UPDATE_ON_18_20 = "isPushBookShelfUpdateOnKey_18_20";
    public static final String KEY_PUSH_ACTIVITY_ON = "isPushActivityOnKey";
    public static final String KEY_PUSH_CHECK_IN_ON = "isPushCheckInOnKey";
    public static final String KEY_PUSH_TAQUAN_DUE_ON = "isPushTaQuanDueOnKey";
    public static final String KEY_OPEN_APP_NIGHT = "isOpenAppNightKey";
    public static final String KEY_OPEN_BOOK_NIGHT = "isOpenBookNightKey";
    public static final String KEY_FIRST_OPEN_BOOK_NIGHT = "isFirstOpenBookNightKey";
    public static final String KEY_APP_LIGHT = "appLightKey";
    public static final String KEY_BOOK_MARK_OFF = "isOFFBookMarkKey";
    public static final String KEY_FIRST_HISTORY_ENTER = "isFirstHisEnter";
    public static final boolean DEFAULT_FIRST_HISTORY_ENTER = true;
    public static final String KEY_FIRST_FAVORITE_ENTER = "isFirstFavEnter";
    public static final boolean DEFAULT_FIRST_FAVORITE_ENTER = true;
    public static final String KEY_SETTING_GUIDE = "isTaduSettingGuideKey";
    public static final String KEY_SESSION = "sessionKey";
    /**
     * Held as a string and not a number, so it suits the string accessors such as
     * getAppFlagString.
     */
    public static final String DEFAULT_FILE_UPDATE_TIME = "0";
    public static final String KEY_BOOKSHELF_LAYOUT_TOP = "bookshelfLayoutTop";
    public static final String KEY_FIRST_ENTER_APP = "isFirstEnterTadu";
    public static final boolean DEFAULT_FIRST_ENTER_APP = true;
    public static final String KEY_PROMOTIONS_ID = "promotionsId";
    public static final String KEY_PROMOTIONS_MESSAGE = "promotionsMessage";
    public static final String KEY_PROMOTIONS_LINK = "promotionsLink";
    public static final String KEY_LOADING_LOGO_URL = "loadingLogoUrl";
    public static final String KEY_LOADING_LOGO_START_TIME = "loadingLogoStartTime";
    public static final String KEY_LOADING_LOGO_STOP_TIME = "loadingLogoStopTime";
    public static final String KEY_LOADING_LOGO_DISPLAY_TIME = "loadingLogoDisplayTime";
    public static final String KEY_LOADING_LOGO_VISIT_LINK = "loadingLogoVisitLink";
    public static final String KEY_LOADING_LOGO_ID = "loadingLogoId";
    public static final String KEY_PUSH_OPEN = "isPushOpenKey";
    public static final String KEY_PUSH_CLOSE = "isPushCloseKey";
    public static final String KEY_PUSH_CLOSE_TIME = "isPushCloseTimeKey";
    public static final String KEY_PUSH_ON = "isPushOnKey";
    public static final String KEY_PUSH_BOOKSHELF_UPDATE_ON = "isPushBookShelfUpdateOnKey";
    public static final String KEY_PUSH_BOOKSHELF_UPDATE_ON_8_10 = "isPushBookShelfUpdateOnKey_8_10";
    public static final String KEY_PUSH_BOOKSHELF_UPDATE_ON_12_14 = "isPushBookShelfUpdateOnKey_12_14";
    public static final String KEY_TOTAL_TIME_WEEK = "totalTimeWeek";
    public static final int DEFAULT_BOOK_AGE_PARAM = 1;
    public static final String KEY_AUTO_DOWNLOAD = "isautodownload";
    public static final String KEY_RECORD_LOGGED_IN_GET_RANKING_GIFT = "lastLoginGetRankReward";
    public static final String KEY_LAST_ALIAS_NAME = "lastaliasname";
    public static final String KEY_UPLOAD_BOOK_UPDATE_INFO = "uploadBookUpdateInfo";
    public static final String KEY_GUIDE_TO_LOGIN = "guidToLogin";
    public static final String KEY_LOGIN_STATE = "isLoginState";
    public static final String KEY_SEARCH_RESULT = "searchCache";
    public static final String KEY_NIGHT_MODE_SETTING = "task_night_mode";
    public static final String KEY_PRE_NIGHT_MODE_SETTING = "task_readsetting";
    public static final String KEY_BATCH_DOWNLOAD = "task_batch_download ";
    public static final String KEY_MERGE_ORDERLY_TASK = "task_feed_back ";
    public static final String KEY_MASTER_BEFORE_EVERYDAY_TASK_SYNC = "search.operate ";
    public static final String KEY_PROPOSAL_PAGE_TASK = "task_open_bookstore ";
    public static final String KEY_NEW_READ_TASK = "task_new_read ";
    public static final String KEY_SOFT_UPDATE = "task_has_update";
    public static final String KEY_CHECK_IN_GIFT = "check_in_gift";
    public static final String KEY_SHOW_BOOK_GUIDE = "show_book_guide";
    public static final String KEY_USER_BEFORE_EVERYDAY_TASK_SYNC = "oldUser";
    public static final String KEY_SHOW_CHAPTER_ERROR_NEWS = "isShowChapterErrorNews";
    public static final boolean DEFAULT_SHOW_CHAPTER_ERROR_NEWS = true;
    public static final String KEY_RED_PAPER = "red_paper_bitmap";
    public static final String KEY_USER_INFO_NEW_TASK_BADGE = "user_info_task_new_badge";
    public static final String KEY_USER_INFO_DOT_TASK_BADGE = "user_info_task_dot_badge";
    public static final String KEY_SERVER_IP_TIME = "tadu_serverIpTime";
    public static final String KEY_SERVER_IPS = "tadu_serverIps";
    public static final String KEY_BROWSER_EXPERIMENTS_OPT = "popBrowserKey";
    public static final String KEY_FIRST_ENTER_IMPORT_FILE_EXPLORE = "isFirstEnterImportFileExplore";
    public static final boolean DEFAULT_FIRST_ENTER_IMPORT_FILE_EXPLORE = true;
    public static final String KEY_CURRENT_PATH = "currentPath";
    public static final String KEY_LAST_REGISTRATION_TIME = "lastRegistrationTimeKey";
    public static final String KEY_LAST_REGISTRATION_SUCCESS = "isLastRegistrationSuccessKey";
    public static final boolean DEFAULT_LAST_REGISTRATION_SUCCESS = false;
    public static final String KEY_LAST_UPLOAD_LOG_DATE = "lastUploadLogDate";
    public static final String KEY_TD_LAST_UPLOAD_LOG_DATE = "tdlastUploadLogDate";
    public static final String KEY_SHOW_COMMENT_NEWS = "isShowCommentNews";
    public static final boolean DEFAULT_SHOW_COMMENT_NEWS = true;
    public static final String KEY_READING_PREFERENCE = "isReadingPreference";
    public static final String KEY_READ_ALL_TASK = "readLike";
    public static final String KEY_GENE_PREFERENCE = "isGenePreference";
    public static final String KEY_GENE = "gene";
    public static final String KEY_UPLOAD_SUCCESS = "isUpLoadSuccess";
    public static final String KEY_INIT_BOOK_SHELF = "isInitBookShelf";
    public static final String KEY_BOOK_AGE_PARAM = "bookAgeParamKey";
    public static final String KEY_TOTAL_TIME_WEEK_NEW = "totalTimeWeekNew";
    public static final String KEY_NIGHT_MODE = "isNightMode";
    /**
     * Used by setDefaultNavBarColor and getDefaultNavBarColor as the key in the settings file, not
     * the app-flag file.
     */
    public static final String defaultNavBarColorKey = "defaultNavBarColor";
    public static final String KEY_MAXIMUM_REPORT_INTERVAL = "least_report_timestamp";
    public static final String KEY_INTO_SHELF_FROM_RECOMMEND = "into_shelf_from_recommend";
    public static final String KEY_DIR_GAME_RED_DOT = "dir_game_red_dot";
    /**
     * getFontSize, loadBookSettings and resetBookSettings write the literal 24 rather than this
     * constant, so changing the constant alone does not change the stored or fallback font size.
     */
    public static final int DEFAULT_FONT_SIZE = 24;
    /**
     * namedPrefs opens files by these names. settingPrefs and autoPayPrefs pass the same text as
     * literals, so settingPrefsName and autoPayPrefsName refer to the files those two methods
     * open, and renaming one side alone would split the data across two files.
     */
    private static final String appFlagPrefsName = "APP_FLAG";
    private static final String directoryUpdatePrefsName = "DIRECTORY_UPDATE";
    private static final String taskPrefsName = "TADU_TASK";
    private static final String fileSizePrefsName = "FILE_SIZE";
    private static final String dirOrderPrefsName = "DIR_ORDER";
    private static final String bookUpdatePrefsName = "BOOK_UPDATE";
    private static final String settingPrefsName = "SETTING";
    private static final String autoPayPrefsName = "AUTOPAY";
    /**
     * Matches the "default" fallback that getTypeface, getFontName and loadBookSettings use for
     * the typeface and font name.
     */
    private static final String defaultValue = "default";
    /**
     * Like the other private DEFAULT_ values below, these match literals in loadBookSettings and
     * resetBookSettings. Those methods use the literals directly, so a changed default has to be
     * edited in every one of those places.
     */
    private static final int DEFAULT_THEME = 1;
    private static final boolean DEFAULT_NIGHT_MODE = false;
    private static final int DEFAULT_CUSTOM_FONT_X1 = 100;
    private static final int DEFAULT_CUSTOM_FONT_Y1 = 0;
    private static final int DEFAULT_CUSTOM_BG_X1 = 200;
    private static final int DEFAULT_CUSTOM_BG_Y1 = 0;
    public static final String KEY_AUTO_SCROLL_After_First_Use_Dot = "autoscroll.dot";
    public static final String KEY_AUTO_SCROLL_After_First_Use_Animator = "autoscroll.firstuse";
    public static final String KEY_MONITOR_NETWORK = "is_tingyun_open";
    public static final String KEY_MONITOR_MEDIA = "is_media_open";
    public static final String KEY_SHOW_OPEN_PUSH_DIALOG = "is_show_open_push_dialog";
    public static final String KEY_OLD_DEGREE_OF_PRE_NIGHT_MODE = "themainposition";
    public static final String KEY_OLD_DEGREE_IN_NEW_NIGHT_MODE = "themainpositionselect";
    public static final String KEY_FUNCTION_GUIDE_VERSION = "functionGuideVersion";
    /**
     * Every guarded method passes this one static field to PatchProxy together with its own method
     * number, so a single redirect object can answer any of them. It is public and non-final, so
     * it can be assigned from outside the class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String KEY_BOOK_STORE_OPERATION = "bookStoreOperation";
    public static final String KEY_IS_NEW_BOOK_SHELF_MESSAGE_BADGE = "is_show_book_new_guide";
    public static final String KEY_IS_FIRST_INSTALLED = "IS_FIRST_INSTALLED";
    public static final String KEY_ALREADY_SHOW_NEW_MESSAGE_VERSION = "isShowSettingNewVersionBadge";
    public static final String KEY_SETTING_BADGE = "isShowNewVersionBadge";
    public static final String KEY_SKIP_THE_GUIDE_PAGE = "ignoreVersion";
    public static final String KEY_LATEST_VERSION_KEY = "latestVersion";
    public static final String KEY_LATEST_MESSAGE_STAMP_KEY = "latestMessageStamp";
    public static final String KEY_SHOW_MESSAGE_BADGE = "isShowMessageBadge";
    public static final String KEY_SHOW_GAME_BADGE = "isShowGameBadge";
    public static final String KEY_BOOKSHELF_NEED_UPDATE = "bookshelf_update_time";
    public static final String KEY_CATEGORY_TEACH_VIEW = "categroy_teach_view";
    public static final String KEY_CHOICE_WELFARE = "yutang_is_frist_choice_hobby";
    public static final String KEY_ID_RECOMMEND_BOOK_BAR = "yutang_book_bar_url";
    public static final String KEY_YUTANG_SEARCH_HOT_WORD = "yutang_search_hot_word";
    public static final String KEY_POP_MESSAGE_NEED_UPDATE = "pop_message_last_update_time_stamp";
    public static final String KEY_POP_MESSAGE_SHOW_TIMES_FOR_HOUR = "pop_message_show_times_for_hour";
    public static final String KEY_THEME = "theme";
    public static final String KEY_TOTAL_FOR_DATE = "totalForDate";
    /**
     * The X2 defaults reverse the X1 pair: the font uses 100 then 200 and the background uses 200
     * then 100, as loadBookSettings and resetBookSettings apply them.
     */
    private static final int DEFAULT_CUSTOM_FONT_X2 = 200;
    private static final int DEFAULT_CUSTOM_BG_X2 = 100;
    private static final int DEFAULT_LINE_SPACE = 1;
    private static final int DEFAULT_FLIP_PAGE_MODEL = 1;
    private static final int DEFAULT_CACHING_CHAPTER = 5;
    private static final int DEFAULT_KEEP_SCREEN_ON_TIME = 5;
    private static final boolean DEFAULT_SCREEN_SENSOR = false;
    private static final boolean DEFAULT_WIFI_SAVE_CHAPTERS = false;
    private static final boolean DEFAULT_FLIP_VOLUME = true;
    private static final boolean DEFAULT_LEFT_FLIP_PAGE_MODE = false;
    private static final boolean DEFAULT_SWITCH_OFF = false;
    private static final boolean DEFAULT_CHECK_FOLLOW_SYSTEM = true;
    private static final int DEFAULT_BRIGHTNESS_NIGHT = 20;
    private static final int DEFAULT_AUTO_SPEED = 70;
    public static final String KEY_TOTAL_FOR_WEEK = "totalForWeek";
    public static final String KEY_READ_TASK_DIALOG = "readTaskDialog";
    public static final String KEY_SHARE_FINISH = "shareFinish";
    public static final String KEY_SHARE_FINISH_BOOK_BAR = "shareFinishBookBar";
    public static final String KEY_VERSION_NAME = "versionName";
    public static final String KEY_APP_VERSION_NAME = "APPVersionName";
    public static final String KEY_UPDATE_DIALOG_TIME = "updateDialogTime";
    public static final String KEY_UPDATE_DIALOG_SHOW_TODAY = "updateDialogshowtoday";
    public static final String KEY_INSTALL_SHOW_TODAY = "installShowToday";
    public static final String KEY_INSTALL_DIALOG_TIME = "installDialogTime";
    public static final String KEY_INSTALL_UPDATE_DIALOG_TIME = "updateDialogTime";
    public static final String KEY_INSTALL_DIALOG_SHOW_TODAY = "installDialogshowtoday";
    public static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String KEY_LAST_UPDATE_IS_FORCE = "lastUpdateIsForce";
    public static final boolean DEFAULT_LAST_UPDATE_IS_FORCE = false;
    public static final String KEY_LAST_UPDATE_INFO = "lastUpdateInfo";
    public static final String KEY_LAST_UPDATE_VERSION = "lastUpdateVersion";
    public static final String KEY_REAL_ACTIVITY_HEIGHT = "real_activity_height";
    public static final String VISIBILITY_PUBLIC = "public";
    public static final String VISIBILITY_PRIVATE = "private";
    public static final String KEY_PUSH_TIME_SPACE = "pushTimeSpace";
    /**
     * Stored as a long, so it must be read with getLong or getAppFlagLong; reading it as an int
     * would fail on the type mismatch.
     */
    public static final long DEFAULT_PUSH_TIME_SPACE = 3600000L;
    /**
     * These defaults are boxed Boolean constants. They unbox when passed to the boolean parameters
     * of getAppFlagBoolean or getTaskBoolean, and they are never null because each is initialized
     * from a literal.
     */
    public static final Boolean DEFAULT_PUSH_OPEN = true;
    public static final Boolean DEFAULT_PUSH_CLOSE = false;
    public static final Boolean DEFAULT_PUSH_CLOSE_TIME = false;
    public static final Boolean DEFAULT_PUSH_ON = true;
    public static final Boolean DEFAULT_PUSH_BOOKSHELF_UPDATE_ON = true;
    public static final Boolean DEFAULT_PUSH_BOOKSHELF_UPDATE_ON_8_10 = true;
    public static final Boolean DEFAULT_PUSH_BOOKSHELF_UPDATE_ON_12_14 = false;
    public static final Boolean DEFAULT_PUSH_BOOKSHELF_UPDATE_ON_18_20 = false;
    public static final Boolean DEFAULT_PUSH_ACTIVITY_ON = true;
    public static final Boolean DEFAULT_PUSH_CHECK_IN_ON = true;
    public static final Boolean DEFAULT_PUSH_TAQUAN_DUE_ON = true;
    public static final Boolean DEFAULT_OPEN_APP_NIGHT = false;
    public static final Boolean DEFAULT_OPEN_BOOK_NIGHT = false;
    public static final Boolean DEFAULT_FIRST_OPEN_BOOK_NIGHT = false;
    public static final Boolean DEFAULT_APP_LIGHT = false;
    public static final Boolean DEFAULT_BOOK_MARK_OFF = false;
    public static final Boolean DEFAULT_SETTING_GUIDE = true;
    public static final Boolean DEFAULT_BROWSER_EXPERIMENTS_OPT = false;
    // Set when a settings save toggles the screen sensor option.
    public static boolean screenSensorChanged = false;
    // While set, saving settings leaves screenSensorChanged untouched.
    public static boolean screenSensorResetFlag = false;
    /**
     * These action names are static but not final, so code can reassign them at run time. Any
     * alias copied from them at class load keeps the original text.
     */
    public static String ACTION_AFTER_READ_GROWING_TASK = "openGrowthTaskFragment";
    public static String ACTION_AFTER_READ_OPEN_BOOK_BAR = "taskOpenBookBar";
    /**
     * Copied once when the class is initialized. Reassigning ACTION_AFTER_READ_OPEN_BOOK_BAR later
     * does not change this field.
     */
    public static final String taskOpenBookBarName = ACTION_AFTER_READ_OPEN_BOOK_BAR;
    public static String ACTION_AFTER_READ_OPEN_DAILY_TASK = "openEveryDayTaskFragment";
    public static String ACTION_AFTER_READ_OPEN_WEEK_TASK = "openWeeklyTaskFragment";
    public static String ACTION_AFTER_READ_ALL_FRAGMENT = "openallfragment";
    /**
     * Evaluated during class initialization, so the first use of any PreferenceHelper member also
     * loads ReaderColors. The font defaults take column 1 and the background defaults column 2 of
     * row 1 of ReaderColors.themeColors.
     */
    private static final int fontColorDefault = ReaderColors.themeColors[1][1];
    private static final int bgColorDefault = ReaderColors.themeColors[1][2];
    private static final int customFontColorDefault = ReaderColors.themeColors[1][1];
    private static final int customBgColorDefault = ReaderColors.themeColors[1][2];
    /**
     * Computed once when the class loads and reused as the status-bar fallback by
     * isStatebarEnabled, loadBookSettings, resetBookSettings and DEFAULT_SHOW_STATUS_BAR. If the
     * device condition changes afterwards, this value does not follow it.
     */
    public static final boolean statebarDefault = DisplayUtils.isStatebarShownByDefault();

    /**
     * Mode 0 is Context.MODE_PRIVATE. Android hands back the same SharedPreferences object for a
     * given name within the process, so repeated calls do not reload the file.
     */
    private static SharedPreferences namedPrefs(String name) {
        // Across the file, a method whose patch result is supported returns that result, or just
        // returns, and skips its own body. Boolean arguments reach PatchProxy as a Byte of 1 or 0
        // while the declared parameter type stays boolean.class.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 1753,
                new Class[]{String.class}, SharedPreferences.class);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        return ApplicationData.instance.getSharedPreferences(name, 0);
    }

    /**
     * Shared write helper for the named files. commit writes to disk synchronously on the calling
     * thread, and its boolean success result is ignored here.
     */
    private static void putStringPref(String prefsName, String key, String value) {
        if (PatchProxy.proxy(new Object[]{prefsName, key, value}, null, changeQuickRedirect, true, 1754,
                new Class[]{String.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences prefs = namedPrefs(prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Same shape as putStringPref. The long is boxed into a Long only to hand it to PatchProxy.
     */
    private static void putLongPref(String prefsName, String key, long value) {
        if (PatchProxy.proxy(new Object[]{prefsName, key, new Long(value)}, null, changeQuickRedirect, true, 1755,
                new Class[]{String.class, String.class, long.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences prefs = namedPrefs(prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Writes one boolean and commits synchronously. A write to a key that already holds another
     * type replaces that value.
     */
    private static void putBooleanPref(String prefsName, String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{prefsName, key, new Byte(value ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 1756, new Class[]{String.class, String.class, boolean.class},
                void.class).isSupported) {
            return;
        }
        SharedPreferences prefs = namedPrefs(prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Removing a key that is absent leaves the file unchanged, and the commit still runs.
     */
    private static void removePref(String prefsName, String key) {
        if (PatchProxy.proxy(new Object[]{prefsName, key}, null, changeQuickRedirect, true, 1757,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences prefs = namedPrefs(prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns def when the key is absent in the directory-update file. A key that holds a
     * non-string value makes getString throw ClassCastException.
     */
    public static String getDirectoryUpdateString(String key, String def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, def}, null, changeQuickRedirect, true, 1758,
                new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return namedPrefs(directoryUpdatePrefsName).getString(key, def);
    }

    /**
     * Paired with getDirectoryUpdateString, and stored through putStringPref, so the write is
     * committed before the method returns.
     */
    public static void setDirectoryUpdateString(String key, String val) {
        if (PatchProxy.proxy(new Object[]{key, val}, null, changeQuickRedirect, true, 1759,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        putStringPref(directoryUpdatePrefsName, key, val);
    }

    /**
     * Reads from the dir-order file, which is separate from the directory-update file even for the
     * same key.
     */
    public static String getDirOrderString(String key, String def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, def}, null, changeQuickRedirect, true, 1760,
                new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return namedPrefs(dirOrderPrefsName).getString(key, def);
    }

    /**
     * Committed synchronously through putStringPref.
     */
    public static void setDirOrderString(String key, String val) {
        if (PatchProxy.proxy(new Object[]{key, val}, null, changeQuickRedirect, true, 1761,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        putStringPref(dirOrderPrefsName, key, val);
    }

    /**
     * Only removes from the dir-order file; entries with the same key in other files are left
     * alone.
     */
    public static void removeDirOrder(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1762, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        removePref(dirOrderPrefsName, key);
    }

    /**
     * Reads a long from the task file and returns def when the key is missing. The patch path
     * unboxes its Long result.
     */
    public static long getTaskLong(String key, long def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(def)}, null, changeQuickRedirect, true,
                1763, new Class[]{String.class, long.class}, long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return namedPrefs(taskPrefsName).getLong(key, def);
    }

    /**
     * Task-file boolean. migrateTaskKeys uses this to check both its one-time marker and the old
     * per-day flags.
     */
    public static boolean getTaskBoolean(String key, boolean def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(def ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 1764, new Class[]{String.class, boolean.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return namedPrefs(taskPrefsName).getBoolean(key, def);
    }

    /**
     * Task-file string with def as the fallback when the key is absent.
     */
    public static String getTaskString(String key, String def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, def}, null, changeQuickRedirect, true, 1765,
                new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return namedPrefs(taskPrefsName).getString(key, def);
    }

    /**
     * The Long is unboxed before writing, so a null val throws NullPointerException.
     */
    public static void setTaskLong(String key, Long val) {
        if (PatchProxy.proxy(new Object[]{key, val}, null, changeQuickRedirect, true, 1766,
                new Class[]{String.class, Long.class}, void.class).isSupported) {
            return;
        }
        putLongPref(taskPrefsName, key, val.longValue());
    }

    /**
     * A null Boolean also fails on unboxing, here through val.booleanValue().
     */
    public static void setTaskBoolean(String key, Boolean val) {
        if (PatchProxy.proxy(new Object[]{key, val}, null, changeQuickRedirect, true, 1767,
                new Class[]{String.class, Boolean.class}, void.class).isSupported) {
            return;
        }
        putBooleanPref(taskPrefsName, key, val.booleanValue());
    }

    /**
     * Writes into the task file, where migrateTaskKeys stores its date strings under user-scoped
     * keys.
     */
    public static void setTaskString(String key, String val) {
        if (PatchProxy.proxy(new Object[]{key, val}, null, changeQuickRedirect, true, 1768,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        putStringPref(taskPrefsName, key, val);
    }

    // Appends the current user's name to the key; an empty name when none is available.
    public static String userScopedKey(String base) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{base}, null, changeQuickRedirect, true, 1769,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String username = "";
        // Any exception along the data-manager, user-info and username chain is swallowed and
        // leaves the empty name, so the key falls back to base alone. A null username from
        // getUsername would be appended as the text "null".
        try {
            username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        } catch (Exception e) {
        }
        // For example, base "shareFinish" with user name u1 gives "shareFinishu1", and with no
        // signed-in user it gives "shareFinish".
        return new StringBuffer().append(base).append(username).toString();
    }

    /**
     * Builds exactly the same key as userScopedKey from the same user lookup, so both methods
     * return the same text for the same base and user.
     */
    public static String userScopedKeyCopy(String base) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{base}, null, changeQuickRedirect, true, 1770,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String username = "";
        try {
            username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        } catch (Exception e) {
        }
        return new StringBuffer().append(base).append(username).toString();
    }

    // Moves the date-suffixed task keys over to the user-scoped keys.
    public static void migrateTaskKeys() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1771, new Class[0], void.class).isSupported) {
            return;
        }
        // The body runs only while KEY_SOFT_UPDATE is unset or false, and it writes true at the
        // end, so each device migrates once.
        if (!getTaskBoolean(KEY_SOFT_UPDATE, false)) {
            // The user lookup here is the same as in userScopedKey, so the old suffix and the new
            // keys use the same name, or both use the empty name.
            String username = "";
            try {
                username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
            } catch (Exception e) {
            }
            // The old suffix is the user name followed by AppUtils.getCurrentDateCompact(). Only
            // entries dated on the day the migration runs are found; entries from other days are
            // not looked at.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(username);
            stringBuffer.append(AppUtils.getCurrentDateCompact());
            // With user u1 and a compact date D, the three old keys are
            // KEY_PROPOSAL_PAGE_TASK+u1+D, "shareFinish"+u1+D and "totalTime"+u1+D.
            String oldBookstore = new StringBuffer().append(KEY_PROPOSAL_PAGE_TASK).append(stringBuffer.toString()).toString();
            String oldShare = new StringBuffer().append("shareFinish").append(stringBuffer.toString()).toString();
            String oldTotalTimeDate = new StringBuffer().append("totalTime").append(stringBuffer.toString()).toString();
            // The old entry was a boolean per day. The new user-scoped entry stores the compact
            // date string instead of true.
            if (getTaskBoolean(oldBookstore, false)) {
                setTaskString(userScopedKey(KEY_PROPOSAL_PAGE_TASK), AppUtils.getCurrentDateCompact());
            }
            if (getTaskBoolean(oldShare, false)) {
                setTaskString(userScopedKey("shareFinish"), AppUtils.getCurrentDateCompact());
            }
            // The date and total are written only when an old total exists, so a total already
            // under the new key is not overwritten with 0.
            if (namedPrefs(taskPrefsName).contains(oldTotalTimeDate)) {
                // Both new entries are written in separate commits. The old long total is copied
                // under "totalForDate", and the old key itself is left in the file.
                setTaskString(userScopedKey("totalTimeDate"), AppUtils.getCurrentDateCompact());
                // getTaskLong's fallback of 0 only applies if the old key vanished in between,
                // because contains already confirmed it exists.
                setTaskLong(userScopedKey("totalForDate"), Long.valueOf(getTaskLong(oldTotalTimeDate, 0)));
            }
            // Written last, after the copies above, so an exception thrown during a copy leaves
            // the marker false and the migration runs again on the next call.
            setTaskBoolean(KEY_SOFT_UPDATE, true);
        }
    }

    /**
     * Removes only from the task file, committing synchronously.
     */
    public static void removeTaskKey(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1772, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        removePref(taskPrefsName, key);
    }

    /**
     * Exposes the app-flag file so that callers can read or edit it directly. Such writes bypass
     * the helpers and their commit calls.
     */
    public static SharedPreferences appFlagPrefs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1773, new Class[0],
                SharedPreferences.class);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        return namedPrefs(appFlagPrefsName);
    }

    /**
     * Synchronous commit into the app-flag file.
     */
    public static void putAppFlagString(String key, String val) {
        if (PatchProxy.proxy(new Object[]{key, val}, null, changeQuickRedirect, true, 1774,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = appFlagPrefs().edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Writes many string flags with a single editor.
     */
    public static void putAllAppFlagStrings(HashMap<String, String> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 1775, new Class[]{HashMap.class},
                void.class).isSupported) {
            return;
        }
        // A null or empty map does nothing, and no commit takes place.
        if (map != null && map.size() > 0) {
            // Every entry goes into one editor and one commit, so the whole map lands together. On
            // Android a null value in the map behaves like remove for that key.
            SharedPreferences.Editor editor = appFlagPrefs().edit();
            for (String key : map.keySet()) {
                String value = map.get(key);
                editor.putString(key, value);
            }
            editor.commit();
        }
    }

    /**
     * Returns a boxed Boolean from the book-update file, falling back to def when the key is
     * absent.
     */
    public static Boolean getBookUpdateBoolean(String key, boolean def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(def ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 1776, new Class[]{String.class, boolean.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return Boolean.valueOf(namedPrefs(bookUpdatePrefsName).getBoolean(key, def));
    }

    /**
     * Book-update entries live in their own file, separate from the task and app-flag files.
     */
    public static void setBookUpdateBoolean(String key, boolean val) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(val ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                1777, new Class[]{String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        putBooleanPref(bookUpdatePrefsName, key, val);
    }

    /**
     * Removes only from the book-update file.
     */
    public static void removeBookUpdate(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1778, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        removePref(bookUpdatePrefsName, key);
    }

    /**
     * App-flag string read, falling back to def when the key is absent.
     */
    public static String getAppFlagString(String key, String def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, def}, null, changeQuickRedirect, true, 1779,
                new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return appFlagPrefs().getString(key, def);
    }

    /**
     * Same as getAppFlagString with an empty-string fallback.
     */
    public static String getAppFlagStringOrEmpty(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1780,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return appFlagPrefs().getString(key, "");
    }

    /**
     * An absent key reads as 0, so a stored 0 and a missing entry look the same to callers.
     */
    public static int getAppFlagInt(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1781,
                new Class[]{String.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return appFlagPrefs().getInt(key, 0);
    }

    /**
     * Same read as getAppFlagIntValue, with the caller choosing the fallback.
     */
    public static int getAppFlagIntOrDefault(String key, int defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(defaultValue)}, null,
                changeQuickRedirect, true, 1782, new Class[]{String.class, int.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return appFlagPrefs().getInt(key, defaultValue);
    }

    /**
     * Synchronous boolean write into the app-flag file.
     */
    public static void setAppFlagBoolean(String key, boolean val) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(val ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                1783, new Class[]{String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = appFlagPrefs().edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Read by the forwarding method getBoolean further down.
     */
    public static boolean getAppFlagBoolean(String key, boolean def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(def ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 1784, new Class[]{String.class, boolean.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return appFlagPrefs().getBoolean(key, def);
    }

    /**
     * Synchronous int write; must be read back with one of the int getters.
     */
    public static void setAppFlagInt(String key, int val) {
        if (PatchProxy.proxy(new Object[]{key, new Integer(val)}, null, changeQuickRedirect, true, 1785,
                new Class[]{String.class, int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = appFlagPrefs().edit();
        editor.putInt(key, val);
        editor.commit();
    }

    /**
     * Returns the same value as getAppFlagIntOrDefault for the same arguments; getInt below
     * forwards here with a fallback of 0.
     */
    public static int getAppFlagIntValue(String key, int def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(def)}, null, changeQuickRedirect, true,
                1786, new Class[]{String.class, int.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return appFlagPrefs().getInt(key, def);
    }

    /**
     * Float entries must be read back with getAppFlagFloat; the int and long getters throw
     * ClassCastException on them.
     */
    public static void setAppFlagFloat(String key, float val) {
        if (PatchProxy.proxy(new Object[]{key, new Float(val)}, null, changeQuickRedirect, true, 1787,
                new Class[]{String.class, float.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = appFlagPrefs().edit();
        editor.putFloat(key, val);
        editor.commit();
    }

    /**
     * Float read from the app-flag file, falling back to def when the key is absent.
     */
    public static float getAppFlagFloat(String key, float def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Float(def)}, null, changeQuickRedirect, true,
                1788, new Class[]{String.class, float.class}, float.class);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return appFlagPrefs().getFloat(key, def);
    }

    /**
     * Synchronous long write; also reached through putLong and put with a Long value.
     */
    public static void setAppFlagLong(String key, long val) {
        if (PatchProxy.proxy(new Object[]{key, new Long(val)}, null, changeQuickRedirect, true, 1789,
                new Class[]{String.class, long.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = appFlagPrefs().edit();
        editor.putLong(key, val);
        editor.commit();
    }

    /**
     * Returns a boxed Long, which getLong below unboxes.
     */
    public static Long getAppFlagLong(String key, long def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(def)}, null, changeQuickRedirect, true,
                1790, new Class[]{String.class, long.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return Long.valueOf(appFlagPrefs().getLong(key, def));
    }

    /**
     * Falls back to -1 for a missing key, so a recorded size of 0 can be told apart from "no size
     * recorded".
     */
    public static long getFileSize(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1791,
                new Class[]{String.class}, long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return namedPrefs(fileSizePrefsName).getLong(key, -1);
    }

    /**
     * Unboxes val, so a null Long throws NullPointerException.
     */
    public static void setFileSize(String key, Long val) {
        if (PatchProxy.proxy(new Object[]{key, val}, null, changeQuickRedirect, true, 1792,
                new Class[]{String.class, Long.class}, void.class).isSupported) {
            return;
        }
        putLongPref(fileSizePrefsName, key, val.longValue());
    }

    /**
     * The literal "SETTING" equals settingPrefsName, so this is the same file
     * namedPrefs(settingPrefsName) would open. Every reader setting and loadBookSettings use this
     * file.
     */
    public static SharedPreferences settingPrefs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1793, new Class[0],
                SharedPreferences.class);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        return ApplicationData.instance.getSharedPreferences("SETTING", 0);
    }

    /**
     * Per-book auto-pay flags, keyed by whatever string the caller passes; isAutoBuy and
     * getBookSetting pass a book id.
     */
    private static SharedPreferences autoPayPrefs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1794, new Class[0],
                SharedPreferences.class);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        return ApplicationData.instance.getSharedPreferences("AUTOPAY", 0);
    }

    /**
     * A book with no entry reads as false.
     */
    public static boolean getAutoPayBoolean(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1795,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return autoPayPrefs().getBoolean(key, false);
    }

    /**
     * Synchronous write of one book's flag.
     */
    public static void setAutoPayBoolean(String key, boolean val) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(val ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                1796, new Class[]{String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = autoPayPrefs().edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Removing the key makes getAutoPayBoolean return false again.
     */
    public static void removeAutoPay(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1797, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = autoPayPrefs().edit();
        editor.remove(key);
        editor.commit();
    }

    public static String getTypeface() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1798, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The local starts at the same "default" value, so an exception from the read, such as a
        // type mismatch, still returns "default".
        String fontStyle = "default";
        try {
            fontStyle = settingPrefs().getString("typeface", "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fontStyle;
    }

    /**
     * Uses apply rather than commit. The new value is visible in memory at once, while the disk
     * write finishes later.
     */
    public static void setTypeface(String fontStyle) {
        if (PatchProxy.proxy(new Object[]{fontStyle}, null, changeQuickRedirect, true, 1799, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putString("typeface", fontStyle);
        editor.apply();
    }

    public static String getFontName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1800, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Same pattern as getTypeface but for the "fontName" key; a failed read returns "default".
        String fontId = "default";
        try {
            fontId = settingPrefs().getString("fontName", "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fontId;
    }

    /**
     * Writes with apply, like setTypeface. loadBookSettings reads this key as the font name.
     */
    public static void setFontName(String typefaceId) {
        if (PatchProxy.proxy(new Object[]{typefaceId}, null, changeQuickRedirect, true, 1801, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putString("fontName", typefaceId);
        editor.apply();
    }

    public static boolean getFlipVolume() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1802, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The key is spelled "filpVolume", and every reader and writer in this file uses that same
        // spelling. Changing it in one place would cut that place off from the stored value.
        boolean isUse = true;
        try {
            isUse = settingPrefs().getBoolean("filpVolume", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUse;
    }

    /**
     * Synchronous write of the "filpVolume" key.
     */
    public static void setFlipVolume(boolean isUse) {
        if (PatchProxy.proxy(new Object[]{new Byte(isUse ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1803,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putBoolean("filpVolume", isUse);
        editor.commit();
    }

    public static boolean isLeftFlipPageMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1804, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An absent key or a failed read gives false.
        boolean isLeft = false;
        try {
            isLeft = settingPrefs().getBoolean("isLeftFlipPageMode", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLeft;
    }

    /**
     * Writes the same key that loadBookSettings reads into isLeftFlipPageMode.
     */
    public static void setLeftFlipPageMode(boolean isLeft) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLeft ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1805,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putBoolean("isLeftFlipPageMode", isLeft);
        editor.commit();
    }

    public static boolean isStatebarEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1806, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The stored fallback is statebarDefault, but if the read throws, the local's false is
        // returned rather than statebarDefault.
        boolean isUse = false;
        try {
            isUse = settingPrefs().getBoolean("statebar", statebarDefault);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUse;
    }

    /**
     * Synchronous write of "statebar"; saveBookSettings also writes this key when it saves a full
     * settings object.
     */
    public static void setStatebarEnabled(boolean isUse) {
        if (PatchProxy.proxy(new Object[]{new Byte(isUse ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1807,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putBoolean("statebar", isUse);
        editor.commit();
    }

    public static int getKeepScreenOnTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1808, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // An absent key or a failed read returns 5, matching DEFAULT_KEEP_SCREEN_ON_TIME.
        int isUse = 5;
        try {
            isUse = settingPrefs().getInt("keep_screen_on_time", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUse;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public static void setKeepScreenOnTime(int isUse) {
        if (PatchProxy.proxy(new Object[]{new Integer(isUse)}, null, changeQuickRedirect, true, 1809,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt("keep_screen_on_time", isUse);
        editor.commit();
    }

    public static int getFontSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1810, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Falls back to 24 when the key is absent or the read fails.
        int fontSize = 24;
        try {
            fontSize = settingPrefs().getInt("fontSize", 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fontSize;
    }

    /**
     * The size is stored unchecked; the next saveBookSettings overwrites it with whatever the
     * BookSettingInfo holds.
     */
    public static void setFontSize(int fontSize) {
        if (PatchProxy.proxy(new Object[]{new Integer(fontSize)}, null, changeQuickRedirect, true, 1811,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt("fontSize", fontSize);
        editor.commit();
    }

    public static int getTheme() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1812, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Theme 1 is the fallback, the same value resetBookSettings writes.
        int theme = 1;
        try {
            theme = settingPrefs().getInt("theme", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    /**
     * Shares the "theme" key with loadBookSettings and saveBookSettings.
     */
    public static void setTheme(int theme) {
        if (PatchProxy.proxy(new Object[]{new Integer(theme)}, null, changeQuickRedirect, true, 1813,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt("theme", theme);
        editor.commit();
    }

    public static int getLineSpace() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1814, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The key is "ls", the same key loadBookSettings and saveBookSettings use for the line
        // space.
        int lineSpace = 1;
        try {
            lineSpace = settingPrefs().getInt("ls", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lineSpace;
    }

    /**
     * Writes "ls"; saveLineSpace forwards here, while saveLineSpacing uses a different key.
     */
    public static void setLineSpace(int lineSpace) {
        if (PatchProxy.proxy(new Object[]{new Integer(lineSpace)}, null, changeQuickRedirect, true, 1815,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt("ls", lineSpace);
        editor.commit();
    }

    public static boolean isNightMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1816, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An absent key or a failed read means night mode is off.
        boolean isNight = false;
        try {
            isNight = settingPrefs().getBoolean("isNightMode", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNight;
    }

    /**
     * Uses apply, so a read right after this call sees the new value even before the disk write
     * has finished.
     */
    public static void setNightMode(boolean isNight) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNight ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1817,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences prf = settingPrefs();
        SharedPreferences.Editor editor = prf.edit();
        editor.putBoolean("isNightMode", isNight);
        editor.apply();
    }

    public static boolean isCheckFollowSystem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1818, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Defaults to true: following the system is on until something stores false.
        boolean isFollow = true;
        try {
            isFollow = settingPrefs().getBoolean("isCheckFollowSystem", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFollow;
    }

    /**
     * saveFollowSystem and saveFollowSystemBrightness both forward here.
     */
    public static void setCheckFollowSystem(boolean isFollow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isFollow ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                1819, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putBoolean("isCheckFollowSystem", isFollow);
        editor.commit();
    }

    public static int getScreenLight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1820, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // -1 is returned when no screen brightness has been stored; resetBookSettings writes -1 as
        // well.
        int lightType = -1;
        try {
            lightType = settingPrefs().getInt("screenlight", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lightType;
    }

    /**
     * Written with apply into the same "screenlight" key that saveBookSettings writes as
     * brightness.
     */
    public static void setScreenLight(int lightType) {
        if (PatchProxy.proxy(new Object[]{new Integer(lightType)}, null, changeQuickRedirect, true, 1821,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt("screenlight", lightType);
        editor.apply();
    }

    public static int getBrightnessNight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1822, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // An unset key or a failed read returns -1 from this getter.
        int brightnessNight = -1;
        try {
            brightnessNight = settingPrefs().getInt("brightnessNight", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightnessNight;
    }

    /**
     * Written with apply; saveBookSettings also writes this key from the BookSettingInfo.
     */
    public static void setBrightnessNight(int lightType) {
        if (PatchProxy.proxy(new Object[]{new Integer(lightType)}, null, changeQuickRedirect, true, 1823,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt("brightnessNight", lightType);
        editor.apply();
    }

    public static String getSpeakerType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1824, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Stored as a string, with "1" as the fallback, matching what resetBookSettings writes.
        String spearkerType = "1";
        try {
            spearkerType = settingPrefs().getString("spearkerType", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spearkerType;
    }

    /**
     * Uses the key spelling "spearkerType", which every reader in the file shares.
     */
    public static void setSpeakerType(String spearkerType) {
        if (PatchProxy.proxy(new Object[]{spearkerType}, null, changeQuickRedirect, true, 1825, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putString("spearkerType", spearkerType);
        editor.apply();
    }

    public static int getSpeakeSpeed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1826, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The key "isSpeakeSpeed" holds an int despite its prefix; 5 is the fallback.
        int speakeSpeed = 5;
        try {
            speakeSpeed = settingPrefs().getInt("isSpeakeSpeed", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speakeSpeed;
    }

    /**
     * resetBookSettings never sets this value, so a reset keeps the speed stored here.
     */
    public static void setSpeakeSpeed(int speakeSpeed) {
        if (PatchProxy.proxy(new Object[]{new Integer(speakeSpeed)}, null, changeQuickRedirect, true, 1827,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt("isSpeakeSpeed", speakeSpeed);
        editor.commit();
    }

    /**
     * Stored in the settings file under defaultNavBarColorKey.
     */
    public static void setDefaultNavBarColor(int defaultColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(defaultColor)}, null, changeQuickRedirect, true, 1828,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = settingPrefs().edit();
        editor.putInt(defaultNavBarColorKey, defaultColor);
        editor.commit();
    }

    public static int getDefaultNavBarColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1829, new Class[0],
                int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // -1 is returned when no color has been stored or when the read fails.
        int defaultColor = -1;
        try {
            defaultColor = settingPrefs().getInt(defaultNavBarColorKey, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }

    public static BookSettingInfo loadBookSettings() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1830, new Class[0],
                BookSettingInfo.class);
        if (result.isSupported) {
            return (BookSettingInfo) result.result;
        }
        // Every field is read from one SharedPreferences snapshot. If any single read throws, the
        // whole result falls back to a new empty BookSettingInfo rather than a partly filled one.
        try {
            SharedPreferences prefs = settingPrefs();
            int fontSize = prefs.getInt("fontSize", 24);
            String typeface = prefs.getString("typeface", "default");
            String fontName = prefs.getString("fontName", "default");
            String spearkerType = prefs.getString("spearkerType", "1");
            int theme = prefs.getInt("theme", 1);
            boolean isNightMode = prefs.getBoolean("isNightMode", false);
            // Each color falls back to the theme color taken at class load, so an unset color
            // follows ReaderColors.themeColors row 1.
            int fontColor = prefs.getInt("fontColor", fontColorDefault);
            int bgColor = prefs.getInt("bgColor", bgColorDefault);
            int customFontColor = prefs.getInt("customFontColor", customFontColorDefault);
            int customBgColor = prefs.getInt("customBgColor", customBgColorDefault);
            // Stored as floats; putting an int under these keys would make getFloat throw and send
            // the whole load into the catch.
            float customFontX1 = prefs.getFloat("customFontX1", 100.0f);
            float customFontY1 = prefs.getFloat("customFontY1", 0.0f);
            float customBgX1 = prefs.getFloat("customBgX1", 200.0f);
            float customBgY1 = prefs.getFloat("customBgY1", 0.0f);
            float customFontX2 = prefs.getFloat("customFontX2", 200.0f);
            float customBgX2 = prefs.getFloat("customBgX2", 100.0f);
            int lineSpace = prefs.getInt("ls", 1);
            // Keys such as "flipPageModel", "cachingChapter" and "autoSpeed" have no single-value
            // getter in this file; they are reached only through the BookSettingInfo.
            int flipPageModel = prefs.getInt("flipPageModel", 1);
            int cachingChapterNum = prefs.getInt("cachingChapter", 5);
            int brightness = prefs.getInt("screenlight", -1);
            int brightnessNight = prefs.getInt("brightnessNight", 20);
            boolean screenSensor = prefs.getBoolean("screenSensor", false);
            boolean isWifiSaveChapters = prefs.getBoolean("wifi_savechapters", false);
            boolean isStatebar = prefs.getBoolean("statebar", statebarDefault);
            boolean isFilpVolume = prefs.getBoolean("filpVolume", true);
            int keepScreenOnTime = prefs.getInt("keep_screen_on_time", 5);
            boolean isLeftFlipPageMode = prefs.getBoolean("isLeftFlipPageMode", false);
            boolean isCheckFollowSystem = prefs.getBoolean("isCheckFollowSystem", true);
            int speakeSpeed = prefs.getInt("isSpeakeSpeed", 5);
            int autoSpeed = prefs.getInt("autoSpeed", 70);
            BookSettingInfo bookSettingInfo = new BookSettingInfo();
            bookSettingInfo.setFontSize(fontSize);
            bookSettingInfo.setFontStyle(typeface);
            bookSettingInfo.setFontName(fontName);
            bookSettingInfo.setSpearkerStyle(spearkerType);
            bookSettingInfo.setTheme(theme);
            bookSettingInfo.setNightMode(isNightMode);
            bookSettingInfo.setFontColor(fontColor);
            bookSettingInfo.setBgColor(bgColor);
            bookSettingInfo.setCustomFontColor(customFontColor);
            bookSettingInfo.setCustomBgColor(customBgColor);
            bookSettingInfo.setCustomFontX1(customFontX1);
            bookSettingInfo.setCustomFontY1(customFontY1);
            bookSettingInfo.setCustomBgX1(customBgX1);
            bookSettingInfo.setCustomBgY1(customBgY1);
            bookSettingInfo.setCustomFontX2(customFontX2);
            bookSettingInfo.setCustomBgX2(customBgX2);
            bookSettingInfo.setLineSpace(lineSpace);
            bookSettingInfo.setScreenSensor(screenSensor);
            bookSettingInfo.setWifiSaveChapters(isWifiSaveChapters);
            bookSettingInfo.setStatebar(isStatebar);
            bookSettingInfo.setFilpVolume(isFilpVolume);
            bookSettingInfo.setFlipPageModel(flipPageModel);
            bookSettingInfo.setCachingChapterNum(cachingChapterNum);
            bookSettingInfo.setBrightness(brightness);
            bookSettingInfo.setBrightnessNight(brightnessNight);
            bookSettingInfo.setKeepScreenOnTime(keepScreenOnTime);
            bookSettingInfo.setLeftFlipPageMode(isLeftFlipPageMode);
            bookSettingInfo.setCheckFollowSystem(isCheckFollowSystem);
            bookSettingInfo.setSpeakeSpeed(speakeSpeed);
            bookSettingInfo.setAutoSpeed(autoSpeed);
            return bookSettingInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback object is built by its own constructor, whose field values do not come
            // from these defaults.
            return new BookSettingInfo();
        }
    }

    public static void saveBookSettings(BookSettingInfo bookSettingInfo) {
        // Starts as true, so a save counts as a screen-sensor change unless the comparison below
        // proves the value unchanged.
        boolean changed = true;
        if (PatchProxy.proxy(new Object[]{bookSettingInfo}, null, changeQuickRedirect, true, 1831,
                new Class[]{BookSettingInfo.class}, void.class).isSupported) {
            return;
        }
        try {
            SharedPreferences prefs = settingPrefs();
            // All puts go into one editor and are committed together at the end, so a caller never
            // sees half of a save.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("fontSize", bookSettingInfo.getFontSize());
            editor.putString("typeface", bookSettingInfo.getFontStyle());
            editor.putString("fontName", bookSettingInfo.getFontName());
            editor.putString("spearkerType", bookSettingInfo.getSpearkerStyle());
            editor.putInt("theme", bookSettingInfo.getTheme());
            editor.putBoolean("isNightMode", bookSettingInfo.isNightMode());
            editor.putInt("fontColor", bookSettingInfo.getFontColor());
            editor.putInt("bgColor", bookSettingInfo.getBgColor());
            editor.putInt("customFontColor", bookSettingInfo.getCustomFontColor());
            editor.putInt("customBgColor", bookSettingInfo.getCustomBgColor());
            editor.putFloat("customFontX1", bookSettingInfo.getCustomFontX1());
            editor.putFloat("customFontY1", bookSettingInfo.getCustomFontY1());
            editor.putFloat("customBgX1", bookSettingInfo.getCustomBgX1());
            editor.putFloat("customBgY1", bookSettingInfo.getCustomBgY1());
            editor.putFloat("customFontX2", bookSettingInfo.getCustomFontX2());
            editor.putFloat("customBgX2", bookSettingInfo.getCustomBgX2());
            editor.putInt("ls", bookSettingInfo.getLineSpace());
            editor.putInt("flipPageModel", bookSettingInfo.getFlipPageModel());
            editor.putInt("cachingChapter", bookSettingInfo.getCachingChapterNum());
            editor.putInt("screenlight", bookSettingInfo.getBrightness());
            editor.putInt("brightnessNight", bookSettingInfo.getBrightnessNight());
            // While screenSensorResetFlag is set, this block is skipped and screenSensorChanged
            // keeps whatever resetBookSettings assigned.
            if (!screenSensorResetFlag) {
                // loadBookSettings reads the committed file, and the pending puts in this editor
                // are not visible yet, so the comparison is against the stored value. Stored false
                // and new true leaves changed true; both false sets it to false.
                if (bookSettingInfo.isScreenSensor() == loadBookSettings().isScreenSensor()) {
                    changed = false;
                }
                screenSensorChanged = changed;
            }
            editor.putBoolean("screenSensor", bookSettingInfo.isScreenSensor());
            editor.putBoolean("wifi_savechapters", bookSettingInfo.isWifiSaveChapters());
            editor.putBoolean("statebar", bookSettingInfo.isStatebar());
            editor.putBoolean("filpVolume", bookSettingInfo.isFilpVolume());
            editor.putInt("keep_screen_on_time", bookSettingInfo.getKeepScreenOnTime());
            editor.putBoolean("isLeftFlipPageMode", bookSettingInfo.isLeftFlipPageMode());
            editor.putBoolean("isCheckFollowSystem", bookSettingInfo.isCheckFollowSystem());
            editor.putInt("isSpeakeSpeed", bookSettingInfo.getSpeakeSpeed());
            editor.putInt("autoSpeed", bookSettingInfo.getAutoSpeed());
            // The single synchronous commit writes every key above at once.
            editor.commit();
        } catch (Exception e) {
            // An exception, such as a null bookSettingInfo failing on its first getter, is printed
            // and nothing is committed.
            e.printStackTrace();
        }
    }

    public static void resetBookSettings(boolean isNight) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNight ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                1832, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        try {
            // Setting the flag stops saveBookSettings from recomputing screenSensorChanged during
            // this reset. This method does not clear the flag again.
            if (!isNight) {
                screenSensorResetFlag = true;
            }
            // Starting from the stored settings keeps every field this method does not overwrite,
            // such as the speech speed.
            BookSettingInfo bookSettingInfo = loadBookSettings();
            bookSettingInfo.setFontSize(24);
            bookSettingInfo.setSpearkerStyle("1");
            bookSettingInfo.setFontStyle("default");
            bookSettingInfo.setFontName("default");
            bookSettingInfo.setTheme(1);
            bookSettingInfo.setNightMode(false);
            bookSettingInfo.setFontColor(fontColorDefault);
            bookSettingInfo.setBgColor(bgColorDefault);
            bookSettingInfo.setCustomFontColor(customFontColorDefault);
            bookSettingInfo.setCustomBgColor(customBgColorDefault);
            bookSettingInfo.setCustomFontX1(100.0f);
            bookSettingInfo.setCustomFontY1(0.0f);
            bookSettingInfo.setCustomBgX1(200.0f);
            bookSettingInfo.setCustomBgY1(0.0f);
            bookSettingInfo.setCustomFontX2(200.0f);
            bookSettingInfo.setCustomBgX2(100.0f);
            bookSettingInfo.setLineSpace(1);
            bookSettingInfo.setFlipPageModel(1);
            bookSettingInfo.setCachingChapterNum(5);
            bookSettingInfo.setBrightness(-1);
            bookSettingInfo.setBrightnessNight(20);
            // Taken before saving, because the reset always turns the sensor off. The flag ends up
            // true exactly when the sensor was on: stored true becomes false, which counts as a
            // change.
            if (loadBookSettings().isScreenSensor()) {
                screenSensorChanged = true;
            } else {
                screenSensorChanged = false;
            }
            bookSettingInfo.setScreenSensor(false);
            bookSettingInfo.setWifiSaveChapters(false);
            // The status bar goes back to the value computed at class load, not to a fixed true or
            // false.
            bookSettingInfo.setStatebar(statebarDefault);
            bookSettingInfo.setFilpVolume(true);
            bookSettingInfo.setKeepScreenOnTime(5);
            bookSettingInfo.setLeftFlipPageMode(false);
            bookSettingInfo.setCheckFollowSystem(true);
            bookSettingInfo.setAutoSpeed(70);
            // When isNight is true and the flag is unset, saveBookSettings compares stored against
            // false and reaches the same screenSensorChanged value computed above.
            saveBookSettings(bookSettingInfo);
        } catch (Exception e) {
            // A failure is printed; if it happens before the save, nothing is written.
            e.printStackTrace();
        }
    }

    public static SharedPreferences importFileExplorePrefs() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1833, new Class[0],
                SharedPreferences.class);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        // Opens a file whose name equals the key it stores the first-entry flag under.
        return ApplicationData.instance.getSharedPreferences("isFirstEnterImportFileExplore", 0);
    }

    public static void setImportFileExplore(String path, boolean isFirst) {
        if (PatchProxy.proxy(new Object[]{path, new Byte(isFirst ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                1834, new Class[]{String.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // The path and the first-entry flag are written in one commit, so they always change
        // together.
        SharedPreferences.Editor editor = importFileExplorePrefs().edit();
        editor.putString("currentPath", path);
        editor.putBoolean("isFirstEnterImportFileExplore", isFirst);
        editor.commit();
    }

    /**
     * Only affects the app-flag file.
     */
    public static void removeAppFlag(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1835, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = appFlagPrefs().edit();
        editor.remove(key);
        editor.commit();
    }

    // Other names of the settings above, for the callers that use them.
    public static final Boolean isPushOnDefault = DEFAULT_PUSH_ON;
    public static final Boolean isPushActivityOnDefault = DEFAULT_PUSH_ACTIVITY_ON;
    public static final Boolean isPushCheckInOnDefault = DEFAULT_PUSH_CHECK_IN_ON;
    public static final Boolean isPushTaQuanDueOnDefault = DEFAULT_PUSH_TAQUAN_DUE_ON;
    public static final Boolean isPushBookShelfUpdateOnDefault = DEFAULT_PUSH_BOOKSHELF_UPDATE_ON;
    public static final Boolean isPushBookShelfUpdateOn8To10Default = DEFAULT_PUSH_BOOKSHELF_UPDATE_ON_8_10;
    public static final Boolean isPushBookShelfUpdateOn12To14Default = DEFAULT_PUSH_BOOKSHELF_UPDATE_ON_12_14;
    public static final Boolean isPushBookShelfUpdateOn18To20Default = DEFAULT_PUSH_BOOKSHELF_UPDATE_ON_18_20;
    public static final Boolean DEFAULT_APP_NIGHT = DEFAULT_OPEN_APP_NIGHT;
    public static final Boolean DEFAULT_BOOK_NIGHT = DEFAULT_OPEN_BOOK_NIGHT;
    public static final Boolean DEFAULT_BOOKMARK_OFF = DEFAULT_BOOK_MARK_OFF;
    /**
     * Initialized after statebarDefault in textual order, so it receives the value already
     * computed.
     */
    public static final boolean DEFAULT_SHOW_STATUS_BAR = statebarDefault;
    /**
     * These aliases copy the action strings during class initialization; later reassignments of
     * the ACTION_ fields are not reflected here.
     */
    public static final String openGrowthTaskFragmentName = ACTION_AFTER_READ_GROWING_TASK;
    public static final String openEveryDayTaskFragmentName = ACTION_AFTER_READ_OPEN_DAILY_TASK;
    public static final String openWeeklyTaskFragmentName = ACTION_AFTER_READ_OPEN_WEEK_TASK;
    public static final String openAllFragmentName = ACTION_AFTER_READ_ALL_FRAGMENT;

    // Plain app flags.
    public static boolean getBoolean(String key, boolean def) { return getAppFlagBoolean(key, def); }

    /**
     * The app-flag forwarders in this group go through the guarded accessors, so the patch hook
     * still applies to them.
     */
    public static void putBoolean(String key, boolean val) { setAppFlagBoolean(key, val); }

    public static String getString(String key, String def) { return getAppFlagString(key, def); }

    /**
     * Missing keys read as an empty string rather than null.
     */
    public static String getString(String key) { return getAppFlagString(key, ""); }

    public static void putString(String key, String val) { putAppFlagString(key, val); }

    /**
     * Unboxes the Long from getAppFlagLong into a primitive long.
     */
    public static long getLong(String key, long def) { return getAppFlagLong(key, def); }

    /**
     * Stores a long into the app-flag file through setAppFlagLong.
     */
    public static void putLong(String key, long val) { setAppFlagLong(key, val); }

    /** Stores a String, Boolean, Integer, Long or Float flag; other values are stored as text. */
    public static void put(String key, Object val) {
        // Unlike the typed setters, this method has no PatchProxy guard and always runs its own
        // body.
        SharedPreferences.Editor e = appFlagPrefs().edit();
        // The order of the checks decides the type. A Double such as 1.5 falls through to
        // putString and is stored as "1.5", and a null val is stored as the text "null". Reading
        // either back with a numeric getter throws ClassCastException.
        if (val instanceof Boolean) e.putBoolean(key, (Boolean) val);
        else if (val instanceof Integer) e.putInt(key, (Integer) val);
        else if (val instanceof Long) e.putLong(key, (Long) val);
        else if (val instanceof Float) e.putFloat(key, (Float) val);
        else e.putString(key, String.valueOf(val));
        // Committed synchronously, like the typed app-flag setters.
        e.commit();
    }

    /**
     * Forwards to put, so it follows the same type rules and has no patch guard of its own.
     */
    public static void saveValue(String key, Object val) { put(key, val); }

    // Keys of the signed-in user.
    public static String getUserKey(String base) { return userScopedKey(base); }

    /**
     * buildKey, getTaskId and getTaskKey all give the same user-scoped text as getUserKey for the
     * same base.
     */
    public static String buildKey(String base) { return userScopedKey(base); }

    public static String getTaskId(String base) { return userScopedKey(base); }

    public static String getTaskKey(String base) { return userScopedKey(base); }

    /**
     * The primitive is boxed into a Boolean, so it can never be null here.
     */
    public static void setTaskFlag(String key, boolean val) { setTaskBoolean(key, val); }

    // Per-book automatic buying.
    public static boolean isAutoBuy(String bookId) { return getAutoPayBoolean(bookId); }

    /**
     * Reads the same auto-pay entry as isAutoBuy; a book with no entry reads as false.
     */
    public static boolean getBookSetting(String bookId) { return getAutoPayBoolean(bookId); }

    /**
     * Writes the flag that isAutoBuy and getBookSetting read for this book.
     */
    public static void saveAutoBuy(String bookId, boolean on) { setAutoPayBoolean(bookId, on); }

    // Reader settings.
    public static BookSettingInfo getReadSettings() { return loadBookSettings(); }

    /**
     * These save methods write single keys. A later saveBookSettings overwrites those keys with
     * whatever its BookSettingInfo holds.
     */
    public static void saveFontSize(int size) { setFontSize(size); }

    public static void saveLineSpace(int space) { setLineSpace(space); }

    public static void saveNightMode(boolean night) { setNightMode(night); }

    public static void saveTheme(int theme) { setTheme(theme); }

    /**
     * Brightness goes into the "screenlight" key, written with apply.
     */
    public static void saveBrightness(int brightness) { setScreenLight(brightness); }

    /**
     * A null Boolean is stored as false rather than failing on unboxing.
     */
    public static void saveFollowSystem(Boolean follow) { setCheckFollowSystem(follow != null && follow); }

    public static void saveFollowSystemBrightness(boolean follow) { setCheckFollowSystem(follow); }

    /**
     * Returns the keep-screen-on value, with 5 when it is unset.
     */
    public static int getScreenOffTime() { return getKeepScreenOnTime(); }

    /**
     * Stores the number as given, whatever unit the caller means.
     */
    public static void saveScreenOffTime(int minutes) { setKeepScreenOnTime(minutes); }

    /**
     * Reads the "filpVolume" setting, true when unset.
     */
    public static boolean isVolumeFlip() { return getFlipVolume(); }

    public static void saveVolumeFlip(boolean on) { setFlipVolume(on); }

    /**
     * False when unset.
     */
    public static boolean isLeftFlipMode() { return isLeftFlipPageMode(); }

    public static void saveLeftFlipMode(boolean on) { setLeftFlipPageMode(on); }

    /**
     * Returns the status-bar setting, falling back to statebarDefault.
     */
    public static boolean isShowStatusBar() { return isStatebarEnabled(); }

    public static void saveShowStatusBar(boolean show) { setStatebarEnabled(show); }

    /**
     * -1 when no color has been stored.
     */
    public static int getNavigationBarColor() { return getDefaultNavBarColor(); }

    public static void setNavigationBarColor(int color) { setDefaultNavBarColor(color); }

    /**
     * Writes the same "customBgColor" key that loadBookSettings reads into the custom background
     * color, but without a patch guard.
     */
    public static void saveCustomBackgroundColor(int color) { settingPrefs().edit().putInt("customBgColor", color).commit(); }

    /**
     * The style is stored as "flipPageModel", which loadBookSettings returns as the flip page
     * model.
     */
    public static void saveLayoutStyle(int style) { settingPrefs().edit().putInt("flipPageModel", style).commit(); }

    /**
     * Stored under "themeName"; loadBookSettings does not read this key, so it is not part of
     * BookSettingInfo.
     */
    public static void saveThemeName(String name) { settingPrefs().edit().putString("themeName", name).commit(); }

    /**
     * "backgroundName" is likewise outside the keys loadBookSettings reads.
     */
    public static void saveBackgroundName(String name) { settingPrefs().edit().putString("backgroundName", name).commit(); }

    /**
     * "fontType" is an int key separate from the "typeface" and "fontName" strings.
     */
    public static void saveFontType(int type) { settingPrefs().edit().putInt("fontType", type).commit(); }

    /**
     * Uses the key "typefaceId", which is separate from "typeface" and "fontName".
     */
    public static void saveTypefaceId(String id) { settingPrefs().edit().putString("typefaceId", id).commit(); }

    /**
     * The "lineSpacing" key is separate from the "ls" key that getLineSpace and loadBookSettings
     * read.
     */
    public static void saveLineSpacing(int spacing) { settingPrefs().edit().putInt("lineSpacing", spacing).commit(); }

    /**
     * Reads the app-flag file with a fallback of 0, the same result getAppFlagInt gives.
     */
    public static int getInt(String key) { return getAppFlagIntValue(key, 0); }
}
