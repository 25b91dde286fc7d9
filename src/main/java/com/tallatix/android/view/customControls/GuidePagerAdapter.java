/*
 * Serves a fixed list of ready-made views as pages, each page's key being the view itself.
 */
package com.tallatix.android.view.customControls;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of the guide: one view each. */
public class GuidePagerAdapter extends PagerAdapter {
    private final List<View> views;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same view object is reused each time; it must have no parent here, since
        // ViewGroup.addView throws otherwise.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list for the next instantiateItem.
        container.removeView((View) object);
    }
}
