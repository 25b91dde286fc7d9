/*
 * Tints its whole area after the children are drawn, using a day or night color that
 * NightModeUtils decides on each draw. The tint is limited to pixels that are already drawn.
 */
package com.tallatix.android.view.customControls.daynight

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tallatix.android.common.util.NightModeUtils

class DayNightFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) ,IDayNightOption {

    private val mPaint = DayNightFrameLayoutPaint(this, getBaseColor())
    private var mLayoutRect: RectF? = null

    init {
        // SRC_ATOP paints only over pixels already drawn, so the tint covers the children's
        // content but leaves transparent gaps clear.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        mLayoutRect = RectF()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        mPaint.color = if (!NightModeUtils.isNightMode()) getDayColor() else getNightColor()
        // The rectangle is resized on each draw so the tint follows the current measured size.
        mLayoutRect!!.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas.drawRect(mLayoutRect!!, mPaint)
    }

}
