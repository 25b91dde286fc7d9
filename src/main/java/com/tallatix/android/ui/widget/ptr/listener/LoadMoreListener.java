/*
 * Callback asked to load the next page of data.
 */
package com.tallatix.android.ui.widget.ptr.listener;

import androidx.annotation.NonNull;

import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;

public interface LoadMoreListener {
    void onLoadMore(@NonNull PullRefreshEvent event);
}
