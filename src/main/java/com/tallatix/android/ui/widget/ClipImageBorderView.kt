/*
 * Draws a translucent black overlay over the whole view with a circular transparent hole in its
 * centre. Each frame is painted into an off-screen ARGB_8888 bitmap, which is then copied onto the
 * view's canvas. The hole is punched out with a CLEAR-mode paint. Its radius is half the measured
 * width minus borderWidth.
 */
package com.tallatix.android.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 图片裁剪时的半透明遮罩，中间挖出圆形区域
 */
class ClipImageBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var borderWidth = 0
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bitmap: Bitmap? = null
    private var bitmapCanvas: Canvas? = null

    init {
        // In CLEAR mode the paint sets pixels to fully transparent, so drawing the circle erases
        // overlay pixels instead of filling them.
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun getBorderWidth() = borderWidth

    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
    }

    override fun onDraw(canvas: Canvas) {
        // When PatchProxy reports the call as supported, the method returns without drawing
        // anything itself.
        if (PatchProxy.proxy(
                arrayOf(canvas),
                this,
                changeQuickRedirect,
                false,
                8460,
                arrayOf(Canvas::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (bitmap == null) {
            // The bitmap is created lazily on the first draw, at the size the view has then, and
            // is reused on every later draw.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmapCanvas = Canvas(bitmap!!)
        }
        // The previous frame is wiped first; otherwise each draw would stack another 120-alpha
        // layer and the overlay would darken.
        bitmapCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
        bitmapCanvas?.drawARGB(120, 0, 0, 0)
        // For example, a measured width of 1080 and a borderWidth of 40 give a hole of radius 500
        // centred in the view.
        bitmapCanvas?.drawCircle(
            (measuredWidth.toFloat()) / 2, (measuredHeight.toFloat()) / 2,
            measuredWidth.toFloat() / 2 - borderWidth, clipPaint
        )
        canvas.drawBitmap(bitmap!!, 0f, 0f, null)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
