package com.tallatix.android.ui.view.reader.render;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.MotionEvent;

/** Snapshot of the shown page handed to the bookmark pull and text selection overlays. */
public class BookmarkPageData {
    /** Bottom of the chapter title on the page being laid out; 0 when the page has no title. */
    public static float titleHeight;

    public Bitmap pageBitmap;
    public Bitmap bookmarkBitmap;
    public Bitmap cornerBitmap;
    public MotionEvent touchEvent;
    /** Text and mask paints for advert blocks drawn on the overlay. */
    public Paint leftPaint, rightPaint;
    public Paint advertX, advertY;
}
