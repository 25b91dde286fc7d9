/*
 * Defers one call to AdvertBlock.tintThreeViews. The constructor keeps a drawable, three text
 * views, the resources and three colours in final fields, and run forwards them in that same
 * order.
 */
package com.tallatix.android.ui.view.reader.advert;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Runnable that hands the captured drawable, views and values to the owning AdvertBlock.
 */
public final class TintThreeViewsRunnable implements Runnable {
    private final AdvertBlock block;
    private final Drawable drawable;
    private final TextView wordView;
    private final Resources resources;
    private final int wordColor;
    private final TextView descView;
    private final int descColor;
    private final TextView titleView;
    private final int titleColor;

    /**
     * Nothing is checked or copied; each view is paired with the colour that follows it in the
     * argument list.
     */
    public TintThreeViewsRunnable(AdvertBlock block, Drawable drawable, TextView wordView, Resources resources, int wordColor, TextView descView, int descColor, TextView titleView, int titleColor) {
        this.block = block;
        this.drawable = drawable;
        this.wordView = wordView;
        this.resources = resources;
        this.wordColor = wordColor;
        this.descView = descView;
        this.descColor = descColor;
        this.titleView = titleView;
        this.titleColor = titleColor;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this Runnable; the three views must still exist at that
        // point.
        block.tintThreeViews(drawable, wordView, resources, wordColor, descView, descColor, titleView, titleColor);
    }
}
