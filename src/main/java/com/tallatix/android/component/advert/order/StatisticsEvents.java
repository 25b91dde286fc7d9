/*
 * Holds a long list of string constants that name user-interface events, and sends such strings
 * down one of two reporting paths. reportEvent passes a non-empty string to the Umeng
 * MobclickAgent together with ApplicationData.instance. reportEventWithCallback passes a non-empty
 * string to BehaviorLogger.INSTANCE with an AdvertOrder callback. reportEventDefault and
 * reportFormattedEvent both funnel into reportEventWithCallback with a null callback, the latter
 * only after running String.format. Each reporting method first offers the call to PatchProxy
 * through the shared static changeQuickRedirect and returns at once when that call reports
 * support, and the alias methods at the end only forward, so the path an event takes depends on
 * which method name the caller uses.
 */
package com.tallatix.android.component.advert.order;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.application.ApplicationData;
import com.umeng.analytics.MobclickAgent;

/**
 * All members are static, so callers never need an instance. The fields are compile-time
 * constants, and the only mutable state is changeQuickRedirect.
 */
public class StatisticsEvents {
    /**
     * This field is read as the redirect argument by the PatchProxy check at the top of all four
     * reporting methods. It is non-final and starts as null, so a value assigned to it from
     * anywhere is seen by every later report before that report's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Every constant from here on is a compile-time String constant, so javac copies its value
     * into each class that references it. Changing a value therefore reaches callers only after
     * they are recompiled. The value, not the field name, is what gets passed on:
     * reportEvent(bookshelfHolddownDelete) hands bookshelf_holddown_delete to MobclickAgent
     * unchanged.
     */
    public static final String bookshelfHolddownDelete = "bookshelf_holddown_delete";
    public static final String bookshelfHolddownMove = "bookshelf_holddown_move";
    public static final String bookshelfHolddownBookdetail = "bookshelf_holddown_bookdetail";
    /**
     * bookshelf_holddown is also the leading text of several longer ids around it. The ids are
     * separate flat strings, so reporting a longer one never also reports this shorter one; any
     * grouping exists only in the spelling.
     */
    public static final String bookshelfHolddown = "bookshelf_holddown";
    public static final String bookshelfSuspendOpen = "bookshelf_suspend_open";
    public static final String bookshelfSuspendClosed = "bookshelf_suspend_closed";
    /**
     * The suspend and empty variants of the same action are distinct strings, for example
     * bookshelf_suspend_wifi and bookshelf_empty_wifi, so the place the action came from is
     * carried inside the id itself.
     */
    public static final String bookshelfSuspendWifi = "bookshelf_suspend_wifi";
    public static final String bookshelfEmptyWifi = "bookshelf_empty_wifi";
    public static final String bookshelfSuspendSdcardreading = "bookshelf_suspend_sdcardreading";
    /**
     * These ids extend one another by underscore segments: ..._sdcardreading, then
     * ..._sdcardreading_scan, then ..._scan_cancel. The reporting methods treat each one as an
     * opaque string and never split it on underscores.
     */
    public static final String bookshelfSuspendSdcardreadingScan = "bookshelf_suspend_sdcardreading_scan";
    public static final String bookshelfSuspendSdcardreadingScanCancel = "bookshelf_suspend_sdcardreading_scan_cancel";
    public static final String bookshelfSuspendSdcardreadingScanAddshelf = "bookshelf_suspend_sdcardreading_scan_addshelf";
    public static final String bookshelfSuspendSdcardreadingScanAllchoice = "bookshelf_suspend_sdcardreading_scan_allchoice";
    public static final String bookshelfSuspendScanReturn = "bookshelf_suspend_scan_return";
    /**
     * Mixed case inside a value, as in sdcardReading here, is part of the id. No method in this
     * class lower-cases, trims or otherwise normalises an event before sending it.
     */
    public static final String bookshelfEmptySdcardReading = "bookshelf_empty_sdcardReading";
    public static final String bookshelfSuspendSdcardreadingSearch = "bookshelf_suspend_sdcardreading_search";
    public static final String bookshelfSuspendSdcardreadingSearchAddbook = "bookshelf_suspend_sdcardreading_search_addbook";
    /**
     * The edit actions come as a chain of confirm and cancel leaves under delete and move. Each
     * leaf is reported on its own, so a caller that wants both the parent and the leaf counted
     * must report both strings.
     */
    public static final String bookshelfSuspendEdit = "bookshelf_suspend_edit";
    public static final String bookshelfSuspendEditCheckall = "bookshelf_suspend_edit_checkall";
    public static final String bookshelfSuspendEditDelete = "bookshelf_suspend_edit_delete";
    public static final String bookshelfSuspendEditDeleteConfirm = "bookshelf_suspend_edit_delete_confirm";
    public static final String bookshelfSuspendEditDeleteCancel = "bookshelf_suspend_edit_delete_cancel";
    public static final String bookshelfSuspendEditMove = "bookshelf_suspend_edit_move";
    /**
     * The Confirm and Cancel ids here sit under move_new, while bookshelfSuspendEditMoveNew itself
     * is declared after them. Declaration order has no effect, because the constants never refer
     * to one another.
     */
    public static final String bookshelfSuspendEditMoveNewConfirm = "bookshelf_suspend_edit_move_new_confirm";
    public static final String bookshelfSuspendEditMoveNewCancel = "bookshelf_suspend_edit_move_new_cancel";
    public static final String bookshelfSuspendEditMoveNew = "bookshelf_suspend_edit_move_new";
    public static final String bookshelfSuspendEditCancel = "bookshelf_suspend_edit_cancel";
    public static final String bookshelfSuspendEditDone = "bookshelf_suspend_edit_done";
    /**
     * These share targets repeat under reader_holddown_share, reader_menu_share, bookdetail_share
     * and H5_share further down. The prefix is what keeps the same target distinct for each
     * screen.
     */
    public static final String bookshelfHolddownShare = "bookshelf_holddown_share";
    public static final String bookshelfHolddownShareWechatfriends = "bookshelf_holddown_share_wechatfriends";
    public static final String bookshelfHolddownShareWechatcircle = "bookshelf_holddown_share_wechatcircle";
    public static final String bookshelfHolddownShareQqfriends = "bookshelf_holddown_share_qqfriends";
    public static final String bookshelfHolddownShareQzone = "bookshelf_holddown_share_qzone";
    public static final String bookshelfHolddownShareWeibo = "bookshelf_holddown_share_weibo";
    public static final String bookshelfHolddownShareReturn = "bookshelf_holddown_share_return";
    /**
     * These top-level bookshelf ids have no suspend or holddown segment. They are still plain
     * strings with no link to the longer ids that begin with bookshelf_.
     */
    public static final String bookshelfClick = "bookshelf_click";
    public static final String bookshelfPicClick = "bookshelf_pic_click";
    public static final String bookshelfPicOff = "bookshelf_pic_off";
    public static final String bookshelfPicPop = "bookshelf_pic_pop";
    /**
     * The capitalised CloudBookshelf segment stays in the id as written, because the reporting
     * methods pass strings through without changing case.
     */
    public static final String bookshelfSuspendCloudBookshelf = "bookshelf_suspend_CloudBookshelf";
    public static final String bookshelfSearch = "bookshelf_search";
    public static final String bookshelfSignin = "bookshelf_signin";
    public static final String bookshelfFeedback = "bookshelf_feedback";
    public static final String bookshelfFeedbackReturn = "bookshelf_feedback_return";
    /**
     * The id for leaving an empty shelf for the store shares its bookshelf_empty_ start with
     * bookshelfEmptyWifi and bookshelfEmptySdcardReading. Only the last segment tells them apart.
     */
    public static final String bookshelfEmptyBookstore = "bookshelf_empty_bookstore";


