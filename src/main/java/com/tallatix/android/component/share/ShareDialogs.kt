/*
 * Opens the share dialog for the app or a book, and maps a share source and target platform to a
 * statistics key. The two share helpers fill a ShareContent with the share type, any book fields
 * and a fixed extraText tag. Both then go through showDialog, which constructs a ShareDialog with
 * the content and flags and shows it. getStatKey does not touch the dialog path and is a pure
 * lookup.
 */
package com.tallatix.android.component.share

import android.app.Activity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.umeng.socialize.bean.SHARE_MEDIA

object ShareDialogs {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Unlike shareBookInfo, this sets no book fields; only the share type and the tag are filled.
     */
    fun shareApp(activity: Activity, shareType: Int) {
        // When a Robust patch handles the call, PatchProxy reports isSupported and the method
        // returns at once without building the dialog. Every method in this object begins with
        // this check.
        if (PatchProxy.proxy(arrayOf(activity, Integer.valueOf(shareType)), this, changeQuickRedirect, false, 3442, arrayOf(Activity::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        val content = ShareContent()
        content.shareType = shareType

        content.extraText = "tadu_app"
        showDialog(activity, content)
    }

    // 详情页面的分享
    fun shareBookInfo(activity: Activity, shareType: Int, bookId: String, bookName: String, coverUrl: String) {
        if (PatchProxy.proxy(arrayOf(activity, Integer.valueOf(shareType), bookId, bookName, coverUrl), this, changeQuickRedirect, false, 3443, arrayOf(Activity::class.java, Integer.TYPE, String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }

        val shareContent = ShareContent()
        shareContent.shareType = shareType
        shareContent.bookId = bookId
        shareContent.title = bookName
        shareContent.coverUrl = coverUrl

        shareContent.extraText = "book_info"
        showDialog(activity, shareContent)

    }

    /**
     * Generates a Java overload without flags, which passes 0.
     */
    @JvmOverloads
    fun showDialog(activity: Activity, model: ShareContent, flags: Int = 0) {
        if (PatchProxy.proxy(arrayOf(activity, model, Integer.valueOf(flags)), this, changeQuickRedirect, false, 3444, arrayOf(Activity::class.java, ShareContent::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        ShareDialog(activity, flags, model).show()
    }

    /**
     * Maps sourceType to a key prefix and the platform to a suffix. The prefixes are: -3
     * bookdetail, 1 bookshelf_holddown, 3 reader_menu, 4 reader_holddown, and any other value
     * except 2 gives H5. For example, (3, SINA) gives reader_menu_share_weibo and (9, QQ) gives
     * H5_share_qqfriends.
     */
    fun getStatKey(sourceType: Int, type: SHARE_MEDIA): String {
        // Stays empty when sourceType is 2 or the platform is none of the five handled, and that
        // empty string is what gets returned.
        var statKey = ""
        val result = PatchProxy.proxy(arrayOf(Integer.valueOf(sourceType), type), this, changeQuickRedirect, false, 3446, arrayOf(Integer.TYPE, SHARE_MEDIA::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        // The when has no else branch, so any other SHARE_MEDIA value falls through with the empty
        // key.
        when (type) {
            SHARE_MEDIA.QQ -> {
                when (sourceType) {
                    -3 -> statKey = "bookdetail_share_qqfriends"
                    1 -> statKey = "bookshelf_holddown_share_qqfriends"
                    // Source 2 returns the still-empty key at once, for every handled platform.
                    2 -> return statKey
                    3 -> statKey = "reader_menu_share_qqfriends"
                    4 -> statKey = "reader_holddown_share_qqfriends"
                    else -> statKey = "H5_share_qqfriends"
                }
            }
            SHARE_MEDIA.QZONE -> {
                when (sourceType) {
                    -3 -> statKey = "bookdetail_share_qzone"
                    1 -> statKey = "bookshelf_holddown_share_qzone"
                    2 -> return statKey
                    3 -> statKey = "reader_menu_share_qzone"
                    4 -> statKey = "reader_holddown_share_qzone"
                    else -> statKey = "H5_share_qzone"
                }
            }
            SHARE_MEDIA.SINA -> {
                when (sourceType) {
                    -3 -> statKey = "bookdetail_share_weibo"
                    1 -> statKey = "bookshelf_holddown_share_weibo"
                    2 -> return statKey
                    3 -> statKey = "reader_menu_share_weibo"
                    4 -> statKey = "reader_holddown_share_weibo"
                    else -> statKey = "H5_share_weibo"
                }
            }
            SHARE_MEDIA.WEIXIN -> {
                when (sourceType) {
                    -3 -> statKey = "bookdetail_share_wechatfriends"
                    1 -> statKey = "bookshelf_holddown_share_wechatfriends"
                    2 -> return statKey
                    3 -> statKey = "reader_menu_share_wechatfriends"
                    4 -> statKey = "reader_holddown_share_wechatfriends"
                    else -> statKey = "H5_share_wechatfriends"
                }
            }
            // WEIXIN_CIRCLE produces exactly the same keys as WEIXIN, so statistics for the two
            // are counted under one key.
            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                when (sourceType) {
                    -3 -> statKey = "bookdetail_share_wechatfriends"
                    1 -> statKey = "bookshelf_holddown_share_wechatfriends"
                    2 -> return statKey
                    3 -> statKey = "reader_menu_share_wechatfriends"
                    4 -> statKey = "reader_holddown_share_wechatfriends"
                    else -> statKey = "H5_share_wechatfriends"
                }
            }
        }
        return statKey
    }
}
