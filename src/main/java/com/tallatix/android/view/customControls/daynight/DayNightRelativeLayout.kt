/*
 * Draws the layout's children, then fills the whole measured area with one color chosen on every
 * draw from NightModeUtils: dayColor when night mode is off, nightColor when it is on. The
 * SRC_ATOP transfer mode composites the fill only where pixels already exist, so it tints drawn
 * content rather than covering empty areas.
 */
package com.tallatix.android.view.customControls.daynight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tallatix.android.common.util.NightModeUtils

class DayNightRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IDayNightOption {
    private var layoutRect: RectF? = null
    private val paint = object : Paint(backgroundColor) {}

    init {
        init()
    }

    private fun init() {
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        paint.xfermode = xfermode
        layoutRect = RectF()
    }


    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the color fill lands on top of them.
        super.dispatchDraw(canvas)
        val isDayModel: Boolean = !NightModeUtils.isNightMode()
        paint.color = if (isDayModel) dayColor else nightColor
        // Reset to the current measured size on every draw, so the fill follows layout changes.
        if (layoutRect != null) layoutRect!![0f, 0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
        canvas.drawRect(layoutRect!!, paint)
    }
}
