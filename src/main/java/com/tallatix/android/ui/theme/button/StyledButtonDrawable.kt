/*
 * A GradientDrawable for buttons that colors either its fill or its outline from one
 * ColorStateList, with a fixed, per-corner or pill-shaped corner radius. Colors come from a style
 * number mapped by buildColorStates, from a color resource, or from XML attributes in
 * createFromAttributes. Each path stores the list in colorList and routes it through updateColor
 * or updateStroke, depending on useStroke. When colorList is set, onStateChange resolves one color
 * for the new state and applies it to the stroke or the fill. Pill corners are computed in
 * onBoundsChange from the current bounds, so they exist only once bounds have been set.
 */
package com.tallatix.android.ui.theme.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.core.app.ActivityCompat
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tallatix.android.R
import com.tallatix.android.common.util.AppUtils

/**
 * 可复用的 Button [Drawable]，支持纯色、描边以及胶囊形圆角。
 */
class StyledButtonDrawable : GradientDrawable() {

    /**
     * Shared by the fill and stroke paths; useStroke decides which one onStateChange recolors.
     * While it is null, state changes only reach GradientDrawable itself.
     */
    private var colorList: ColorStateList? = null
    /**
     * When true, onBoundsChange overwrites the corner radius with half the shorter side. Setting
     * it has no visible effect until the next bounds change.
     */
    private var pill = false
    /**
     * Chooses whether colorList drives the outline (true) or the fill (false). It is set by
     * applyStyle, applyColorResource and createFromAttributes.
     */
    private var useStroke = false
    /**
     * Kept so applyStyle, applyColorResource and onStateChange can reapply the outline at the same
     * width; after construction, only updateStroke changes it.
     */
    private var strokeWidth = AppUtils.dpToPx(DEFAULT_STROKE_WIDTH)

    fun isPill(): Boolean = pill

    fun setPill(pill: Boolean) {
        this.pill = pill
    }

    fun hasStroke(): Boolean = useStroke

    fun getColorList(): ColorStateList? = colorList

