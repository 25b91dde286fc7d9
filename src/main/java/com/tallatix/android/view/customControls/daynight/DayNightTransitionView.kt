/*
 * Shows a background in the day or night color and can animate between the two. A
 * TransitionDrawable holds the day color as its first layer and the night color as its second.
 * toggle installs it as the background and cross-fades over DURATION milliseconds, while day,
 * night and setDayNight jump straight to the target color.
 */
package com.tallatix.android.view.customControls.daynight

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.View
import com.tallatix.android.common.util.NightModeUtils

class DayNightTransitionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), IDayNightOption, IDayNightView {
    private var isDayModel = false
    private var mDrawable: TransitionDrawable? = null

    init {
        init()
    }

    private fun init() {
        mDrawable = TransitionDrawable(arrayOf<Drawable>(
            ColorDrawable(dayColor), ColorDrawable(nightColor)
        ))
        isDayModel = !NightModeUtils.isNightMode()
        setBackgroundColor(if (isDayModel) dayColor else nightColor)
        // Moves the drawable to its night layer at start, so a later toggle fades from night back
        // to day.
        if (!isDayModel) mDrawable?.startTransition(0)
    }

    override fun day() {
        mDrawable?.reverseTransition(0)
        setBackgroundColor(dayColor)
    }

    override fun night() {
        mDrawable?.startTransition(0)
        setBackgroundColor(nightColor)
    }

    override fun setDayNight(isDay: Boolean) {
        isDayModel = isDay
        if (isDayModel) day() else night()
    }

    override fun attachView(isDay: Boolean) {

    }

    override fun detachView() {
    }

    override fun toggle() {
        // day and night replace the background with a plain color, so toggle reinstalls the
        // transition drawable before animating.
        if (background !is TransitionDrawable) setBackgroundDrawable(mDrawable)
        isDayModel = !isDayModel
        if (isDayModel) mDrawable?.reverseTransition(DURATION) else mDrawable?.startTransition(DURATION)
    }

    companion object {
        private const val DURATION = 300
    }
}
