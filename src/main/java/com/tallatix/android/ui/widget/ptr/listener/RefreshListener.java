package com.tallatix.android.ui.widget.ptr.listener;

/** Listens to both pull-to-refresh and load-more. */
public interface RefreshListener extends OnRefreshListener, LoadMoreListener {
}
