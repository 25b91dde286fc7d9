package com.tallatix.android.ui.theme.daynight

interface DayNightTransition {
    // 'day' color transition from night
    fun showDayTheme()
    // 'night' color transition from day
    fun showNightTheme()
    // check the current mode
    fun isDay(): Boolean
    /**
     * Stores the mode and applies the matching color at once, with no animation.
     */
    fun setDay(day: Boolean)
    // animate the switch to the other theme
    fun toggleTheme()
    // callback on theme changed
    fun onThemeChanged(day: Boolean)
    // callback on theme loaded
    fun onThemeLoaded()
}
