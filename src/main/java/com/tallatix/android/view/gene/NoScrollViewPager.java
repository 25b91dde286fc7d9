/*
 * ViewPager whose swipe paging stays off until ScrollEnabled(true) is called; both touch hooks
 * test the flag first.
 */
package com.tallatix.android.view.gene;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
   /**
    * False by default, so a new pager ignores swipes.
    */
   private boolean ScrollEnabled=false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ScrollEnabled(boolean enabled){
       this.ScrollEnabled=enabled;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips the parent's drag tracking while disabled, and returning false
        // leaves the touches to child views.
        return this.ScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.ScrollEnabled&&super.onTouchEvent(ev);
    }

}
