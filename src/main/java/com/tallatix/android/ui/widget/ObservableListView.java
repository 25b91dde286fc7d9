/*
 * Tracks the list's vertical scrolling and passes it to listeners through Dispatcher, which the
 * scroll view and the web view reuse. Each scroll callback from the list produces an offset
 * estimated from cached row heights. Dispatcher compares that offset with the last one to set the
 * direction, then notifies every listener. Touch events set and clear the first-scroll and
 * dragging flags that travel with each notification.
 */
package com.tallatix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** ListView that reports its vertical scroll offset, direction and drag state to listeners. */
public class ObservableListView extends ListView implements ScrollCallbacks {

    public enum ScrollState {
        STOP, UP, DOWN
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ScrollState scrollState);

        void onUpOrCancelMotionEvent(ScrollState scrollState);

        default void onDownMotionEvent() {
        }
    }

    /** Shared bookkeeping of the observable views: listeners, last offset, direction, drag state. */
    public static class Dispatcher {
        private final List<ScrollListener> listeners = new ArrayList<>();
        private ViewGroup container;
        /**
         * -1 means no offset has been seen since creation or reset, so the first onScroll cannot
         * set a direction.
         */
        private int prevScrollY = -1;
        private int scrollY;
        private boolean firstScroll;
        private boolean dragging;
        private ScrollState state = ScrollState.STOP;

        public void set(ScrollListener l) {
            // Replaces every listener; passing null leaves none.
            listeners.clear();
            add(l);
        }

        public void add(ScrollListener l) {
            if (l != null && !listeners.contains(l)) listeners.add(l);
        }

        public void remove(ScrollListener l) {
            listeners.remove(l);
        }

        public void setContainer(ViewGroup c) {
            container = c;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public int getScrollY() {
            return scrollY;
        }

        public void reset() {
            prevScrollY = -1;
            scrollY = 0;
            state = ScrollState.STOP;
        }

        public void onScroll(int y) {
            scrollY = y;
            // The direction changes only when the offset moves: from 100 to 140 it becomes UP,
            // from 140 to 90 it becomes DOWN, and an equal value keeps the old state.
            if (prevScrollY >= 0 && y != prevScrollY) state = y > prevScrollY ? ScrollState.UP : ScrollState.DOWN;
            // firstScroll is true only for the first notification after an ACTION_DOWN; it is
            // cleared here.
            boolean first = firstScroll;
            firstScroll = false;
            prevScrollY = y;
            // Iterates over a copy so a listener may add or remove listeners inside its callback.
            for (ScrollListener l : new ArrayList<>(listeners)) l.onScrollChanged(y, first, dragging, state);
        }

        public void onTouch(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    firstScroll = dragging = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    firstScroll = dragging = false;
                    // Listeners get the direction of the last scroll, which stays set after the
                    // gesture ends.
                    for (ScrollListener l : new ArrayList<>(listeners)) l.onUpOrCancelMotionEvent(state);
                    break;
                default:
                    break;
            }
        }
    }

    private final Dispatcher dispatcher = new Dispatcher();
    /**
     * Height of each row seen so far, keyed by adapter position; rows that scroll off keep their
     * last height.
     */
    private final SparseIntArray childHeights = new SparseIntArray();
    private OnScrollListener userScrollListener;

    public ObservableListView(Context context) {
        this(context, null);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The internal listener is registered on the superclass, because the override below only
        // stores the caller's listener; both then receive every callback.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) userScrollListener.onScroll(view, first, visible, total);
                onListScroll();
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    /**
     * The offset is the height of the rows above the first visible one, plus how far that row is
     * scrolled off. With first 2, cached heights 100 and 120, divider 2 and a first-child top of
     * -30, y is 224 and the result is 254 plus the top padding.
     */
    private void onListScroll() {
        if (getChildCount() == 0) return;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) childHeights.put(first + i, getChildAt(i).getHeight());
        View firstChild = getChildAt(0);
        int y = 0;
        // A row not seen yet is counted at the height of the first visible row.
        for (int p = 0; p < first; p++) y += childHeights.get(p, firstChild.getHeight()) + getDividerHeight();
        dispatcher.onScroll(y - firstChild.getTop() + getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dispatcher.onTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is recorded here, because a child may consume the gesture so that
        // onTouchEvent never sees it; a down that reaches both methods just sets the same flags
        // twice.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) dispatcher.onTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    @Deprecated
    public void setScrollListener(ScrollListener listener) {
        dispatcher.set(listener);
    }

    @Override
    public void addScrollListener(ScrollListener listener) {
        dispatcher.add(listener);
    }

    @Override
    public void removeScrollListener(ScrollListener listener) {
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
        // Clearing the cached heights keeps rows of old content out of later offsets.
        childHeights.clear();
    }

    @Override
    public void selectTab(int index) {
        setSelection(index);
    }
}
