/*
 * Pages through a category's book list in a pull-to-refresh list with load-more, and shows the
 * filters twice: as a list header, and as a copy in an expandable panel opened from a tip bar that
 * appears once the header scrolls away. CategoryListPresenter does the loading and reports back
 * through onRefreshSuccess, onLoadMoreSuccess or onLoadFailed, and currentPage and totalPages
 * carry the paging state between these calls. Tapping a tab in either filter view clicks the
 * matching tab in the other. EventBus message 8193 addressed to this class replaces listParams and
 * reloads page one, while 8194 swaps the title.
 */
package com.tallatix.android.view.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookstore.adapter.BookListAdapter;
import com.tallatix.android.view.bookstore.presenter.CategoryListPresenter;
import com.tallatix.android.view.bookstore.presenter.CategoryListView;
import com.tallatix.android.view.bookstore.widget.FilterView;
import com.tallatix.android.view.customControls.ExtendedLayout;
import com.tallatix.android.view.customControls.ObservableListView;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreEvent;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListener;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHelper;
import com.tallatix.android.view.customControls.pulltorefresh.PullRefreshHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * 分类书籍列表页面
 */
@Route(path = "/activity/gene_book_category_list")
public class CategoryGeneBookListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, CategoryListView, ObservableListView.ObservableScrollListener, LoadMoreListener, PullRefreshHandler {
    public static final String EXTRA_TITLE = "category_book_list_title";

    public static final String EXTRA_ID = "category_book_list_id";

    @Autowired public String title;

    @Autowired public String categoryId;

    @Autowired public int from;

    @Autowired public String analyticsKey;

    private TextView titleView, filterTipView;

    private View loadFailView, loadingView, emptyView;

    private ObservableListView listView;

    private PtrClassicFrameLayout refreshLayout;

    private LoadMoreListViewContainer loadMoreContainer;

    private BookListAdapter bookAdapter;

    private FrameLayout filterContainer, filterTipLayout;

    private FilterView headerFilterView, sideFilterView;

    private CategoryListPresenter presenter;

    private ExtendedLayout extendedLayout;

    private CategoryListParams listParams;

    /**
     * Shown in the filter tip at start, and used as the fallback label when the header selection
     * has none.
     */
    public String defaultFilterLabel = "全部";

    /**
     * currentPage starts at 1 and is overwritten from each response; totalPages comes from the
     * latest response; headerHeight is re-measured on every scroll.
     */
    private int currentPage = 1, totalPages, headerHeight;

    /**
     * Places the empty view just below the header filter, using its measured height plus a fixed
     * dimension. It is posted with a delay so toggleEmptyView(false) can still cancel it.
     */
    private Runnable showEmptyRunnable = () -> {
        RelativeLayout.LayoutParams emptyViewLp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        emptyViewLp.topMargin = headerFilterView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.empty_view_top_margin);
        emptyView.setLayoutParams(emptyViewLp);
        emptyView.setVisibility(View.VISIBLE);
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before initViews, because listParams and both filter views are built
        // from categoryId and the title view shows title.
        ARouter.getInstance().inject(this);
        // Registered before the first load and unregistered in onDestroy, so EventBus events only
        // reach a live activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_category_list);
        initViews();
        // First request for page 1, passing the same true flag that onRefreshBegin uses.
        presenter.loadBookList(listParams, currentPage, true);
        EventTracker.onEvent(analyticsKey);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        listParams = new CategoryListParams();
        // listParams is derived from the injected categoryId; a null id reaches initByGene
        // unchanged.
        listParams.initByGene(categoryId);
        presenter = new CategoryListPresenter(this, this);
        bookAdapter = new BookListAdapter(this);

        loadFailView = findViewById(R.id.td_loading_fail_ll);
        loadingView = findViewById(R.id.td_loading_ll);
        emptyView = findViewById(R.id.empty_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        View layoutTitle = findViewById(R.id.layout_title);
        listView = (ObservableListView) findViewById(R.id.category_details_listview);
        extendedLayout = (ExtendedLayout) findViewById(R.id.extended_layout);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view);
        filterContainer = (FrameLayout) findViewById(R.id.filter_view);
        filterTipLayout = (FrameLayout) findViewById(R.id.layout_filter_tip);
        filterTipView = (TextView) findViewById(R.id.filter_tip);