    /**
     * Each of these tab groups holds only a few ids. The same search action is kept apart per tab
     * by its first segment: bookstore_search, discovery_search, originality_search.
     */
    public static final String bookstoreClick = "bookstore_click";
    public static final String bookstoreDoubleClickTitlebar = "bookstore_DoubleClickTitlebar";
    public static final String bookstoreSearch = "bookstore_search";

    public static final String discoverySearch = "discovery_search";

    public static final String originalitySearch = "originality_search";

    /**
     * The id mixes case in its last segment, doubleClick. Matching it elsewhere needs the exact
     * case.
     */
    public static final String navigationbarDoubleClick = "navigationbar_doubleClick";

    /**
     * The bookdetail ids capitalise their later segments, as in bookdetail_AddShelf, while some
     * siblings such as bookdetail_BatchDownload_back end in a lower-case segment. Each is reported
     * exactly as spelt.
     */
    public static final String bookdetailAddShelf = "bookdetail_AddShelf";
    public static final String bookdetailStartRead = "bookdetail_StartRead";
    public static final String bookdetailBatchDownload = "bookdetail_BatchDownload";
    /**
     * The BatchDownload recharge step gets its payment-method children further down, from
     * bookdetailBatchDownloadRechargeWeixin onward. This parent id is reported separately from
     * them.
     */
    public static final String bookdetailBatchDownloadRecharge = "bookdetail_BatchDownload_Recharge";
    public static final String bookdetailBatchDownloadConfirmPayment = "bookdetail_BatchDownload_ConfirmPayment";
    public static final String bookdetailBatchDownloadConfirmDownload = "bookdetail_BatchDownload_ConfirmDownload";
    public static final String bookdetailBatchDownloadCancelSelectAll = "bookdetail_BatchDownload_CancelSelectAll";
    public static final String bookdetailBatchDownloadSelectAll = "bookdetail_BatchDownload_SelectAll";
    public static final String bookdetailBatchDownloadBack = "bookdetail_BatchDownload_back";

    /**
     * These values start with a capital S although the field names start lower case. The reported
     * id keeps the capital, so the field name is not a reliable guide to the string.
     */
    public static final String searchClick = "Search_Click";
    public static final String searchAssociation = "Search_Association";
    public static final String searchHotword = "Search_Hotword";
    public static final String searchHotwordChange = "Search_Hotword_Change";
    public static final String searchHistory = "Search_History";
    public static final String searchDoSearch = "Search_DoSearch";

    /**
     * searchOperation shares the Search_ start with the ids above. It is declared on its own and
     * carries no suffix.
     */
    public static final String searchOperation = "Search_Operation";

    /**
     * The Personalcenter ids continue in several later blocks, such as Myspace, setting, message
     * and recharge. Scattered declarations still form one flat namespace of strings.
     */
    public static final String personalcenterAnnouncement = "Personalcenter_announcement";
    public static final String personalcenterAccount = "Personalcenter_account";
    public static final String personalcenterReadingHistory = "Personalcenter_readingHistory";
    public static final String personalcenterGene = "Personalcenter_gene";
    public static final String personalcenterVIP = "Personalcenter_VIP";
    public static final String personalcenterTask = "Personalcenter_task";
    public static final String personalcenterSpecialoffer = "Personalcenter_specialoffer";
    /**
     * Segment words here are kept verbatim in both field and value. Nothing in the code maps them
     * to any other text.
     */
    public static final String personalcenterShuhuangshenqi = "Personalcenter_shuhuangshenqi";
    public static final String personalcenterExchange = "Personalcenter_Exchange";

    /**
     * These Exchange ids have no link to personalcenterExchange above except that they share text.
     * Reporting one does not imply the other.
     */
    public static final String exchangeCdKey = "Exchange_CdKey";
    public static final String exchangePointsmall = "Exchange_pointsmall";
    public static final String exchangeTask = "Exchange_task";
    public static final String exchangeIntroduction = "Exchange_introduction";


    /**
     * The SearchResults ids use camel-cased words after the prefix. As everywhere in this class,
     * the exact letters form the id.
     */
    public static final String searchResultsAddtoBookshelf = "SearchResults_AddtoBookshelf";
    public static final String searchResultsClickBook = "SearchResults_ClickBook";
    public static final String searchResultsClickRecommend = "SearchResults_ClickRecommend";
    public static final String searchResultsReadingBook = "SearchResults_ReadingBook";

    /**
     * Myspace, click and return complete the Personalcenter entries declared earlier. They are
     * split from that block only by their position in the file.
     */
    public static final String personalcenterMyspace = "Personalcenter_Myspace";
    public static final String personalcenterClick = "Personalcenter_click";
    public static final String personalcenterReturn = "Personalcenter_return";


    /**
     * Most setting ids are lower case after the prefix, but ClearCache is capitalised. A caller
     * that builds one of these by hand must match that case.
     */
    public static final String settingClearCache = "setting_ClearCache";
    public static final String settingChecknew = "setting_checknew";
    public static final String settingStartBookstore = "setting_start_bookstore";
    public static final String settingStartBookshelf = "setting_start_bookshelf";
    public static final String settingPushset = "setting_pushset";
    /**
     * The on and off states are two separate ids, because reportEvent and reportEventDefault take
     * nothing besides the id string. The state has to be spelt into the string itself.
     */
    public static final String settingAutoupdateOpen = "setting_autoupdate_open";
    public static final String settingAutoupdateClose = "setting_autoupdate_close";
    public static final String settingRecommend = "setting_recommend";
    public static final String settingFeedback = "setting_feedback";
    public static final String settingAbout = "setting_about";


    /**
     * Each push toggle comes as an Open and Close pair, with the state written into the id. A new
     * toggle follows the same pattern by adding two more constants.
     */
    public static final String settingPushsetOpenPush = "setting_pushset_OpenPush";
    public static final String settingPushsetClosePush = "setting_pushset_ClosePush";
    public static final String settingPushsetOpenRemindUpdate = "setting_pushset_OpenRemindUpdate";
    public static final String settingPushsetCloseRemindUpdate = "setting_pushset_CloseRemindUpdate";
    public static final String settingPushsetOpenRemindEvent = "setting_pushset_OpenRemindEvent";
    public static final String settingPushsetCloseRemindEvent = "setting_pushset_CloseRemindEvent";
    public static final String settingPushsetOpenSignin = "setting_pushset_OpenSignin";
    public static final String settingPushsetCloseSignin = "setting_pushset_CloseSignin";

    /**
     * This pair joins the pushset family declared just above. The lower-case word after Open and
     * Close is taken as it stands.
     */
    public static final String settingPushsetOpentaquan = "setting_pushset_Opentaquan";
    public static final String settingPushsetClosetaquan = "setting_pushset_Closetaquan";

    /**
     * personalcenterSetting sits between the settings and grade blocks. It is still a
     * Personalcenter_ id like the others with that start.
     */
    public static final String personalcenterSetting = "Personalcenter_setting";

    /**
     * The grade ids pair a page id with an _instruction id. grade_lv_get and
     * grade_lv_get_bookshelf below extend grade_lv by more segments.
     */
    public static final String gradeLv = "grade_lv";
    public static final String gradeLvInstruction = "grade_lv_instruction";
    public static final String gradeVip = "grade_vip";
    public static final String gradeVipInstruction = "grade_vip_instruction";

