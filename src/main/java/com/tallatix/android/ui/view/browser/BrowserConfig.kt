/*
 * Holds the browser's fixed constants: a default timeout, an interface name, two query parameters,
 * an intent action, and a map from old activity class names to new ones. getDesktopShortcutTip
 * builds a hint telling the user where to enable the desktop shortcut permission, based on which
 * settings layout DeviceUtils reports.
 */
package com.tallatix.android.ui.view.browser

import com.tallatix.android.R
import com.tallatix.android.common.util.AppUtils
import com.tallatix.android.common.util.DeviceUtils

/**
 * 浏览器配置常量
 */
object BrowserConfig {

    // ==================== 常量 ====================

    const val DEFAULT_TIMEOUT = 10000L

    const val NATIVE_INTERFACE_NAME = "TaduNative"

    const val PARAM_NO_REFRESH = "_refresh=0"

    const val PARAM_NOT_IN_HISTORY = "_in_history=0"

    const val ACTION_OPEN_BROWSER = "com.tallatix.android.OPEN_BROWSER"

    // 旧页面类名到新页面类名的映射
    val activityClassMap: Map<String, String> = mapOf(
        "com.tallatix.android.view.bookstore.CategoryActivity" to
                "com.tallatix.android.ui.view.booklist.CategoryActivity",
        "com.tallatix.android.view.bookstore.RankingListActivity" to
                "com.tallatix.android.ui.view.booklist.RankingListActivity",
        "com.tallatix.android.view.bookstore.yutang.YuTangActivity" to
                "com.tallatix.android.ui.view.yutang.YuTangActivity",
        "com.tallatix.android.view.listPage.ShareBookListActivity" to
                "com.tallatix.android.ui.view.booklist.ShareBookListActivity"
    )

    // ==================== 桌面快捷方式提示 ====================

    /**
     * 获取桌面快捷方式设置提示
     * 根据不同手机系统返回对应的设置路径
     */
    fun getDesktopShortcutTip(): String {
        val name = AppUtils.getStringById(R.string.app_name)
        // The checks run top to bottom and the first match wins, so a device that matches several
        // checks gets the earliest hint; if none match, the generic path is used. The note about
        // model differences is added to every branch: a match on the second check, for example,
        // gives its sentence with the app name, then two newlines, then the note.
        return when {
            DeviceUtils.hasSecurityAppPermissionSettings() -> "请在 设置-安全-应用权限-权限管理-桌面快捷方式中开启 ${name}开关"
            DeviceUtils.hasMoreSettingsPermissionManager() -> "请在 设置-更多设置-权限管理-${name}中开启桌面快捷方式选项"
            DeviceUtils.hasApplicationsPermissionSettings() -> "请在 设置-应用程序-$name-权限-所有权限-安装桌面快捷方式中开启"
            DeviceUtils.hasMoreAppsPermissionSettings() -> "请在 设置-更多应用-$name-权限管理-桌面快捷方式开启或在授权管理中开启桌面快捷方式选项"
            DeviceUtils.hasSystemSecurityAppPermitSettings() -> "请在 设定-系统-安全-应用程序许可-${name}中开启"
            DeviceUtils.hasAppManagerPermissionSettings() -> "请在 设置-应用管理-$name-权限管理-桌面快捷方式中开启"
            else -> "请在 设置-更多设置或安全-权限管理 中开启桌面快捷方式"
        } + "\n\n不同型号的手机设置可能有细微差异"
    }

    // ==================== 废弃的方法 ====================

    @Deprecated("")
    @JvmStatic
    fun legacyInit() {
    }

    @Deprecated("")
    @JvmStatic
    fun legacyCleanup() {
    }
}
