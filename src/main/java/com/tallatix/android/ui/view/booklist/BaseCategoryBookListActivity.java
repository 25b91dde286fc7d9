/*
 * Drives a paged list of books for one category, with subclasses filling in the intent, parameter,
 * loading and message hooks. onCreate reads the extras, registers with EventBus, inflates the
 * layout and runs init, which sets up parameters, binds views and asks the subclass for the first
 * page. A CategoryListPresenter answers through the BookListView callbacks: showFilterData
 * replaces the list and toggles the empty view, showData appends a page, and showError shows the
 * retry view. Two FilterView instances are mirrored, one scrolling as a list header and one fixed
 * in a container. Scrolling past the header fades in a tip bar that expands the extended layout.
 */
package com.tallatix.android.ui.view.booklist;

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

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.model.json.CategoryFilterTabBean;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.adapter.SimilarBookAdapter;
import com.tallatix.android.ui.view.booklist.presenter.BookListView;
import com.tallatix.android.ui.view.booklist.presenter.CategoryListPresenter;
import com.tallatix.android.ui.view.booklist.widget.FilterView;
import com.tallatix.android.ui.widget.ExtendedLayout;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity 基类 列表页
 *
 */
public abstract class BaseCategoryBookListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BookListView, ObservableListView.ScrollListener,
        RefreshListener {
    /**
     * Intent extra keys for callers and subclasses; each value is the literal key string, so
     * EXTRA_TITLE is "mTitle".
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "mTitle";
    public static final String EXTRA_SUB_TITLE = "mSubTitle";
    public static final String EXTRA_SUB_ID = "subId";
    /**
     * Static hook passed to the PatchProxy.proxy guard at the top of most methods; when that call
     * reports isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created in bindViews, so it is still null while initCategoryParams and initRequestParams
     * run, but is set by the time loadFilterTabs and loadFirstPage are called.
     */
    protected CategoryListPresenter presenter;
    /**
     * Replaced wholesale by the object carried in an 8193 event addressed to this class.
     */
    protected CategoryListParams params;
    private SimilarBookAdapter adapter;
    /**
     * Shown in the tip bar at startup and passed to buildFullTitle whenever the filter parameters
     * change.
     */
    public String defaultFilterName = "全部";    // 默认过滤文字

    protected TDRefreshLayout refreshLayout;
    //标题
    protected TextView titleView;
    /**
     * The header copy scrolls away with the list; the sticky copy lives in filterContainer, and a
     * tab change in either is replayed as a click in the other.
     */
    protected FilterView headerFilterView, stickyFilterView;
    private View dividerView;
    //内容
    protected ObservableListView listView;
    //页头页尾布局
    protected ExtendedLayout extendedLayout;
    //加载fail、loading
    private View loadingFailView, loadingView, emptyView;
    //分页相关
    protected int currentPage = 1;
    /**
     * Starts at 0 and is set only from a response's sum page, so before the first response
     * updateLoadMoreState reports no more data.
     */
    private int totalPages;

    private FrameLayout filterTipLayout;
    private TextView filterTipText;
    protected FrameLayout filterContainer;
    /**
     * Re-read from the header filter on every scroll callback, since its height is only known
     * after layout.
     */
    private int headerHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4735, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the subclass can read extras here but cannot look up
        // views yet.
        readIntentExtras();
        // Paired with unregister in onDestroy so the bus does not keep delivering to a finished
        // activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_category_list);
        init();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4736, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4737, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Order matters: both parameter hooks run before any view or presenter exists, bindViews
        // then creates the presenter and loads filter tabs, and only then is the first page
        // requested.
        initCategoryParams();
        initRequestParams();
        bindViews();
        loadFirstPage();
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4738, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //初始化相关
        presenter = new CategoryListPresenter(this, this);
        // The adapter is created before the views are looked up and is attached to the list after
        // the header filter is added.
        adapter = new SimilarBookAdapter(this);

        //加载fail、loading
        loadingFailView = findViewById(R.id.td_loading_fail_ll);
        loadingView = findViewById(R.id.td_loading_ll);
        emptyView = findViewById(R.id.empty_layout);

        //标题
        titleView = (TextView) findViewById(R.id.tv_title);
        View titleLayoutView = findViewById(R.id.layout_title);

        //内容
        listView = (ObservableListView) findViewById(R.id.category_details_listview);

        //页头页尾布局
        extendedLayout = (ExtendedLayout) findViewById(R.id.extended_layout);
        refreshLayout = (TDRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        filterContainer = (FrameLayout) findViewById(R.id.filter_view);

        filterTipLayout = (FrameLayout) findViewById(R.id.layout_filter_tip);
        filterTipText = (TextView) findViewById(R.id.filter_tip);

        dividerView = findViewById(R.id.view_divider);

        //监听
        filterTipLayout.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        loadingFailView.setOnClickListener(this);
        titleLayoutView.setOnClickListener(this);
        listView.setScrollListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        //页头过滤栏
        setupHeaderFilter();

        // The header is added before setAdapter because ListView on older platform versions
        // rejects addHeaderView once an adapter is set.
        listView.setAdapter(adapter);
        filterTipText.setText(defaultFilterName);
        //普通过滤栏
        setupStickyFilter();

        // Called last so both filter views exist when the subclass fills in tabs.
        loadFilterTabs();
    }

    private void setupHeaderFilter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4739, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        headerFilterView = new FilterView(this);
        AbsListView.LayoutParams headerFilterLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerFilterView.setLayoutParams(headerFilterLp);
        // Added as a non-selectable header, so taps on it never reach onItemClick.
        listView.addHeaderView(headerFilterView, null, false);
        headerFilterView.setOnTabChangedListener(this::performFilterTabClick);
    }

    private void performFilterTabClick(CategoryFilterTabBean tab) {
        if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 4754, new Class[]{CategoryFilterTabBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // If the sticky bar has no tab matching this one, the click is not mirrored.
        View tabView = stickyFilterView.findTabView(tab);
        if (tabView != null) {
            tabView.performClick();
        }
    }

    private void setupStickyFilter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4740, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        stickyFilterView = new FilterView(this);
        FrameLayout.LayoutParams stickyFilterLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        stickyFilterView.setLayoutParams(stickyFilterLp);
        stickyFilterView.setTopLineVisible(false);
        stickyFilterView.setBottomLineVisible(false);
        stickyFilterView.setOnTabChangedListener(this::selectHeaderFilterTab);
        filterContainer.addView(stickyFilterView);
    }

    private void selectHeaderFilterTab(CategoryFilterTabBean tab) {
        if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 4753, new Class[]{CategoryFilterTabBean.class}, Void.TYPE).isSupported) {
            return;
        }
        View tabView = headerFilterView.findTabView(tab);
        // Before replaying the click in the header, the overlay is hidden and the list jumps to
        // its top so the header filter is visible again.
        extendedLayout.hide();
        listView.setSelection(0);
        if (tabView != null) {
            tabView.performClick();
        }
    }

    public void updateLoadMoreState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4741, new Class[0], Void.TYPE).isSupported) {
            return;
        }
         // Example: page 2 of 5 finishes load-more normally; page 5 of 5, or any page when the
         // total is 0, marks the list as having no more data.
         if (currentPage < totalPages) {
             refreshLayout.finishLoadMore();
         } else {
             refreshLayout.finishLoadMoreWithNoMoreData();
         }
    }

    public void renderBookList(CategoryListData data, boolean clear) {
        if (PatchProxy.proxy(new Object[]{data, new Byte(clear ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4742, new Class[]{CategoryListData.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        loadingView.setVisibility(View.INVISIBLE);
        loadingFailView.setVisibility(View.INVISIBLE);
        // The page number comes from the response rather than being incremented here, so paging
        // follows whatever the server returned.
        currentPage = data.getPage();
        totalPages = data.getSumPage();
        if (clear) {
            adapter.setBooks(data.getBookList());
        } else {
            adapter.addBooks(data.getBookList());
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks in toggleEmptyView cancels exactly the
     * pending post made earlier.
     */
    private Runnable showEmptyRunnable = this::showEmptyView;

    public void toggleEmptyView(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 4743, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isVisible) {
            // The empty view appears after 300 ms; a toggle to hidden inside that window cancels
            // it before it shows.
            headerFilterView.postDelayed(showEmptyRunnable,300);
        } else {
            headerFilterView.removeCallbacks(showEmptyRunnable);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4755, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        // Places the empty view below the header filter, e.g. a 120 px header plus a 24 px
        // dimension gives a 144 px top margin; the cast requires a RelativeLayout parent.
        layoutParams.topMargin = headerFilterView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.empty_view_top_margin);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a synthetic ACTION_CANCEL so a gesture in progress on the list ends before the
     * extended layout expands over it.
     */
    private void cancelListTouch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4744, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 主动取消 ListView 的 Touch 事件
        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4745, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (view.getId()) {
            case R.id.td_loading_fail_ll:
                // Retry only resets paging when a network is reported connected; otherwise a toast
                // is shown and the failure view stays.
                if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    onRefresh(refreshLayout);
                } else {
                    AppUtils.showToast("网络异常，请检查网络！", false);
                }
                break;
            // These ids are accepted but deliberately do nothing.
            case R.id.tv_menu:
            case R.id.layout_title:
            case R.id.tv:
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_filter_tip:
                cancelListTouch();
                extendedLayout.expand();
                break;
            default:
                // Any other clicked id is only logged.
                Logger.log("tadu", "ID Missing");
                break;
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState state) {

    }

    public void onLoadStart() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean fromUser, boolean baseline, ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{new Integer(scrollY), new Byte(fromUser ? (byte) 1 : 0), new Byte(baseline ? (byte) 1 : 0), scrollState}, this, changeQuickRedirect, false, 4746, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, ObservableListView.ScrollState.class}, Void.TYPE).isSupported) {
            return;
        }
        // 关闭展开的列表
        if (extendedLayout.isExpanded())
            extendedLayout.collapse();

        // 控制固定栏显示隐藏
        headerHeight = headerFilterView.getHeight();
        // Fades the tip bar in over the first 100 px past the header, e.g. a 200 px header at
        // scrollY 250 gives 0.5 and at 300 or beyond gives 1; the value is used only when scrollY
        // exceeds the header, so it stays in (0, 1].
        float alpha = Math.min((scrollY - headerHeight) / 100f, 1);
        if (scrollY > headerHeight) {
            filterTipLayout.setAlpha(alpha);
            filterTipLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // At or above the header's bottom edge the tip bar and divider are removed from
            // layout.
            filterTipLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        // Only resets paging to the first page; both the retry click and the 8193 event use this
        // method.
        currentPage = 1;
    }

    @Override
    public void showData(Object data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4747, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Anything other than CategoryListData, including null, is ignored.
        if (data instanceof CategoryListData) {
            refreshLayout.finishRefresh();
            // Appends the page to the existing books, unlike showFilterData which replaces them.
            renderBookList((CategoryListData) data, false);
            updateLoadMoreState();
        }
    }

    @Override
    public void showFilterData(Object data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4748, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (data instanceof CategoryListData) {
            refreshLayout.finishRefresh();
            CategoryListData bean=(CategoryListData) data;
            List<CategoryBookBean> bookList = bean.getBookList();
            renderBookList(bean, true);
            updateLoadMoreState();

            // An empty or missing list disables pull-to-refresh and schedules the delayed empty
            // view; a non-empty one cancels it and re-enables refresh.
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
    public void showError(int errNo) {
        if (PatchProxy.proxy(new Object[]{new Integer(errNo)}, this, changeQuickRedirect, false, 4749, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        refreshLayout.finishRefresh();
        loadingView.setVisibility(View.INVISIBLE);
        // The failure view is the retry target handled in onClick.
        loadingFailView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventMainThread(EventMessage msgWrap) {
        if (PatchProxy.proxy(new Object[]{msgWrap}, this, changeQuickRedirect, false, 4750, new Class[]{EventMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // 8193 is acted on only when the message equals the runtime subclass's simple name, so
        // other list screens ignore parameters meant for this one; the payload must be a
        // CategoryListParams.
        if (8193 == msgWrap.getId() && TextUtils.equals(msgWrap.getMsg(), getClass().getSimpleName())) {
            params = (CategoryListParams) msgWrap.getObj();
            // The adapter is given the new sort type before paging is reset.
            adapter.setCategoryId(params.sorttype);
            // 刷新重新加载数据
            onRefresh(refreshLayout);
            FilterView.FilterTitle title = headerFilterView.getTitle();
            filterTipText.setText(title.buildFullTitle(defaultFilterName));
        } else if (8194 == msgWrap.getId()) {
            // 8194 is passed to the subclass whatever its message text.
            handleMessage(msgWrap.getMsg());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4751, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Reports the click before starting the detail screen.
        reportBookClick();
        // parent.getAdapter() is the header-wrapping adapter, so position already counts the
        // filter header and getItem maps it to the right book.
        CategoryBookBean item = (CategoryBookBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(BaseCategoryBookListActivity.this, BookInfoActivity.class);
        // The detail screen receives the book under the "bookId" key.
        intent.putExtra("bookId", item.getBookId());
        startActivity(intent);
    }

    /**
     * 加载第一页列表数据
     */
    public abstract void loadFirstPage();

    /**
     * 读取intent参数
     */
    public abstract void readIntentExtras();

    /**
     * Runs before bindViews, so no views or presenter exist yet.
     */
    public abstract void initCategoryParams();

    /**
     * Runs after initCategoryParams and, like it, before any view is bound.
     */
    public abstract void initRequestParams();

    /**
     * 更新过滤项
     */
    public abstract void loadFilterTabs();

    /**
     * 处理事件消息
     *
     * @param msg
     */
    public abstract void handleMessage(String msg);

    public void reportBookClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4752, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Sends a fixed event name for every book opened from any category list.
        StatisticsEvents.reportEvent("category_categorylist_bookdetail");
    }
}