    public static final String gradeLvGet = "grade_lv_get";
    public static final String gradeLvGetBookshelf = "grade_lv_get_bookshelf";

    /**
     * These are the basic reader events. The holddown share children mirror the bookshelf share
     * set but with a reader_ start.
     */
    public static final String readerStart = "reader_start";
    public static final String readerHolddown = "reader_holddown";
    public static final String readerHolddownCopy = "reader_holddown_copy";
    public static final String readerHolddownShare = "reader_holddown_share";
    public static final String readerHolddownShareWechatfriends = "reader_holddown_share_wechatfriends";
    public static final String readerHolddownShareWechatcircle = "reader_holddown_share_wechatcircle";
    public static final String readerHolddownShareQqfriends = "reader_holddown_share_qqfriends";
    public static final String readerHolddownShareQzone = "reader_holddown_share_qzone";
    public static final String readerHolddownShareWeibo = "reader_holddown_share_weibo";
    public static final String readerHolddownShareReturn = "reader_holddown_share_return";
    /**
     * Opening and closing the menu are two separate ids rather than one id with a flag.
     */
    public static final String readerMenuon = "reader_menuon";
    public static final String readerMenuoff = "reader_menuoff";


    /**
     * The return-from-reader choice comes as two leaf ids, AddtoBookshelf and
     * CancelAddtoBookshelf. Both sit under reader_menu_return, which is also an id in its own
     * right.
     */
    public static final String readerMenuReturn = "reader_menu_return";
    public static final String readerMenuReturnAddtoBookshelf = "reader_menu_return_AddtoBookshelf";
    public static final String readerMenuReturnCancelAddtoBookshelf = "reader_menu_return_CancelAddtoBookshelf";

    /**
     * These Personalcenter entries are separate from the Myspace ones that follow, even where the
     * action word matches, such as Personalcenter_login and Myspace_login.
     */
    public static final String personalcenterMessage = "Personalcenter_message";
    public static final String personalcenterSignin = "Personalcenter_signin";
    public static final String personalcenterLogin = "Personalcenter_login";
    public static final String personalcenterLv = "Personalcenter_Lv";

    public static final String myspaceLogin = "Myspace_login";
    public static final String myspaceVIP = "Myspace_VIP";
    public static final String myspaceLv = "Myspace_Lv";
    public static final String myspaceMydata = "Myspace_mydata";


    /**
     * The Myspace ids continue across several blocks. They end with Myspace_changeAccount much
     * further down.
     */
    public static final String myspaceGrade = "Myspace_grade";
    public static final String myspaceBookreview = "Myspace_bookreview";
    public static final String myspaceCollection = "Myspace_collection";
    public static final String myspaceBindingnum = "Myspace_bindingnum";
    public static final String myspaceChangepassword = "Myspace_changepassword";

    /**
     * These binding ids follow the same per-target naming as the share and login sets: one id for
     * each third-party service.
     */
    public static final String myspaceBindingWechat = "Myspace_binding_wechat";
    public static final String myspaceBindingMicroblog = "Myspace_binding_microblog";
    public static final String myspaceBindingQq = "Myspace_binding_qq";
    public static final String myspaceMedal = "Myspace_medal";

    /**
     * activityBehavior is a single id with no children.
     */
    public static final String activityBehavior = "activity_behavior";

    /**
     * Adding and deleting a bookmark are recorded both for the menu and for the pull gesture,
     * which gives four distinct ids. The PullDeletel spelling is part of the value.
     */
    public static final String readerMenuAddbookmark = "reader_menu_addbookmark";
    public static final String readerMenuDeletebookmark = "reader_menu_deletebookmark";
    public static final String readerMenuPulladdbookmark = "reader_menu_pulladdbookmark";
    public static final String readerMenuPullDeletelBookmark = "reader_menu_PullDeletelBookmark";
    /**
     * The night on and off ids follow the state-in-string pattern used throughout this class.
     */
    public static final String readerMenuNightoff = "reader_menu_nightoff";
    public static final String readerMenuNighton = "reader_menu_nighton";
    /**
     * Here the field name and the value are spelt differently: the reported string is
     * reader_menu_chaptersliding, with one s. Anything matching on the value must use that
     * spelling.
     */
    public static final String readerMenuChapterssliding = "reader_menu_chaptersliding";
    public static final String readerMenuLastchapter = "reader_menu_lastchapter";
    public static final String readerMenuNextchapter = "reader_menu_nextchapter";

    /**
     * These menu-page ids include reader_menu_setting, whose many children follow further down
     * under reader_menu_setting_.
     */
    public static final String readerMenuCatalog = "reader_menu_catalog";
    public static final String readerMenuBookdetail = "reader_menu_bookdetail";
    public static final String readerMenuType = "reader_menu_type";
    public static final String readerMenuMore = "reader_menu_more";
    public static final String readerMenuSettingReturn = "reader_menu_setting_return";
    public static final String readerMenuSetting = "reader_menu_setting";

    /**
     * ReportErrors is capitalised inside the value, unlike most reader_menu ids.
     */
    public static final String readerMenuReportErrors = "reader_menu_ReportErrors";

    /**
     * The numbered colour suffixes are only text. Nothing here turns color1 through color5 into an
     * index, so they are five unrelated strings.
     */
    public static final String readerMenuTypeRegulate = "reader_menu_type_regulate";
    public static final String readerMenuTypeColor1 = "reader_menu_type_color1";
    public static final String readerMenuTypeColor2 = "reader_menu_type_color2";
    public static final String readerMenuTypeColor3 = "reader_menu_type_color3";
    public static final String readerMenuTypeColor4 = "reader_menu_type_color4";
    public static final String readerMenuTypeColor5 = "reader_menu_type_color5";

    /**
     * The system-light pair and the size pair each carry their action in the last segment. addsize
     * and cutssize are taken as spelt.
     */
    public static final String readerMenuTypeSystemlightoff = "reader_menu_type_systemlightoff";
    public static final String readerMenuTypeSystemlighton = "reader_menu_type_systemlighton";
    public static final String readerMenuTypeAddsize = "reader_menu_type_addsize";
    public static final String readerMenuTypeCutssize = "reader_menu_type_cutssize";

    /**
     * changetype and its _use and _download children form a chain. Each link is an id of its own.
     */
    public static final String readerMenuTypeChangetype = "reader_menu_type_changetype";
    public static final String readerMenuTypeChangetypeUse = "reader_menu_type_changetype_use";

    public static final String readerMenuTypeChangetypeDownload = "reader_menu_type_changetype_download";

    /**
     * The download popup has its own popup id plus buy, recharge and cancel leaves. These are
     * separate from the purchase and recharge ids in the Purchasechapter block.
     */
    public static final String readerMenuTypeChangetypeDownloadPopup = "reader_menu_type_changetype_download_popup";
    public static final String readerMenuTypeChangetypeDownloadPopupBuy = "reader_menu_type_changetype_download_popup_buy";
    public static final String readerMenuTypeChangetypeDownloadPopupRecharge = "reader_menu_type_changetype_download_popup_recharge";
    public static final String readerMenuTypeChangetypeDownloadPopupCancel = "reader_menu_type_changetype_download_popup_cancel";

    public static final String readerMenuTypeChangetypeReturn = "reader_menu_type_changetype_return";

