/*
 * Holds the statistics event key literals, grouped by screen: book detail, book end page, shelf,
 * search, reading time, discovery lists, reviews, ads and VIP purchase. Each entry is a
 * compile-time constant, so it is inlined where used and a change reaches callers only when they
 * are recompiled. Names ending in Format carry one %s and are meant to be filled with
 * String.format before sending; the rest are sent as they are. The ad placement keys serve as the
 * first segment, which AdReporter extends with an id and an action.
 */
package com.tallatix.android.component.statistics.keys

object EventKeys {
    /*书籍详情页*/
    const val bookdetailAddToBookshelf = "bookdetail_addtoBookshelf"
    const val bookdetailDownload = "bookdetail_download"
    const val bookdetailPicReader = "bookdetail_pic_reader" /*书籍详情页打开漫画阅读器*/
    const val bookdetailSameAuthor = "bookdetail_sameAuthor_bookdetail"
    const val bookdetailGuessLike = "bookdetail_guessLike_bookdetail"
    /**
     * String.format(bookdetailShuDanFormat, "2") gives "bookdetail_shuDan_2". The key has exactly
     * one placeholder, so a single argument fills it.
     */
    const val bookdetailShuDanFormat = "bookdetail_shuDan_%s" //书单 place
    /**
     * There is no placeholder here, so nothing is formatted into this key.
     */
    const val bookdetailOfflineBook = "bookdetail_offlineBook_shuYouZaiKan_bookdetail" //书友在看bookId, 进入对应书籍详情页

    /*书籍尾页*/
    const val shuJiWeiYeSameAuthor = "shuJiWeiYe_sameAuthor_bookdetail"
    const val shuJiWeiYeGuessLike = "shuJiWeiYe_guessLike_bookdetail"
    /**
     * Same shape as bookdetailShuDanFormat with the shuJiWeiYe prefix, so the same argument fills
     * both.
     */
    const val shuJiWeiYeShuDanFormat = "shuJiWeiYe_shuDan_%s" //书单 place
    const val bookdetailAuthorPage = "bookdetail_authorPage"

    /*历史阅读列表： */
    const val readHistoryBookdetail = "readHistory_bookdetail"

    /*书架*/
    const val bookshelfReader = "bookshelf_reader" //书籍id
    /**
     * Differs from bookshelfReader only by the bookstore_ prefix, so the two must not be swapped
     * when reporting.
     */
    const val bookstoreBookshelfReader = "bookstore_bookshelf_reader" //书店
    const val chaPingBookdetail = "chaPing_bookdetail" //插屏
    const val chaPingReader = "chaPing_reader" //插屏
    /**
     * Each of chaPing, loadingPage, push and qianDao has a _click key beside its _bookdetail key,
     * following the same source_action shape.
     */
    const val chaPingClick = "chaPing_click" //插屏
    const val loadingPageBookdetail = "loadingPage_bookdetail"
    const val loadingPageClick = "loadingPage_click"
    const val pushBookdetail = "push_bookdetail"
    const val pushClick = "push_click"
    const val qianDaoBookdetail = "qianDao_bookdetail"
    const val qianDaoClick = "qianDao_click"

    /*搜索相关*/
    const val shuHuangSearchFirstBookBookdetail = "shuHuang_searchResult_firstBook_bookdetail"
    /**
     * The first-book and other-book keys differ only in their middle segment, firstBook versus
     * otherBook, which match ValueKeys.firstBook and ValueKeys.otherBook.
     */
    const val shuHuangSearchOtherBookBookdetail = "shuHuang_searchResult_otherBook_bookdetail"
    const val shuHuangSearchFirstBookAddToBookshelf = "shuHuang_searchResult_firstBook_addtoBookshelf"


    /*app start exit background*/
    const val appStart = "start"
    /**
     * These three have no screen prefix, unlike most keys here.
     */
    const val appExit = "exit"
    const val appBackground = "background"

    /*进入阅读器， 当前阅读的书籍id + chapterid*/
    const val readBidChapterId = "read_bid_chapterid"

    /*阅读时长*/
    const val readtimeOnlineStartTime = "readtime_online_start_time"
    /**
     * Start and end keys come in online and local pairs that differ only in the middle segment.
     */
    const val readtimeOnlineEndTime = "readtime_online_end_time"
    const val readtimeLocalStartTime = "readtime_local_start_time"
    const val readtimeLocalEndTime = "readtime_local_end_time"

