/*
 * Carries two integers for launching a WebView: options, which defaults to zero, and a separate
 * flags value.
 */
package com.tallatix.android.ui.view.browser.info

/**
 * 启动WebView的相关配置
 */
class BrowserOptions(var options: Int = DEFAULT_VALUE) {
    var flags: Int = 0
    companion object BrowserOptionsCompanion {
        const val DEFAULT_VALUE = 0
    }
}
