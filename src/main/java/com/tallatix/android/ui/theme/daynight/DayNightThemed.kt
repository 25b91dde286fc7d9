package com.tallatix.android.ui.theme.daynight

/**
 * Defaults give a transparent day overlay and a translucent night tint; implementers may override
 * any of them.
 */
@Suppress("unused")
interface DayNightThemed {
    // Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG
    fun getPaintFlags(): Int = 5
    // 'day' mode color
    fun getDayColor(): Int = 0
    // 'night' mode color
    fun getNightColor(): Int = 0x8C130E04.toInt()
}
