/*
 * Tints a LinearLayout's finished drawing. After the children are drawn, dispatchDraw covers the
 * measured area with the day or night color using SRC_ATOP, which keeps the existing alpha, so
 * only drawn pixels take the color. Setup order matters: paint is built in its property
 * initializer, then initPaint in the init block adds the transfer mode and creates bounds, and
 * dispatchDraw depends on both.
 */
package com.tallatix.android.ui.theme.daynight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tallatix.android.common.util.PreferenceHelper

/**
 * 能感知昼夜主题的 LinearLayout，在子视图绘制完成后以 SRC_ATOP 叠加对应颜色。
 */
class DayNightLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DayNightThemed {

    /**
     * Null until initPaint runs from the init block; dispatchDraw asserts it is non-null.
     */
    private var bounds: RectF? = null
    /**
     * Its flags come from getPaintFlags, which is called here while the view is still being
     * constructed.
     */
    private val paint = object : Paint(getPaintFlags()) {
        init {
            style = Paint.Style.FILL
        }
    }

    init {
        initPaint()
    }

    /**
     * Unless PatchProxy reports isSupported, each of these getters returns the DayNightThemed
     * default implementation.
     */
    override fun getPaintFlags(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4070, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getPaintFlags()
        }
    }

    override fun getDayColor(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4071, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getDayColor()
        }
    }

    override fun getNightColor(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4072, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getNightColor()
        }
    }

    /**
     * Without SRC_ATOP the rect would be drawn over everything, hiding the children instead of
     * tinting them.
     */
    private fun initPaint() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4068, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        paint.xfermode = xfermode
        bounds = RectF()
    }

    public override fun dispatchDraw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf<Any?>(canvas), this, changeQuickRedirect, false, 4069, arrayOf<Class<*>>(Canvas::class.java), Void.TYPE).isSupported) {
            return
        }
        super.dispatchDraw(canvas)
        // Read on every draw, so a changed preference shows its color at the next draw of this
        // layout.
        val isDay = !PreferenceHelper.isNightMode()
        paint.color = if (isDay) getDayColor() else getNightColor()
        bounds!!.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas.drawRect(bounds!!, paint)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
