/*
 * Shows a paged list of book lists fetched from MyBookListService, where pull-to-refresh reloads
 * page 1 and reaching the end of the list fetches the next page. onCreate builds the views and
 * starts the first request. onRefreshBegin and onLoadMore set the shared page counter and
 * isRefreshing flag before they call loadData. The reply callback reads a copy of that flag to
 * decide whether to replace the screen or extend the list. showState switches between the status,
 * empty and list views, and tapping a row opens its detail URL.
 */
package com.tallatix.android.view.listPage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tallatix.android.R;
import com.tallatix.android.common.network.api.ApiRequestBuilder;
import com.tallatix.android.common.network.api.service.MyBookListService;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.ShareMyBookListData;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreEvent;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListener;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHelper;
import com.tallatix.android.view.customControls.pulltorefresh.PullRefreshHandler;
import com.tallatix.android.view.reader.view.adapter.MyBookListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的书单
 */
public class MyBookListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, LoadMoreListener, PullRefreshHandler {

    /**
     * Screen states accepted by showState; any other value leaves only the status view showing,
     * with whatever status it last had.
     */
    public static final int STATE_ERROR = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * True for the first load or a pull-to-refresh load, where page 1 replaces the list and an empty
     * or failed reply replaces the screen; false for a load-more, where such replies only stop
     * further paging.
     */
    PtrClassicFrameLayout refreshLayout;
    LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    /**
     * One-based page sent with the next request: onRefreshBegin resets it to 1, onLoadMore
     * advances it, and a failed load-more moves it back.
     */
    private int page = 1;
    /**
     * Starts true, so the first load started from onCreate is handled as a refresh.
     */
    boolean isRefreshing = true;
    MyBookListAdapter adapter;
    private View emptyView;
    private TDStatusView statusView;

    public boolean created = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_booklist_layout);

        created = true;

        initViews();
        // The loading state is shown before the request, so the list stays hidden until the first
        // reply arrives.
        showState(STATE_LOADING);
        loadData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.my_booklist_lv);
        adapter = new MyBookListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.my_booklist_ptr);
        refreshLayout.setRefreshHandler(this);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.my_booklist_loadmore);
        loadMoreContainer.setLoadMoreListener(this);
        loadMoreContainer.setNoMoreText("没有更多了~");

        emptyView = findViewById(R.id.my_booklist_empty);

        statusView = (TDStatusView) findViewById(R.id.my_booklist_status);
        statusView.setOnReloadClickListener(new TDStatusView.OnReloadClickListener() {

            @Override
            public void onReloadClick() {
                // Retrying keeps the current page and flag, so after a failed first load it asks
                // for page 1 again as a refresh.
                showState(STATE_LOADING);
                loadData();
            }
        });
    }

    private void showState(int state) {
        // Every call first hides the empty view and the list and shows the status view; each case
        // then changes only what differs, so exactly one of the three ends up visible.
        statusView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        switch (state) {
            case STATE_ERROR:
                statusView.setStatus(32);
                break;
            case STATE_CONTENT:
                statusView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                statusView.setStatus(48);
                break;
            case STATE_EMPTY:
                statusView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the current page. Whether the reply replaces or extends the list is decided by
     * isRefreshing at the moment the request is sent.
     */
    final void loadData() {
        // Copied because onLoadMore or onRefreshBegin may change the field while this request is
        // in flight; for example, a load-more sent with false still appends even if a
        // pull-to-refresh has since set the field to true.
        final boolean refreshing = isRefreshing;
        Call<RetrofitResult<ShareMyBookListData>> call = new ApiRequestBuilder().withParams((BaseBeen) null)
                .create(MyBookListService.class).getMyBookList(page);
        addCall(call);
        call.enqueue(new Callback<RetrofitResult<ShareMyBookListData>>() {
            @Override
            public void onResponse(Call<RetrofitResult<ShareMyBookListData>> call, Response<RetrofitResult<ShareMyBookListData>> data) {
                // Replies can arrive after the activity has begun finishing; returning early keeps
                // them from touching its views.
                if (isFinishing()) {
                    return;
                }

                // Runs for both kinds of reply, so an open pull-to-refresh header is closed
                // whichever request ended.
                refreshLayout.finishRefresh();

                if(data != null && data.body() != null
                        && data.body().data != null) {

                    if(data.body().data.getList() != null && data.body().data.getList().size() > 0) {
                        showState(STATE_CONTENT);
                        adapter.setData(data.body().data.getList(), refreshing);

                        // The second argument to loadMoreFinish follows hasNextPage, so paging
                        // stops once the server reports there is no next page.
                        if(!data.body().data.getHasNextPage()) {
                            loadMoreContainer.loadMoreFinish(true, false);
                        } else {
                            loadMoreContainer.loadMoreFinish(true, true);
                        }

                    } else {
                        // An empty first page or refresh shows the empty view; an empty later page
                        // only ends paging and keeps the rows already shown.
                        if(refreshing) {
                            showState(STATE_EMPTY);
                        } else {
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    }
                } else {
                    if(refreshing) {
                        showState(STATE_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<RetrofitResult<ShareMyBookListData>> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                refreshLayout.finishRefresh();
                if(refreshing) {
                    showState(STATE_ERROR);
                } else if (!isRefreshing) {
                    page--;
                    loadMoreContainer.loadMoreFinish(true, true);
                }
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        // Pulling is judged from listView rather than from the content view that is passed in.
        return PtrHelper.canPullDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Both values are reset before the request, so the reply is treated as a refresh of page
        // 1.
        isRefreshing = true;
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(LoadMoreEvent event) {
        isRefreshing = false;
        // The page is advanced before the request is sent; it is rolled back if the request
        // fails.
        this.page++;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (adapter != null) {

            EventTracker.onCountEvent("gongXiangShuDan_woDeShuDan_shuDanDetail");

            // This list has no header view, so the click position is used directly as the adapter
            // index.
            BookEndRelatedBooksInfo bookend = adapter.getBookInfo(position);
            if (bookend != null) {
                openPopBrowser(bookend.getDetailUrl());
            }
        }

    }
}
