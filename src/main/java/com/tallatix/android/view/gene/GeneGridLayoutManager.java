/*
 * A grid layout manager whose vertical scrolling can be switched off: canScrollVertically is true
 * only while scrollEnabled is set and the base GridLayoutManager itself allows vertical scrolling.
 */
package com.tallatix.android.view.gene;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class GeneGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public GeneGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
