package com.tallatix.android.component.router.constants

/**
 * 路由登录检测相关的标记位
 */
object LoginFlags {

    const val FLAG_LOGIN = 2      // 需要登录
    const val FLAG_BIND_TIP = 4   // 弹出绑定提示登录页面

    /**
     * 标记到路由地址的映射
     * @return 标记对应的路由地址
     */
    val routePaths: Map<Int, String> = mapOf(
        LoginFlags.FLAG_BIND_TIP to "/activity/login_tip",
        LoginFlags.FLAG_LOGIN to "/activity/login",
    )

    /**
     * 标准化Flags
     * @param flags: 原始Flags
     * @return 标准化Flags
     */
    fun normalizeFlags(flags: Int): Int {
        // OR with zero leaves every bit unchanged, so the result always equals the input.
        return flags or 0
    }

    /**
     * 标记中是否存在指定的flag
     * @param flags: 原始标记
     * @param flag: 指定需要检测的标记
     * @return 是否存在
     */
    fun hasFlag(flags: Int, flag: Int): Boolean {
        // True when any bit of flag is set in flags; a flag of 0 always gives false.
        return (flags and flag) != 0
    }

    /**
     * 从标记中移除指定的Flag, 返回移除标记后的flags
     * @param flags: 原始flags
     * @param flag: 待移除标记
     * @return 移除标记后的flags
     */
    fun clearFlag(flags: Int, flag: Int): Int {
        // Clears only the bits of flag, e.g. clearFlag(6, 4) gives 2.
        return flags and flag.inv()
    }

    /**
     * 向标记中追加指定的Flag, 返回新增加标记后的flags
     * @param flags: 原始flags
     * @param flag: 待追加标记
     * @return 追加标记后的flags
     */
    fun addFlag(flags: Int, flag: Int): Int {
        // Setting a bit already present changes nothing, e.g. addFlag(2, 2) stays 2.
        return flags or flag
    }
}