    /**
     * These menu items have single ids. BatchDownload here is distinct from
     * bookdetail_BatchDownload.
     */
    public static final String readerMenuBookreview = "reader_menu_bookreview";
    public static final String readerMenuReward = "reader_menu_reward";

    public static final String readerMenuBatchDownload = "reader_menu_BatchDownload";

    /**
     * The leading suffixes 1 to 4 are fixed text. A caller picking one by number must choose the
     * constant itself, since nothing here maps a number to a constant.
     */
    public static final String readerMenuTypeLeading1 = "reader_menu_type_leading1";
    public static final String readerMenuTypeLeading2 = "reader_menu_type_leading2";
    public static final String readerMenuTypeLeading3 = "reader_menu_type_leading3";
    public static final String readerMenuTypeLeading4 = "reader_menu_type_leading4";

    /**
     * The reading mode ids include boy and girl variants plus exit and speed. All of them share
     * the reader_menu_reading_ start.
     */
    public static final String readerMenuReading = "reader_menu_reading";
    public static final String readerMenuReadingBoy = "reader_menu_reading_boy";
    public static final String readerMenuReadingGirl = "reader_menu_reading_girl";
    public static final String readerMenuReadingExit = "reader_menu_reading_exit";
    public static final String readerMenuReadingSpeed = "reader_menu_reading_speed";


    /**
     * The timing values off, 15, 30, 45 and 60 are fixed strings.
     * reportFormattedEvent("reader_menu_reading_timing_%d", 15) would build the same text,
     * reader_menu_reading_timing_15, but it sends it through the behaviour logger, not through
     * MobclickAgent as reportEvent would.
     */
    public static final String readerMenuReadingTiming = "reader_menu_reading_timing";
    public static final String readerMenuReadingTimingOff = "reader_menu_reading_timing_off";
    public static final String readerMenuReadingTiming15 = "reader_menu_reading_timing_15";
    public static final String readerMenuReadingTiming30 = "reader_menu_reading_timing_30";
    public static final String readerMenuReadingTiming45 = "reader_menu_reading_timing_45";
    public static final String readerMenuReadingTiming60 = "reader_menu_reading_timing_60";


    /**
     * The auto-flip set has its own exit and speed ids. These stay separate from the reading-mode
     * exit and speed ids above.
     */
    public static final String readerMenuAutoflip = "reader_menu_autoflip";
    public static final String readerMenuAutoflipExit = "reader_menu_autoflip_exit";
    public static final String readerMenuAutoflipSpeed = "reader_menu_autoflip_speed";

    /**
     * Menu share targets use the same target words as the holddown share sets, but under the
     * reader_menu_share_ start.
     */
    public static final String readerMenuShare = "reader_menu_share";

    public static final String readerMenuShareWechatcircle = "reader_menu_share_wechatcircle";
    public static final String readerMenuShareWechatfriends = "reader_menu_share_wechatfriends";
    public static final String readerMenuShareQzone = "reader_menu_share_qzone";
    public static final String readerMenuShareQqfriends = "reader_menu_share_qqfriends";
    public static final String readerMenuShareWeibo = "reader_menu_share_weibo";

    /**
     * This bare id has no prefix. Its value is also the leading text of start_loading further
     * down, yet the two are independent ids.
     */
    public static final String start = "start";

    /**
     * These flip-effect setting ids are unrelated to the reader_pageTurning_ ids declared near the
     * end. Reporting one never reports the other.
     */
    public static final String readerMenuSettingFlipeffectSimulation = "reader_menu_setting_flipeffect_simulation";
    public static final String readerMenuSettingFlipeffectSmooth = "reader_menu_setting_flipeffect_smooth";
    public static final String readerMenuSettingFlipeffectScroll = "reader_menu_setting_flipeffect_scroll";
    public static final String readerMenuSettingFlipeffectNone = "reader_menu_setting_flipeffect_none";

    /**
     * Each setting toggle gets an off and an on id, with the state in the last segment.
     */
    public static final String readerMenuSettingVolumekeyoff = "reader_menu_setting_volumekeyoff";
    public static final String readerMenuSettingVolumekeyon = "reader_menu_setting_volumekeyon";
    public static final String readerMenuSettingLeftflipoff = "reader_menu_setting_leftflipoff";
    public static final String readerMenuSettingLeftflipon = "reader_menu_setting_leftflipon";

    /**
     * The prestore counts 0, 5 and 10 are text suffixes. Only these three values have constants.
     */
    public static final String readerMenuSettingPrestorechapter0 = "reader_menu_setting_prestorechapter_0";
    public static final String readerMenuSettingPrestorechapter5 = "reader_menu_setting_prestorechapter_5";
    public static final String readerMenuSettingPrestorechapter10 = "reader_menu_setting_prestorechapter_10";
    public static final String readerMenuSettingCacheinwifiOn = "reader_menu_setting_cacheinwifi_on";
    public static final String readerMenuSettingCacheinwifiOff = "reader_menu_setting_cacheinwifi_off";

    /**
     * AutoOrderingOn and AutoOrderingOff put the state inside a camel-cased segment, unlike the
     * separate on and off segments of the neighbouring ids.
     */
    public static final String readerMenuSettingAutoOrderingOn = "reader_menu_setting_AutoOrderingOn";
    public static final String readerMenuSettingAutoOrderingOff = "reader_menu_setting_AutoOrderingOff";
    public static final String readerMenuSettingStatusoff = "reader_menu_setting_statusoff";
    public static final String readerMenuSettingStatuson = "reader_menu_setting_statuson";

    /**
     * The dim-screen durations are text suffixes. The always-light choice has its own id declared
     * after them.
     */
    public static final String readerMenuSettingDimscreen2min = "reader_menu_setting_dimscreen_2min";
    public static final String readerMenuSettingDimscreen5min = "reader_menu_setting_dimscreen_5min";
    public static final String readerMenuSettingDimscreen10min = "reader_menu_setting_dimscreen_10min";

    public static final String readerMenuSettingDimscreenAlwayslight = "reader_menu_setting_dimscreen_alwayslight";

    /**
     * The resetting id has no children.
     */
    public static final String readerMenuSettingResetting = "reader_menu_setting_resetting";

    /**
     * The free-end, lucky-money and Reading30M groups each list the actions reported in their own
     * popup or page.
     */
    public static final String readerFreeendBack = "reader_freeend_back";
    public static final String readerFreeendContinue = "reader_freeend_continue";
    public static final String readerFreeendOtherchapter = "reader_freeend_otherchapter";

    public static final String readerLuckymoneyGetdown = "reader_luckymoney_getdown";
    public static final String readerLuckymoneyShow = "reader_luckymoney_show";
    public static final String readerLuckymoneyOpen = "reader_luckymoney_open";

    public static final String readerReading30MDialog = "reader_Reading30M_dialog";
    public static final String readerReading30MGetRewards = "reader_Reading30M_GetRewards";

    /**
     * Catalog and bookmark tabs have their own click ids. The bookmark holddown gets delete,
     * clear-all and cancel leaves.
     */
    public static final String catalogCatalog = "catalog_catalog";
    public static final String catalogCatalogClick = "catalog_catalog_click";
    public static final String catalogBookmark = "catalog_bookmark";
    public static final String catalogBookmarkClick = "catalog_bookmark_click";
    public static final String catalogBookmarkHolddown = "catalog_bookmark_holddown";
    public static final String catalogBookmarkHolddownDelete = "catalog_bookmark_holddown_delete";
    public static final String catalogBookmarkHolddownClearall = "catalog_bookmark_holddown_clearall";
    public static final String catalogBookmarkHolddownCancel = "catalog_bookmark_holddown_cancel";
    /**
     * Inverted and positive order are two ids, one per chosen order.
     */
    public static final String catalogInvertedorder = "catalog_invertedorder";
    public static final String catalogPositiveorder = "catalog_positiveorder";

