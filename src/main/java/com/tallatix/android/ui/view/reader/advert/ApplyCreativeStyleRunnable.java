/*
 * Defers one call to AdvertBlock.applyCreativeStyle. The constructor stores every argument in a
 * final field, and run passes them on unchanged. This lets the call be queued as a Runnable and
 * carried out later, on whatever thread executes it.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tallatix.android.component.ad.sdk.model.TDReaderScreenWrapper;
import com.tallatix.android.ui.view.reader.BookActivity;

/**
 * Runnable that hands the captured drawable, view, wrapper and drawing targets to the owning AdvertBlock.
 */
public final class ApplyCreativeStyleRunnable implements Runnable {
    private final AdvertBlock block;
    private final Drawable drawable;
    private final TextView creativeText;
    private final TDReaderScreenWrapper wrapper;
    private final Resources resources;
    private final int creativeColor;
    private final Canvas canvas;
    private final Paint paint;
    private final BookActivity activity;

    /**
     * Nothing is checked or copied here. Null arguments are stored as given and only reach
     * applyCreativeStyle when run executes.
     */
    public ApplyCreativeStyleRunnable(AdvertBlock block, Drawable drawable, TextView creativeText, TDReaderScreenWrapper wrapper, Resources resources, int creativeColor, Canvas canvas, Paint paint, BookActivity activity) {
        this.block = block;
        this.drawable = drawable;
        this.creativeText = creativeText;
        this.wrapper = wrapper;
        this.resources = resources;
        this.creativeColor = creativeColor;
        this.canvas = canvas;
        this.paint = paint;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Arguments go out in constructor order. The canvas and paint are the instances captured
        // at construction, so they must still be usable whenever run is invoked.
        block.applyCreativeStyle(drawable, creativeText, wrapper, resources, creativeColor, canvas, paint, activity);
    }
}
