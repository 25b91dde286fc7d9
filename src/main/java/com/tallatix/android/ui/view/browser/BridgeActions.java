/*
 * Gathers public string constants that name app actions, each value being the token "tadu:"
 * followed by an action word, with no logic or state. Blank lines split them into four groups:
 * navigation and page options; reading, subscription, account and comment actions; page control,
 * SMS and payment actions; and session refresh with Alipay.
 */
package com.tallatix.android.ui.view.browser;

/**
 * Every member is a static final String literal, so Java inlines each value into any class that
 * reads it, and changing a value here means recompiling those readers too.
 */
public class BridgeActions {
    /**
     * Values mix all-lowercase words (opentask) and camel case (openCredits), and a string
     * comparison against them has to match the literal text exactly, not the constant name.
     */
    public static final String OPEN_TASK = "tadu:opentask";
    public static final String OPEN_CREDITS = "tadu:openCredits";
    public static final String DOWNLOAD_APP = "tadu:downloaddApp";
    public static final String TURN_TO_CATEGORY = "tadu:turntocategory";
    public static final String TURN_TO_SUB_CATEGORY = "tadu:turntosubcategory";
    public static final String YU_TANG = "tadu:yutang";
    public static final String CATEGORY_BOOKS = "tadu:categorybooks";
    public static final String RANKING_BOOKS = "tadu:rankingbooks";
    public static final String SHARE_BOOK_LIST = "tadu:sharebooklist";
    public static final String BOOK_INFO = "tadu:bookinfo";
    public static final String RECHARGE_MAIN = "tadu:rechargemain";
    public static final String TITLE_BAR_WITHOUT_MENU = "tadu:titlebarwithoutmenu";
    /**
     * Unlike the others, this value joins its words with underscores: popbrowser_without_toolbar.
     */
    public static final String POP_BROWSER_WITHOUT_TOOLBAR = "tadu:popbrowser_without_toolbar";
    public static final String MY_SHELF = "tadu:myshelf";
    public static final String READ_HISTORY = "tadu:readhistory";
    public static final String ADD_FAVORITES = "tadu:addfavorites";

    public static final String SUBSCRIBE_CHAPTER = "tadu:subscribeChapter";
    public static final String SUBSCRIBE_MONTH = "tadu:subscribeMonth";
    public static final String READ_BOOK = "tadu:readbook";
    public static final String CHANGE_PASSWORD = "tadu:changePassword";
    public static final String SWITCH_USER = "tadu:switchUser";
    public static final String LOGIN_NOW = "tadu:loginNow";
    public static final String BOOK_DIRECTORY = "tadu:bookdirectory";
    public static final String SEND_COMMENT = "tadu:sendcomment";
    public static final String READ_CHAPTER = "tadu:readchapter";
    public static final String ADD_CHILD_COMMENT = "tadu:addChildComment";
    public static final String INVOKE_BROWSER = "tadu:invokebrowser";

    public static final String FINISH = "tadu:finish";
    public static final String FLUSH_PAGE = "tadu:flushPage";
    public static final String OPEN_DIALOG_BROWSER = "tadu:openDialogBrowser";
    public static final String SEND_SMS = "tadu:sendSMS";
    public static final String SEND_BIND_PHONE_NUM_SMS = "tadu:sendBindPhoneNumSMS";
    public static final String SEND_PAY_SMS2 = "tadu:sendPaySMS2";
    public static final String SEND_LDYS_PAY_SMS2 = "tadu:sendLDYSPaySMS2";
    public static final String CUP_WECHAT_PAYMENT = "tadu:cupWeChatPayment";
    public static final String QQ_WALLET_PAYMENT = "tadu:qqWalletPayment";
    public static final String MM_PAYMENT = "tadu:mmPayment";

    public static final String SESSION_FAIL_REFRESH = "tadu:sessionFailRefresh";
    public static final String ALIPAY = "tadu:alipay";

}
