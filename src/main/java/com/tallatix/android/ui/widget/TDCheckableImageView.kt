/*
 * An image view that implements Checkable: each click flips its checked state, and a checked view
 * adds state_checked to its drawable state so state-based drawables can react. Clicks, toggle and
 * setChecked all end in updateChecked. That method ignores changes to the current value, refreshes
 * the drawable state, and calls the listener unless the change is flagged as programmatic. Before
 * running its own body, each proxied method asks PatchProxy. If the proxy reports the call as
 * supported, the method returns at once, with the proxy's result where a value is expected.
 */
package com.tallatix.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class TDCheckableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle), Checkable {

    interface OnCheckedListener {

        /**
         * This method is called whenever the view's checked state changed
         *
         * @param checkableView the view whose state change this method will listen
         * @param isChecked     the flag indicates whether the view's checked status
         */
        fun onCheckedChanged(checkableView: View, isChecked: Boolean)
    }

    /**
     * Only one listener is held; while it is null, state changes are applied but nobody is
     * notified.
     */
    private var listener: OnCheckedListener? = null
    
    private var checked = false

    /**
     * Reads the field directly; toggle() goes through setChecked, which refreshes drawable state
     * and notifies the listener.
     */
    override fun isChecked(): Boolean {
        return checked
    }

    init {
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PatchProxy.proxy(
                        arrayOf(v),
                        this,
                        changeQuickRedirect,
                        false,
                        8681,
                        arrayOf(View::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // Assigning the property calls setChecked, so a click counts as a non-programmatic
                // change and notifies the listener.
                this@TDCheckableImageView.isChecked = !isChecked
            }
        })
    }

    override fun toggle() {
        // Going through the property setter keeps toggle on the same path as setChecked, so it
        // also refreshes and notifies.
        isChecked = !checked
    }

    override fun setChecked(checked: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(if (checked) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                8675,
                arrayOf(Boolean::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Code that calls setChecked notifies the listener just as a click does; only
        // updateChecked(value, true) changes the state silently.
        updateChecked(checked, false)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val proxy = PatchProxy.proxy(
            arrayOf(extraSpace),
            this,
            changeQuickRedirect,
            false,
            8676,
            arrayOf(Int::class.java),
            IntArray::class.java
        )
        if (proxy.isSupported) {
            return proxy.result as IntArray
        }
        // One extra slot is requested so that mergeDrawableStates has room to write state_checked
        // into the returned array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            // This reads the field that updateChecked has already assigned, because
            // refreshDrawableState calls back into this method.
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    fun updateChecked(checked: Boolean, programmatically: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    if (checked) 1.toByte() else 0.toByte(),
                    if (programmatically) 1.toByte() else 0.toByte()
                ),
                this,
                changeQuickRedirect,
                false,
                8677,
                arrayOf(java.lang.Boolean.TYPE, java.lang.Boolean.TYPE),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Setting the value the view already has returns without a refresh or a callback, so
        // repeated sets never fire duplicate notifications.
        if (checked != this.checked) {
            this.checked = checked
            // The field must be assigned before this call, or the rebuilt drawable state would
            // still show the old value.
            refreshDrawableState()
            // For example, updateChecked(true, true) on an unchecked view sets checked to true and
            // redraws, but skips the listener.
            if (!programmatically && listener != null) {
                listener?.onCheckedChanged(this, this.checked)
            }
        }
    }

    /** Same as [updateChecked], under the name the settings screen uses. */
    fun setCheckedState(checked: Boolean, programmatically: Boolean) = updateChecked(checked, programmatically)

    fun setOnCheckedListener(listener: OnCheckedListener) {
        if (PatchProxy.proxy(
                arrayOf(listener),
                this,
                changeQuickRedirect,
                false,
                8678,
                arrayOf(OnCheckedListener::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A new listener replaces any previous one.
        this.listener = listener
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * This single-element set is merged into the drawable state whenever the view is checked.
         */
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