    /**
     * The login ids give each third-party service a base id plus cancel and continue leaves. The
     * service word's case differs per service, as in login_QQ and login_wechat.
     */
    public static final String loginLogin = "login_login";
    public static final String loginReturn = "login_return";
    public static final String loginMicroblog = "login_microblog";
    public static final String loginMicroblogCancel = "login_microblog_cancel";
    public static final String loginMicroblogContinue = "login_microblog_continue";
    public static final String loginQQ = "login_QQ";
    public static final String loginQQCancel = "login_QQ_cancel";
    public static final String loginQQContinue = "login_QQ_continue";
    public static final String loginWechat = "login_wechat";
    public static final String loginWechatCancel = "login_wechat_cancel";
    public static final String loginWechatContinue = "login_wechat_continue";
    public static final String loginCancel = "login_cancel";
    public static final String loginClearly = "login_clearly";
    public static final String loginForget = "login_forget";
    /**
     * The retrieve-password flow spreads over getcode, login, reset and return branches. Its
     * return branch has exit and wait leaves further down.
     */
    public static final String loginRetrievepasswordGetcode = "login_retrievepassword_getcode";
    public static final String loginRetrievepasswordLogin = "login_retrievepassword_login";
    public static final String loginRetrievepasswordResetDone = "login_retrievepassword_reset_done";
    public static final String loginRetrievepasswordResetLogin = "login_retrievepassword_reset_login";
    public static final String loginRetrievepasswordResetReturn = "login_retrievepassword_reset_return";

    public static final String loginRetrievepasswordReturn = "login_retrievepassword_return";
    public static final String loginRetrievepasswordReturnExit = "login_retrievepassword_return_exit";
    public static final String loginRetrievepasswordReturnWait = "login_retrievepassword_return_wait";
    public static final String loginRetrievepasswordSubmit = "login_retrievepassword_submit";
    /**
     * login_register leads into the register ids below, which again give each service cancel and
     * continue leaves.
     */
    public static final String loginRegister = "login_register";

    /**
     * The fast-register getcode step has cancel, continue, next and nocode leaves besides its own
     * id.
     */
    public static final String registerFastregisterDone = "register_fastregister_done";
    public static final String registerFastregisterGetcode = "register_fastregister_getcode";
    public static final String registerFastregisterGetcodeCancel = "register_fastregister_getcode_cancel";
    public static final String registerFastregisterGetcodeContinue = "register_fastregister_getcode_continue";
    public static final String registerFastregisterGetcodeNext = "register_fastregister_getcode_next";
    public static final String registerFastregisterGetcodeNocode = "register_fastregister_getcode_nocode";
    public static final String registerFastregisterLogin = "register_fastregister_login";
    public static final String registerFastregisterNext = "register_fastregister_next";

    /**
     * Each register service block mirrors the matching login block with a register_ start in place
     * of login_.
     */
    public static final String registerMicroblog = "register_microblog";
    public static final String registerMicroblogCancel = "register_microblog_cancel";
    public static final String registerMicroblogContinue = "register_microblog_continue";

    public static final String registerQQ = "register_QQ";
    public static final String registerQQCancel = "register_QQ_cancel";
    public static final String registerQQContinue = "register_QQ_continue";

    public static final String registerWechat = "register_wechat";
    public static final String registerWechatCancel = "register_wechat_cancel";
    public static final String registerWechatContinue = "register_wechat_continue";

    public static final String registerReturn = "register_return";

    /**
     * The binding-number flow ids cover its dialogs, code request, next step and return.
     */
    public static final String bindingnumContinuedialog = "bindingnum_continuedialog";
    public static final String bindingnumExitdialog = "bindingnum_exitdialog";
    public static final String bindingnumGetcode = "bindingnum_getcode";
    public static final String bindingnumNext = "bindingnum_next";
    public static final String bindingnumReturn = "bindingnum_return";


    /**
     * taskGiveUpDialogHelp has an extra space before = in its declaration, which does not affect
     * the value.
     */
    public static final String taskGiveUpDialog = "task_give_up_dialog";
    public static final String taskGiveUpDialogClosed = "task_give_up_dialog_closed";
    public static final String taskGiveUpDialogHelp  = "task_give_up_dialog_help";

    /**
     * These Signin values use a hyphen after Signin, while signinOperation uses an underscore.
     * Each string is reported exactly as written.
     */
    public static final String signinSignin = "Signin-signin";
    public static final String signinOperation = "Signin_operation";
    public static final String signinBuqian = "Signin-buqian";
    public static final String signinGiftBag = "Signin-GiftBag";
    public static final String signinGetRewardsButton = "Signin-GetRewardsButton";


    /**
     * Exit and Background are single capitalised words with no prefix.
     */
    public static final String exit = "Exit";
    public static final String background = "Background";
    /**
     * The discovery entries each name one section, and rankinglist then splits by audience and
     * type.
     */
    public static final String categoryClick = "category_click";
    public static final String discoveryCategory = "discovery_category";
    public static final String discoveryRankinglist = "discovery_rankinglist";
    public static final String discoveryBooklist = "discovery_booklist";
    public static final String discoveryFree = "discovery_free";
    public static final String discoveryCP = "discovery_CP";
    public static final String discoveryYutang = "discovery_yutang";
    public static final String discoveryBookbar = "discovery_bookbar";
    public static final String rankinglistBoy = "rankinglist_boy";
    public static final String rankinglistGirl = "rankinglist_girl";
    public static final String rankinglistPublish = "rankinglist_publish";
    public static final String rankinglistLightnovel = "rankinglist_lightnovel";

    /**
     * The period and bookdetail ids for the ranking list sit apart from the audience ids above.
     */
    public static final String rankinglistPeriod = "rankinglist_period";
    public static final String rankinglistBookdetail = "rankinglist_bookdetail";

    /**
     * The category ids follow the same audience split as rankinglist and booklist.
     */
    public static final String categoryBoy = "category_boy";
    public static final String categoryGirl = "category_girl";
    public static final String categoryPublish = "category_publish";
    public static final String categoryLightnovel = "category_lightnovel";

    public static final String categoryReadingPreference = "category_ReadingPreference";
    public static final String categoryCategorylist = "category_categorylist";

    /**
     * The category-list sort choices each have their own id. Opening a book from the list has its
     * own as well.
     */
    public static final String categoryCategorylistPreference = "category_categorylist_preference";
    public static final String categoryCategorylistSales = "category_categorylist_sales";
    public static final String categoryCategorylistHot = "category_categorylist_hot";
    public static final String categoryCategorylistGoodreputation = "category_categorylist_goodreputation";
    public static final String categoryCategorylistBookdetail = "category_categorylist_bookdetail";

    /**
     * EndPage_show opens the EndPage family. The rest of it is declared further down from
     * endpageShuhuangshenqiMainpage onward.
     */
    public static final String endpageShow = "EndPage_show";

    /**
     * These two Signin-buqian ids mix a hyphen and underscores in one string.
     */
    public static final String signinBuqianChargeDialog = "Signin-buqian_ChargeDialog";
    public static final String signinBuqianChargeDialogCharge = "Signin-buqian_ChargeDialog_Charge";


