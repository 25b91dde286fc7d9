/*
 * Tints a LinearLayout: after the children draw, a rectangle the size of the view is painted over
 * them. Its color is the day or night color that NightModeUtils decides on each draw.
 */
package com.tallatix.android.view.customControls.daynight

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.tallatix.android.common.util.NightModeUtils

class DayNightLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), IDayNightOption {

    private var mLayoutRect: RectF? = null
    /**
     * This is declared before the init block, so the paint already exists when init() sets its
     * transfer mode.
     */
    private val mPaint = DayNightLinearLayoutPaint(this, getBaseColor())

    init {
        init()
    }

    private fun init() {
        val porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        // SRC_ATOP limits the tint to pixels that the children have already drawn.
        mPaint.xfermode = porterDuffXfermode
        mLayoutRect = RectF()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        mPaint.color = if (!NightModeUtils.isNightMode()) {
            getDayColor()
        } else {
            getNightColor()
        }
        mLayoutRect!!.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas.drawRect(mLayoutRect!!, mPaint)
    }
}
