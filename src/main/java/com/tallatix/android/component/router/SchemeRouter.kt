/*
 * Converts external scheme links into internal action strings and builds links back in the new
 * scheme. resolveUri picks a resolver by which scheme text the link contains. Each resolver
 * prefers a query parameter and otherwise strips the scheme-and-host prefix. buildUri produces the
 * form that resolveNewScheme strips, so buildUri("book/1") resolves back to "book/1".
 */
package com.tallatix.android.component.router

import android.net.Uri
import android.text.TextUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object SchemeRouter {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    const val SHORTCUT_ACTION = "android.intent.action.ACTION_SHORTCUTS"

    private const val NEW_SCHEME = "tadu-wenxue:"

    private const val WENXUE_READ_SCHEME = "wenxueread:"

    private const val TADU_READ_SCHEME = "taduread:"

    private const val HOST = "//tallatix.com/"
    private const val ACTION_PARAM = "action"
    private const val OPEN_URL_PARAM = "openUrl"
    private const val NEW_ACTION_PARAM = "newAction"

    /**
     * These getters return the private constants unchanged.
     */
    fun getNewScheme(): String {
        return NEW_SCHEME
    }

    fun getWenxueReadScheme(): String {
        return WENXUE_READ_SCHEME
    }

    fun getTaduReadScheme(): String {
        return TADU_READ_SCHEME
    }

    fun getHost(): String {
        return HOST
    }

    fun getActionParam(): String {
        return ACTION_PARAM
    }

    fun getOpenUrlParam(): String {
        return OPEN_URL_PARAM
    }

    fun getNewActionParam(): String {
        return NEW_ACTION_PARAM
    }

    fun resolveUri(uri: String): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 3419, arrayOf<Class<*>>(String::class.java), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        // Checks run in this order and use contains rather than a prefix match, so the scheme may
        // appear anywhere in the string. A link with none of the three schemes yields null.
        return if (uri.contains(NEW_SCHEME)) SchemeRouter.resolveNewScheme(uri)
        else if (uri.contains(WENXUE_READ_SCHEME)) SchemeRouter.resolveWenxueRead(uri) else if (uri.contains(TADU_READ_SCHEME)) SchemeRouter.resolveTaduRead(uri) else null
    }

    private fun resolveWenxueRead(uri: String): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 3420, arrayOf<Class<*>>(String::class.java), String::class.java)
        return if (result.isSupported) {
            result.result as String
        } else {
            val action = Uri.parse(uri).getQueryParameter(OPEN_URL_PARAM)
            if (TextUtils.isEmpty(action)) {
                uri.replace("$WENXUE_READ_SCHEME$HOST", "")
            } else action!!
        }
    }

    private fun resolveTaduRead(uri: String): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 3421, arrayOf<Class<*>>(String::class.java), String::class.java)
        return if (result.isSupported) {
            result.result as String
        } else {
            val action = Uri.parse(uri).getQueryParameter(OPEN_URL_PARAM)
            if (TextUtils.isEmpty(action)) {
                uri.replace("$TADU_READ_SCHEME$HOST", "")
            } else action!!
        }
    }

    private fun resolveNewScheme(uri: String): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 3422, arrayOf<Class<*>>(String::class.java), String::class.java)
        return if (result.isSupported) {
            result.result as String
        } else {
            // Unlike the two read schemes, the new scheme reads its target from the action
            // parameter instead of openUrl.
            val action = Uri.parse(uri).getQueryParameter(ACTION_PARAM)
            if (TextUtils.isEmpty(action)) {
                uri.replace("$NEW_SCHEME$HOST", "")
            } else action!!
        }
    }

    fun buildUri(action: String): Uri {
        val result = PatchProxy.proxy(arrayOf<Any?>(action), this, changeQuickRedirect, false, 3423, arrayOf<Class<*>>(String::class.java), Uri::class.java)
        return if (result.isSupported) {
            result.result as Uri
        } else Uri.parse("$NEW_SCHEME$HOST$action")
    }
}
