/*
 * Names the SharedPreferences keys and key parts that SharedPrefsHelper routes. A key containing
 * ":" is stored in a file named after the text before its first colon plus ":td_sp". A key
 * containing "#" is stored in a file named after the text before its first "#". A key containing
 * "_b_u_" gets the current username appended. Apart from latestCheckInTime, the other constants
 * carry none of these markers, and renaming any string orphans values already saved under it.
 */
package com.tallatix.android.common.util

object PrefKeys {
    /**
     * Must match the literal "td_sp" that SharedPrefsHelper appends to a colon prefix; the helper
     * does not read this constant.
     */
    const val spFileName = "td_sp"
    /**
     * Prepending this sends a key such as "normal:x" to the file "normal:td_sp".
     */
    const val normalPrefix = "normal:"
    const val bookSettingPrefix = "book_setting:"

    /**
     * Prepending this sends a key to the file "APP_FLAG". The "#" rule is checked after ":" and
     * wins when both appear.
     */
    const val appFlagPrefix = "APP_FLAG#"
    /**
     * Matched anywhere in a key, not only at its end, and makes that key per user.
     */
    const val userSuffix = "_b_u_"


    const val appCreateOrUpdateTime = "app_create_or_update_time"
    const val userVipState = "user_vip_state"
    const val userVipFreeCollection = "user_vip_free_collection"
    const val userVipExpirationTime = "user_vip_expiration_time"
    const val debugIsCustomAddress = "debug_is_custom_address"
    const val debugCustomAddress = "debug_custom_address"
    const val debugCustomAddressPort = "debug_custom_address_port"
    const val uniqueUserIsReported = "unique_user_is_reported"
    const val domainTimeInterval = "domain_time_interval"

    /**
     * Ends with userSuffix, so for user "u1" it is stored as "latest_check_in_time_b_u_u1". With
     * no readable username it stays unchanged and is shared by all users.
     */
    const val latestCheckInTime = "latest_check_in_time_b_u_"

    //控制是否需要展示看广告卡片
    const val readAdStyle = "read_ad_style"

    //是否是安卓p
    const val androidPBound = "android_p_bound"

    const val splashAdSwitch = "splash_ad_switch"

    //是否显示设置上最新版本icon
    const val isShowSettingNewVersionIcon = "IS_SHOW_SETTING_NEW_VERSION_ICON"

    const val tdAdvertToken = "td_advert_token"
    const val tdAdvertTokenError = "td_advert_token_error"

    //章节浮窗点击次数
    const val chapterClickTime="chapter_click_time"
    //进入到书架
    const val settingIsEnterBookshelf="setting_is_enter_bookshelf"

    //上传时间点
    const val ifengLatestUploadTime="ifeng_latest_upload_time"

    const val statusBarHeight="status_bar_height"

    //上报埋点点开关
    const val switchReport = "switch_report"
    //上报埋点埋点时长
    const val switchReadingTime="switch_reading_time"

    const val splashSwitch="splash_switch"
    //开屏冷启动间隔
    const val splashIntervalTime="splash_interval_time"
    //开屏冷启动起始时间
    const val splashBaseTime="splash_base_time"

    //从通知到书架
    const val intoBookShelfFromNotification="into_book_shelf_from_notification"

    const val shuZiId="shu_zi_id"

    //UUid
    const val tdUuid= "td_uuid"
    //运营位bookId
    const val operationBookId = "operation_book_id"
    //oaid
    const val oaidKey = "oaid"
    /**
     * Same string as oaidKey, so both names read and write one entry.
     */
    const val oaidAlias = "oaid"
    //是否展示会员tab
    const val switchIsShowMemberTab = "switch_is_show_member_tab"
    // 切换碎片化抽奖模块
    const val switchChipAction = "switch_chip_action"
    const val chipDrawTime = "chip_draw_time"

    //阅读次数记录
    const val chipReadingRecordNum = "chip_reading_record_num"
    const val badgeCount = "badge_count"

    // 隐私协议是否展示过
    const val privacyAgreementIsShow = "privacy_agreement_is_show"
    // 本地控制的SDK广告主动下载
    const val sdkDirectDownload = "sdk_direct_download"

    //dsp广告主动下载白名单
    const val dspDirectDownload = "dsp_direct_download"
    //zk广告主动下载白名单
    const val zkDirectDownload = "zk_direct_download"
//    联网方式下载白名单
    const val dspNoConfirm = "dsp_no_confirm"
    const val zkNoConfirm = "zk_no_confirm"
    const val keyNoConfirm = "key_no_confirm"
    const val valueNoConfirm = "value_no_confirm"
    //作者排行榜item红点
    const val hideAuthorItemBadge = "hide_author_item_badge"
    const val talkingDataLeastReportTime = "talking_data_least_report_time"
    const val deepLinkLeastReportTime = "get_deep_link_least_report_time"

    // 是否已请求过权限
    const val hasBeenRequestPermissions = "has_been_request_permissions"

    const val useAppDataDir = "use_app_data_dir"
    // 是否使用本地补丁包
    const val debugIsUseLocalPatch = "debug_is_use_local_patch"
    
    // 快速登录SDK的配置key
    const val fastLoginSdkKey = "fast_login_sdk_key"
}
