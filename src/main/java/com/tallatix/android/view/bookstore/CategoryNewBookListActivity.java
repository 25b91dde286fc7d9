/*
 * Shows a category's newest-books list with pull-to-refresh and load-more, and opens a tapped
 * book's URL in the in-app browser. onCreate reads the category id and title from the Intent,
 * wires the views and requests the list. CategoryNewListPresenter answers through onDataLoaded for
 * full loads, onMoreLoaded for appended pages, or onError. pageIndex and totalPages are taken from
 * each successful response and decide the next load-more page and whether more pages remain; there
 * is no filter drawer.
 */
package com.tallatix.android.view.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.model.json.CategoryNewListBean;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookstore.adapter.CategoryNewBookAdapter;
import com.tallatix.android.view.bookstore.presenter.CategoryListCallback;
import com.tallatix.android.view.bookstore.presenter.CategoryNewListPresenter;
import com.tallatix.android.view.browser.MainBrowserActivity;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreContainer;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreHandler;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrContentChecker;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 最新列表
 */
public class CategoryNewBookListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CategoryListCallback,
        PtrHandler, LoadMoreHandler {
    /**
     * The title key has the same string as CategoryBookListActivity's, but the id key differs, so
     * launchers must use this class's constants.
     */
    public static final String TITLE_KEY = "category_book_list_title";
    public static final String ID_KEY = "category_new_book_list_id";

    private CategoryNewListPresenter presenter;
    private CategoryNewBookAdapter adapter;
    private ListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private TextView titleView;
    private View loadingLayout;
    private View loadFailLayout;
    private String categoryId;
    /**
     * Page last shown, as reported by the server; load-more asks for the one after it.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last response; more pages remain while pageIndex is below it.
     */
    private int totalPages;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_category_new_book_list);
        initViews();
        // The initial request passes only the category id, with no page number.
        presenter.loadBookList(categoryId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化View节点
     */
    private void initViews() {
        categoryId = getIntent().getStringExtra(CategoryNewBookListActivity.ID_KEY);
        String titleText = getIntent().getStringExtra(CategoryNewBookListActivity.TITLE_KEY);

        presenter = new CategoryNewListPresenter(this, this);
        adapter = new CategoryNewBookAdapter(this);

        loadFailLayout = findViewById(R.id.td_loading_fail_ll);
        loadingLayout = findViewById(R.id.td_loading_ll);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.category_details_listview);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_loading_refresh).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.setLoadMoreHandler(this);
        listView.setAdapter(adapter);
        titleView.setText(titleText);
    }

    /**
     * 刷新加载更多状态
     */
    private void updateLoadMoreState() {
        // Load-more stays enabled while pageIndex is below totalPages; for example, page 1 of 3
        // keeps it on, and page 3 of 3 turns it off.
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), pageIndex < totalPages);
    }

    /**
     * 刷新书籍数据
     */
    private void renderBooks(CategoryListData data, boolean isRefresh) {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setVisibility(View.INVISIBLE);
        // A load-more returning page 2 sets pageIndex to 2, so the next load-more asks for page 3.
        pageIndex = data.getPage();
        totalPages = data.getSumPage();

        // A refresh replaces the adapter contents; a load-more appends to them.
        if (isRefresh) {
            adapter.setBooks(data.getBookList());
        } else {
            adapter.addBooks(data.getBookList());
        }
    }
    /**
     * The URL is wrapped in a Bundle under urlExtra, and that Bundle is attached under
     * MainBrowserActivity's class name.
     */
    public void openBrowser(String to_url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(MainBrowserActivity.urlExtra, to_url);
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        intent.setClass(CategoryNewBookListActivity.this, MainBrowserActivity.class);
        startActivity(intent);

    }
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_loading_refresh:
                // Retry after a failure runs the pull-to-refresh path.
                onRefreshBegin(refreshLayout);
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list is scrolled to its top.
        return PtrContentChecker.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resets paging only when no books are shown; otherwise the index follows the response, so
        // a failed refresh keeps load-more continuing after the pages already shown.
        if (adapter.isEmpty()) {
            pageIndex = 1;
        }
        presenter.loadBookList(categoryId);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMore) {
        // Asks for the page after the last one shown, flagged as an append rather than a refresh.
        presenter.loadBookList(categoryId, pageIndex + 1, false);
    }

    @Override
    public void onMoreLoaded(Object result) {
        if (result instanceof CategoryNewListBean) {
            // Ends any pull indicator, then appends the page and recomputes the load-more footer.
            refreshLayout.refreshComplete();
            renderBooks(((CategoryNewListBean) result).getData(), false);
            updateLoadMoreState();
        }
    }

    @Override
    public void onDataLoaded(Object result) {
        // Results of any other type are ignored here.
        if (result instanceof CategoryNewListBean) {
            refreshLayout.refreshComplete();
            renderBooks(((CategoryNewListBean) result).getData(), true);
            updateLoadMoreState();
        }
    }

    @Override
    public void onError(int error) {
        refreshLayout.refreshComplete();
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setVisibility(View.VISIBLE);
        // Errors leave pageIndex and totalPages unchanged, so the footer is recomputed from the
        // last successful response.
        updateLoadMoreState();
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long parm3) {
        // pos is used directly as the adapter index to find the tapped book's URL.
        openBrowser(adapter.getBook(pos).getUrl());
    }
}
