/*
 * Collects the names used to tag posted events, so that the code sending an event and the code
 * reacting to it refer to one shared constant instead of repeating a literal. Most entries are
 * String keys whose doc comment says what the event triggers, such as refreshing a screen, closing
 * a page or reporting a finished step. A second group is int codes written mostly in hex, each
 * named after its own decimal value. The class holds no state and has no methods, so nothing here
 * depends on call order. The string value, not the constant name, identifies an event, so editing
 * a literal changes which posts and handlers still meet.
 */
package com.tallatix.android.common.account;

/**
 * 消息event常量集合
 *
 */
public class EventConstants {


    /**
     * post刷新读书界面的event
     */
    public static final String SEARCH_BOOK_REFRESH_EVENT = "event_search_book_refresh";

    /**
     * post刷新弹窗界面的event
     */
    public static final String POP_BROWSER_REFRESH_EVENT = "event_pop_browser_refresh";

    /**
     * post开始加载书城界面View流程的event
     */
    public static final String BOOKSTORE_VIEW_INFLATE_EVENT = "event_bookstore_view_inflate";

    /**
     * post设置书城-签到文字变化的event
     */
    public static final String CHECKIN_TEXT_RESET_EVENT = "event_checkin_text_reset";


    /**
     * 隐藏书城-签到按钮的图标
     */
    public static final String HIDE_CHECKIN_IMAGE_EVENT = "event_hide_checkin_imgae";


    /**
     * post设置标识为老用户
     */
    public static final String OLD_USER_EVENT = "event_old_user";


    /**
     * post出现/隐藏任务页new图标
     */
    public static final String HIDE_TASK_NEW_ICON_EVENT = "event_hide_task_new_icon";

    /**
     *  post刷新任务数据
     */
    public static final String REFRESH_TASK_DATA_EVENT = "event_refresh_task_data";

    /**
     *  post当点击滑动后 取消自动滑动动画
     */
    public static final String UPANDDOWN_CANCEL_AUTO_EVENT = "event_upanddown_cancleauto";

    /**
     * post要刷新主页面的event
     */
    public static final String MAIN_BROWSER_REFRESH_EVENT = "event_main_browser_refresh";

    /**
     * Undocumented key; its value is spelled "closspd", so anything matching the raw string must
     * use exactly that text rather than the constant's name.
     */
    public static final String SHARE_CLOSE_SPD_EVENT = "event_share_closspd";

    /**
     * post登录成功
     */
    public static final String LOGIN_CLOSE_EVENT = "event_login_closs";


    /**
     * post关闭绑定页面event
     */
    public static final String CLOSE_BOUND_ACTIVITY_EVENT = "event_close_bound_activity";


    /**
     * 关闭绑定提示界面event
     */
    public static final String CLOSE_BOUND_TIP_ACTIVITY_EVENT = "event_close_bound_tip_activity";

    /**
     * post注册成功
     */
    public static final String REGISTER_CLOSE_EVENT = "event_register_closs";


    /**
     * post重置用户信息数据(例如: 重置阅读时间)
     */
    public static final String RESET_USER_INFO_DATA_EVENT = "event_reset_user_info_data";


    /**
     * post刷新书架，用于基本书籍信息改变
     */
    public static final String MAIN_BOOKSHELF_VIEW_REFRESH_EVENT = "event_main_bookshelfview_refresh";


    /**
     * post关闭弹窗信息event
     */
    public static final String CLOSE_MENU_INFO_EVENT = "event_close_menu_info";


    /**
     * post重绘界面的event
     */
    public static final String FBREADER_REPAINT_PAGE_EVENT = "event_fbreader_repaint_Page";


    /**
     * post跳转到main页面的refresh
     */
    public static final String FBREADER_GOTO_HOME_PAGE_EVENT = "event_fbreader_goto_home_page";


    /**
     * post设置老用户福利人物对话框的event
     */
    public static final String SHOW_NEW_USER_PRIVILEGE_RESULT_DIALOG_EVENT = "event_show_newuserprivilege_resule_dialog";


    /**
     * post设置新用户注册福利人物对话框的event
     */
    public static final String SHOW_NEW_USER_PRIVILEGE_RESULT_DIALOG_REG_EVENT = "event_show_newuserprivilege_resule_dialog_reg";

