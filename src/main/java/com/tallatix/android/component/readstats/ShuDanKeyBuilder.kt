/*
 * Builds share-list statistics keys from Chinese category and sort labels by mapping each label to
 * a code.
 */
package com.tallatix.android.component.readstats

object ShuDanKeyBuilder {

    private const val shuDanPrefix = "gongXiangShuDan"

    /* 书单分类/排序名称 -> 上报用代码 */
    private val labelToCode = mapOf(
        "男生网文" to "boy",
        "女生网文" to "girl",
        "出版" to "publish",
        "二次元" to "erCiYuan",
        "推荐" to "tuiJian",
        "最新" to "zuiXin",
        "最热" to "zuiRe"
    )

    fun buildShuDanKey(type: String, sort: String, showSuffix: Boolean): String? {
        // A label missing from labelToCode yields null, which concatenation writes as "null". For
        // example, "男生网文" and "最热" with showSuffix true give
        // "gongXiangShuDan_boy_zuiRe_shuDanDetail".
        return shuDanPrefix + "_" + labelToCode[type] + "_" + labelToCode[sort] + (if (showSuffix) "_shuDanDetail" else "")
    }

    fun buildShuDanPageKey(type: String, name: String): String? {
        return buildShuDanKey(type, name, false)
    }
}
