/*
 * Draws a segmented-control look over a RadioGroup: a rounded outer border, separators that split
 * the width evenly among the children, and a frame in the checked color around the selected child.
 * addView records each child id's position, onDraw uses that position to place the frame, and
 * radii rounds the frame only on an outer end. A check-change listener set on the base class
 * repaints the group on every change.
 */
package com.tallatix.android.view.customControls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.tallatix.android.R
import com.tallatix.android.common.util.CommonUtil

/**
 * 选项单选组：绘制圆角边框、子条目分隔线和选中条目的边框
 */
class TDOptionRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    companion object {
        private const val HIGH_QUALITY_FLAGS = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG
    }

    /**
     * 画笔
     */
    private val mPaint = Paint(HIGH_QUALITY_FLAGS)

    private val mBorderRect = RectF()

    private val mBorderPath = Path()

    private val mCheckedRect = RectF()

    private val mCheckedPath = Path()

    /**
     * 选中的元素Id对应的index
     */
    private val mCheckedIndexArray = SparseIntArray()

    private var mDrawPadding = CommonUtil.dp2px(1f)
    private var mStrokeWidth = CommonUtil.dp2px(1f)
    /**
     * These are color resource ids, not color values; onDraw turns them into colors with
     * ContextCompat.getColor each time it draws.
     */
    private var mCheckedColor = R.color.setting_radio_button_border_checked
    private var mUnCheckedColor = R.color.setting_radio_button_border_unchecked
    private var mRadius = CommonUtil.dp2px(2f)


    init {
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mStrokeWidth
        // ViewGroup skips onDraw by default, so without this none of the border or frames would be
        // drawn.
        setWillNotDraw(false)
        // It is set on the base class directly so the override below does not wrap it.
        super.setOnCheckedChangeListener { _, _ -> invalidate() }
    }

    private
    /**
     * This is the position that addView stored for the checked id; SparseIntArray.get returns 0
     * for an id it never stored.
     */
    val checkedIndex: Int
        get() = mCheckedIndexArray.get(checkedRadioButtonId)

    private
    val isFirstButtonChecked: Boolean
        get() = checkedIndex == 0

    private
    val isLastButtonChecked: Boolean
        get() {
            val lastBtnIndex = childCount - 1
            return checkedIndex == lastBtnIndex
        }

    private
    /**
     * Corner radii come as x/y pairs, clockwise from top-left. If the first slot is checked the
     * result is [r,r,0,0,0,0,r,r], the last slot rounds the right side, and middle slots stay
     * square. With one child, only the left corners are rounded.
     */
    val radii: FloatArray
        get() {
            var topLeft = 0f
            var topRight = 0f
            var bottomLeft = 0f
            var bottomRight = 0f
            if (isFirstButtonChecked) {
                topLeft = mRadius
                bottomLeft = mRadius
            } else if (isLastButtonChecked) {
                topRight = mRadius
                bottomRight = mRadius
            }
            return floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // The key is the child's id and the value is the child count before this child is added.
        mCheckedIndexArray.put(child.id, childCount)
        super.addView(child, index, params)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val childCount = childCount
        // For example, width 300, padding 3 and three children give (300 - 6) / 3 = 98, so the
        // separators fall at x 101 and 199.
        val itemWidth = (measuredWidth - mDrawPadding * 2) / childCount
        if (childCount > 0) {
            mPaint.color =
                ContextCompat.getColor(context, mUnCheckedColor)
            // The inset keeps the stroke, which is centered on the path, inside the view.
            mBorderRect.set(
                mDrawPadding,
                mDrawPadding,
                measuredWidth - mDrawPadding,
                measuredHeight - mDrawPadding
            )
            mBorderPath.rewind()
            mBorderPath.addRoundRect(mBorderRect, mRadius, mRadius, Path.Direction.CW)
            //画边框
            canvas.drawPath(mBorderPath, mPaint)
            //画中间子条目之间的分隔线
            for (i in 1 until childCount) {
                canvas.drawLine(
                    mDrawPadding + i * itemWidth,
                    mDrawPadding,
                    mDrawPadding + i * itemWidth,
                    measuredHeight - mDrawPadding,
                    mPaint
                )
            }
            //选中之后绘制选中的条目
            if (checkedRadioButtonId != -1) {
                // The frame is drawn last so it covers the separators. With the numbers above,
                // index 1 spans x 101 to 199.
                mPaint.color =
                    ContextCompat.getColor(context, mCheckedColor)
                mCheckedRect.set(
                    checkedIndex * itemWidth + mDrawPadding,
                    mDrawPadding,
                    checkedIndex * itemWidth + itemWidth + mDrawPadding,
                    measuredHeight - mDrawPadding
                )
                mCheckedPath.rewind()
                mCheckedPath.addRoundRect(mCheckedRect, radii, Path.Direction.CW)
                //画选中矩形框
                canvas.drawPath(mCheckedPath, mPaint)
            }
        }
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        // This replaces the repaint listener from init with a CheckedChangeDelegate built from
        // this group and the caller's listener.
        val delegate = CheckedChangeDelegate(this, listener)
        super.setOnCheckedChangeListener(delegate)
    }
}
