/*
 * Copies the selected page index into the activity's pageIndex field; scroll callbacks are
 * ignored.
 */
package com.tallatix.android.ui.view;

import androidx.viewpager.widget.ViewPager;

/** Guide: keeps the page index that back steps through. */
final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    private final GuidePageActivity activity;

    GuidePageChangeListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called for swipes and for page changes made in code, so pageIndex stays on the current
        // page.
        activity.pageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
