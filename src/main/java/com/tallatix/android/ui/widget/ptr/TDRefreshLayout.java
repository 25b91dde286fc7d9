/*
 * Wraps one scrolling child with a text header that slides down above it, and turns touch and
 * scroll events into refresh and load-more callbacks. Intercepting a downward drag while the child
 * is at its top moves child and header by half the finger travel; releasing at or past the header
 * height starts a refresh, which stays shown until finishRefresh. Load-more is checked on upward
 * finger moves and on any scroll in the window once the child has left its top. The refreshing,
 * loading and noMoreData flags gate each other, and listeners clear them through the
 * PullRefreshEvent methods.
 */
package com.tallatix.android.ui.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.ui.widget.ptr.api.RefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.RefreshLayoutController;
import com.tallatix.android.ui.widget.ptr.listener.LoadMoreListener;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshListener;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshLoadMoreListener;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;

/**
 * Pull-to-refresh and load-more around one scrolling child: pulling the child down from its top
 * past the header height refreshes; reaching its bottom loads more until there is no more data.
 */
public class TDRefreshLayout extends FrameLayout implements RefreshLayout, RefreshLayoutController {
    /**
     * Pixels a finger must move before a move counts as a drag, in either direction.
     */
    private final int touchSlop;
    /**
     * 60dp in pixels, e.g. 120 at density 2; the pull distance that arms a refresh and the offset
     * held while refreshing.
     */
    private final int headerHeight;
    private final TextView header;
    /**
     * Cached by getContentView and looked up again once it no longer has this layout as parent.
     */
    private View content;
    private OnRefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Called only when the matching separate listener is null.
     */
    private OnRefreshLoadMoreListener refreshLoadMoreListener;
    private boolean enableRefresh = true;
    /**
     * Set by startRefresh and cleared only by finishRefresh; while set, no drag starts and no
     * load-more is requested.
     */
    private boolean refreshing;
    /**
     * Set when a load-more is requested and blocks another until a finish method or resetLoadState
     * clears it.
     */
    private boolean loading;
    /**
     * Stops load-more requests; cleared by a new refresh, resetNoMoreData, setHasMore or
     * resetLoadState.
     */
    private boolean noMoreData;
    private boolean dragging;
    /**
     * Y of the touch down, moved to the point where a drag starts so the offset grows from zero.
     */
    private float downY;
    private float offset;
    /**
     * Fires on any scroll in this window; checking only once the child has left its top means a
     * list that fits without scrolling never triggers load-more from here, only through an upward
     * finger move in dispatchTouchEvent.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (content != null && content.canScrollVertically(-1)) checkLoadMore();
        }
    };

    public TDRefreshLayout(Context context) {
        this(context, null);
    }

    public TDRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TDRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.ptr_pull_down);
        // The header starts fully above the top edge; setOffset moves it down together with the
        // child.
        header.setTranslationY(-headerHeight);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children are added after the header, so it is moved to the last index to draw
        // over them; getContentView skips it by identity, not by index.
        bringChildToFront(header);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, because the tree observer belongs to the window; removed
        // again before the super call on detach.
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** The scrolling child: the first child that is not the header. */
    public View getContentView() {
        // The parent check also drops a child that was removed or moved elsewhere.
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount() && content == null; i++) {
                if (getChildAt(i) != header) content = getChildAt(i);
            }
        }
        return content;
    }

    private boolean canRefresh() {
        // Both the view's own enabled state and setEnableRefresh must allow it, and some refresh
        // callback must exist.
        return enableRefresh && isEnabled() && !refreshing && (refreshListener != null || refreshLoadMoreListener != null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every move before any child does, so an upward move beyond the slop from downY asks
        // for load-more even when a child consumes the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY < -touchSlop) checkLoadMore();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View c = getContentView();
                // Only a downward move past the slop with the child unable to scroll further up
                // starts a drag; a missing child counts as at its top. Returning true then takes
                // the rest of the gesture from the child.
                if (canRefresh() && ev.getY() - downY > touchSlop && (c == null || !c.canScrollVertically(-1))) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claims the gesture only when a refresh could start, so a touch no child took can
                // reach the MOVE branch below.
                return canRefresh();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canRefresh() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    downY = ev.getY();
                }
                if (dragging) {
                    // Half the finger travel, never negative: e.g. 240px below the drag start
                    // gives offset 120, which at density 2 equals headerHeight and shows the
                    // release text.
                    setOffset(Math.max(0, (ev.getY() - downY) / 2));
                    header.setText(offset >= headerHeight ? R.string.ptr_release : R.string.ptr_pull_down);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Cancel is treated like up: past the header height the refresh starts and
                    // keeps the offset, otherwise both views are set straight back to zero.
                    if (offset >= headerHeight) startRefresh();
                    else setOffset(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(float value) {
        offset = value;
        View c = getContentView();
        if (c != null) c.setTranslationY(value);
        // The header's bottom edge stays at the child's top.
        header.setTranslationY(value - headerHeight);
    }

    private void startRefresh() {
        refreshing = true;
        // A new refresh assumes data may be available again.
        noMoreData = false;
        // Holds the header fully in view until finishRefresh.
        setOffset(headerHeight);
        header.setText(R.string.ptr_refreshing);
        // The plain refresh listener takes priority; the combined one is called only when it is
        // null.
        if (refreshListener != null) refreshListener.onRefresh(this);
        else if (refreshLoadMoreListener != null) refreshLoadMoreListener.onRefresh(this);
    }

    private void checkLoadMore() {
        View c = getContentView();
        // canScrollVertically(1) false means the child is at its bottom or cannot scroll at all.
        if (loading || noMoreData || refreshing || c == null || c.canScrollVertically(1)) return;
        if (loadMoreListener == null && refreshLoadMoreListener == null) return;
        // Set before the callback so scroll events raised during it do not request again.
        loading = true;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        else refreshLoadMoreListener.onLoadMore(this);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public void finishRefresh() {
        // Also clears loading, so a pending load-more does not block once a refresh ends.
        refreshing = false;
        loading = false;
        header.setText(R.string.ptr_pull_down);
        setOffset(0);
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoading() {
        finishLoadMore();
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    public void setNoMore() {
        noMoreData = true;
    }

    public void setHasMore() {
        noMoreData = false;
    }

    @Override
    public void resetNoMoreData() {
        noMoreData = false;
    }

    /**
     * Unlike finishLoadMore, also allows loading again after a no-more-data state.
     */
    public void resetLoadState() {
        loading = false;
        noMoreData = false;
    }

    @Override
    public void autoRefresh() {
        // Skips canRefresh: runs even when refresh is disabled or no listener is set, and is
        // ignored only while refreshing.
        if (!refreshing) startRefresh();
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnableRefresh(enabled);
    }

    /** Sets the refresh listener; one that also listens to load-more gets those calls too. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        // A listener that is not a LoadMoreListener leaves any earlier load-more listener in
        // place.
        if (listener instanceof LoadMoreListener) loadMoreListener = (LoadMoreListener) listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        // Replaces both, so one object serves refresh and load-more.
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        // Does not clear the separate listeners, which keep priority when set.
        refreshLoadMoreListener = listener;
    }
}