    /*faxian*/
    const val faxianFenLeiShuKu = "faxian_fenLeiShuKu"
    /**
     * The four category Formats follow fenLeiShuKu_<category>_%s and use the same category codes
     * as ValueKeys.boy, girl, publish and erCiYuan. For example,
     * String.format(fenLeiShuKuGirlFormat, "3") gives "fenLeiShuKu_girl_3".
     */
    const val fenLeiShuKuBoyFormat = "fenLeiShuKu_boy_%s" //男生网文
    const val fenLeiShuKuGirlFormat = "fenLeiShuKu_girl_%s"
    const val fenLeiShuKuPublishFormat = "fenLeiShuKu_publish_%s"
    const val fenLeiShuKuErCiYuanFormat = "fenLeiShuKu_erCiYuan_%s"
    /**
     * Here the placeholder sits in the middle, so String.format(fenLeiShuKuBookdetailFormat,
     * "1001") gives "fenLeiShuKu_1001_bookdetail".
     */
    const val fenLeiShuKuBookdetailFormat = "fenLeiShuKu_%s_bookdetail" //书籍id
    /**
     * The faxian_ keys carry the discovery prefix, while the bare paiHangBang and gongXiangShuDan
     * keys carry no source prefix.
     */
    const val faxianPaiHangBang = "faxian_paiHangBang"
    const val paiHangBang = "paiHangBang"
    const val faxianGongXiangShuDan = "faxian_gongXiangShuDan"
    /**
     * Same literal as the prefix in ShuDanKeyBuilder, which keeps its own copy, so renaming one
     * does not rename the other.
     */
    const val gongXiangShuDan = "gongXiangShuDan"
    const val gongXiangShuDanWoDeShuDan = "gongXiangShuDan_woDeShuDan"
    const val gongXiangShuDanWoDeShuDanDetail = "gongXiangShuDan_woDeShuDan_shuDanDetail"
    /**
     * Ends in the same _shuDanDetail segment that ShuDanKeyBuilder appends when showSuffix is
     * true.
     */
    const val gongXiangShuDanSearchResultDetail = "gongXiangShuDan_searchResult_shuDanDetail"
    const val faxianMianFeiZhuanQu = "faxian_mianFeiZhuanQu"
    const val faxianQiTaWangZhan = "faxian_qiTaWangZhan"
    /*搜索页点击搜索*/
    const val search = "search"

    /*书籍详情页_书籍位置_阅读点击*/
    const val bookdetailFormat = "bookdetail_%s"

    /*从书籍详情页进入阅读器*/
    const val bookdetailReader = "bookdetail_reader"

    /*进入书评*/
    const val bookdetailBookreview = "bookdetail_bookreview"
    /**
     * Review entry keys follow <screen>_bookreview, with bookdetail, shuJiWeiYe and reader as the
     * screen.
     */
    const val shuJiWeiYeBookreview = "shuJiWeiYe_bookreview"
    const val readerBookreview = "reader_bookreview"

    /*提交书评*/
    const val writeBookreviewSubmit = "writebookreview_submit"

    /*进入书评详情*/
    const val bookdetailBookreviewDetail = "bookdetail_bookreviewDetail"
    /**
     * Detail keys append Detail to the bookreview segment instead of adding a new segment.
     */
    const val shuJiWeiYeBookreviewDetail = "shuJiWeiYe_bookreviewDetail"

    /*回复*/
    const val replySubmit = "reply_submit"

    /*推荐*/
    const val shuKuBookdetailFormat = "shuKu_%s_bookdetail" //书籍id

    /*搜索框搜索返回*/
    const val shuHuangSearchOtherBookAddToBookshelf =
        "shuHuang_searchResult_otherBook_addtoBookshelf"
    /**
     * Completes the search-result set with firstBook_reader; the keys above end in bookdetail and
     * addtoBookshelf instead.
     */
    const val shuHuangSearchFirstBookReader = "shuHuang_searchResult_firstBook_reader"


    /*loading page Ad*/
    const val loadingPageAd = "loadingPageAd"

    /*签到ad*/
    const val qianDaoAd = "qianDaoAd"

    /*签到banner*/
    const val qianDaoBannerAd1 = "qianDaoBannerAd1"

