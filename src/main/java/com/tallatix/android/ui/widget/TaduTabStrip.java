package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Tab strip over a ViewPager, titled by the pager adapter's page titles. */
public class TaduTabStrip extends SlidingTabLayout {
    public TaduTabStrip(Context context) {
        super(context);
    }

    public TaduTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaduTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
