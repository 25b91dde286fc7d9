package com.tallatix.android.ui.widget.ptr.api;

/** Controller view of the refresh layout. */
public interface RefreshLayoutController extends PullRefreshEvent {
}
