/*
 * Declares operations for adding and removing ObservableListView.ScrollListener instances, with a
 * deprecated single-listener setter, plus setting a container ViewGroup, reading a scroll offset,
 * resetting and selecting a tab by index.
 */
package com.tallatix.android.ui.widget;

import android.view.ViewGroup;

public interface ScrollCallbacks {

    @Deprecated
    public void setScrollListener(ObservableListView.ScrollListener listener);

    public void addScrollListener(ObservableListView.ScrollListener listener);

    public void removeScrollListener(ObservableListView.ScrollListener listener);

    public void setScrollContainer(ViewGroup container);

    public int getScrollOffset();

    public void reset();

    public void selectTab(int index);
}