    /**
     * The H5 share targets include memont. It is taken as written.
     */
    public static final String h5Share = "H5_share";
    public static final String h5ShareQqfriends = "H5_share_qqfriends";
    public static final String h5ShareQzone = "H5_share_qzone";
    public static final String h5ShareMemont = "H5_share_memont";
    public static final String h5ShareWechatfriends = "H5_share_wechatfriends";
    public static final String h5ShareWeibo = "H5_share_weibo";

    /**
     * The install-update pair and the welcome-bag pair each record a shown or chosen action.
     */
    public static final String installupdateInstallnow = "installupdate_installnow";
    public static final String installupdateNoinstall = "installupdate_noinstall";

    public static final String welcomebagDialog = "WelcomeBag_Dialog";
    public static final String welcomebagGetRewards = "WelcomeBag_GetRewards";


    /**
     * levelup has a display id and a GetRewards id. GetRewards also ends several other ids in this
     * class.
     */
    public static final String levelupDisplay = "levelup_display";
    public static final String levelupGetRewards = "levelup_GetRewards";

    /**
     * The popup ids each come in a plain form for the popup and a _click form for acting on it.
     */
    public static final String qqguanjiaExitPopup = "QQGuanJia_ExitPopup";
    public static final String qqguanjiaExitPopupClick = "QQGuanJia_ExitPopup_click";
    public static final String qqguanjiaClearCachePopup = "QQGuanJia_ClearCachePopup";
    public static final String qqguanjiaClearCachePopupClick = "QQGuanJia_ClearCachePopup_click";
    /**
     * The push popup has separate enable and later ids for its two choices.
     */
    public static final String enablePushPopup = "EnablePush_Popup";
    public static final String enablePushPopupEnable = "EnablePush_Popup_enable";
    public static final String enablePushPopupLater = "EnablePush_Popup_later";

    /**
     * The exit popup has a confirm id for each of two screens and one shared cancel.
     */
    public static final String exitpopupBookstoreConfirm = "Exitpopup_bookstore_confirm";
    public static final String exitpopupBookshelfConfirm = "Exitpopup_bookshelf_confirm";
    public static final String exitpopupCancel = "Exitpopup_cancel";
    public static final String vipClick = "VIP_click";
    public static final String rankinglistClick = "rankinglist_click";
    public static final String loadingClick = "loading_click";
    /**
     * The booklist search ids cover the search box, the submit, keyword and book picks, and a
     * result click.
     */
    public static final String booklistSearch = "booklist_search";
    public static final String booklistSearchDoSearch = "booklist_search_doSearch";
    public static final String booklistSearchSearchKeyword = "booklist_search_searchKeyword";
    public static final String booklistSearchSearchBook = "booklist_search_searchBook";
    public static final String booklistSearchResultsClick = "booklist_searchResults_click";

    /**
     * The new-user popup gives each sign-in route and the paid and close choices its own id.
     */
    public static final String newuserfreereadingPopup = "NewUserFreeReading_popup";
    public static final String newuserfreereadingQQ = "NewUserFreeReading_QQ";
    public static final String newuserfreereadingWeibo = "NewUserFreeReading_weibo";
    public static final String newuserfreereadingWechat = "NewUserFreeReading_wechat";
    public static final String newuserfreereadingPhonenum = "NewUserFreeReading_phonenum";
    public static final String newuserfreereadingPaidtoread = "NewUserFreeReading_PaidtoRead";
    public static final String newuserfreereadingClose = "NewUserFreeReading_close";

    public static final String llibrarycardBatchDownloadClick = "LlibraryCard_BatchDownload_click";

    /**
     * The bookdetail and EndPage ids here extend the earlier sets with reward, share, author,
     * category, catalog and review actions.
     */
    public static final String endpageShuhuangshenqiMainpage = "EndPage_shuhuangshenqi_mainpage";
    public static final String bookdetailReward = "bookdetail_reward";
    public static final String bookdetailReturn = "bookdetail_return";
    public static final String bookdetailShare = "bookdetail_share";
    public static final String bookdetailShareQqfriends = "bookdetail_share_qqfriends";
    public static final String bookdetailShareQzone = "bookdetail_share_qzone";
    public static final String bookdetailShareWechatcircle = "bookdetail_share_wechatcircle";
    public static final String bookdetailShareWechatfriends = "bookdetail_share_wechatfriends";
    public static final String bookdetailShareWeibo = "bookdetail_share_weibo";
    public static final String bookdetailShareReturn = "bookdetail_share_return";
    public static final String bookdetailAuthor = "bookdetail_author";
    public static final String bookdetailCategory = "bookdetail_category";
    public static final String bookdetailCatalog = "bookdetail_catalog";
    /**
     * The EndPage ids cover navigation, rewards, reviews and the write-review submit and back
     * steps.
     */
    public static final String endpageBack = "EndPage_back";
    public static final String endpageReward = "EndPage_reward";
    public static final String endpageBookreview = "EndPage_bookreview";
    public static final String endpageBookreviewdetail = "EndPage_bookreviewdetail";
    public static final String endpageOperation = "EndPage_operation";
    public static final String endpageWritebookreview = "EndPage_writebookreview";
    public static final String endpageWritebookreviewSubmit = "EndPage_writebookreview_submit";
    public static final String endpageWritebookreviewBack = "EndPage_writebookreview_back";

    /**
     * These EndPage tabs and their lists are reported separately. A tab id and its list id share a
     * start but are distinct.
     */
    public static final String endpageShare = "EndPage_share";
    public static final String endpageYutang = "EndPage_yutang";

    public static final String endpageAuthorbooks = "EndPage_authorbooks";
    public static final String endpageSimilarbookTab = "EndPage_similarbook_tab";
    public static final String endpageBooklistTab = "EndPage_booklist_tab";
    public static final String endpageSimilarbook = "EndPage_similarbook";
    public static final String endpageBooklist = "EndPage_booklist";

    /**
     * The booklist ids split by audience, then by filter and sort choices, then by personal lists.
     */
    public static final String booklistBoy = "booklist_boy";
    public static final String booklistGirl = "booklist_girl";
    public static final String booklistPublish = "booklist_publish";
    public static final String booklistLightnovel = "booklist_lightnovel";

    public static final String booklistFilter = "booklist_filter";
    public static final String booklistHottest = "booklist_hottest";
    public static final String booklistNewest = "booklist_newest";
    public static final String booklistCollect = "booklist_collect";
    public static final String booklistMybooklist = "booklist_mybooklist";
    public static final String booklistBooklistdetail = "booklist_booklistdetail";
    public static final String booklistRecommend = "booklist_recommend";

    /**
     * The reading preference ids declared here are boy and girl. ReadingPreference_publish is
     * declared at the end of the list.
     */
    public static final String readingPreferenceBoy = "ReadingPreference_boy";
    public static final String readingPreferenceGirl = "ReadingPreference_girl";

