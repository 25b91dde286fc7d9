/*
 * Shows one category's paged book list with pull-to-refresh, load-more and a collapsible filter
 * drawer, and opens a tapped book's URL in the in-app browser. onCreate reads the category id and
 * title from the launching Intent, wires the views, and asks the presenter for the filters and the
 * first page. The presenter answers through onDataLoaded, onMoreLoaded or onError. pageIndex and
 * totalPages are overwritten from each successful response and decide both the next load-more page
 * and whether more pages remain. A filter choice arrives as an EventBus message that replaces
 * listParams and triggers a full refresh, and later refreshes and load-more requests reuse it.
 */
package com.tallatix.android.view.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.model.json.CategoryFilterBean;
import com.tallatix.android.model.json.CategoryListBean;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookstore.adapter.CategoryBookAdapter;
import com.tallatix.android.view.bookstore.presenter.CategoryListCallback;
import com.tallatix.android.view.bookstore.presenter.CategoryListPresenter;
import com.tallatix.android.view.bookstore.widget.FilterView;
import com.tallatix.android.view.browser.MainBrowserActivity;
import com.tallatix.android.view.customControls.ExtendedLayout;
import com.tallatix.android.view.customControls.ObservableListView;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreContainer;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreHandler;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrContentChecker;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分类列表
 */
