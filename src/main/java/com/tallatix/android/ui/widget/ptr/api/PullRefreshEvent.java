package com.tallatix.android.ui.widget.ptr.api;

/** The refresh layout as its listeners see it: they finish a refresh or a load-more through it. */
public interface PullRefreshEvent {
    void finishRefresh();

    void finishLoadMore();

    void finishLoadMoreWithNoMoreData();

    void resetNoMoreData();

    void autoRefresh();

    void setEnableRefresh(boolean enabled);
}
