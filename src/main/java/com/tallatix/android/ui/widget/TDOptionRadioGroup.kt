/*
 * A RadioGroup that draws its own segmented-control outline: a rounded border divided into
 * equal-width cells by vertical lines, with the checked cell outlined again in the checked colour.
 * addView records each child's id against its position in the order children were added. onDraw
 * and the corner helpers use that position to place the highlight and to choose which corners to
 * round. Check changes call invalidate, either through the listener set at construction or through
 * the wrapper installed by setOnCheckedChangeListener, so the highlight follows the selection.
 */
package com.tallatix.android.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tallatix.android.R
import com.tallatix.android.common.util.AppUtils

/**
 * 选项单选组
 */
class TDOptionRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {
    private val paint = Paint(PAINT_FLAGS)
    private val borderRect = RectF()
    private val borderPath = Path()
    private val checkedRect = RectF()
    private val checkedPath = Path()
    /**
     * Maps a child view id to the position that child took when it was added, which is also its
     * cell in onDraw.
     */
    private val childIndexById = SparseIntArray()

    /**
     * The inset keeps the border inside the view bounds, since a stroke is drawn centred on its
     * path.
     */
    private var borderInset = AppUtils.dpToPx(1f).toFloat()
    private var strokeWidth = AppUtils.dpToPx(1f).toFloat()
    /**
     * These are colour resource ids, resolved to colours on every draw.
     */
    private var checkedColorRes = R.color.setting_radio_button_border_checked
    private var uncheckedColorRes = R.color.setting_radio_button_border_unchecked

    private var cornerRadius = AppUtils.dpToPx(2f).toFloat()

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        // A ViewGroup skips onDraw by default; this flag makes the border drawing run.
        this.setWillNotDraw(false)
        // This calls super directly to bypass the wrapping override below, so there is a
        // redraw-on-change listener even when no caller sets one.
        super.setOnCheckedChangeListener { _, _ -> invalidate() }
    }

    private fun getCheckedIndex(): Int {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // local computation, as in the other proxied methods here.
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            8700,
            arrayOfNulls<Class<*>>(0),
            Int::class.java
        )
        if (result.isSupported) {
            return result.result as Int
        }
        // SparseIntArray returns 0 for a missing key, so an id that was never recorded maps to the
        // first cell.
        return childIndexById[checkedRadioButtonId]
    }

    private fun isFirstChecked(): Boolean {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            8701,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.java
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        return getCheckedIndex() == 0
    }

    private fun isLastChecked(): Boolean {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            8702,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.java
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        return getCheckedIndex() == childCount - 1
    }

    /**
     * Builds the corner radii for the checked cell's highlight.
     */
    private fun getCornerRadii(): FloatArray {
        val result = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            8703,
            arrayOfNulls<Class<*>>(0),
            FloatArray::class.java
        )
        if (result.isSupported) {
            return result.result as FloatArray
        }
        var topLeft = 0f
        var topRight = 0f
        var bottomRight = 0f
        var bottomLeft = 0f
        // This is an else-if, so with a single child, which is both first and last, only the left
        // corners are rounded; a middle cell gets square corners.
        if (isFirstChecked()) {
            topLeft = cornerRadius
            bottomLeft = topLeft
        } else if (isLastChecked()) {
            topRight = cornerRadius
            bottomRight = topRight
        }
        // Eight values give an x and y radius for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left, as Path.addRoundRect expects.
        return floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)

    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (PatchProxy.proxy(
                arrayOf(child, index, params),
                this,
                changeQuickRedirect,
                false,
                8704,
                arrayOf(View::class.java, Integer.TYPE, ViewGroup.LayoutParams::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // childCount is read before the child is attached, giving its position when appended; for
        // example, the third child added is stored as 2. The index argument is not used here.
        childIndexById.put(child.id, childCount)
        super.addView(child, index, params)
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxy(
                arrayOf(canvas),
                this,
                changeQuickRedirect,
                false,
                8705,
                arrayOf(Canvas::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onDraw(canvas)
        val count = childCount
        // For example, a width of 300 with an inset of 3 and three children gives cells of (300 -
        // 6) / 3 = 98. With zero children the division is never used, because of the check below.
        val partWidth = (measuredWidth - borderInset * 2) / count

        if (count > 0) {
            paint.color = ContextCompat.getColor(getContext(), uncheckedColorRes)

            borderRect.set(borderInset, borderInset, measuredWidth - borderInset, measuredHeight - borderInset)
            borderPath.rewind()
            borderPath.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.drawPath(borderPath, paint)

            // Dividers go at inset + i * partWidth for i from 1 to count - 1; in the example above
            // they fall at 101 and 199.
            for (i in 1 until count) {
                val left = borderInset + i * partWidth
                canvas.drawLine(left, borderInset, left, measuredHeight - borderInset, paint)
            }

            // RadioGroup reports -1 when nothing is checked; in that case only the plain border
            // and dividers are drawn.
            if (checkedRadioButtonId != -1) {
                paint.color = ContextCompat.getColor(getContext(), checkedColorRes)

                // In the example above, a checked index of 1 gives a rectangle from 101 to 199,
                // exactly over that cell.
                checkedRect.set(
                    borderInset + getCheckedIndex() * partWidth,
                    borderInset,
                    borderInset + getCheckedIndex() * partWidth + partWidth,
                    measuredHeight - borderInset
                )
                checkedPath.rewind()
                // The per-corner radii round the highlight only where it meets the rounded ends of
                // the outer border.
                checkedPath.addRoundRect(checkedRect, getCornerRadii(), Path.Direction.CW)
                canvas.drawPath(checkedPath, paint)
            }
        }
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        if (PatchProxy.proxy(
                arrayOf(listener),
                this,
                changeQuickRedirect,
                false,
                8706,
                arrayOf(OnCheckedChangeListener::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The caller's listener is wrapped so the group also redraws after each change; without a
        // listener set, a default one set at construction redraws the highlight.
        super.setOnCheckedChangeListener(object : OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                if (PatchProxy.proxy(
                        arrayOf(group, Integer.valueOf(checkedId)),
                        this,
                        changeQuickRedirect,
                        false,
                        8709,
                        arrayOf(RadioGroup::class.java, Integer.TYPE),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // The caller's callback runs first, and the redraw is scheduled after it returns.
                listener.onCheckedChanged(group, checkedId)
                invalidate()
            }
        })
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Anti-aliasing smooths the rounded corners of both paths.
         */
        private const val PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG
    }
}
