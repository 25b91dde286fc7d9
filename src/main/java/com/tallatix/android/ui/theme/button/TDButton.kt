/*
 * Extends AppCompatButton with a background chosen at construction. If the tdb_drawable attribute
 * is given, that drawable is used. Otherwise a StyledButtonDrawable is built from the attributes,
 * or a default one is used, and its stroke colour list or white becomes the text colour when
 * textColorEnabled is set. Every background swap goes through setBackgroundCompat, which keeps the
 * view's padding. Pressed and enabled changes set the view's alpha, and the style setters turn any
 * other background into a default StyledButtonDrawable before restyling it.
 */
package com.tallatix.android.ui.theme.button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat

import com.tallatix.android.R

/**
 * 通用按钮，定义默认样式及点击反馈
 * 
 * 本组件继承自`AppCompatButton`，所使用`background`、`textColor`、`minHeight`、`minWidth`等属性皆与标准按钮相同；
 * 
 * 同时，本组件还支持更多可选属性：
 * - 默认根据背景样式设置文字颜色（默认白色），可以关闭
 * - 默认开启点击反馈，可以关闭
 * - 可以将按下时的透明度减半
 *
 */
class TDButton @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyle: Int = 0
) : AppCompatButton(context, attrs, defStyle) {
    /**
     * Property initialisers run before init, which overwrites all three from attributes; missing
     * attributes give true, true and false.
     */
    var textColorEnabled: Boolean = false
    var dimEnabled: Boolean = false
    var reducedAlpha: Boolean = false

    init {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TDButton, defStyle, 0)
        var drawable: Drawable? = null
        try {
            textColorEnabled = a.getBoolean(R.styleable.TDButton_tdb_textColorEnabled, true)
            dimEnabled = a.getBoolean(R.styleable.TDButton_tdb_dimEnabled, true)
            reducedAlpha = a.getBoolean(R.styleable.TDButton_tdb_reducedAlpha, false)
            drawable = a.getDrawable(R.styleable.TDButton_tdb_drawable)
        } finally {
            // Recycled in finally so the TypedArray is returned even when a read throws.
            a.recycle()
        }

        // 已设置背景时直接使用该背景
        if (drawable != null) {
            // updateTextColor is not called on this path, so textColorEnabled leaves the text
            // colour from the layout untouched.
            setBackgroundCompat(this, drawable)
            gravity = Gravity.CENTER
        } else {
            // Without attributes, as when this button is created in code, a default styled drawable
            // is used.
            val colorDrawable: StyledButtonDrawable = if (attrs != null) {
                StyledButtonDrawable.createFromAttributes(context, attrs, defStyle)
            } else {
                StyledButtonDrawable.createDefault()
            }
            setBackgroundCompat(this, colorDrawable)
            gravity = Gravity.CENTER
            updateTextColor(colorDrawable)
        }
    }

    /**
     * A stroked drawable with a colour list lends that list to the text; any other
     * StyledButtonDrawable gives white, and nothing changes when textColorEnabled is false.
     */
    private fun updateTextColor(colorDrawable: StyledButtonDrawable): Unit {
        if (textColorEnabled) {
            if (colorDrawable.hasStroke() && colorDrawable.getColorList() != null) {
                setTextColor(colorDrawable.getColorList())
            } else {
                setTextColor(ActivityCompat.getColor(context, R.color.comm_white))
            }
        }
    }

    /**
     * Setting a background can replace padding with the drawable's own padding, so the four values
     * are saved first and restored afterwards; below API 16 the older setBackgroundDrawable is
     * used.
     */
    private fun setBackgroundCompat(view: View, background: Drawable?) {
        val left: Int = view.getPaddingLeft()
        val top: Int = view.getPaddingTop()
        val right: Int = view.getPaddingRight()
        val bottom: Int = view.getPaddingBottom()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background)
        } else {
            view.setBackgroundDrawable(background)
        }
        view.setPadding(left, top, right, bottom)
    }

    override fun setPressed(pressed: Boolean): Unit {
        super.setPressed(pressed)
        // Example: with dimEnabled and reducedAlpha a press gives 0.4, while a release or a
        // non-clickable button gives 1.0.
        setAlpha(if (dimEnabled && pressed && isClickable()) this.pressedAlpha else ALPHA_NORMAL)
    }

    override fun setEnabled(enabled: Boolean): Unit {
        // Alpha is only changed on a real state change. Enabling always restores full alpha.
        if (isEnabled() != enabled) {
            setAlpha(if (enabled) ALPHA_NORMAL else ALPHA_DISABLED)
        }
        // The comparison above must run before this call, since afterwards isEnabled already
        // returns the new value.
        super.setEnabled(enabled)
    }

    @JvmOverloads
    fun setBorderStyle(style: Int, isSquare: Boolean = false): Unit {
        // A background from tdb_drawable or setBackgroundResWithColor is replaced here, so the
        // cast below cannot fail.
        if (background !is StyledButtonDrawable) {
            setBackgroundCompat(this, StyledButtonDrawable.createDefault())
        }
        val colorDrawable: StyledButtonDrawable = background as StyledButtonDrawable
        colorDrawable.applyStyle(context, style, isSquare)
        this.refreshDrawableState()
        updateTextColor(colorDrawable)
    }

    @JvmOverloads
    fun setFillStyle(colorRes: Int, isSquare: Boolean = false): Unit {
        // Same replacement as setBorderStyle, then a colour resource is applied instead of a
        // style.
        if (background !is StyledButtonDrawable) {
            setBackgroundCompat(this, StyledButtonDrawable.createDefault())
        }
        val colorDrawable: StyledButtonDrawable = background as StyledButtonDrawable
        colorDrawable.applyColorResource(context, colorRes, isSquare)
        this.refreshDrawableState()
        updateTextColor(colorDrawable)
    }

    /**
     * 设置按钮的背景资源及指定的文字颜色，不指定颜色时不修改文字颜色
     * @param backgroundId 背景资源id
     * @param textColor 如：ActivityCompat.getColor(context, R.color.r), -1表示不修改文字颜色
     */
    /** Same as [setBackgroundResWithColor], under the name the reward video view uses. */
    fun setBackgroundStyle(backgroundId: Int, @ColorInt textColor: Int) = setBackgroundResWithColor(backgroundId, textColor)

    /** Same as [setBorderStyle]. */
    fun setStyleType(style: Int) = setBorderStyle(style)

    /**
     * -1 is also opaque white as an ARGB int, so passing that colour keeps the current text
     * colour; the new background is not a StyledButtonDrawable, so a later style setter replaces
     * it.
     */
    @JvmOverloads
    fun setBackgroundResWithColor(backgroundId: Int, @ColorInt textColor: Int = -1): Unit {
        setBackgroundCompat(this, ActivityCompat.getDrawable(context, backgroundId))
        this.refreshDrawableState()
        if (textColor != -1) {
            setTextColor(textColor)
        }
    }

    /**
     * Gives 0.8, or 0.8 / 2 = 0.4 when reducedAlpha is set.
     */
    private val pressedAlpha: Float
        get() = if (reducedAlpha) ALPHA_PRESSED / 2.0f else ALPHA_PRESSED

    /**
     * The alpha constants are the values that setPressed and setEnabled write to the view.
     */
    companion object {
        const val STYLE_SOLID: Int = 1
        const val STYLE_OUTLINE: Int = 2
        const val STYLE_TEXT: Int = 3

        const val DEFAULT_STYLE: Int = STYLE_TEXT

        const val ALPHA_NORMAL: Float = 1.0f
        const val ALPHA_PRESSED: Float = 0.8f
        const val ALPHA_DISABLED: Float = 0.5f
    }

}
