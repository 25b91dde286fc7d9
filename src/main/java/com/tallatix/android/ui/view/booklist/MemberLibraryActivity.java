/*
 * Shows a paged, filterable list of member-library books: a presenter fetches filter tabs and book
 * pages and reports back through showFilterData, showData and showError. Two filter views mirror
 * each other. One is a list header that scrolls away, and the other sits in filterContainer; each
 * mirrors a selection into the other by updating it and clicking its matching tab. onCreate must
 * inject the extras before initView, which resolves the ids, builds listParams, presenter and
 * adapter from them, then finds the views before loadData uses them. EventBus messages can replace
 * listParams and restart from page 1; pull-to-refresh and load-more then page through that query.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.model.json.CategoryFilterTabBean;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.MemberLibCatListParams;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.model.json.result.MemberLibCatFilterData;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.adapter.MemberLibraryAdapter;
import com.tallatix.android.ui.view.booklist.presenter.BookListView;
import com.tallatix.android.ui.view.booklist.presenter.MemberLibCatPresenter;
import com.tallatix.android.ui.view.booklist.widget.FilterLabelInfo;
import com.tallatix.android.ui.view.booklist.widget.MemberFilterView;
import com.tallatix.android.ui.widget.ExtendedLayout;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.LoadMoreListener;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/activity/member_library_list")
public class MemberLibraryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        BookListView, ObservableListView.ScrollListener, LoadMoreListener, OnRefreshListener {
    /**
     * Key names match those the ARouter injector reads, and initParams re-reads them directly.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_SUB_ID = "subId";

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled by ARouter.inject in onCreate; when fromType is 0, initParams replaces a missing id
     * with a default.
     */
    @Autowired
    public String categoryId;
    @Autowired
    public String subCategoryId;
    @Autowired
    public int fromType;
    @Autowired
    public String dadian;

    /**
     * Set as the screen title in findViews.
     */
    public String libraryTitle = "会员书库";
    /**
     * Overwritten by getChannelName and later passed to FilterLabelInfo.composeLabel to build the
     * filter tip text.
     */
    public String channelName = "男生";

    private TextView titleView;
    private TDRefreshLayout refreshLayout;
    private ObservableListView listView;
    private MemberLibraryAdapter adapter;
    private FrameLayout filterContainer;
    private MemberFilterView headerFilter;
    private MemberFilterView sideFilter;
    private FrameLayout filterTipLayout;
    private TextView filterTipText;
    private View dividerView;
    private ExtendedLayout extendedLayout;

    private MemberLibCatPresenter presenter;


    /**
     * Page numbering starts at 1; onRefresh resets it, and each response overwrites it with the
     * page the server returned.
     */
    private int currentPage = 1;
    /**
     * Compared with currentPage in updateLoadMoreState to decide whether more pages exist.
     */
    private int totalPages;
    /**
     * Built from the resolved ids; used by refresh and load-more, and replaced by event 4113.
     */
    private MemberLibCatListParams listParams;
    /**
     * Re-read from the header filter's height on every scroll callback.
     */
    private int filterHeight;
    private TDStatusView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Most methods open with this Robust guard: if a patch handles the call, the body below
        // does not run.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4847, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Injection must come before initView, because initParams reads fromType and the injected
        // ids.
        ARouter.getInstance().inject(this);
        // Registers onEventMainThread to receive filter messages until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_member_lib);

        initView();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4848, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without unregistering, the default bus would keep delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps the reading preference to a fallback category: type 3 gives 122, type 5 gives 79, and
     * type 2 breaks out of the switch to the final return 79. Any other type, for example 1, gives
     * 98.
     */
    private int getDefaultCategoryId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4849, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int readLikeType = ReadingPreferences.getInstance().getReadLikeType();
        switch (readLikeType) {
            case 2:
                break;
            case 3:
                return 122;
            case 5:
                return 79;
            default:
                return 98;
        }
        return 79;
    }

    private void initParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4850, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Defaults apply only when fromType is 0, the value a missing "from" extra leaves. Other
        // values keep the injected ids unchanged, even when null.
        if (fromType == 0) {
            categoryId = getIntent().getStringExtra("id");
            if (categoryId == null) {
                // With no "id" extra and reading preference type 3, categoryId becomes "122".
                categoryId = String.valueOf(getDefaultCategoryId());
            } else {
                categoryId = getIntent().getStringExtra("id");
            }
            subCategoryId = getIntent().getStringExtra(EXTRA_SUB_ID);
            if (subCategoryId == null) {
                // A missing sub-category falls back to the string "0".
                subCategoryId = "0";
            } else {
                subCategoryId = getIntent().getStringExtra(EXTRA_SUB_ID);
            }
        }

    }

    private void initObjects() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4851, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Must run after initParams, because the params capture the ids at this moment.
        listParams = new MemberLibCatListParams(categoryId, subCategoryId);
        // The activity is passed as the presenter's view, so results return through showData,
        // showFilterData and showError.
        presenter = new MemberLibCatPresenter(this, this);
        adapter = new MemberLibraryAdapter(this);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4852, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initParams();
        initObjects();
        findViews();
        // Runs last, because loadData touches statusView and the presenter.
        loadData();
    }

    private void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4853, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Two requests start together, one for the filter tabs and one for the first page of the
        // resolved category.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        presenter.loadMemberLibFilter();
        presenter.loadMemberLibCategoryPage(categoryId, subCategoryId, currentPage);
        // Reports the injected dadian value as a statistics event on each initial load.
        StatisticsEvents.reportEvent(dadian);
    }


    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4854, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called from findViews once the views exist, since every listener here targets a found
        // view.
        filterTipLayout.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // 重新加载
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int statusType, boolean buttonClick) {
                if (PatchProxy.proxy(new Object[]{new Integer(statusType), new Byte(buttonClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4876, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Only the error state reacts to a tap. It retries the refresh when the network is
                // up and otherwise shows a toast.
                if (statusType == TDStatusView.STATUS_ERROR) {
                    if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                        onRefresh(refreshLayout);
                    } else {
                        AppUtils.showToast("网络异常，请检查网络！", false);
                    }
                }
            }
        });
        findViewById(R.id.layout_title).setOnClickListener(this);
        listView.setScrollListener(this);
        listView.setOnItemClickListener(this);
        // The casts choose the OnRefreshListener and LoadMoreListener overloads, because this
        // class implements both interfaces.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((LoadMoreListener) this);
    }

    private void findViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4855, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        statusView = (TDStatusView) findViewById(R.id.chapter_end_status);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ObservableListView) findViewById(R.id.category_details_listview);
        extendedLayout = (ExtendedLayout) findViewById(R.id.extended_layout);
        refreshLayout = (TDRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        filterContainer = (FrameLayout) findViewById(R.id.filter_view);
        filterTipLayout = (FrameLayout) findViewById(R.id.layout_filter_tip);
        filterTipText = (TextView) findViewById(R.id.filter_tip);
        dividerView = findViewById(R.id.view_divider);
        bindListeners();
        // Adds the header before setAdapter, as older ListView versions require headers to come
        // first.
        addHeaderFilter();
        listView.setAdapter(adapter);
        titleView.setText(libraryTitle);
        // getChannelName also stores the label in channelName, so later event handlers reuse it.
        filterTipText.setText(getChannelName());
        addSideFilter();
    }

    /**
     * Maps the reading preference to a channel label: types 2 and 5 share one label, type 3 has
     * its own, and every other type uses the default label.
     */
    private String getChannelName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4856, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        int readLikeType = ReadingPreferences.getInstance().getReadLikeType();
        channelName = "男生";
        switch (readLikeType) {
            case 2:
                channelName = "出版";
                break;
            case 3:
                channelName = "女生";
                break;
            case 5:
                channelName = "出版";
                break;
            default:
                channelName = "男生";
                break;
        }
        return channelName;
    }

    private void addHeaderFilter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4857, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        headerFilter = new MemberFilterView(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerFilter.setLayoutParams(layoutParams);
        // Added as not selectable, so taps on the header never reach onItemClick; the header still
        // occupies list position 0.
        listView.addHeaderView(headerFilter, null, false);
        headerFilter.setListener(new com.tallatix.android.ui.view.booklist.widget.MemberFilterView.TabChangeListener() {
            @Override
            public void onTabChanged(CategoryFilterTabBean tab) {
                onHeaderFilterSelected(tab);
            }
        });
    }

    /**
     * Mirrors a header tab choice into the side filter by updating it, then clicking the tab view
     * it returns for that tab. A null view means no click.
     */
    private void onHeaderFilterSelected(CategoryFilterTabBean tab) {
        if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 4874, new Class[]{CategoryFilterTabBean.class}, Void.TYPE).isSupported) {
            return;
        }
        sideFilter.updateTab(tab);
        View menuImgTv = sideFilter.createTabView(tab);
        if (menuImgTv != null) {
            menuImgTv.performClick();
        }
    }

    private void addSideFilter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4858, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        sideFilter = new MemberFilterView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sideFilter.setLayoutParams(layoutParams);
        // The side copy starts with tabs disabled and collapsed; its content arrives through
        // onLibFilterSelected in showFilterData.
        sideFilter.setTabsEnabled(false);
        sideFilter.setExpanded(false);
        sideFilter.setListener(new com.tallatix.android.ui.view.booklist.widget.MemberFilterView.TabChangeListener() {
            @Override
            public void onTabChanged(CategoryFilterTabBean tab) {
                onSideFilterSelected(tab);
            }
        });
        filterContainer.addView(sideFilter);
    }

    /**
     * A side filter choice updates the side view, closes the expanded layout and scrolls back to
     * the top. It then clicks the header's matching tab, so the header stays in step.
     */
    private void onSideFilterSelected(CategoryFilterTabBean tab) {
        if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 4873, new Class[]{CategoryFilterTabBean.class}, Void.TYPE).isSupported) {
            return;
        }
        sideFilter.updateTab(tab);
        View menuImgTv = headerFilter.createTabView(tab);
        extendedLayout.hide();
        listView.setSelection(0);
        if (menuImgTv != null) {
            menuImgTv.performClick();
        }
    }

    /**
     * For example, page 2 of 5 leaves load-more available, while page 5 of 5 marks the list as
     * having no more data.
     */
    private void updateLoadMoreState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4859, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentPage < totalPages) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Page counters come from the response, so onLoadMore asks for the page after the one actually
     * returned. refresh chooses between replacing the adapter's books and appending to them.
     */
    private void showBookList(CategoryListData data, boolean refresh) {
        if (PatchProxy.proxy(new Object[]{data, new Byte(refresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4860, new Class[]{CategoryListData.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        statusView.setVisibility(View.INVISIBLE);
        currentPage = data.getPage();
        totalPages = data.getSumPage();
        adapter.setHideFreeFlag(data.isUserFreePeriod());
        if (refresh) {
            adapter.setBooks(data.getBookList());
        } else {
            adapter.appendBooks(data.getBookList());
        }
    }

    private void showFilter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4872, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        headerFilter.setFooterVisible(true);
    }

    /**
     * Showing is delayed 300 ms. Hiding also removes any pending show, so a later hide can't be
     * undone by a runnable that was already queued.
     */
    private void setFilterTipVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4861, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (visible) {
            headerFilter.postDelayed(showFilterRunnable, 300);
        } else {
            headerFilter.removeCallbacks(showFilterRunnable);
            headerFilter.setFooterVisible(false);
        }
    }

    private Runnable showFilterRunnable = new Runnable() {
        @Override
        public void run() {
            showFilter();
        }
    };

    /**
     * Sends a synthetic ACTION_CANCEL to the list so any gesture in progress ends before the
     * filter overlay expands.
     */
    private void cancelTouch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4862, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        listView.dispatchTouchEvent(cancelEvent);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4863, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Title and menu ids are consumed without action; unknown ids are only logged.
        switch (v.getId()) {
            case R.id.td_loading_fail_ll:
                if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    onRefresh(refreshLayout);
                } else {
                    AppUtils.showToast("网络异常，请检查网络！", false);
                }
                break;
            case R.id.layout_title:
            case R.id.tv:
            case R.id.tv_menu:
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_filter_tip:
                // Cancels the list's touch first, then opens the expanded filter layout.
                cancelTouch();
                extendedLayout.expand();
                break;
            default:
                Logger.log("tadu", "ID Missing");
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging,
            ObservableListView.ScrollState scrollState) {
        if (PatchProxy.proxy(new Object[]{new Integer(scrollY), new Byte(firstScroll ? (byte) 1 : (byte) 0), new Byte(dragging ? (byte) 1 : (byte) 0), scrollState}, this, changeQuickRedirect, false, 4864, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, ObservableListView.ScrollState.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any scroll closes an open filter overlay.
        if (extendedLayout.isExpanded()) {
            extendedLayout.collapse();
        }
        filterHeight = headerFilter.getHeight();
        // The tip fades in over the first 100 px past the header. With a 200 px header, scrollY
        // 250 gives alpha 0.5, and scrollY 300 or more gives 1.0. At or below 200 px the tip and
        // divider are hidden, so the negative alpha is never applied.
        float alpha = Math.min((scrollY - filterHeight) / ((float) 100), 1.0F);
        if (scrollY > filterHeight) {
            filterTipLayout.setAlpha(alpha);
            filterTipLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            filterTipLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void showData(Object object) {
        if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 4865, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Handles load-more results only: the page is appended. Other object types are ignored.
        if (object instanceof CategoryListData) {
            refreshLayout.finishRefresh();
            showBookList((CategoryListData) object, false);
            updateLoadMoreState();
        }
    }

    @Override
    public void showFilterData(Object object) {
        if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 4866, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Filter data feeds both filter views with the current ids so they show the active
        // selection. List data here replaces the whole adapter content.
        if (object instanceof MemberLibCatFilterData) {
            statusView.setVisibility(View.GONE);
            headerFilter.onLibFilterSelected((MemberLibCatFilterData) object, categoryId, subCategoryId);
            sideFilter.onLibFilterSelected((MemberLibCatFilterData) object, categoryId, subCategoryId);
        } else if (object instanceof CategoryListData) {
            headerFilter.setFooterVisible(false);
            statusView.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            List<CategoryBookBean> list = ((CategoryListData) object).getBookList();
            showBookList((CategoryListData) object, true);
            updateLoadMoreState();
            // An empty or null first page disables pull-to-refresh and schedules the filter footer
            // to appear. A non-empty page cancels that footer and re-enables refresh.
            if (list != null && list.size() != 0) {
                setFilterTipVisible(false);
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
                setFilterTipVisible(true);
            }

        }
    }

    @Override
    public void showError(int error) {
        if (PatchProxy.proxy(new Object[]{new Integer(error)}, this, changeQuickRedirect, false, 4867, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Ends any running refresh and shows the error state, whose tap handler in bindListeners
        // retries.
        refreshLayout.finishRefresh();
        statusView.setVisibility(View.VISIBLE);
        statusView.setStatus(TDStatusView.STATUS_ERROR);
    }

    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4868, new Class[]{EventMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only messages whose text equals this class's simple name are handled. For id 4113 the
        // payload replaces listParams, the list restarts at page 1, and the tip label is rebuilt
        // from the header's label info.
        if (4113 == msg.getId()) {
            if (TextUtils.equals(msg.getMsg(), getClass().getSimpleName())) {
                listParams = (MemberLibCatListParams) msg.getObj();
                onRefresh(refreshLayout);
                FilterLabelInfo labelInfo = headerFilter.getLabelInfo();
                filterTipText.setText(labelInfo.composeLabel(channelName));
            }
        }
        // Id 4114 only updates the tip label from the FilterLabelInfo in the payload, without
        // reloading.
        if (4114 == msg.getId() && TextUtils.equals(msg.getMsg(), getClass().getSimpleName())) {
            FilterLabelInfo obj = (FilterLabelInfo) msg.getObj();
            filterTipText.setText(obj.composeLabel(channelName));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4869, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("category_categorylist_bookdetail");
        // Reports a generic book-detail event and one formatted with the current categoryId.
        StatisticsEvents.reportFormattedEvent("fenLeiShuKu_%s_bookdetail", categoryId);
        // The parent's adapter accounts for the header row, so position maps to the correct book
        // without manual offset.
        CategoryBookBean bookInfo = (CategoryBookBean) (parent.getAdapter()).getItem(position);
        Intent detailIntent = new Intent(this, BookInfoActivity.class);
        detailIntent.putExtra("bookId", bookInfo.getBookId());
        startActivity(detailIntent);
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4870, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Refresh always starts from page 1. If the header filter has no data yet, the filter tabs
        // are fetched again alongside the list.
        currentPage = 1;
        if (headerFilter.isDataLoaded()) {
            presenter.loadMemberLibCategoryList(listParams, currentPage, true);
        } else {
            presenter.loadMemberLibFilter();
            presenter.loadMemberLibCategoryList(listParams, currentPage, true);
        }
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4871, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Requests the page after the last one shown and appends it, because the refresh flag is
        // false.
        presenter.loadMemberLibCategoryList(listParams, currentPage + 1, false);
    }

}
