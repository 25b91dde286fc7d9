/*
 * Builds statistics keys for ranking lists by joining, with underscores, a fixed prefix, an
 * audience segment chosen from an integer, a code looked up by the ranking's name, and an optional
 * book-detail suffix. The two-argument overload delegates to the three-argument one with the
 * suffix turned off, and the object keeps no mutable state.
 */
package com.tallatix.android.component.readstats

object RankKeyBuilder {

    private const val rankPrefix = "paiHangBang"

    /**
     * The lookup uses the exact name string, so a name must match character for character,
     * including the middle dot that some entries contain.
     */
    private val rankCodes = mapOf(
        "热度榜" to "reDu",
        "好评榜" to "haoPing",
        "精选榜" to "jingXuan",
        "畅销榜" to "changXiao",
        "新书榜" to "xinShu",
        "全本榜" to "quanBen",
        "免费榜" to "mianFei",
        "现代都市榜" to "fenLeiBang_xianDaiDuShi",
        "玄幻奇幻榜" to "fenLeiBang_xuanHuanQiHuan",
        "历史架空榜" to "fenLeiBang_liShiJiaKong",
        "灵异悬疑榜" to "fenLeiBang_lingYiXuanYi",
        "官场军事榜" to "fenLeiBang_guanChangJunShi",
        "起点榜" to "waiZhanBang_qiDian",
        "创世榜" to "waiZhanBang_chuangShi",
        "逐浪榜" to "waiZhanBang_zhuLang",
        "掌阅榜" to "waiZhanBang_zhangYue",
        "现代言情榜" to "fenLeiBang_xianDaiYanQing",
        "穿越古言榜" to "fenLeiBang_chuanYueGuYan",
        "青春校园榜" to "fenLeiBang_qingChunXiaoYuan",
        "仙侠幻言榜" to "fenLeiBang_xianXiaHuanYan",
        "悬疑灵异榜" to "fenLeiBang_xuanYiLingYi",
        "云起榜" to "waiZhanBang_yunQi",
        "潇湘榜" to "waiZhanBang_xiaoXiang",
        "晋江榜" to "waiZhanBang_jinJiang",
        "红袖榜" to "waiZhanBang_hongXiu",
        "阿里榜" to "waiZhanBang_aLi",
        "咪咕榜" to "waiZhanBang_miGu",
        "人气榜" to "renQi",
        "异能·幻想榜" to "yiNengHuanXiang",
        "校园·青春榜" to "xiaoYuanQingChun",
        "动漫·同人榜" to "dongManTongRen",
        "日常·变身榜" to "riChangBianShen",
        "剑与魔法榜" to "jianYuMoFa"
    )

    /**
     * Example: audience 1, rankName 好评榜 and isBookDetail true give
     * paiHangBang_girl_haoPing_bookdetail; with false, the last segment is dropped.
     */
    fun buildKey(audience: Int, rankName: String, isBookDetail: Boolean): String? {
        return "${rankPrefix}_${audienceName(audience)}_${rankCodes[rankName]}${if (isBookDetail) "_bookdetail" else ""}"
    }

    fun buildKey(audience: Int, rankName: String): String? = buildKey(audience, rankName, isBookDetail = false)

    /**
     * Values 0 to 3 each pick their own segment; any other value, negatives included, falls back
     * to the same segment as 0.
     */
    private fun audienceName(audience: Int): String {
        return when (audience) {
            0 -> "boy"
            1 -> "girl"
            2 -> "publish"
            3 -> "erCiYuan"
            else -> "boy"
        }
    }
}
