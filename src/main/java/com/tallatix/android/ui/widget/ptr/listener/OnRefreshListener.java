/*
 * Callback asked to reload data after a pull or autoRefresh.
 */
package com.tallatix.android.ui.widget.ptr.listener;

import androidx.annotation.NonNull;

import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;

public interface OnRefreshListener {
    void onRefresh(@NonNull PullRefreshEvent event);
}