    /**
     * The recharge ids give each payment method a base id plus _recharge and _return leaves,
     * except bankcard, prepaidphonecard and gamecard, which have only a base id.
     */
    public static final String personalcenterRecharge = "Personalcenter_recharge";
    public static final String personalcenterRechargeWeixin = "Personalcenter_recharge_weixin";
    public static final String personalcenterRechargeWeixinRecharge = "Personalcenter_recharge_weixin_recharge";
    public static final String personalcenterRechargeWeixinReturn = "Personalcenter_recharge_weixin_return";
    public static final String personalcenterRechargeAlipay = "Personalcenter_recharge_alipay";
    public static final String personalcenterRechargeAlipayRecharge = "Personalcenter_recharge_alipay_recharge";
    public static final String personalcenterRechargeAlipayReturn = "Personalcenter_recharge_alipay_return";
    public static final String personalcenterRechargeQq = "Personalcenter_recharge_qq";
    public static final String personalcenterRechargeQqRecharge = "Personalcenter_recharge_qq_recharge";
    public static final String personalcenterRechargeQqReturn = "Personalcenter_recharge_qq_return";
    public static final String personalcenterRechargeBankcard = "Personalcenter_recharge_bankcard";
    public static final String personalcenterRechargePrepaidphonecard = "Personalcenter_recharge_prepaidphonecard";
    public static final String personalcenterRechargeGamecard = "Personalcenter_recharge_gamecard";
    public static final String personalcenterRechargeReturn = "Personalcenter_recharge_return";
    /**
     * The single-chapter purchase ids repeat the payment-method pattern under
     * Purchasechapter_singlechapter_recharge_.
     */
    public static final String purchasechapterSinglechapterBuy = "Purchasechapter_singlechapter_buy";
    public static final String purchasechapterSinglechapterRecharge = "Purchasechapter_singlechapter_recharge";
    public static final String purchasechapterSinglechapterRechargeWeixin = "Purchasechapter_singlechapter_recharge_weixin";
    public static final String purchasechapterSinglechapterRechargeWeixinRecharge = "Purchasechapter_singlechapter_recharge_weixin_recharge";
    public static final String purchasechapterSinglechapterRechargeAlipay = "Purchasechapter_singlechapter_recharge_alipay";
    public static final String purchasechapterSinglechapterRechargeAlipayRecharge = "Purchasechapter_singlechapter_recharge_alipay_recharge";
    public static final String purchasechapterSinglechapterRechargeQq = "Purchasechapter_singlechapter_recharge_qq";
    public static final String purchasechapterSinglechapterRechargeQqRecharge = "Purchasechapter_singlechapter_recharge_qq_recharge";
    public static final String purchasechapterSinglechapterRechargeBankcard = "Purchasechapter_singlechapter_recharge_bankcard";
    public static final String purchasechapterSinglechapterRechargePrepaidphonecard = "Purchasechapter_singlechapter_recharge_prepaidphonecard";
    public static final String purchasechapterSinglechapterRechargeGamecard = "Purchasechapter_singlechapter_recharge_gamecard";
    /**
     * The multi-chapter purchase ids repeat it again under Purchasechapter_chapters_. The
     * card-based methods are declared further down.
     */
    public static final String purchasechapterChapters = "Purchasechapter_chapters";
    public static final String purchasechapterChaptersBuy = "Purchasechapter_chapters_buy";

    public static final String purchasechapterChaptersRecharge = "Purchasechapter_chapters_recharge";
    public static final String purchasechapterChaptersRechargeWeixin = "Purchasechapter_chapters_recharge_weixin";
    public static final String purchasechapterChaptersRechargeWeixinRecharge = "Purchasechapter_chapters_recharge_weixin_recharge";
    public static final String purchasechapterChaptersRechargeAlipay = "Purchasechapter_chapters_recharge_alipay";
    public static final String purchasechapterChaptersRechargeAlipayRecharge = "Purchasechapter_chapters_recharge_alipay_recharge";
    public static final String purchasechapterChaptersRechargeQq = "Purchasechapter_chapters_recharge_qq";
    public static final String purchasechapterChaptersRechargeQqRecharge = "Purchasechapter_chapters_recharge_qq_recharge";

    /**
     * These bookdetail ids cover the newest chapter, reviews, operation and related-book tabs.
     */
    public static final String bookdetailNewestchapter = "bookdetail_newestchapter";
    public static final String bookdetailWritebookreview = "bookdetail_writebookreview";
    public static final String bookdetailBookreviewLike = "bookdetail_bookreview_like";
    public static final String bookdetailBookreviewdetail = "bookdetail_bookreviewdetail";
    public static final String bookdetailBookreview = "bookdetail_bookreview";
    public static final String bookdetailMorebookreview = "bookdetail_morebookreview";
    public static final String bookdetailOperation = "bookdetail_operation";
    /**
     * The related-book tabs and their lists use separate ids, as on the EndPage.
     */
    public static final String bookdetailRelatedbookTab = "bookdetail_relatedbook_tab";
    public static final String bookdetailRelatedbooklistTab = "bookdetail_relatedbooklist_tab";
    public static final String bookdetailRelatedbookSameauthor = "bookdetail_relatedbook_sameauthor";
    public static final String bookdetailRelatedbookSimilarbook = "bookdetail_relatedbook_similarbook";
    public static final String bookdetailRelatedbooklistBooklist = "bookdetail_relatedbooklist_booklist";


    /**
     * The night toggle in the personal centre is separate from reader_menu_nighton and
     * reader_menu_nightoff.
     */
    public static final String personalcenterNighton = "Personalcenter_nighton";
    public static final String personalcenterNightoff = "Personalcenter_nightoff";

    /**
     * Popups on the main page and in the reader each get a shown id and a click id.
     */
    public static final String popupMainpagePopup = "popup_mainpage_popup";
    public static final String popupMainpageClick = "popup_mainpage_click";
    public static final String popupReaderPopup = "popup_reader_popup";
    public static final String popupReaderClick = "popup_reader_click";

    /**
     * The camel-cased segment words in these values are kept as written.
     */
    public static final String gameCenterBookdetail = "gameCenter_bookdetail";
 public static final String gameCenterCatalogue = "gameCenter_catalogue";
 /**
  * These ids record where a vote is reached from and what its popup offers. Their segment words
  * are taken as they stand.
  */
 public static final String yinPiaoReaderZhangJieMoYe = "yinPiao_reader_zhangJieMoYe";
 public static final String yinPiaoReaderMenu = "yinPiao_reader_menu";
 public static final String yinPiaoReaderShuJiWeiYe = "yinPiao_reader_shuJiWeiYe";

 public static final String yinPiaoPopupVote = "yinPiao_popup_vote";
 public static final String yinPiaoPopupBindingnum = "yinPiao_popup_bindingnum";
 public static final String yinPiaoPopupKaiTongVIP = "yinPiao_popup_kaiTongVIP";
 public static final String yinPiaoPersonalCenter = "yinPiao_personalCenter";
 public static final String signInPopupTask = "signIn_popup_task";

 /**
  * The incentive-video ids record each step from request to completion, timeout or close, and each
  * step is a separate string.
  */
 public static final String incentiveVideoGetRewards = "incentiveVideo_GetRewards";
 public static final String incentiveVideoRequest = "incentiveVideo_request";
 public static final String incentiveVideoFillin = "incentiveVideo_fillin";
 public static final String incentiveVideoNone = "incentiveVideo_none";
 public static final String incentiveVideoPlay = "incentiveVideo_play";
 public static final String incentiveVideoPlayComplete = "incentiveVideo_play_complete";
 public static final String incentiveVideoPlayClickAD = "incentiveVideo_play_clickAD";
 public static final String incentiveVideoLoadingTimeout = "incentiveVideo_loading_timeout";
 public static final String incentiveVideoLoadingClose = "incentiveVideo_loading_close";


