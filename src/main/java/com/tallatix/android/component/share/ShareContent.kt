/*
 * Holds what one share needs and derives from it the text, the title line, the link and the image
 * for the Umeng share API. Callers set the public fields, plus the private custom text and URL
 * through their setters, before calling the getters. Each getter takes the first usable source in
 * a fixed order and falls back to an app-wide default. platform steers both the link's from tag
 * and a suffix added only for Sina.
 */
package com.tallatix.android.component.share

import android.content.Context
import android.text.TextUtils
import com.tallatix.android.R
import com.tallatix.android.common.util.AppUtils
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class ShareContent {

    var bookId: String? = null

    var shareType: Int = 0

    var title: String? = null

    var summary: String = ""

    var extraInt: Int = 0

    var extraText: String? = ""

    var coverUrl: String? = null

    var platform: SHARE_MEDIA? = null

    private var customText: String? = null
    private var shareUrl: String? = null

    fun setCustomText(text: String?) {
        customText = text
    }

    /**
     * customText comes first; type 4 wraps summary even when it is empty; otherwise a non-empty
     * summary is used, and failing that a fixed slogan.
     */
    fun getShareText(): String? {
        return when {
            !TextUtils.isEmpty(customText) -> customText
            shareType == 4 -> "分享书摘：<<$summary>>"
            !TextUtils.isEmpty(summary) -> summary
            else -> "专属于你的掌中阅读象牙塔"
        }
    }

    fun getShareContent(): String {
        var content = if (!TextUtils.isEmpty(title)) title.toString() else
            AppUtils.getStringById(R.string.app_name) +
            "App，海量精选小说书籍任你读，专属于你的掌中阅读象牙塔。"

        // Example: a 150-character title becomes its first 100 characters plus "... ", 104 in all;
        // the Sina suffix is added after the cut, so text for Sina can run past that length.
        if (content.length > 100) {
            content = content.substring(0, 100) + "... "
        }
        if (platform == SHARE_MEDIA.SINA) {
            content += "@示例书城"
        }
        return content
    }

    fun setShareUrl(url: String?) {
        this.shareUrl = url
    }

    fun getShareLink(): String? {
        val from = ShareChannels.sourceMap[platform]
        return when {
            !TextUtils.isEmpty(shareUrl) -> {
                // The from tag is part of the parameter name, so for QZONE a URL with no query
                // gets ?from_qzone&share= followed by AppUtils.getNow(), and a URL that already
                // has a '?' gets &from_qzone instead.
                val url = shareUrl!!
                "$url${if (url.contains("?")) "&from_" else "?from_"}$from&share=${AppUtils.getNow()}"
            }
            !TextUtils.isEmpty(bookId) ->
                "${AppUtils.getStringById(R.string.share_wapurl)}$bookId/?from_$from&share=${AppUtils.getNow()}"
            else -> AppUtils.getStringById(R.string.download_app_url)
        }
    }

    fun getShareImage(context: Context): UMImage {
        return when {
            // A cover string that is literally undefined counts as no cover and falls through to
            // the book placeholder or the generic icon.
            !TextUtils.isEmpty(coverUrl) && !TextUtils.equals("undefined", coverUrl) ->
                UMImage(context, coverUrl!!)
            !TextUtils.isEmpty(bookId) ->
                UMImage(context, R.drawable.bookshelf_bookcover_def)
            else ->
                UMImage(context, R.drawable.share_zone_icon)
        }
    }
}
