package com.tallatix.android.component.router.links

/**
 * 链接Model
 */
data class LinkModel(
    // 链接ID
    val linkId: Int,
    //  需要操作的动作
    val action: String,
    //  需要打开的deep link，如果没有则为空字符串
    val deepLink: String? = "",
)
