package com.tallatix.android.ui.widget.ptr.api;

/** Refresh layout handed to {@link com.tallatix.android.ui.widget.ptr.listener.OnRefreshLoadMoreListener}. */
public interface RefreshLayout extends PullRefreshEvent {
}
