/*
 * Turns an incoming intent into an internal action URI and opens the start intent. It then hands
 * the URI on as a sticky EventBus event and finishes, so this activity only relays links and does
 * not stay on screen.
 */
package com.tallatix.android.component.router

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tallatix.android.common.util.IntentUtils
import com.tallatix.android.component.log.core.Logger
import com.tallatix.android.component.router.links.LinkModel
import java.net.URLEncoder

class SchemeFilterActivity : AppCompatActivity() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Intents with one of these types are treated as a file to open as an outside book, not as a
     * scheme link.
     */
    private val mimeTypes = listOf("text/plain", "application/epub+zip")

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 3415, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        val uri = getUriFromIntent()

        startActivity(IntentUtils.getStartIntent())
        if (!TextUtils.isEmpty(uri)) {
            // Because the event is sticky, a subscriber that registers after this activity
            // finishes still receives it.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(uri?.let { LinkModel(69634, it, "") })
            Logger.log("open uri ->$uri")
        }
        finish()
    }

    fun getUriFromIntent(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 3416, arrayOf<Class<*>>(), String::class.java)
        if (result.isSupported) {
            return result.result as String?
        }
        val intent = intent
        val uri: String?
        if (mimeTypes.contains(intent.type)) {
            // The raw data string is URL-encoded into the url query value, so a space becomes +,
            // and : or / become %3A and %2F.
            uri = "${ActionUris.toActionUri("/action/openOutsideBook")}?url=${URLEncoder.encode(intent.dataString, "UTF-8")}"
        } else {
            uri = SchemeRouter.resolveUri(intent.dataString ?: "")
        }
        return uri
    }
}