    /**
     * 选择书籍喜好性别变更
     */
    public static final String NOTICE_READING_LIKE_CHANGES_EVENT = "event_notice_reading_like_changes";

    /**
     * post批量下载书籍情况发生变化的event
     */
    public static final String BATCH_DOWNLOAD_REFRESH_EVENT = "event_batchdownload_refresh";


    /**
     * post注册页面uimageload完成,开始上传阅读喜好和年龄信息的event
     */
    public static final String REGISTER_SUCCESS_UPLOAD_READING_PREF_AND_AGE_EVENT = "event_register_success_upload_readingprefandage";

    /**
     * Its value is a prefix of REGISTER_SUCCESS_UPLOAD_READING_PREF_AND_AGE_EVENT's value, so
     * events must be matched by exact equality; a startsWith check on this key would also catch
     * the upload event.
     */
    public static final String REGISTER_SUCCESS_EVENT="event_register_success";

    /**
     * Written in decimal, unlike the codes further down, but 12289 equals 0x3001, so it fits their
     * 0xN001 pattern; changing the value would leave the name describing a different number.
     */
    public static final int CODE_12289=12289;
    /**
     * post图片缓存加载完成
     */
    public static final String LOAD_TITLE_IMAGES_FINISH_EVENT = "event_load_title_images_finish";

    /**
     * 书城两步法
     */
    public static final String YUTANG_CHOICE_LABEL = "yutang_choice_label";

    /**
     * 获取新的书籍信息
     */
    public static final String REFRESH_BOOK_INFO_DATA_EVENT = "event_refresh_book_info_data";

    /**
     * 充值界面关闭
     */
    public static final String RECHARGE_MAIN_CLOSE_EVENT = "event_recharge_main_close";

    /**
     * H5充值完成关闭
     */
    public static final String RECHARGE_FINISH_H5_EVENT = "event_recharge_finish_h5";


    /**
     * post订单更新重新reload页面
     */
    public static final String BOOK_ORDER_RELOAD_EVENT = "event_book_order_reload";

    /**
     * post弹窗再弹窗下一个页面
     */
    public static final String POP_MAIN_PAGE_NEXT_ACTION_EVENT = "event_pop_main_page_next_action";

    /**
     * post书籍信息界面发送评论成功，刷新书籍信息界面的评论数据
     */
    public static final String REFRESH_BOOK_INFO_COMMENT_DATA_EVENT = "event_refresh_book_info_comment_data";


    /**
     * Each name spells the decimal value of its hex literal, for example 0x1001 = 4096 + 1 = 4097.
     * Keep the name and value in step when editing. No two int codes in this class share a value.
     */
    public static final int CODE_4097=0x1001;
    /**
     * Four consecutive codes: 0x2001 to 0x2004 are 8193 to 8196.
     */
    public static final int CODE_8193=0x2001;
    public static final int CODE_8194=0x2002;
    public static final int CODE_8195=0x2003;
    public static final int CODE_8196=0x2004;


    /**
     * 0x4001 = 4 × 4096 + 1 = 16385, and 0x5001 below is 20481.
     */
    public static final int CODE_16385=0x4001;
    public static final int CODE_20481=0x5001;

    /**
     * 0x6001 through 0x9001 follow the same pattern and give 24577, 28673, 32769 and 36865.
     */
    public static final int CODE_24577=0x6001;
    public static final int CODE_28673=0x7001;
    public static final int CODE_32769=0x8001;
    public static final int CODE_36865=0x9001;
    /**
     * 0x10001 = 65536 + 1 = 65537, the first code that needs more than 16 bits.
     */
    public static final int CODE_65537=0x10001;
    /**
     * 0x1011 to 0x1015 (4113 to 4117, continued on the lines below) differ from 0x1001 in the
     * second hex digit, so they do not collide with CODE_4097.
     */
    public static final int CODE_4113=0x1011;
    public static final int CODE_4114=0x1012;
    /**
     * The leading zero after 0x is only formatting; a hex literal is never read as octal, so
     * 0x011002 = 65536 + 4096 + 2 = 69634.
     */
    public static final int CODE_69634=0x011002;
    public static final int CODE_4115=0x1013;
    public static final int CODE_4116=0x1014;
    public static final int CODE_4117=0x1015;