    /*签到banner*/
    const val qianDaoBannerAd2 = "qianDaoBannerAd2"

    /*签到banner*/
    const val qianDaoBannerAd3 = "qianDaoBannerAd3"

    /*书籍详情页*/
    const val bookdetailAd = "bookdetailAd"

    /*书籍详情页2*/
    const val bookdetailAd2 = "bookdetailAd2"

    /*书籍尾页*/
    const val shuJiWeiYeAd = "shuJiWeiYeAd"

    /*搜索页*/
    const val searchAd = "searchAd"

    /*书籍阅读banner*/
    const val readerBannerAd = "readerBannerAd"

    /*阅读器页插广告*/
    const val readerChapterAd = "readerChapterAd"

    /*开通vip,appbanner 广告的情况下*/
    const val personalCenterKaiTongVip = "Personalcenter_kaiTongVIP"
    /**
     * The %s takes the ad position. For example, String.format(readerKaiTongVipFormat,
     * "readerBannerAd") gives "reader_readerBannerAd_kaiTongVIP". The PageAd and BannerAd Format
     * keys below follow the same one-placeholder rule.
     */
    const val readerKaiTongVipFormat = "reader_%s_kaiTongVIP" //阅读器点击开通vip,属于哪个广告位

    /*VIP中心*/
    const val vipCenterKaiTongVip = "VIPcenter_kaiTongVIP"

    /*书籍详情页点击开通VIP*/
    const val bookdetailKaiTongVipFormat = "bookdetail_%s_kaiTongVIP"

    /*vip支付, 开通vip,进入支付界面*/
    const val kaiTongVipPay = "kaiTongVIP_pay"

    /*vip支付,退出支付界面*/
    const val kaiTongVipBack = "kaiTongVIP_back"

    /*点击阅读器大地ad*/
    const val readerPageAd = "readerPageAd"

    /*用户性别*/
    const val gender = "gender"

    /*用户年龄*/
    const val age = "age"

    /*loadingPage_display 启动页广告最终展示*/
    const val loadingPageDisplay = "loadingPage_display"

    /*首页书架广告展示,加载广告成功回投*/
    const val bookshelfDisplay = "bookshelf_display"

    /*弹出签到页面,加载广告成功回投*/
    const val qianDaoDisplay = "qianDao_display"

    /*点击目录,加载广告成功回投*/
    const val catalogueDisplay = "catalogue_display"

    /*搜索页广告展示*/
    const val searchDisplay = "search_display"

    /*从H5搜索页广告展示*/
    const val searchDisplayFromH5 = "search_display_from_h5"

    /*个人中心页广告展示*/
    const val personalCenterDisplay = "personalCenter_display"

    /*阅读器页面翻页*/
    const val readerPageTurning = "reader_pageTurning"

    /*阅读器页插广告，最初展示 用户自主触发阅读器页面 跳转*/
    const val readerPageAdDisplayDaDi = "readerPageAd_display_daDi"

    /*阅读器页插广告，点击 用户自主触发阅读器页面 跳转*/
    const val readerPageAdClickDaDi = "readerPageAd_click_daDi"

    /*阅读器页插广告跳转，阅读器页点击开通VIP*/
    const val readerPageAdKaiTongVipFormat = "reader_%s_PageAd_kaiTongVIP" //阅读器点击开通vip,属于哪个广告位

    /*阅读器页插广告跳转，阅读器页点击开通VIP*/
    const val readerPageAdKaiTongVip = "reader_PageAd_kaiTongVIP"

    /*阅读器banner广告跳转，阅读器页点击开通VIP*/
    const val readerBannerAdKaiTongVipFormat =
        "reader_%s_BannerAd_kaiTongVIP" //阅读器点击开通vip,属于哪个广告位

    /*阅读器banner广告跳转，阅读器页点击开通VIP*/
    const val readerBannerAdKaiTongVip = "reader_BannerAd_kaiTongVIP"

    /*阅读器章页广告*/
    const val readerChaYeAd = "readerChaYeAd"

    /*阅读器书评广告*/
    const val readerShuPingAd = "readerShuPingAd"

    /*插屏广告播放*/
    const val chaPingAd = "chaPingAd"

    /*激励视频播放*/
    const val incentiveVideo = "incentiveVideo"

    /*阅读时间*/
    const val startReader = "start_reader"
}
