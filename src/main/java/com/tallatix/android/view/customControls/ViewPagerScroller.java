/*
 * Makes every scroll take the same set time, ignoring any duration the caller passes.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** Scroller for a ViewPager whose page turns take a set time. */
public class ViewPagerScroller extends Scroller {
    /**
     * Milliseconds; a new value affects only scrolls started after it is set.
     */
    private int scrollDuration = 250;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped in favor of scrollDuration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
