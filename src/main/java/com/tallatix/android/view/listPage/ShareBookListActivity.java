/*
 * Screen that lists shared book lists, filtered by a time tab, a preference tab and a row of
 * server-supplied categories, with pull-to-refresh and load-more paging. onCreate builds the fixed
 * time and preference options, wires the views, shows the error status and requests the category
 * options for the default preference. Filter taps arrive through onFilterSelected, which updates
 * the shared condition object. A preference change reloads the categories; a time or category
 * change resets page and sinceId and calls requestBookList. requestBookList chooses between the
 * personal-list endpoint and the filtered endpoint and enqueues a Retrofit call whose callback
 * receives this activity. setViewState decides which of the status view, filter bars, shadow,
 * empty layout and list are visible, and conditionMode records whether the compact condition text
 * replaces the time/preference bar.
 */
package com.tallatix.android.view.listPage;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tallatix.android.R;
import com.tallatix.android.common.data.GeneRepository;
import com.tallatix.android.common.network.request.ApiRequestBuilder;
import com.tallatix.android.common.network.request.service.ShareBookListService;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.component.stat.event.key.BehaviorKeys;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.ShareBookListFilter;
import com.tallatix.android.model.json.ShareBookListFilterBean;
import com.tallatix.android.model.json.ShareMyBookListData;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.ExtendedLayout;
import com.tallatix.android.view.customControls.ObservableListView;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreEvent;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListener;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHelper;
import com.tallatix.android.view.customControls.pulltorefresh.PullRefreshHandler;
import com.tallatix.android.view.listPage.customControls.ShareBookListCondition;
import com.tallatix.android.view.listPage.customControls.ShareBookListFilterView;
import com.tallatix.android.view.reader.view.adapter.ShareBookListAdapter;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享书单
 *
 */
