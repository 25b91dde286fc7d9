/*
 * Runs as an ARouter interceptor that lets routes through unless postcard.extra carries the login
 * or bind-tip bit of LoginFlags. For flagged routes it loads the saved UserInfoModel and picks the
 * bind-tip page when that bit is set, the login page otherwise. It then either opens that page
 * through ActionRouter and interrupts, or continues the navigation. Any exception interrupts
 * without opening a page.
 */
package com.tallatix.android.component.router.interceptor

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.tallatix.android.common.account.ActivityStackManager
import com.tallatix.android.common.util.FileUtils
import com.tallatix.android.component.router.ActionRouter
import com.tallatix.android.component.router.constants.LoginFlags
import com.tallatix.android.config.StoragePaths
import com.tallatix.android.model.json.UserInfoModel

/**
 * 登录拦截器
 * 1. 存在绑定提示标记时, 未绑定则跳转绑定提示登录页面
 * 2. 存在登录标记时, 未登录则跳转登录页面
 */
@Interceptor(priority = 3)
class LoginInterceptor : IInterceptor {

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        val storage = UserInfoModel::class.java
        val source = StoragePaths.dataDir
        val key = "user_info_tag"

        // 检查是否需要登录检测的标记是否存在
        val flags = postcard.extra

        // exist: 当前路由链接中是否对应需要检测登录状态的标记
        val exist = LoginFlags.hasFlag(flags, LoginFlags.FLAG_LOGIN or LoginFlags.FLAG_BIND_TIP)
        // The mask is 2 or 4 = 6, so a route with either bit, such as extra 4, is checked.
        if (!exist) {
            callback.onContinue(postcard)
        } else {
            // 当前需要校验的标准
            var tryRoute = ""
            // Starts true: a guest (no saved user model) is sent to the page of the flag.
            var verifyResult = true

            // 同时存在时, 优先级 `FLAG_BIND_TIP` > `FLAG_LOGIN`
            val hasBindTipFlag: Boolean = LoginFlags.hasFlag(flags, LoginFlags.FLAG_BIND_TIP)
            val hasLoginFlag: Boolean = LoginFlags.hasFlag(flags, LoginFlags.FLAG_LOGIN)
            try {
                val currentActivity: Activity? = ActivityStackManager.getInstance().topActivity
                var model : UserInfoModel? = null
                FileUtils.loadObject(source, key, storage)?.let {
                    model = it as UserInfoModel
                }
                // The target page is picked before the model is known, so a guest with extra 6 is
                // sent to the bind-tip page.
                tryRoute = LoginFlags.routePaths[if (hasBindTipFlag) LoginFlags.FLAG_BIND_TIP else LoginFlags.FLAG_LOGIN] ?: ""
                // With both bits set, only isBind is checked, so a bound but not logged-in user
                // passes.
                model?.let {userModel ->
                    if (hasBindTipFlag) { // 显示绑定提示登录
                        // 验证标准：已经绑定
                        tryRoute = LoginFlags.routePaths[LoginFlags.FLAG_BIND_TIP] ?: ""
                        verifyResult = !userModel.isBind
                    } else if (hasLoginFlag) {
                        // 验证标准：已经登录
                        tryRoute = LoginFlags.routePaths[LoginFlags.FLAG_LOGIN] ?: ""
                        verifyResult = !userModel.isLogin
                    }
                }


                if (verifyResult) {
                    // 验证不成功则执行触发,并打开对应的登录/绑定提示页面
                    ActionRouter.openRoutedUri(tryRoute, currentActivity)
                    // The original navigation is dropped once the login or bind-tip page has been
                    // opened.
                    callback.onInterrupt(null)
                } else {
                    callback.onContinue(postcard)
                }
            } catch (e: Exception) {
                // An exception from loading or from the UserInfoModel cast lands here and cancels
                // the route without opening any page.
                callback.onInterrupt(null)
            }

        }
    }

    override fun init(context: Context) {

    }
}
