package com.tallatix.android.component.share

import android.app.Activity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.umeng.socialize.bean.SHARE_MEDIA

object ShareDialogs {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun shareApp(activity: Activity, i: Int) {
        if (PatchProxy.proxy(arrayOf(activity, Integer.valueOf(i)), this, changeQuickRedirect, false, 3442, arrayOf(Activity::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        val content = ShareContent()
        content.shareType = i

        content.extraText = "tadu_app"
        showDialog(activity, content)
    }

    // 详情页面的分享
    fun shareBookInfo(activity: Activity, i: Int, bookId: String, bookName: String, coverUrl: String) {
        if (PatchProxy.proxy(arrayOf(activity, Integer.valueOf(i), bookId, bookName, coverUrl), this, changeQuickRedirect, false, 3443, arrayOf(Activity::class.java, Integer.TYPE, String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }

        val shareContent = ShareContent()
        shareContent.shareType = i
        shareContent.bookId = bookId
        shareContent.title = bookName
        shareContent.coverUrl = coverUrl

        shareContent.extraText = "book_info"
        showDialog(activity, shareContent)

    }

    @JvmOverloads
    fun showDialog(activity: Activity, model: ShareContent, i: Int = 0) {
        if (PatchProxy.proxy(arrayOf(activity, model, Integer.valueOf(i)), this, changeQuickRedirect, false, 3444, arrayOf(Activity::class.java, ShareContent::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        ShareDialog(activity, i, model).show()
    }

    fun getStatKey(i: Int, type: SHARE_MEDIA): String {
        var str = ""
        val result = PatchProxy.proxy(arrayOf(Integer.valueOf(i), type), this, changeQuickRedirect, false, 3446, arrayOf(Integer.TYPE, SHARE_MEDIA::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String
        }
        when (type) {
            SHARE_MEDIA.QQ -> {
                when (i) {
                    -3 -> str = "bookdetail_share_qqfriends"
                    1 -> str = "bookshelf_holddown_share_qqfriends"
                    2 -> return str
                    3 -> str = "reader_menu_share_qqfriends"
                    4 -> str = "reader_holddown_share_qqfriends"
                    else -> str = "H5_share_qqfriends"
                }
            }
            SHARE_MEDIA.QZONE -> {
                when (i) {
                    -3 -> str = "bookdetail_share_qzone"
                    1 -> str = "bookshelf_holddown_share_qzone"
                    2 -> return str
                    3 -> str = "reader_menu_share_qzone"
                    4 -> str = "reader_holddown_share_qzone"
                    else -> str = "H5_share_qzone"
                }
            }
            SHARE_MEDIA.SINA -> {
                when (i) {
                    -3 -> str = "bookdetail_share_weibo"
                    1 -> str = "bookshelf_holddown_share_weibo"
                    2 -> return str
                    3 -> str = "reader_menu_share_weibo"
                    4 -> str = "reader_holddown_share_weibo"
                    else -> str = "H5_share_weibo"
                }
            }
            SHARE_MEDIA.WEIXIN -> {
                when (i) {
                    -3 -> str = "bookdetail_share_wechatfriends"
                    1 -> str = "bookshelf_holddown_share_wechatfriends"
                    2 -> return str
                    3 -> str = "reader_menu_share_wechatfriends"
                    4 -> str = "reader_holddown_share_wechatfriends"
                    else -> str = "H5_share_wechatfriends"
                }
            }
            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                when (i) {
                    -3 -> str = "bookdetail_share_wechatfriends"
                    1 -> str = "bookshelf_holddown_share_wechatfriends"
                    2 -> return str
                    3 -> str = "reader_menu_share_wechatfriends"
                    4 -> str = "reader_holddown_share_wechatfriends"
                    else -> str = "H5_share_wechatfriends"
                }
            }
        }
        return str
    }
}
