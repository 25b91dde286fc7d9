/*
 * Tints the layout by drawing a full-size color rectangle after its children, and picks the night
 * or day color from PreferenceHelper.isNightMode() on every draw pass. The paint is built once
 * with the DayNightThemed flags and an SRC_ATOP xfermode, so the fill is blended onto what
 * super.dispatchDraw has already drawn.
 */
package com.tallatix.android.ui.theme.daynight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.tallatix.android.common.util.PreferenceHelper

class DayNightRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DayNightThemed {

    // paint and bounds of the color overlay
    private val overlayPaint: Paint = object : Paint(getPaintFlags()) {
        init {
            style = Style.FILL
        }
    }
    private var overlayRect: RectF? = null

    /**
     * Kotlin runs initializers in declaration order, so overlayPaint already exists when
     * initOverlay sets its xfermode.
     */
    init {
        initOverlay()
    }

    private fun initOverlay() {
        // for color overlay
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        overlayPaint.xfermode = xfermode
        overlayRect = RectF()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // draw the overlay color
        super.dispatchDraw(canvas)
        if (PreferenceHelper.isNightMode()) {
            overlayPaint.color = getNightColor()
        } else {
            overlayPaint.color = getDayColor()
        }
        overlayRect?.set(0.0f, 0.0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // overlayRect is assigned in the constructor, so the non-null assertion holds for every
        // draw.
        canvas.drawRect(overlayRect!!, overlayPaint)
    }
}