public class CategoryBookListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CategoryListCallback, ObservableListView.ScrollCallbacks,
        PtrHandler, LoadMoreHandler {
    /**
     * Intent extra keys read in initViews; a launcher must put the title and category id under
     * these names for the screen to load.
     */
    public static final String TITLE_KEY = "category_book_list_title";
    public static final String ID_KEY = "category_book_list_id";
    private ImageButton backButton;
    /**
     * Query parameters for refreshes and load-more requests; it starts from the category id alone
     * and is replaced by the object carried in a filter event.
     */
    private CategoryListParams listParams;
    private CategoryListPresenter presenter;
    private CategoryBookAdapter adapter;
    private FrameLayout filterContainer;
    private FilterView filterView;
    private ImageView menuView;
    private ObservableListView listView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ExtendedLayout drawerLayout;
    private TextView titleView;
    private View loadingLayout;
    private View loadFailLayout;
    private View emptyLayout;
    private String categoryId;
    /**
     * Page last shown, counted from 1; refresh resets it to 1, and each response then sets it to
     * the page number the server returned.
     */
    private int pageIndex = 1;
    /**
     * Page count reported by the last response; load-more stays available while pageIndex is below
     * it.
     */
    private int totalPages;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so filter events reach onEventMainThread
        // only while the activity exists.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_category_details);
        initViews();
        // The first page is requested with the bare category id, while later refreshes and
        // load-more requests pass listParams.
        presenter.loadFilters(categoryId);
        presenter.loadBookList(categoryId, pageIndex);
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
        categoryId = getIntent().getStringExtra(CategoryBookListActivity.ID_KEY);
        String titleText = getIntent().getStringExtra(CategoryBookListActivity.TITLE_KEY);

        listParams = new CategoryListParams(categoryId);
        presenter = new CategoryListPresenter(this, this);
        adapter = new CategoryBookAdapter(this);

        loadFailLayout = findViewById(R.id.td_loading_fail_ll);
        loadingLayout = findViewById(R.id.td_loading_ll);
        emptyLayout = findViewById(R.id.empty_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        menuView = (ImageView) findViewById(R.id.tv_menu);
        listView = (ObservableListView) findViewById(R.id.category_details_listview);
        drawerLayout = (ExtendedLayout) findViewById(R.id.extended_layout);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view);
        filterContainer = (FrameLayout) findViewById(R.id.filter_view);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_loading_refresh).setOnClickListener(this);
        menuView.setOnClickListener(this);
        listView.setScrollViewCallbacks(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.setLoadMoreHandler(this);
        listView.setAdapter(adapter);
        titleView.setText(titleText);
        // The filter button stays hidden until filter data arrives in onDataLoaded.
        menuView.setVisibility(View.GONE);

        initFilterView();
    }

    /**
     * 初始化筛选页面
     */
    private void initFilterView() {
        // The view is built in code and added to the container at full width and content height;
        // onDataLoaded fills it once the category's filters arrive.
        filterView = new FilterView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterView.setLayoutParams(layoutParams);
        filterContainer.addView(filterView);
    }

    /**
     * 刷新加载更多状态
     */
    private void updateLoadMoreState() {
        // The first argument tells the container whether the list is empty, the second whether
        // more pages exist; for example, page 2 of 5 keeps load-more on, and page 5 of 5 turns it
        // off.
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), pageIndex < totalPages);
    }

    /**
     * 刷新书籍数据
     */
    private void renderBooks(CategoryListData data, boolean isRefresh) {
        // A successful response hides both the loading and the failure overlays.
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setVisibility(View.INVISIBLE);
        // Paging state is taken from the server rather than counted locally, so a load-more that
        // returns page 3 makes the next request ask for page 4.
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
     * The URL is wrapped in a Bundle under urlExtra, and that Bundle is attached to the Intent
     * under MainBrowserActivity's class name.
     */
    public void openBrowser(String to_url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(MainBrowserActivity.urlExtra, to_url);
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        intent.setClass(CategoryBookListActivity.this, MainBrowserActivity.class);
        startActivity(intent);

    }

    /**
     * 上报统计事件
     */
    private void reportEvent(String eventId) {
        // Each event goes both to Umeng analytics and to the app's own EventTracker.
        MobclickAgent.onEvent(ApplicationData.appContext, eventId);
        EventTracker.INSTANCE.onEvent(eventId, false);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_menu:
                // Opens or closes the filter drawer and records the tap as an analytics event.
                drawerLayout.toggle();
                reportEvent("bookstore_catalog_cataloglist_FilterButton");
                break;
            case R.id.btn_loading_refresh:
                // Retry after a failed load runs the same path as a pull-down refresh.
                onRefreshBegin(refreshLayout);
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState) {
        if(scrollState == ObservableListView.ScrollState.UP) {
            if(drawerLayout.isExpanded()) {
            	drawerLayout.collapse();
            }
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list is scrolled to its top and the filter drawer is
        // collapsed.
        return PtrContentChecker.checkContentCanBePulledDown(frame, listView, header) && drawerLayout.isCollapsed();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Every refresh restarts at page 1 with listParams, which holds the last chosen filters.
        pageIndex = 1;
        // If the filter view has no filters yet, they are requested again along with the list;
        // otherwise only the list reloads.
        if(filterView.hasFilters()) {
            // 用上次的筛选刷新
        	presenter.loadBookList(listParams, pageIndex, true);
        } else {
            // 获取筛选条件、刷新列表
        	presenter.loadFilters(categoryId);
        	presenter.loadBookList(listParams, pageIndex, true);
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMore) {
    	// Requests the page after the last one shown, with the current filters, as an append.
    	presenter.loadBookList(listParams, pageIndex + 1, false);
    }

    @Override
    public void onMoreLoaded(Object result) {
        if (result instanceof CategoryListBean) {
            // Ends any pull-down indicator, then appends the page and updates the load-more
            // footer.
            refreshLayout.refreshComplete();
            renderBooks(((CategoryListBean) result).getData(), false);
            updateLoadMoreState();
        }
    }

    @Override
    public void onDataLoaded(Object result) {
        // Two result types arrive here: filter data fills the filter view and shows the menu
        // button, and a book list replaces the adapter contents.
        if (result instanceof CategoryFilterBean) {
            CategoryFilterBean filterResult = (CategoryFilterBean) result;
            filterView.setFilters(filterResult.getData(), categoryId);
            menuView.setVisibility(View.VISIBLE);
        } else if (result instanceof CategoryListBean) {
            refreshLayout.refreshComplete();
            CategoryListBean bookListResult = (CategoryListBean) result;
            List<CategoryBookBean> bookDatas = bookListResult.getData().getBookList();
            renderBooks(bookListResult.getData(), true);
            updateLoadMoreState();
            // The empty view reflects only the first page of a refresh; load-more results never
            // change it.
            emptyLayout.setVisibility(bookDatas.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onError(int error) {
        // A failure ends the pull indicator and swaps the loading overlay for the failure overlay,
        // whose refresh button retries through onRefreshBegin.
        refreshLayout.refreshComplete();
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        // 8193: 筛选条件已选择
        if (8193 == message.getId() && drawerLayout.isExpanded()) {
            // The event is acted on only while the filter drawer is expanded, and its object must
            // be a CategoryListParams or the cast throws; the new sort type goes to the adapter
            // before the list reloads from page 1.
            listParams = (CategoryListParams)message.getObj();
            adapter.setSortType(listParams.sorttype);
            onRefreshBegin(refreshLayout);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long parm3) {
        // pos is used directly as the adapter index to find the tapped book's URL.
        openBrowser(adapter.getBook(pos).getUrl());
    }
}
