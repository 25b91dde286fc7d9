/*
 * Draws the children as usual, then fills the layout's measured area with a day or night color in
 * SRC_ATOP mode. That mode puts the color only on pixels already drawn, tinting them rather than
 * covering empty areas. The choice between getDayColor and getNightColor is made on every draw
 * from PreferenceHelper.isNightMode(), so a theme switch shows at the next redraw.
 */
package com.tallatix.android.ui.theme.daynight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tallatix.android.common.util.PreferenceHelper

/**
 * 能感知昼夜主题的 FrameLayout，在子视图绘制完成后以 SRC_ATOP 叠加对应颜色。
 */
class DayNightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DayNightThemed {

    /**
     * Created during construction, so the overridden getPaintFlags runs before the init block.
     * That call relies only on the static changeQuickRedirect and the interface default.
     */
    private val paint = object : Paint(getPaintFlags()) {
        init {
            style = Paint.Style.FILL
        }
    }
    /**
     * Set once in init and reused on every draw, so no rect is allocated per frame.
     */
    private var bounds: RectF? = null

    init {
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        bounds = RectF()
    }

    /**
     * Each of these three overrides returns the DayNightThemed default, unless the PatchProxy call
     * reports isSupported; then the proxy's result is returned.
     */
    override fun getPaintFlags(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4063, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getPaintFlags()
        }
    }

    override fun getDayColor(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4064, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getDayColor()
        }
    }

    override fun getNightColor(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4065, arrayOf<Class<*>>(), java.lang.Integer.TYPE)
        return if (result.isSupported) {
            result.result as Int
        } else {
            super<DayNightThemed>.getNightColor()
        }
    }

    public override fun dispatchDraw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf<Any?>(canvas), this, changeQuickRedirect, false, 4062, arrayOf<Class<*>>(Canvas::class.java), Void.TYPE).isSupported) {
            return
        }
        super.dispatchDraw(canvas)
        val isDay = !PreferenceHelper.isNightMode()
        paint.color = if (isDay) getDayColor() else getNightColor()
        // Uses the measured size in local coordinates, so the rect spans the whole layout, padding
        // included.
        bounds!!.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas.drawRect(bounds!!, paint)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
