/*
 * Holds the value strings sent alongside event keys: ad behaviors, ad source labels, list
 * categories, and search or page sections. Several literals repeat ones written separately in
 * AdReporter and ShuDanKeyBuilder, such as click, display and skip. Changing one copy therefore
 * leaves the others as they were.
 */
package com.tallatix.android.component.statistics.keys

object ValueKeys {
    /*排行榜 区分男生 女生*/
    const val paiHangListPublish = "paiHangList_publish"
    /*点击书城任一分类*/
    const val fenLeiList = "fenLeiList"
    /*下载成功*/
    const val statusSuccess = "S"

    /*ad 展示*/
    const val display = "display"

    /*ad 展示失败*/
    const val displayFailed = "displayFailed"

    /*ad 无返回*/
    const val noReturn = "noReturn"

    /*ad 请求*/
    const val request = "request"

    /*ad 填充*/
    const val fillin = "fillin"

    /*ad 点击*/
    const val click = "click"

    /*ad 跳过*/
    const val skip = "skip"

    /*ad 来源*/
    const val adSourceGdt = "GDT"
    /**
     * Source labels keep mixed case, with GDT beside tadu, so any comparison against them must
     * match case exactly.
     */
    const val adSourceCsj = "CSJ"
     const val adSourceBd = "BD"
     const val adSourceTadu  = "tadu"
     const val adSourceDsp = "DSP"
     const val adSourceInmobi = "inmobi"
     const val adSourceXunfei = "xunfei"
     const val adSourceRuanyun  = "ruanyun"

    /*ad 展示上报失败*/
    const val displayReportFailed = "display_reportFailed"

    /*ad 点击上报失败*/
    const val clickReportFailed = "click_reportFailed"

    /*coin ad 播放*/
    const val play = "play"

    /*coin ad 播放完成*/
    const val playComplete = "play_Complete"

    /*coin 弹窗关闭*/
    const val loadingClosed = "loading_closed"

    /**
     * These are the same codes that ShuDanKeyBuilder maps its category labels to, and the middle
     * segments of the fenLeiShuKu Format keys.
     */
    const val boy = "boy"
    const val girl = "girl"
    const val publish = "publish"
    const val erCiYuan = "erCiYuan"
    const val reader = "reader"

    /*首页_发现 书单*/
    const val bookdetailPage = "bookdetail"
    /**
     * shuDanDetail, tuiJian, zuiXin and zuiRe are the suffix and sort codes that ShuDanKeyBuilder
     * writes as its own literals.
     */
    const val shuDanDetail = "shuDanDetail"
    const val tuiJian = "tuiJian"
    const val zuiXin = "zuiXin"
    const val zuiRe = "zuiRe"

    /*首页搜索页参数*/
    const val hotWord = "hotWord"
    const val history = "history"
    const val association = "association"
    const val keyWord = "keyWord"
    const val searchResultPage = "searchResult"
    const val firstBook = "firstBook"
    const val otherBook = "otherBook"
    const val addToBookshelf = "addtoBookshelf"

    /*书籍详情页*/
    const val boyShuCheng = "boyShuCheng"
    const val girlShuCheng = "girlShuCheng"
    const val publishShuCheng = "publishShuCheng"
    /**
     * Same literal as bookdetailPage, just as searchResultSection equals searchResultPage; each
     * pair gives two names for one value.
     */
    const val bookdetailSection = "bookdetail"

    /*书籍尾页*/
    const val shuJiWeiYe = "shuJiWeiYe"

    /*搜索结果书单*/
    const val searchResultSection = "searchResult"

    const val paiHangListBoy = "paiHangList_boy"
    const val paiHangListGirl = "paiHangList_girl"
}
