/*
 * Shows a background that switches between the day and night colors, either at once through setDay
 * or with a 300 ms fade through toggleTheme. A TransitionDrawable with the day layer first and
 * night second holds the fade state: startTransition moves toward night and reverseTransition
 * moves back toward day. The day flag starts from PreferenceHelper.isNightMode(), and setDay and
 * toggleTheme both change it.
 */
package com.tallatix.android.ui.theme.daynight

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.View
import com.tallatix.android.common.util.PreferenceHelper

class DayNightTransitionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), DayNightThemed, DayNightTransition {

    private var day = false
    private var transitionDrawable: TransitionDrawable? = null

    init {
        initBackground()
    }

    private fun initBackground() {
        val colors = arrayOf<Drawable>(
            ColorDrawable(getDayColor()),
            ColorDrawable(getNightColor())
        )
        transitionDrawable = TransitionDrawable(colors)
        day = !PreferenceHelper.isNightMode()
        // The view starts on a plain color background, and the transition drawable is only
        // installed later, by toggleTheme. When starting in night mode, the drawable is first
        // moved to its night layer so that a later fade starts from the matching color.
        setBackgroundColor(if (day) getDayColor() else getNightColor())
        if (!day) {
            transitionDrawable?.startTransition(0)
        }
    }

    override fun showDayTheme() {
        transitionDrawable?.reverseTransition(0)
        setBackgroundColor(getDayColor())
    }

    override fun showNightTheme() {
        transitionDrawable?.startTransition(0)
        setBackgroundColor(getNightColor())
    }

    override fun isDay(): Boolean {
        return day
    }

    override fun setDay(day: Boolean) {
        this.day = day
        if (this.day) {
            showDayTheme()
        } else {
            showNightTheme()
        }
    }

    override fun toggleTheme() {
        // setDay and the initial setup leave a plain color as the background, so the transition
        // drawable has to be installed again before an animated toggle can show.
        if (background !is TransitionDrawable) {
            @Suppress("DEPRECATION")
            setBackgroundDrawable(transitionDrawable)
        }
        day = !day
        if (day) {
            transitionDrawable?.reverseTransition(TRANSITION_DURATION)
        } else {
            transitionDrawable?.startTransition(TRANSITION_DURATION)
        }
    }

    override fun onThemeChanged(day: Boolean) {}
    override fun onThemeLoaded() {}

    companion object {
        private const val TRANSITION_DURATION = 300
    }
}
