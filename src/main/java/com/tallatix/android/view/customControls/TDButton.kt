/*
 * Gives the button a TDButtonDrawable background built from its XML attributes, centers the text,
 * and takes the text color from that drawable when auto text color is on. The style can be
 * switched later by resource or by type. Each switch restyles the drawable, pushes the current
 * drawable state to it, then applies the text color again. Both switch methods expect the
 * background to still be the TDButtonDrawable set in init.
 */
package com.tallatix.android.view.customControls

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.tallatix.android.R

class TDButton @JvmOverloads constructor(context: Context, attrs: AttributeSet ?= null, defStyleAttr: Int = 0) : AppCompatButton(context, attrs, defStyleAttr) {
    /**
     * Copied from the drawable in init; changeTextColor reads it on every later style change.
     */
    var isAutoChangeTextColor: Boolean = false

    init{
        // attrs is null when this button is built from code with the one-argument constructor.
        val buttonDrawable = TDButtonDrawable.create(context, attrs, defStyleAttr)
        setBackgroundKeepingPadding(this, buttonDrawable)
        setGravity(Gravity.CENTER)
        isAutoChangeTextColor = buttonDrawable.isAutoChangeTextColor
        changeTextColor(buttonDrawable)
    }

    private fun changeTextColor(buttonDrawable: TDButtonDrawable) {
        if (isAutoChangeTextColor) {
            // In border mode, a text color held by the drawable wins; in fill mode, or when no
            // color is held, the text is white.
            if (buttonDrawable.isBorderModel && buttonDrawable.textColor != null) {
                setTextColor(buttonDrawable.textColor!!)
            } else {
                setTextColor(ActivityCompat.getColor(context, R.color.comm_white))
            }
        }
    }

    private fun setBackgroundKeepingPadding(view: View, drawable: Drawable) {
        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the four values are saved first and restored after.
        val padding = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = drawable;
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    @JvmOverloads
    fun changeStyleWithRes(resId: Int, isBorderModel: Boolean = false) {
        // The cast throws if the background was replaced by another drawable type.
        val buttonDrawable = background as TDButtonDrawable
        buttonDrawable.changeStyleWithRes(context, resId, isBorderModel)
        // This lets the restyled drawable show the pressed, enabled or other current state at
        // once.
        drawableStateChanged()
        changeTextColor(buttonDrawable)
    }

    @JvmOverloads
    fun changeStyleWithType(type: Int, isBorderModel: Boolean = false) {
        val buttonDrawable = background as TDButtonDrawable
        buttonDrawable.changeStyleWithType(context, type, isBorderModel)
        drawableStateChanged()
        changeTextColor(buttonDrawable)
    }

    companion object {
        /* 样式用style1*/
        const val STYLE_1 = 1
        /* 样式用style2*/
        const val STYLE_2 = 2
        /* 样式用style3*/
        const val STYLE_3 = 3
    }
}
