/*
 * Shows an about screen with intro text, a version label and contact entries, and handles taps on
 * them. initViews runs from onCreate after the layout is set; it registers this activity as the
 * click listener and styles the start of the intro string. Taps dial, email or copy contact text
 * through AppUtils. Two hidden entries open debug screens after quick repeated taps, and each
 * entry keeps its own counter and last-tap timestamp. Both are compared against a shared 500 ms
 * interval.
 */
package com.tallatix.android.ui.view.setting

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tallatix.android.R
import com.tallatix.android.common.util.AppUtils
import com.tallatix.android.ui.view.base.BaseActivity
import com.tallatix.android.ui.view.debug.DebugUtil
import com.tallatix.android.ui.view.debug.WebworkDebugActivity

/**
 * 关于页面：应用介绍、版本号及联系方式
 */
@Route(path = "/activity/app_about")
class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        initViews()
    }

    //Intro text allows style with different colors
    private var introText: SpannableString? = null

    // 初始化视图及点击事件
    private fun initViews() {
        findViewById<TextView>(R.id.phoneNumber)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.email)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.customerServiceContentWX)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.customerServiceContentQQ)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.appVersion)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.appLogo)!!.setOnClickListener(this)

        // The app name is substituted into the detailed intro string before styling, so the span
        // indices refer to the formatted text.
        var fulltext: String = getString(R.string.menu_about_detailed, getString(R.string.app_name))
        introText = SpannableString(fulltext)
        val conStyle = TextAppearanceSpan(this, R.style.contentStyle)
        // Styles characters 0 to 3, so the formatted string must be at least four characters long
        // or setSpan throws.
        introText!!.setSpan(conStyle, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.appIntroduce)!!.text = introText

        val versionNameAppend = AppUtils.getStringById(R.string.versionNameAppend)
        // The version suffix is appended after a space only when the resource lookup returns
        // non-null.
        findViewById<TextView>(R.id.appVersion)!!.text = "版本：6.68${if (versionNameAppend != null) " $versionNameAppend" else ""}"
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.phoneNumber -> AppUtils.dialPhone(this, getString(R.string.menu_about_phonenumber2))
            R.id.email -> AppUtils.sendEmail(this, getString(R.string.menu_about_emailadress2))
            R.id.customerServiceContentQQ -> {
                AppUtils.copyToClipboard(findViewById<TextView>(R.id.customerServiceContentQQ)!!.text.toString())

            }
            R.id.customerServiceContentWX -> {
                AppUtils.copyToClipboard(findViewById<TextView>(R.id.customerServiceContentWX)!!.text.toString())
            }
            R.id.appLogo -> {
                if (!DebugUtil.isDebugBuild()) {
                    return
                }

                // 在间隔内连续点击则累加计数，否则重新计数
                if (AppUtils.currentTimeMillis() - lastDebugClickTime in 0L until clickIntervalMs) {
                    debugClickCount++
                } else {
                    // Debug builds only; the count also resets after navigation, so the next
                    // rapid click does not open the list again.
                    debugClickCount = 0
                }
                if (debugClickCount >= 2) {
                    // Opens the debug list route with type 2 and custom enter and exit animations.
                    ARouter.getInstance()
                            .build("/activity/debug_list")
                            .withInt("type", 2)
                            .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                            .navigation(this)
                    debugClickCount = 0
                }
                // Recorded after every tap that passes the debug-build check, so each gap is
                // measured from the previous tap, not from the first one.
                lastDebugClickTime = AppUtils.currentTimeMillis()
            }
            R.id.appVersion -> {
                // Unlike the logo, this entry has no debug-build check. The same three-quick-tap
                // rule opens WebworkDebugActivity directly by class.
                if(AppUtils.currentTimeMillis() - lastWebworkClickTime in 0L until clickIntervalMs) {
                    webworkClickCount++
                } else {
                    webworkClickCount = 0
                }

                if(webworkClickCount >= 2) {
                    startActivity(Intent(this, WebworkDebugActivity::class.java))
                    webworkClickCount = 0
                }
                lastWebworkClickTime = AppUtils.currentTimeMillis()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Count of quick consecutive logo taps; it resets to 0 after a slow tap or after navigating.
     */
    private var debugClickCount = 0
    private var lastDebugClickTime = 0L

    private var webworkClickCount = 0
    private var lastWebworkClickTime = 0L

    /**
     * Largest gap in milliseconds between taps that still counts as consecutive, shared by both
     * hidden entries.
     */
    private val clickIntervalMs = 500
}