    /**
     * post刷新主页面
     */
    public static final String TD_MAIN_REFRESH_EVENT = "event_td_main_refresh";


    /**
     * post刷新书城页面
     */
    public static final String TD_BOOKSTORE_REFRESH_EVENT = "event_td_bookstore_refresh";


    /**
     * post气泡消息提示
     */
    public static final String TD_MAIN_GET_POP_MESSAGE_EVENT = "event_td_main_get_pop_message";

    /**
     * post更新阅读界面信息
     */
    public static final String REFRESH_READ_HISTORY_EVENT = "event_refresh_readhistory";

    /**
     * post一键整本购买成功后更新阅读界面
     */
    public static final String REFRESH_WHOLE_BOOK_BUY_EVENT = "event_refresh_wholebookbuy";

    /**
     * post登录成功后检查老用户
     */
    public static final String CHECK_OLD_USER_METHOD = "execute_check_old_user_method";


    /**
     * 在签到成功后post， 刷新个人中心vip倒计时
     */
    public static final String UPDATE_REFRESH_PENSON_CENTER_EVENT = "event_update_refresh_pensoncenter";


    /**
     * post更新书城
     */
    public static final String UPDATE_BOOKSTORE_EVENT = "event_update_bookstore";


    /**
     * 初次进入发送书城签到指引，通知主界面更新
     */
    public static final String SHOW_BOOK_STORE_GUIDE_EVENT = "event_show_book_store_guide";


    /**
     * 阅读后返回时通知主页重新请求喜好数据
     */
    public static final String CLOSE_CHANGE_READ_LIKE_EVENT = "event_close_change_readlike";



    /**
     * 性别喜好获取完毕
     */
    public static final String RECOMMEND_FINISH_EVENT = "event_recommend_finish";


    /**
     * 性别喜好保存完毕
     */
    public static final String GENE_FINISH_EVENT = "event_gene_finish";




    /**
     * 关闭引导界面
     */
    public static final String CLOSE_GUIDE_ACTIVITY_EVENT = "event_close_guide_activity";


    /**
     * 绑定登录界面刷新
     */
    public static final String BIND_LOGIN_REFRESH_EVENT = "event_bind_login_refresh";


    /**
     * 不再显示书籍广告
     */
    public static final String GONE_BOOK_AD = "gone_book_ad";

    /**
     * 不显示书架上的签到按钮
     */
    public static final String GONE_CHECK_IN_BTN_OF_BOOKSHELF = "gone_check_in_btn_of_bookshelf";

    /**
     * 显示书架上的签到按钮
     */
    public static final String SHOW_CHECK_IN_BTN_OF_BOOKSHELF = "show_check_in_btn_of_bookshelf";

    /**
     * Undocumented key; as with the others, only its exact string value ties posts to handlers.
     */
    public static final String BOOKSETTING_SAVE_SCREEN_ON_TIME_EVENT = "event_booksetting_savescreenontime";


    /**
     * @desc：游戏赋值开关event
     */
    public static final String GAME_SWITCH_EVENT = "event_game_switch";

    /**
     * @desc：根据用户喜好重置数据
     */
    public static final String REFRESH_RANKING_EVENT  = "event_refresh_ranking";

    /**
     * @desc：根据用户喜好重置数据
     */
    public static final String REFRESH_CATEGORY_EVENT = "event_refresh_category";


    /**
     * @desc：点击搜索主页关闭搜索结果回退到主页
     */
    public static final String CLOSE_SEARCH_RESULT_PAGE_EVENT = "EVENT_CLOSE_SEARCH_RESULT_PAGE";

    /**
     * @desc：上传阅读时间事件
     */
    public static final String UPLOAD_READING_TIME_EVENT="event_upload_reading_time";

    /**
     * @desc：刷新用户信息数据
     */
    public static final String REFRESH_USER_INFO_EVENT="event_refresh_user_info";


    /**
     * @desc：进入App了
     */
    public static final String ENTER_APP_EVENT="event_enter_app";


    /**
     * post sendComment成功,刷新书籍信息界面的评论数据
     */
    public static final String REFRESH_BOOK_END_PAGE_WITH_SEND_COMMENT_EVENT = "event_refresh_bookendpage_with_sendcomment";


}
