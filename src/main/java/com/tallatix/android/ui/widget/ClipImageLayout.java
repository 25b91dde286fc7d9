/*
 * A crop screen built from a zoomable image view with a border overlay stacked above it, both
 * filling the layout. The border margin starts at 15dp, converted to pixels, and is handed to both
 * children so the crop frame and the zoom bounds agree. Cropping, and the clip-enabled flag, are
 * handled by the zoom view. The layout keeps the bitmap only so hasBitmap can report it.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ClipImageLayout extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 处理图片
    private Bitmap bitmap = null;

    /**
     * Added first, so it draws beneath borderView.
     */
    private ClipZoomImageView zoomImageView;
    // 边框视图
    private ClipImageBorderView borderView;
    // 内边距
    private int borderMargin = 15;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(zoomImageView, layoutParams);
        this.addView(borderView, layoutParams);

        // The pixel margin is handed to both children here; setBorderMargin later passes a new value
        // on to them as well.
        borderMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderMargin, getResources().getDisplayMetrics());
        zoomImageView.setBorderMargin(borderMargin);
        borderView.setBorderWidth(borderMargin);
    }

    /**
     * 设置边框内边距
     */
    public void setBorderMargin(int borderMargin) {
        // The value is passed to both children as it is, in pixels, with no dp conversion as in
        // the constructor.
        this.borderMargin = borderMargin;
        zoomImageView.setBorderMargin(borderMargin);
        borderView.setBorderWidth(borderMargin);
    }

    public Bitmap getClippedBitmap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8463, new Class[0], Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        return zoomImageView.clip();
    }

    public boolean isClipEnabled() {
        return zoomImageView.clipEnabled;
    }

    public void disableClip() {
        // Writes the same field that isClipEnabled reads.
        zoomImageView.clipEnabled = false;
    }

    public void setBitmap(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 8464, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        // hasBitmap turns false again if null is passed.
        this.bitmap = bitmap;
        zoomImageView.setImageBitmap(bitmap);
    }

    public boolean hasBitmap() {
        return (this.bitmap != null);
    }

}
