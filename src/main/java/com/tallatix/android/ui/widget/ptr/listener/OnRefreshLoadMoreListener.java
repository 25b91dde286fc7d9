/*
 * One callback for both refresh and load-more, used when the separate listeners are unset.
 */
package com.tallatix.android.ui.widget.ptr.listener;

import androidx.annotation.NonNull;

import com.tallatix.android.ui.widget.ptr.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
