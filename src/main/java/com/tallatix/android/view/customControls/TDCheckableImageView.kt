/*
 * An image view that holds a checked flag, flips it on each click, and adds state_checked to its
 * drawable state so state-list drawables can show it. Every change goes through
 * setChecked(checked, noOp), which refreshes the drawable and tells the single registered listener
 * unless noOp is true.
 */
package com.tallatix.android.view.customControls

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

class TDCheckableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet ?= null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle), Checkable {
    private var checked: Boolean = false

    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    init{
        // A click goes through toggle, so it refreshes the drawable state and notifies the
        // listener, like setChecked.
        setOnClickListener { toggle() }
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        // Like a click, this refreshes the drawable and notifies the listener.
        setChecked(!checked)
    }

    override fun setChecked(checked: Boolean) {
        setChecked(checked, false)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    /**
     * 设置选中状态
     *
     * @param checked  选中状态
     * @param noOp 不通知监听
     */
    fun setChecked(checked: Boolean, noOp: Boolean) {
        // Setting the current value again does nothing: there is no refresh and no listener call.
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()

            // With noOp true, the drawable still updates, but the listener is skipped.
            if (noOp) {
                return
            }

            if (onCheckedChangeListener != null) {
                onCheckedChangeListener!!.onCheckedChanged(this, this.checked)
            }
        }
    }

    /**
     * 选中状态监听
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(checkableView: View, isChecked: Boolean)
    }

    /**
     * @param listener 选中状态监听
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        // Only one listener is kept, and a new call replaces the previous one.
        this.onCheckedChangeListener = listener
    }

}
