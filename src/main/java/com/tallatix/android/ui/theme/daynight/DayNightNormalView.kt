/*
 * Paints its own background with a day or night color from DayNightThemed, chosen by the nightMode
 * flag: true selects the day color and false the night color. At construction the flag comes from
 * PreferenceHelper.isNightMode(), inverted. Later, onThemeChanged and setDay set it from their day
 * argument, toggleTheme flips it and isDay returns it. showDayTheme and showNightTheme change only
 * the color, not the flag.
 */
package com.tallatix.android.ui.theme.daynight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tallatix.android.common.util.PreferenceHelper

/**
 * 能根据昼夜模式切换背景色的基础 View。
 */
class DayNightNormalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), DayNightThemed, DayNightTransition {

    /**
     * true means the day color is shown, and isDay returns the value as is.
     */
    private var nightMode = false

    init {
        initBackground()
    }

    override fun getPaintFlags(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4081, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getPaintFlags()
        }
    }

    override fun getDayColor(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4082, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getDayColor()
        }
    }

    override fun getNightColor(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4083, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getNightColor()
        }
    }

    private fun initBackground() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4075, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // With the night preference off, nightMode becomes true and the day color is used; with it
        // on, nightMode becomes false and the night color is used.
        nightMode = !PreferenceHelper.isNightMode()
        setBackgroundColor(if (nightMode) getDayColor() else getNightColor())
    }

    /**
     * Same effect as setDay: the argument is stored and the matching color applied.
     */
    override fun onThemeChanged(day: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (day) 1 else 0).toByte()), this, changeQuickRedirect, false, 4076, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        nightMode = day
        setBackgroundColor(if (nightMode) getDayColor() else getNightColor())
    }

    /**
     * Nothing to do here; the background was already set during construction.
     */
    override fun onThemeLoaded() = Unit

    /**
     * Leaves nightMode untouched, so isDay and toggleTheme still follow the last setDay, the last
     * onThemeChanged or the initial value.
     */
    override fun showDayTheme() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4077, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        setBackgroundColor(getDayColor())
    }

    override fun showNightTheme() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4078, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        setBackgroundColor(getNightColor())
    }

    override fun setDay(day: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (day) 1 else 0).toByte()), this, changeQuickRedirect, false, 4079, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        nightMode = day
        setBackgroundColor(if (nightMode) getDayColor() else getNightColor())
    }

    override fun toggleTheme() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4080, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Example: after setDay(true), toggleTheme calls setDay(false) and shows the night color.
        // If showNightTheme ran in between, nightMode is still true, so toggling still goes to
        // night and the color doesn't visibly change.
        setDay(!nightMode)
    }

    override fun isDay(): Boolean = nightMode

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