 /**
  * These card-method ids complete the Purchasechapter_chapters_recharge set begun above, and
  * buyall and return follow them.
  */
 public static final String purchasechapterChaptersRechargeBankcard = "Purchasechapter_chapters_recharge_bankcard";
        public static final String purchasechapterChaptersRechargePrepaidphonecard = "Purchasechapter_chapters_recharge_prepaidphonecard";
        public static final String purchasechapterChaptersRechargeGamecard = "Purchasechapter_chapters_recharge_gamecard";
        public static final String purchasechapterChaptersBuyall = "Purchasechapter_chapters_buyall";
        public static final String purchasechapterReturn = "Purchasechapter_return";

        /**
         * The BatchDownload recharge children repeat the payment-method pattern once more under
         * bookdetail_BatchDownload_Recharge_.
         */
        public static final String bookdetailBatchDownloadRechargeWeixin = "bookdetail_BatchDownload_Recharge_weixin";
        public static final String bookdetailBatchDownloadRechargeWeixinRecharge = "bookdetail_BatchDownload_Recharge_weixin_recharge";
        public static final String bookdetailBatchDownloadRechargeAlipay = "bookdetail_BatchDownload_Recharge_alipay";
        public static final String bookdetailBatchDownloadRechargeAlipayRecharge = "bookdetail_BatchDownload_Recharge_alipay_recharge";
        public static final String bookdetailBatchDownloadRechargeQq = "bookdetail_BatchDownload_Recharge_qq";
        public static final String bookdetailBatchDownloadRechargeQqRecharge = "bookdetail_BatchDownload_Recharge_qq_recharge";
        public static final String bookdetailBatchDownloadRechargeBankcard = "bookdetail_BatchDownload_Recharge_bankcard";
        public static final String bookdetailBatchDownloadRechargePrepaidphonecard = "bookdetail_BatchDownload_Recharge_prepaidphonecard";
        public static final String bookdetailBatchDownloadRechargeGamecard = "bookdetail_BatchDownload_Recharge_gamecard";
        /**
         * These assorted ids have no shared prefix. Each stands alone.
         */
        public static final String llibrarycardPurchasechapterClick="LlibraryCard_purchasechapter_click";
        public static final String startLoading="start_loading";
        public static final String newuserpageBack="NewUserPage_back";
        public static final String bookreviewWritebookreviewSubmit="Bookreview_writebookreview_submit";
        public static final String bookreviewWritebookreviewBack="Bookreview_writebookreview_back";
        public static final String myspaceChangeAccount="Myspace_changeAccount";

        public static final String signInTask="signIn_task";

        /**
         * These page-turning ids are distinct from the reader_menu_setting_flipeffect ones, even
         * where they describe a similar choice.
         */
        public static final String readerPageTurningFangZhen="reader_pageTurning_fangZhen";
        public static final String readerPageTurningZuoYou="reader_pageTurning_zuoYou";
        public static final String readerPageTurningShangXia="reader_pageTurning_ShangXia";
        public static final String readerPageTurningNone="reader_pageTurning_none";

        public static final String gameCenterPersonalCenter="gameCenter_personalCenter";

        /**
         * ReadingPreference_publish joins the boy and girl ids declared earlier.
         */
        public static final String readingPreferencePublish = "ReadingPreference_publish";

    /**
     * These two are plain digit strings with no prefix, unlike the event ids above.
     */
    public static final String numberOne = "1";
    public static final String numberTwo = "2";

    /**
     * Sends an event through the Umeng path. MobclickAgent.onEvent receives
     * ApplicationData.instance as its context and the string unchanged.
     */
    public static void reportEvent(String event) {
        // The arguments are packed into an Object array, the target is null because the method is
        // static, and the integer and the Class array differ in each of the four methods. If the
        // returned result reports support, the method returns here, before the empty check.
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 3203, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.isEmpty is true for null and for a zero-length string, so both are dropped
        // without any report. A string of spaces is not empty and is sent as is.
        if (!TextUtils.isEmpty(event))
            MobclickAgent.onEvent(ApplicationData.instance, event);
    }

    /**
     * The behaviour-logger path with no callback. It exists so that callers do not have to pass
     * null themselves.
     */
    public static void reportEventDefault(String event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 3204, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // This method delegates instead of checking the string itself, so the null and empty rule
        // for the behaviour path lives only in reportEventWithCallback. One call here passes
        // through two PatchProxy checks: this method's and the callee's.
        reportEventWithCallback(event, null);
    }

    /**
     * Sends an event through the behaviour logger and hands the AdvertOrder callback along. Both
     * wrappers in this class pass null for the callback.
     */
    public static void reportEventWithCallback(String event, AdvertOrder callback) {
        // The callback goes into the argument array with the event, and AdvertOrder.class is
        // listed among the parameter types. A supported redirect therefore sees both values before
        // anything is logged.
        if (PatchProxy.proxy(new Object[]{event, callback}, null, changeQuickRedirect, true, 3205, new Class[]{String.class, AdvertOrder.class}, Void.TYPE).isSupported) {
            return;
        }
        // This is the same empty rule as reportEvent: a null or "" event logs nothing and the
        // callback is never handed on. Otherwise the event and callback go to logBehavior
        // unchanged, always with the literal false from this class.
        if (!TextUtils.isEmpty(event))
            BehaviorLogger.INSTANCE.logBehavior(event, false, callback);
    }

    /**
     * Builds the event id from a format pattern and arguments, then logs it through the behaviour
     * path with no callback. The formatted result never goes to MobclickAgent.
     */
    public static void reportFormattedEvent(String event, Object... args) {
        // The whole args array is stored as one element of the packed argument array, with
        // Object[].class as its declared type.
        if (PatchProxy.proxy(new Object[]{event, args}, null, changeQuickRedirect, true, 3206, new Class[]{String.class, Object[].class}, Void.TYPE).isSupported) {
            return;
        }
        // String.format runs before any empty check, using the default locale. A null pattern
        // throws NullPointerException, and a specifier without a matching argument throws a
        // MissingFormatArgumentException, so neither case reaches logging.
        // reportFormattedEvent("bookshelf_%s", "click") logs bookshelf_click. Extra arguments are
        // ignored, a pattern without specifiers comes out unchanged apart from %% becoming %, and
        // a result of "" is dropped by the empty check.
        reportEventWithCallback(String.format(event, args), null);
    }


    /** Other names that callers use: Umeng events (onEvent, trackEvent), behaviour events (the rest). */
    public static void onEvent(String event) { reportEvent(event); }
    /**
     * A call with just a string resolves to the fixed-arity onEvent above, which goes to Umeng.
     * Only a call with at least one extra argument, or an explicit array, lands here and is
     * formatted for the behaviour logger, so onEvent("x") and onEvent("x", 1) take different
     * paths.
     */
    public static void onEvent(String event, Object... args) { reportFormattedEvent(event, args); }
    /**
     * This is the same Umeng path as onEvent(String), so null and "" are dropped there.
     */
    public static void trackEvent(String event) { reportEvent(event); }
    /**
     * onExposure, logEvent and reportCustomEvent all reach reportEventWithCallback with a null
     * callback through reportEventDefault.
     */
    public static void onExposure(String event) { reportEventDefault(event); }
    public static void logEvent(String event) { reportEventDefault(event); }
    public static void reportCustomEvent(String event) { reportEventDefault(event); }
    /**
     * This is the same path as the varargs onEvent: the event is formatted first, so a null
     * pattern or a missing argument throws before anything is logged.
     */
    public static void trackFormatEvent(String event, Object... args) { reportFormattedEvent(event, args); }
}
