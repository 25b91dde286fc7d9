/*
 * Reports the scroll view's vertical offset to listeners through a Dispatcher, the same way the
 * list does. Scroll changes supply the offset, and touches set the drag flags sent with each
 * notification.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** ScrollView that reports its scroll offset, direction and drag state like {@link ObservableListView}. */
public class ObservableScrollView extends ScrollView implements ScrollCallbacks {
    /**
     * This view has its own Dispatcher, so its listeners and last offset are not shared with any
     * other view.
     */
    private final ObservableListView.Dispatcher dispatcher = new ObservableListView.Dispatcher();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical offset in pixels; it is passed on as is, after the superclass has
        // handled the change.
        dispatcher.onScroll(t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down is recorded here, so it is captured even if a child consumes the rest of
        // the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) dispatcher.onTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dispatcher.onTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    @Deprecated
    public void setScrollListener(ObservableListView.ScrollListener listener) {
        dispatcher.set(listener);
    }

    @Override
    public void addScrollListener(ObservableListView.ScrollListener listener) {
        dispatcher.add(listener);
    }

    @Override
    public void removeScrollListener(ObservableListView.ScrollListener listener) {
        dispatcher.remove(listener);
    }

    @Override
    public void setScrollContainer(ViewGroup container) {
        dispatcher.setContainer(container);
    }

    @Override
    public int getScrollOffset() {
        return dispatcher.getScrollY();
    }

    @Override
    public void reset() {
        dispatcher.reset();
    }

    @Override
    public void selectTab(int index) {
        // The index is not used: any tab selection scrolls this view back to the top.
        scrollTo(0, 0);
    }
}
