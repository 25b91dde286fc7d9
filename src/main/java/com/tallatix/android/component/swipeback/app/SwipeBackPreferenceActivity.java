/*
 * Gives a PreferenceActivity swipe-to-go-back behaviour by handing the work to a SwipeBackHelper.
 * The helper builds its layout in onCreate and is attached to the activity in onPostCreate, after
 * the content exists. View lookups fall back to the helper's layout. The SwipeBackHost methods
 * forward to that layout.
 */
package com.tallatix.android.component.swipeback.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.tallatix.android.component.swipeback.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements SwipeBackHost {

    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.initLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.attachToActivity();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The null check covers calls that arrive before onCreate has assigned the helper, for
        // example from inside super.onCreate.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewInLayout(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
	    getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
	    getSwipeBackLayout().scrollToFinishActivity();
    }
}