@Route(path = "/activity/shart_book_list")
public class ShareBookListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ObservableListView.ObservableScrollListener, LoadMoreListener,
        PullRefreshHandler, ShareBookListFilterView.OnFilterSelectedListener {
    /**
     * View states passed to setViewState; each value selects one visibility branch there.
     */
    public static final int INFINITE = 0;
    public static final int INITIAL = 1; // 时间偏好筛选布局
    public static final int ERROR = 2;
    public static final int EMPTY = 3; // 空列表
    public static final int CONDITION = 4; // 筛选条件模式
    /**
     * 男频、女频、出版、二次元
     */
    private List<ShareBookListFilterBean> categoryFilterBeans;
    /**
     * 推荐、最新、最热
     */
    private List<ShareBookListFilterBean> timeFilterBeans;
    private ObservableListView listView;
    PtrClassicFrameLayout refreshLayout;
    LoadMoreListViewContainer loadMoreContainer;
    ShareBookListAdapter adapter;
    ShareBookListFilterView categoryFilterView;
    private ShareBookListFilterView timeFilterView;
    private ShareBookListFilterView prefFilterView;
    private View filterButton; // 工具条上面的筛选按钮
    ImageView filterArrow;
    private ExtendedLayout extendedLayout;
    private View timePrefLayout; // 时间、偏好布局
    private TextView conditionText; // 条件文本
    ImageView shadowView; // 阴影
    private TDStatusView statusView;
    private View emptyLayout;
    /**
     * Set true by setViewState(CONDITION) and false when the condition text is tapped;
     * setViewState(INITIAL) reads it to choose between the condition text and the time/preference
     * bar.
     */
    private boolean conditionMode; // 是否平时正常的现实时间、偏好按钮，条件是上拉隐藏的时候的显式分类筛选
    ShareBookListCondition condition;
    boolean filterChanged = false; // 筛选条件是否更改过
    /**
     * One-based page sent to both endpoints; reset to 1 by pull-to-refresh and by time or category
     * changes, and incremented by load-more.
     */
    private int page = 1;
    boolean isRefreshing = false; // 下拉刷新时为true，加载更多时为false
    public boolean initialized = false;
    /**
     * 请求个人书单时传递的sinceId
     */
    int sinceId = 0;
    /**
     * 读者喜好，男生、女生、出版
     */
    int readLikeMode = NightModeUtils.getInt(NightModeUtils.buildKey("readLike"), 0);
    /**
     * 用户gender
     */
    private String userGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_booklist_layout);
        initialized = true;
        // Both option lists must exist before initViews hands them to setFilters; a null list
        // would make setFilters add no row.
        initTimeFilters();
        initPrefFilters();
        initViews();
        // Shows the error status before any data has arrived.
        setViewState(ERROR);
        // Must follow initViews, which creates condition; this requests the category options for
        // the default preference, not a book list.
        loadFilterList(condition.getDefaultPrefId());
    }

    private void loadUserInfo() {
        userGender = GeneRepository.getInstance().getUserGender();
    }

    private void initViews() {
        // condition is created first because the condition text and the preference row read its
        // names and index a few lines below.
        condition = new ShareBookListCondition();
        // userGender is read once here and then sent with every personal-list request.
        loadUserInfo();
        timePrefLayout = findViewById(R.id.share_booklist_time_pref_ll);
        filterButton = findViewById(R.id.share_booklist_filter);
        filterButton.setOnClickListener(this);
        filterArrow = (ImageView) findViewById(R.id.share_booklist_filter_up_down);
        conditionText = (TextView) findViewById(R.id.share_booklist_condition);
        conditionText.setText(condition.timeName + " · " + condition.prefName + " · " + condition.categoryName);
        conditionText.setOnClickListener(this);
        extendedLayout = (ExtendedLayout) findViewById(R.id.share_booklist_extended_layout);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.share_booklist_ptr);
        refreshLayout.setRefreshHandler(this);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.share_booklist_loadmore);
        loadMoreContainer.setLoadMoreListener(this);
        loadMoreContainer.setNoMoreText("没有更多了~");
        listView = (ObservableListView) findViewById(R.id.share_booklist_lv);
        listView.setScrollListener(this);
        listView.setOnItemClickListener(this);
        adapter = new ShareBookListAdapter(this);
        listView.setAdapter(adapter);
        shadowView = (ImageView) findViewById(R.id.share_booklist_shadow);
        statusView = (TDStatusView) findViewById(R.id.chapter_end_status);
        statusView.setOnRetryListener(new ShareBookListRetryListener(this));
        emptyLayout = findViewById(R.id.share_booklist_empty_layout);
        timeFilterView = (ShareBookListFilterView) findViewById(R.id.share_booklist_timecondition);
        // The time row starts with index 0 checked, which is 推荐 (id 3) as built in
        // initTimeFilters.
        timeFilterView.setFilters(timeFilterBeans, ShareBookListFilterView.TYPE_TIME, 0);
        prefFilterView = (ShareBookListFilterView) findViewById(R.id.share_booklist_prefcondition);
        prefFilterView.setFilters(categoryFilterBeans, ShareBookListFilterView.TYPE_PREF, condition.getPrefIndex());
        // The category view gets no options here; its buttons come only from bindCategoryFilter.
        categoryFilterView = (ShareBookListFilterView) findViewById(R.id.share_booklist_category);
        // Listeners are attached after both rows have made their initial checks, so those checks
        // do not reach onFilterSelected.
        timeFilterView.setListener(this);
        prefFilterView.setListener(this);
        categoryFilterView.setListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.toolbar_search).setOnClickListener(this);
        findViewById(R.id.toolbar_book).setOnClickListener(this);
    }

    private void initTimeFilters() {
        timeFilterBeans = new ArrayList<ShareBookListFilterBean>();
        // These ids are what requestBookList compares and what the server receives; 推荐 is 3, which
        // loadBookListByCondition sends as type 2.
        ShareBookListFilterBean bean_recommended = new ShareBookListFilterBean(3, "推荐");
        ShareBookListFilterBean bean_latest = new ShareBookListFilterBean(0, "最新");
        ShareBookListFilterBean bean_hottest = new ShareBookListFilterBean(2, "最热");
        timeFilterBeans.add(bean_recommended);
        timeFilterBeans.add(bean_latest);
        timeFilterBeans.add(bean_hottest);
    }

    private void initPrefFilters() {
        categoryFilterBeans = new ArrayList<ShareBookListFilterBean>();
        // Preference ids 98, 122 and 79 are the ones requestBookList matches against readLikeMode;
        // ShareBookListFilterView reports all four by id when clicked.
        ShareBookListFilterBean boy = new ShareBookListFilterBean(98, "男生网文");
        ShareBookListFilterBean girl = new ShareBookListFilterBean(122, "女生网文");
        ShareBookListFilterBean publish = new ShareBookListFilterBean(79, "出版");
        ShareBookListFilterBean light_novel = new ShareBookListFilterBean(270, "二次元");
        categoryFilterBeans.add(boy);
        categoryFilterBeans.add(girl);
        categoryFilterBeans.add(publish);
        categoryFilterBeans.add(light_novel);
    }

    private void cancelListTouch() {
        // Sends an ACTION_CANCEL stamped with the current time, so a touch already in progress on
        // the list ends before the filter panel is toggled.
        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    @Override
    public void onClickNoCombo(View view) {
        super.onClickNoCombo(view);
        switch (view.getId()) {
            case R.id.share_booklist_condition:
                // Tapping the compact condition text restores the full time/preference bar.
                conditionMode = false;
                setViewState(INITIAL);
                break;
            case R.id.share_booklist_filter: // 收起、展开分类筛选栏
                EventTracker.trackEvent("booklist_filter");
                cancelListTouch();
                extendedLayout.toggle();
                // A new toggle listener is installed on each tap of the filter button.
                extendedLayout.setOnToggleListener(new ShareBookListToggleListener(this));
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.toolbar_search:
                EventTracker.trackEvent("booklist_search");
                startActivity(new Intent(ShareBookListActivity.this, SearchBookListActiviy.class));
                break;
            case R.id.toolbar_book:
                EventTracker.trackEvent("booklist_mybooklist");
                EventTracker.trackBehavior("gongXiangShuDan_woDeShuDan");
                startActivity(new Intent(ShareBookListActivity.this, MyBookListActivity.class));
                break;
        }
    }

    /**
     * 设置View的显示状态
     *
     * @param state
     */
    private void setViewState(int state) {
        // Every element is first reset to a default (status visible, the rest gone), so each
        // branch only turns on what its state needs; an unknown state leaves only the status view.
        statusView.setVisibility(View.VISIBLE);
        timePrefLayout.setVisibility(View.GONE);
        conditionText.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        switch (state) {
            case INFINITE:
                statusView.setStatus(32);
                break;
            case INITIAL:
                statusView.setVisibility(View.GONE);
                // INITIAL shows either the condition text or the time/preference bar, according to
                // conditionMode.
                if (conditionMode) {
                    conditionText.setVisibility(View.VISIBLE);
                } else {
                    timePrefLayout.setVisibility(View.VISIBLE);
                }
                // The shadow is shown only while the category panel is collapsed.
                if (extendedLayout.isExpanded()) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                statusView.setStatus(48);
                break;
            // EMPTY always shows the time/preference bar and the empty layout and keeps the list
            // hidden, whatever conditionMode is.
            case EMPTY:
                statusView.setVisibility(View.GONE);
                timePrefLayout.setVisibility(View.VISIBLE);
                if (extendedLayout.isExpanded()) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case CONDITION:
                statusView.setVisibility(View.GONE);
                conditionText.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                // CONDITION also records conditionMode, so a later INITIAL keeps showing the
                // condition text.
                conditionMode = true;
                break;
        }
    }

    /**
     * 上拉之后收起分类筛选栏，切换为筛选条件文本的显示
     */

    @Override
    public void onScrollChanged(int firstVisibleItem, boolean firstScroll, boolean dragging, ObservableListView.MotionState motionState) {
        // Any scroll reported with UP motion collapses an open panel and switches to the condition
        // text; this runs on every such callback, not only the first.
        if (motionState == ObservableListView.MotionState.UP) {
            if (extendedLayout.isExpanded()) {
                extendedLayout.collapse();
            }
            setViewState(CONDITION);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.MotionState motionState) {

    }

    /**
     * 是否可以刷新，如果分类筛选面板是伸展的状态，不能刷新
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the list is at its top and the category panel is fully
        // collapsed.
        return PtrHelper.checkContentCanBePulledDown(frame, listView, header) && extendedLayout.isCollapsed();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh restarts paging the same way a filter change does: page back to 1 and sinceId to
        // 0.
        isRefreshing = true;
        page = 1;
        sinceId = 0;
        requestBookList(condition);
    }

    @Override
    public void onLoadMore(LoadMoreEvent event) {
        // Load-more keeps the current sinceId and asks for the next page from whichever endpoint
        // requestBookList selects.
        isRefreshing = false;
        page++;
        requestBookList(condition);
    }

    /**
     * sex is a preference id (98, 122, 79 or 270 in this file) used to fetch that preference's
     * category options; the response goes to ShareBookListFilterCallback, not to the list adapter.
     */
    private void loadFilterList(int sex) {
        Call<RetrofitResult<ShareBookListFilter>> call = new ApiRequestBuilder().setBean((BaseBeen) null)
                .create(ShareBookListService.class)
                .getFilterList(sex);
        addCall(call);
        call.enqueue(new ShareBookListFilterCallback(this));
    }

    /**
     * 通过筛选条件获取书单
     *
     * @param condition 筛选条件
     */
    private void loadBookListByCondition(ShareBookListCondition condition) {
        // The 推荐 time id 3 is sent as type 2, the same value as 最热; other ids pass through
        // unchanged, so 最新 (0) stays 0.
        int type = condition.timeId == 3 ? 2 : condition.timeId;
        Call<RetrofitResult<ShareMyBookListData>> call = new ApiRequestBuilder().setBean((BaseBeen) null)
                .create(ShareBookListService.class).getBookList(type, condition.prefId, condition.categoryId, page, mUserBehavior);
        addCall(call);
        call.enqueue(new ShareBookListCallback(this));
    }

    /**
     * 获取用户的个人书单
     *
     * @param condition 筛选条件
     */
    private void loadMyBookList(ShareBookListCondition condition) {
        // The personal endpoint ignores the filter ids and sends only page, sinceId and the cached
        // userGender.
        Call<RetrofitResult<ShareMyBookListData>> call = new ApiRequestBuilder().setBean((BaseBeen) null)
                .create(ShareBookListService.class).getMyBookList(page, sinceId, userGender);
        addCall(call);
        call.enqueue(new ShareMyBookListCallback(this));
    }

    final void requestBookList(ShareBookListCondition condition) {
        // Routes to the personal list only for the 推荐 tab with categoryId 0 and the preference
        // paired with readLikeMode (0 with 98, 3 with 122, 5 with 79). Example: readLikeMode 3,
        // prefId 122, categoryId 0, timeId 3 goes to loadMyBookList, while the same values with
        // prefId 98 go to loadBookListByCondition.
        if (readLikeMode == 0 && condition.categoryId == 0 && condition.prefId == 98
                && condition.timeId == 3) {
            loadMyBookList(condition);
        } else if (3 == readLikeMode && condition.categoryId == 0 && condition.prefId == 122
                && condition.timeId == 3) {
            loadMyBookList(condition);
        } else if (5 == readLikeMode && condition.categoryId == 0 && condition.prefId == 79
                && condition.timeId == 3) {
            loadMyBookList(condition);
        } else {
            loadBookListByCondition(condition);
        }
        // Tracked after either request is enqueued, keyed by the current time and preference
        // names.
        EventTracker.trackBehavior(BehaviorKeys.INSTANCE.getFilterKey(condition.timeName, condition.prefName));
    }

    /**
     * 查看书单详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no book info opens nothing, but the tracking calls above it still run.
        if (adapter != null) {
            EventTracker.trackBehavior(BehaviorKeys.INSTANCE.getDetailKey(condition.timeName, condition.prefName, true));
            EventTracker.trackEvent("booklist_booklistdetail");
            BookEndRelatedBooksInfo item = adapter.getBookInfo(position);
            if (item != null) {
                openPopBrowser(item.getDetailUrl());
            }
        }
    }

    @Override
    public void onFilterSelected(int type, int id, String name) {
        if (condition != null) {
            // The condition is updated and the condition text refreshed for every type, before
            // deciding whether to request data.
            condition.update(type, id, name);
            if (type == ShareBookListFilterView.TYPE_PREF) {
                // 男生 女生 出版筛选之后，去请求分类筛选，这个时候不去请求数据
                loadFilterList(condition.prefId);
            }
            conditionText.setText(condition.timeName + " · " + condition.prefName + " · " + condition.categoryName);
            // Time and category changes restart paging and request a new list; filterChanged
            // records that the user has altered the filters.
            if (type != ShareBookListFilterView.TYPE_PREF) {
                filterChanged = true;
                page = 1;
                sinceId = 0;
                requestBookList(condition);
            }
        }
    }
}
