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
    private final TextView firstView;
    private final Resources resources;
    private final int firstValue;
    private final TextView secondView;
    private final int secondValue;
    private final TextView thirdView;
    private final int thirdValue;

    /**
     * All nine values are fixed at construction, so whatever thread later runs this sees the state
     * as it was when the runnable was built.
     */
    public TintThreeViewsRunnable(AdvertBlock block, Drawable drawable, TextView firstView, Resources resources, int firstValue, TextView secondView, int secondValue, TextView thirdView, int thirdValue) {
        this.block = block;
        this.drawable = drawable;
        this.firstView = firstView;
        this.resources = resources;
        this.firstValue = firstValue;
        this.secondView = secondView;
        this.secondValue = secondValue;
        this.thirdView = thirdView;
        this.thirdValue = thirdValue;
    }

    @Override
    public void run() {
        // Forwards every captured argument unchanged and in capture order; the pairing of each
        // TextView with the int after it must match the parameter order of tintThreeViews.
        block.tintThreeViews(drawable, firstView, resources, firstValue, secondView, secondValue, thirdView, thirdValue);
    }
}