    /**
     * Stores the list and applies it as the fill. On API 21+ GradientDrawable takes the whole
     * ColorStateList. Below that, only the color for the current state is set, falling back to 0
     * (transparent) when no entry matches or the list is null.
     */
    private fun updateColor(colorList: ColorStateList?) {
        if (PatchProxy.proxy(arrayOf<Any?>(colorList) as Array<Any?>?, this, changeQuickRedirect, false, 4052, arrayOf<Class<*>>(ColorStateList::class.java), Void.TYPE).isSupported) {
            return
        }
        this.colorList = colorList
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setColor(colorList)
        } else {
            setColor(colorList?.getColorForState(state, 0) ?: 0)
        }
    }

    /**
     * Mirrors updateColor for the outline and also records width, so later state changes redraw
     * the stroke at that width.
     */
    private fun updateStroke(width: Int, colorList: ColorStateList?) {
        if (PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(width), colorList) as Array<Any?>?, this, changeQuickRedirect, false, 4053, arrayOf<Class<*>>(Integer.TYPE, ColorStateList::class.java), Void.TYPE).isSupported) {
            return
        }
        this.colorList = colorList
        this.strokeWidth = width
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setStroke(width, colorList)
        } else {
            setStroke(width, colorList?.getColorForState(state, 0) ?: 0)
        }
    }

    /**
     * Runs super first. Then, if colorList is set, it picks the color matching stateSet and
     * applies it as a plain color to the stroke or the fill. Example with the style 4 list:
     * stateSet {enabled, pressed} fails the not-enabled spec, matches the pressed spec and sets
     * comm_button_style1_press. Returning true tells the caller the drawable changed and must be
     * redrawn.
     */
    public override fun onStateChange(stateSet: IntArray): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(stateSet), this, changeQuickRedirect, false, 4054, arrayOf<Class<*>>(IntArray::class.java), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        }
        var changed = super.onStateChange(stateSet)
        if (colorList != null) {
            if (useStroke) {
                // The stroke branch returns at once, so the fill keeps its current color, which is
                // transparent after applyStyle or applyColorResource.
                setStroke(strokeWidth, colorList!!.getColorForState(stateSet, 0))
                return true
            }
            setColor(colorList!!.getColorForState(stateSet, 0))
            changed = true
        }
        return changed
    }

    /**
     * Reports stateful when colorList varies by state, so a host view passes its drawable state on
     * and onStateChange gets called. Otherwise it defers to GradientDrawable.
     */
    override fun isStateful(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4055, arrayOf<Class<*>>(), java.lang.Boolean.TYPE)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (colorList != null && colorList!!.isStateful) {
            return true
        }
        return super.isStateful()
    }

    /**
     * The pill radius uses integer division: bounds 300x91 give min 91, then 91/2 = 45, so the
     * radius is 45f. It is recomputed on every bounds change, so it follows resizes.
     */
    public override fun onBoundsChange(r: Rect) {
        if (PatchProxy.proxy(arrayOf<Any?>(r) as Array<Any?>?, this, changeQuickRedirect, false, 4056, arrayOf<Class<*>>(Rect::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onBoundsChange(r)
        if (pill) {
            cornerRadius = (Math.min(r.width(), r.height()) / 2).toFloat()
        }
    }

    /** 根据样式类型应用颜色方案，可切换为描边样式。 */
    fun applyStyle(context: Context, style: Int, useStroke: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, Integer.valueOf(style), (if (useStroke) 1 else 0).toByte()) as Array<Any?>?, this, changeQuickRedirect, false, 4057, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        // useStroke is stored before coloring so later onStateChange calls recolor the matching
        // part. The unused part is cleared: an outline style gets a transparent fill, and a fill
        // style gets a transparent stroke at strokeWidth.
        this.useStroke = useStroke
        // style picks a palette in buildColorStates; any unrecognized value falls back to the
        // style 1 colors.
        val colorStates = buildColorStates(context, style)
        if (useStroke) {
            setColor(Color.TRANSPARENT)
            updateStroke(strokeWidth, colorStates)
        } else {
            setStroke(strokeWidth, Color.TRANSPARENT)
            updateColor(colorStates)
        }
    }

    /** 通过颜色资源直接设置颜色，可切换为描边样式。 */
    fun applyColorResource(context: Context, colorRes: Int, useStroke: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, Integer.valueOf(colorRes), (if (useStroke) 1 else 0).toByte()) as Array<Any?>?, this, changeQuickRedirect, false, 4058, arrayOf<Class<*>>(Context::class.java, Integer.TYPE, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        this.useStroke = useStroke
        // Resources.getColorStateList throws Resources.NotFoundException for an unknown id, and
        // this one-argument form resolves without a theme. The steps after it match applyStyle.
        val colorList = context.resources.getColorStateList(colorRes)
        if (useStroke) {
            setColor(Color.TRANSPARENT)
            updateStroke(strokeWidth, colorList)
        } else {
            setStroke(strokeWidth, Color.TRANSPARENT)
            updateColor(colorList)
        }
    }

    companion object {
        /**
         * The PatchProxy.proxy calls in this class consult this field. When one reports
         * isSupported, the method returns the proxy's result and skips its own body. The field
         * starts as null.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Both are passed through AppUtils.dpToPx to get the default outline width and the default
         * corner radius.
         */
        private const val DEFAULT_STROKE_WIDTH = 1f
        private const val DEFAULT_RADIUS = 6f

        /** 创建默认状态的按钮 Drawable，带圆角。 */
        fun createDefault(): StyledButtonDrawable {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4059, arrayOf<Class<*>>(), StyledButtonDrawable::class.java)
            if (result.isSupported) {
                return result.result as StyledButtonDrawable
            }
            // No color is applied, so colorList stays null and state changes leave the colors
            // alone until applyStyle or applyColorResource is called.
            val drawable = StyledButtonDrawable()
            drawable.cornerRadius = AppUtils.dpToPx(DEFAULT_RADIUS).toFloat()
            return drawable
        }

        /** 从 XML 属性构建按钮 Drawable，自动解析颜色、描边与圆角。 */
        fun createFromAttributes(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int
        ): StyledButtonDrawable {
            val result = PatchProxy.proxy(arrayOf(context, attrs, Integer.valueOf(defStyleAttr)) as Array<Any?>, this, changeQuickRedirect, false, 4060, arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java, Integer.TYPE), StyledButtonDrawable::class.java)
            if (result.isSupported) {
                return result.result as StyledButtonDrawable
            }
            // Values come from attrs and then from the style named by defStyleAttr; 0 means no
            // default style resource is used.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StyledButtonDrawable, defStyleAttr, 0)
            val colorFromAttrs = typedArray.getColorStateList(R.styleable.StyledButtonDrawable_sbd_color)
            val strokeWidth = typedArray.getDimensionPixelSize(R.styleable.StyledButtonDrawable_sbd_strokeWidth, AppUtils.dpToPx(DEFAULT_STROKE_WIDTH))
            val pill = typedArray.getBoolean(R.styleable.StyledButtonDrawable_sbd_pill, false)
            val stroke = typedArray.getBoolean(R.styleable.StyledButtonDrawable_sbd_stroke, false)
            val radius = typedArray.getDimensionPixelSize(R.styleable.StyledButtonDrawable_sbd_radius, AppUtils.dpToPx(DEFAULT_RADIUS))
            val radiusTL = typedArray.getDimensionPixelSize(R.styleable.StyledButtonDrawable_sbd_radiusTopLeft, 0)
            val radiusTR = typedArray.getDimensionPixelSize(R.styleable.StyledButtonDrawable_sbd_radiusTopRight, 0)
            val radiusBL = typedArray.getDimensionPixelSize(R.styleable.StyledButtonDrawable_sbd_radiusBottomLeft, 0)
            val radiusBR = typedArray.getDimensionPixelSize(R.styleable.StyledButtonDrawable_sbd_radiusBottomRight, 0)
            val styleType = typedArray.getInt(R.styleable.StyledButtonDrawable_sbd_styleType, 0)
            // Every value is read before recycle, because the TypedArray must not be used
            // afterwards.
            typedArray.recycle()

            val drawable = StyledButtonDrawable()
            // An explicit sbd_color wins, so sbd_styleType matters only when no color is given.
            val colors = colorFromAttrs ?: buildColorStates(context, styleType)
            drawable.useStroke = stroke
            // Only one of fill or outline gets colors here; the other is left unset.
            if (stroke) drawable.updateStroke(strokeWidth, colors) else drawable.updateColor(colors)

            // Corner rules apply in priority order: sbd_pill first, then any positive per-corner
            // radius (unset corners stay square), then sbd_radius or its default. With pill there
            // are no bounds yet, so the round ends appear at the first onBoundsChange.
            when {
                pill -> drawable.setPill(true)
                // GradientDrawable reads cornerRadii as x/y pairs clockwise from the top-left
                // corner, hence BR before BL. Example: only sbd_radiusTopLeft = 8px gives
                // [8,8,0,0,0,0,0,0].
                radiusTL > 0 || radiusTR > 0 || radiusBL > 0 || radiusBR > 0 -> drawable.cornerRadii = floatArrayOf(
                    radiusTL.toFloat(), radiusTL.toFloat(),
                    radiusTR.toFloat(), radiusTR.toFloat(),
                    radiusBR.toFloat(), radiusBR.toFloat(),
                    radiusBL.toFloat(), radiusBL.toFloat()
                )
                else -> drawable.cornerRadius = radius.toFloat()
            }
            return drawable
        }

        /** 根据样式常量生成默认禁用、按下、常态的颜色集合。 */
        private fun buildColorStates(context: Context, style: Int): ColorStateList {
            val result = PatchProxy.proxy(arrayOf(context, Integer.valueOf(style)) as Array<Any?>, this, changeQuickRedirect, false, 4061, arrayOf<Class<*>>(Context::class.java, Integer.TYPE), ColorStateList::class.java)
            if (result.isSupported) {
                return result.result as ColorStateList
            }
            // colors[i] pairs with states[i] below. Only style 4 gives distinct disabled, pressed
            // and normal colors. Styles 2, 3 and any other value repeat one color in all three
            // slots.
            val colors = when (style) {
                2 -> intArrayOf(
                    ActivityCompat.getColor(context, R.color.comm_button_style2_default),
                    ActivityCompat.getColor(context, R.color.comm_button_style2_default),
                    ActivityCompat.getColor(context, R.color.comm_button_style2_default)
                )
                3 -> intArrayOf(
                    ActivityCompat.getColor(context, R.color.comm_button_style3_default),
                    ActivityCompat.getColor(context, R.color.comm_button_style3_default),
                    ActivityCompat.getColor(context, R.color.comm_button_style3_default)
                )
                4 -> intArrayOf(
                    ActivityCompat.getColor(context, R.color.comm_button_white_disable),
                    ActivityCompat.getColor(context, R.color.comm_button_style1_press),
                    ActivityCompat.getColor(context, R.color.comm_button_style1_default)
                )
                else -> intArrayOf(
                    ActivityCompat.getColor(context, R.color.comm_button_style1_default),
                    ActivityCompat.getColor(context, R.color.comm_button_style1_default),
                    ActivityCompat.getColor(context, R.color.comm_button_style1_default)
                )
            }
            // ColorStateList returns the first spec that matches, so order matters: not-enabled
            // first, then pressed, then the empty spec, which matches anything. Example: a
            // disabled but pressed button gets the disabled color. Moving the empty spec up would
            // make it match every state.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            )
            return ColorStateList(states, colors)
        }
    }
}