        filterTipLayout.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        loadFailView.setOnClickListener(this);
        layoutTitle.setOnClickListener(this);

        listView.setScrollListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setPtrHandler(this);
        loadMoreContainer.setLoadMoreHandler(this);

        // The header is added before setAdapter, which older ListView versions require.
        initHeaderFilter();

        listView.setAdapter(bookAdapter);

        titleView.setText(title);

        filterTipView.setText(defaultFilterLabel);

        initSideFilter();
    }

    private void initHeaderFilter() {
        headerFilterView = new FilterView(this);
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerFilterView.setLayoutParams(headerLayoutParams);
        // Passing false for isSelectable makes the header unclickable. It still takes list
        // position 0, so item positions start at 1.
        listView.addHeaderView(headerFilterView, null, false);

        headerFilterView.bindCategory(categoryId);
        // A header tab click is forwarded as a click on the side panel's tab for the same bean;
        // nothing happens when the side view has no matching tab.
        headerFilterView.setOnFilterTabClickListener(bean -> {
            View view = sideFilterView.findTabView(bean);
            if (view != null) {
                view.performClick();
            }
        });
    }

    private void initSideFilter() {
        sideFilterView = new FilterView(this);
        FrameLayout.LayoutParams sideFilterViewLayoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sideFilterView.setLayoutParams(sideFilterViewLayoutParams);
        filterContainer.addView(sideFilterView);
        sideFilterView.setShowDivider(false);
        sideFilterView.setShowTitle(false);

        sideFilterView.bindCategory(categoryId);
        sideFilterView.setOnFilterTabClickListener(bean -> {
            View view = headerFilterView.findTabView(bean);
            // The panel collapses and the list jumps to the top before the matching header tab is
            // clicked, so the new filter is seen from the first row.
            extendedLayout.collapse();

            listView.setSelection(0);
            if (view != null) {
                view.performClick();
            }
        });
    }

    private void updateLoadMore() {
        // The second argument says whether more pages remain: page 2 of 3 gives true, and page 3
        // of 3 gives false.
        loadMoreContainer.loadMoreFinish(bookAdapter.isEmpty(), currentPage < totalPages);
    }

    private void bindData(CategoryListData data, boolean refresh) {
        loadingView.setVisibility(View.INVISIBLE);
        loadFailView.setVisibility(View.INVISIBLE);
        currentPage = data.getPage();
        totalPages = data.getSumPage();
        // Equality alone sets the finished text, so a single page 1 of 1 shows it at once.
        if (currentPage == totalPages) {
            loadMoreContainer.setLoadMoreFinishedText("没有更多了");
        }
        // A refresh replaces the adapter's rows; otherwise the new page is appended.
        if (refresh) {
            bookAdapter.setData(data.getBookList());
        } else {
            bookAdapter.addData(data.getBookList());
        }
    }

    private void toggleEmptyView(boolean show) {
        if (show) {
            // Showing waits 300 ms. Hiding cancels any pending show first, so a quick false after
            // true leaves the empty view hidden.
            headerFilterView.postDelayed(showEmptyRunnable, 300L);
        } else {
            headerFilterView.removeCallbacks(showEmptyRunnable);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void cancelTouch() {
        // A synthetic ACTION_CANCEL ends any gesture the list is tracking before the filter panel
        // takes over.
        listView.dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_title:
                break;
            case R.id.tv:
            case R.id.tv_menu:
                listView.dispatchTouchEvent(
                        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0,
                                0));
                listView.setSelection(0);
                break;
            case R.id.td_loading_fail_ll:
                // A retry from the failure view runs only while connected; otherwise only a toast
                // appears.
                if (CommonUtil.getApplicationData().isConnectToNetwork()) {
                    onRefreshBegin(refreshLayout);
                } else {
                    CommonUtil.showToast("网络异常，请检查网络！", false);
                }
                break;
            case R.id.layout_filter_tip:
                cancelTouch();
                extendedLayout.expand();
                break;
            default:
                CommonUtil.log("tadu", "ID Missing");
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.MotionState motionState) {
        // Any scroll closes an open filter panel at once, without animation.
        if (extendedLayout.isExpanded()) {
            extendedLayout.collapseWithoutAnimation();
        }

        headerHeight = headerFilterView.getHeight();

        // The tip bar fades in over 100 px past the header. With a 200 px header, scrollY 250
        // gives 0.5, and 300 or more caps at 1.0. The subtraction is done in ints before the float
        // division.
        float alpha = Math.min((scrollY - headerHeight) / 100.0f, 1.0f);

        if (scrollY > headerHeight) {
            filterTipLayout.setAlpha(alpha);
            filterTipLayout.setVisibility(View.VISIBLE);
        } else {
            filterTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStopped() {

    }

    @Override
    public void onMotionStateChanged(ObservableListView.MotionState newState) {

    }

    @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only when the list can be pulled down and the filter panel is
        // collapsed.
        return PtrHelper.checkContentCanBePulledDown(frame, listView, header) && extendedLayout.isCollapsed();
    }

    private boolean isListAtTop() {
        return listView.getChildCount() > 0
                && listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to page 1 means the next success replaces the list, and the current listParams
        // apply.
        currentPage = 1;
        if (headerFilterView.isFiltered()) {
            presenter.loadBookList(listParams, currentPage, true);
        } else {
            presenter.loadBookList(listParams, currentPage, true);
        }
    }

    @Override
    public void onLoadMore(LoadMoreEvent event) {
        // currentPage is not advanced here; bindData takes the page number from the response, so a
        // failed load-more leaves it unchanged.
        presenter.loadBookList(listParams, currentPage + 1, false);
    }

    @Override
    public void onLoadMoreSuccess(Object data) {
        if (data instanceof CategoryListData) {
            // refreshComplete is also called on load-more, so the pull header never stays stuck
            // after either kind of load.
            refreshLayout.refreshComplete();
            bindData((CategoryListData) data, false);
            updateLoadMore();
        }
    }

    @Override
    public void onRefreshSuccess(Object data) {
        if (data instanceof CategoryListData) {
            refreshLayout.refreshComplete();
            CategoryListData categoryListData = (CategoryListData) data;
            List<CategoryBookBean> bookList = categoryListData.getBookList();
            bindData(categoryListData, true);
            updateLoadMore();
            // An empty or null first page disables pull-to-refresh and shows the delayed empty
            // view; any rows hide it and re-enable refresh.
            if (bookList == null || bookList.size() == 0) {
                refreshLayout.setEnabled(false);
                toggleEmptyView(true);
            } else {
                toggleEmptyView(false);
                refreshLayout.setEnabled(true);
            }
        }
    }

    @Override
    public void onLoadFailed(int reason) {
        // The failure view stays visible until the user taps it, which retries through onClick.
        refreshLayout.refreshComplete();
        loadingView.setVisibility(View.INVISIBLE);
        loadFailView.setVisibility(View.VISIBLE);
    }

    @Subscribe public void onEventMainThread(EventMessage eventMessage) {
        // 8193 is handled only when the message text equals this class's simple name. The new
        // params are taken from the event object, and the tip label is read from the header
        // selection after the reload starts.
        if (8193 == eventMessage.getId()
                && TextUtils.equals(eventMessage.getMsg(), getClass().getSimpleName())) {
            listParams = (CategoryListParams) eventMessage.getObj();
            onRefreshBegin(refreshLayout);
            FilterView.Selection selection = headerFilterView.getSelection();
            filterTipView.setText(selection.getLabel(defaultFilterLabel));
        } else if (8194 == eventMessage.getId()) {
            String msg = eventMessage.getMsg();
            // For 8194, an empty message falls back to the injected title.
            titleView.setText(TextUtils.isEmpty(msg) ? title : msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTracker.onEvent("category_categorylist_bookdetail");
        // The parent's adapter wraps the header, so the position counts the header and maps to the
        // right book.
        CategoryBookBean item = (CategoryBookBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, BookInfoActivity.class);
        intent.putExtra("bookId", item.getBookId());
        // A second event is sent whose name embeds the categoryId.
        EventTracker.onEventFormat("shuKu_%s_bookdetail", categoryId);
        startActivity(intent);
    }
}
