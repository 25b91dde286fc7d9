/*
 * Holds constants for sharing: numeric codes, the from tags that ShareContent.getShareLink puts
 * into share links, default share texts, and a map from Umeng share platforms to those tags.
 */
package com.tallatix.android.component.share

import com.umeng.socialize.bean.SHARE_MEDIA

object ShareChannels {

    const val CODE_MINUS_1    = -1
    const val CODE_MINUS_2    = -2
    const val CODE_MINUS_3    = -3
    /**
     * These two hold the same values as CODE_1 and CODE_2 below.
     */
    const val CODE_1B         = 1
    const val CODE_2B         = 2

    const val CODE_0  = 0
    const val CODE_1  = 1
    const val CODE_2  = 2
    const val CODE_3  = 3
    const val CODE_4  = 4

    const val FROM_BOOK_INFO    = "book_info"      // 书籍详情
    const val FROM_TADU_APP     = "tadu_app"
    const val FROM_QZONE        = "qzone"          // QQ空间 QZONE
    const val FROM_QQ_FRIENDS   = "qqfriends"      // QQ好友 QQ
    const val FROM_WECHAT_FRIENDS = "wechatfriends"// 微信好友 WEIXIN
    const val FROM_WECHAT_CIRCLE  = "wechatcircle" // 微信朋友圈 WEIXIN_CIRCLE
    const val FROM_WEIBO          = "weibo"        // 新浪微博 SINA

    /**
     * ShareContent.getShareContent writes the same two texts as literals, so changing them here
     * does not change its output.
     */
    const val defaultTitle = "@示例书城"
    const val defaultDesc  = "App，海量精选小说书籍任你读，专属于你的掌中阅读象牙塔。"

    /**
     * Only these five platforms have a tag; a lookup for any other platform, or for null, returns
     * null.
     */
    val sourceMap: Map<SHARE_MEDIA, String> = mapOf(
        SHARE_MEDIA.QZONE   to FROM_QZONE,
        SHARE_MEDIA.QQ      to FROM_QQ_FRIENDS,
        SHARE_MEDIA.WEIXIN           to FROM_WECHAT_FRIENDS,
        SHARE_MEDIA.WEIXIN_CIRCLE       to FROM_WECHAT_CIRCLE,
        SHARE_MEDIA.SINA               to FROM_WEIBO
    )
}
