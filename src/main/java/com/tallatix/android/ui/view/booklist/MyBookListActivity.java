/*
 * Shows a paged list of book entries fetched from SharedBookApi.getSharedBooks, with
 * pull-to-refresh and load-more driven by a TDRefreshLayout. onCreate shows the loading status and
 * requests page 1. onRefresh resets to page 1 and onLoadMore advances the page; both then call
 * loadBookList. Its observer replaces or appends adapter rows depending on the shared refreshing
 * flag. pageIndex, refreshing and firstLoad are shared between the pull callbacks and the response
 * handlers, so each callback sets them before it requests.
 */
package com.tallatix.android.ui.view.booklist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.ShareMyBookListData;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.SharedBookApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.adapter.BookEndRelatedAdapter;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;

import java.util.List;

public class MyBookListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshListener {

    /**
     * Every method here first passes its arguments to PatchProxy.proxy with this field; when the
     * result reports isSupported, the method returns at once and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ListView listView;
    private BookEndRelatedAdapter adapter;

    private View emptyView;
    private TDStatusView statusView;

    /**
     * States accepted by showState. Any other value leaves the status view visible with whatever
     * status it last had, and hides both the list and the empty view.
     */
    public static final int STATE_ERROR = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;

    // 下拉刷新相关
    private TDRefreshLayout refreshLayout;
    /**
     * One-based page that loadBookList requests. onLoadMore increments it before requesting,
     * onError steps a failed load-more back, and onRefresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Chooses between replacing rows (after a refresh) and appending them (after a load-more). No
     * response handler clears it, so it keeps describing the last pull gesture until the next one.
     */
    private boolean refreshing = false;
    /**
     * Stays true until the first successful response. While it holds, errors bring up the
     * full-screen error status, whose tap calls loadBookList again; after that, errors only show a
     * toast so the loaded rows stay visible.
     */
    public boolean firstLoad = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4877, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_booklist_layout);
        firstLoad = true;
        initViews();
        showState(STATE_LOADING);
        loadBookList();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4878, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        listView = findViewById(R.id.my_booklist_lv);
        adapter = new BookEndRelatedAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout = findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        emptyView = findViewById(R.id.my_booklist_empty);
        statusView = findViewById(R.id.my_booklist_status);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int status, boolean state) {
                if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(state ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4884, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // 32 为错误状态，点击后重新加载
                if (status == TDStatusView.STATUS_ERROR) {
                    loadBookList();
                }
            }
        });
    }

    /**
     * Every call starts from the same baseline: status view shown, empty view and list hidden.
     * Each case then changes only what differs; for example, STATE_CONTENT hides the status view
     * and shows the list, while the empty view stays hidden.
     */
    private void showState(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 4879, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        statusView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        switch (state) {
            case STATE_LOADING:
                statusView.setStatus(TDStatusView.STATUS_LOADING);
                break;
            case STATE_EMPTY:
                statusView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                statusView.setStatus(TDStatusView.STATUS_ERROR);
                break;
            case STATE_CONTENT:
                statusView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The request uses whatever pageIndex and refreshing hold at call time, so callers must set
     * them before calling.
     */
    private void loadBookList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4880, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ApiClient.getInstance().create(SharedBookApi.class)
                .getSharedBooks(pageIndex)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object result) {
                        handleBookList((ShareMyBookListData) result);
                    }

                    public void handleBookList(ShareMyBookListData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4885, new Class[]{ShareMyBookListData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Content is shown before the body is inspected, so a null body still
                        // leaves the list visible with its current rows.
                        showState(STATE_CONTENT);
                        firstLoad = false;
                        if (data != null) {
                            List<BookEndRelatedBooksInfo> selectedBooks = data.getSelectedBooks();
                            if (selectedBooks != null && selectedBooks.size() > 0) {
                                // For example, a refresh that returns 10 books replaces every row
                                // with those 10, while a load-more that returns 10 adds them after
                                // the existing rows.
                                if (refreshing) {
                                    adapter.setBooks(selectedBooks);
                                } else {
                                    adapter.appendBooks(selectedBooks);
                                }
                            } else if (refreshing || adapter.getCount() == 0) {
                                // An empty page on load-more keeps the rows already appended
                                // from earlier pages.
                                showState(STATE_EMPTY);
                            }
                        }

                        // A null body counts as possibly having more pages, so load-more stays
                        // enabled. Only an explicit isHasNextPage() of false switches the footer
                        // to no-more-data.
                        if (data != null && !data.isHasNextPage()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(String msg, int errorCode) {
                        if (PatchProxy.proxy(new Object[]{msg, new Integer(errorCode)}, this, changeQuickRedirect, false, 4886, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(msg, errorCode);
                        // Both indicators are finished, whichever gesture started the failed
                        // request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Rolls back the increment made in onLoadMore so the same page is asked
                        // for again. For example, page 3 fails, pageIndex drops to 2, and the next
                        // load-more requests 3 again. A refresh already sits at page 1 and is left
                        // alone.
                        if (!refreshing && pageIndex > 1) {
                            pageIndex--;
                        }
                        if (firstLoad) {
                            showState(STATE_ERROR);
                        }else {
                            if (!TextUtils.isEmpty(msg)) {
                                AppUtils.showToast(msg, false);
                            } else {
                                AppUtils.showToast(MyBookListActivity.this.getString(R.string.error_reload), false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4887, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        super.onComplete();
                        // The refresh indicator is finished here; handleBookList itself only
                        // finishes load-more.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4881, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (adapter != null) {
            // The event is reported before the row is looked up, so it is sent even when
            // getItemData returns null and nothing opens.
            StatisticsEvents.reportEventDefault("gongXiangShuDan_woDeShuDan_shuDanDetail");
            BookEndRelatedBooksInfo info = adapter.getItemData(position);
            if (info != null) {
                openBrowser(info.getDetailUrl());
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent helper) {
        if (PatchProxy.proxy(new Object[]{helper}, this, changeQuickRedirect, false, 4882, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing the flag makes handleBookList append the next page instead of replacing the
        // list.
        refreshing = false;
        pageIndex++;
        loadBookList();
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent helper) {
        if (PatchProxy.proxy(new Object[]{helper}, this, changeQuickRedirect, false, 4883, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // With the flag set, handleBookList replaces all rows, and an empty page 1 shows the empty
        // view even when older rows were loaded.
        refreshing = true;
        pageIndex = 1;
        loadBookList();
    }
}
