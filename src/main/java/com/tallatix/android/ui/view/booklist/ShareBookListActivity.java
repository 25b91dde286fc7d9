/*
 * Shows a pull-to-refresh list of shared book lists, filtered by a sort row, a reading-preference
 * row and a category row whose options come from the server. A filter pick updates filterState,
 * rebuilds the summary text and calls requestBooks, which picks a count-based endpoint or the
 * general list endpoint. Both paths feed the same adapter and showState calls. Scrolling up
 * collapses the filter panel and swaps the rows for a one-line summary. page, totalCount,
 * loadingMore and resetPending are shared by the refresh callbacks and the response handlers, and
 * they decide whether a page replaces the list or extends it.
 */
package com.tallatix.android.ui.view.booklist;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.readstats.ShuDanKeyBuilder;
import com.tallatix.android.model.json.ShareBookListFilter;
import com.tallatix.android.model.json.ShareBookListFilterBean;
import com.tallatix.android.model.json.ShareMyBookListData;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ShareBookListApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.adapter.RelatedBooksAdapter;
import com.tallatix.android.ui.view.booklist.widget.ShareBookListFilterView;
import com.tallatix.android.ui.view.booklist.widget.ShareListParams;
import com.tallatix.android.ui.widget.ExtendedLayout;
import com.tallatix.android.ui.widget.ObservableListView;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter registers this path, so the screen can be opened by path as well as by class.
 */
@Route(path = "/activity/shart_book_list")
public class ShareBookListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, ShareBookListFilterView.OnFilterSelectedListener, ObservableListView.ScrollListener, RefreshListener {
    /**
     * These fixed option lists are built in onCreate before initViews, which hands them to the
     * filter rows.
     */
    private List<ShareBookListFilterBean> timeFilters, prefFilters;
    private View timePrefLayout;
    private TextView conditionText;
    private ShareBookListFilterView timeConditionView, prefConditionView, categoryConditionView;

    /**
     * Holds the current sort, preference and category picks with their display names. It is
     * created in initViews and read by every request and summary update.
     */
    private ShareListParams filterState;

    private View filterButton;
    private ImageView filterArrowIcon;
    private ExtendedLayout extendedLayout;

    private ObservableListView bookListView;
    private RelatedBooksAdapter bookListAdapter;
    private TDRefreshLayout refreshLayout;

    private TDStatusView statusView;
    private ImageView shadowView;

    private View emptyLayout;

    /**
     * These are the arguments to showState. Any other value leaves only the status view visible,
     * with whatever status it last had.
     */
    public static final int STATE_ERROR = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_PULL_UP = 4;

    /**
     * showingCondition is true after an upward scroll switched the header to the one-line summary.
     * resetPending marks that the next non-empty page must replace the list. It stays set until
     * such a page arrives.
     */
    private boolean showingCondition, resetPending = false;

    /**
     * A 1-based page number sent with every request. Refresh and filter changes reset it to 1, and
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Pull-down refresh sets this to true and load-more sets it to false. handleData reads it
     * together with resetPending.
     */
    private boolean loadingMore = false;
    /**
     * True until the first successful book response. While it is true, a failed request shows the
     * full-screen error state instead of a toast.
     */
    public boolean firstLoad = false;
    /**
     * The read-like type from ReadingPreferences in string form, sent only to the count-based
     * endpoint.
     */
    private String userId;
    /**
     * A running count sent to the count-based endpoint and overwritten by each of its responses.
     * Refresh and filter changes set it back to 0.
     */
    private int totalCount = 0;

    /**
     * Read once when the activity instance is constructed. requestBooks compares it with the
     * selected preference to choose an endpoint.
     */
    int readLikeType = PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), 0);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_booklist_layout);
        firstLoad = true;
        // The filter lists must exist before initViews passes them to addFilterRow. initViews must
        // run before showState and loadFilterOptions, because both use the views and the
        // filterState it creates.
        initTimeFilters();
        initPrefFilters();
        initViews();
        showState(STATE_LOADING);
        // Only the category options are fetched here; this method issues no book request of its
        // own.
        loadFilterOptions(filterState.defaultCategoryId());
    }

    private void loadUserId() {
        // Concatenating with an empty string turns the read-like type into its string form.
        userId = "" + ReadingPreferences.getInstance().getReadLikeType();
    }

    private void initViews() {
        // filterState must exist first, because the summary text and the pref row's starting
        // selection below read it.
        filterState = new ShareListParams();
        loadUserId();
        timePrefLayout = findViewById(R.id.share_booklist_time_pref_ll);
        filterButton = findViewById(R.id.share_booklist_filter);
        filterButton.setOnClickListener(this);
        filterArrowIcon = (ImageView) findViewById(R.id.share_booklist_filter_up_down);
        conditionText = (TextView) findViewById(R.id.share_booklist_condition);
        // This summary replaces the filter rows after an upward scroll, and onFilterSelected
        // rebuilds it on every pick.
        conditionText.setText(filterState.readLikeName + " · " + filterState.sortName + " · " + filterState.categoryName);
        conditionText.setOnClickListener(this);

        extendedLayout = (ExtendedLayout) findViewById(R.id.share_booklist_extended_layout);

        refreshLayout = (TDRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setRefreshListener(this);
        bookListView = (ObservableListView) findViewById(R.id.share_booklist_lv);
        bookListView.setScrollListener(this);
        bookListView.setOnItemClickListener(this);
        bookListAdapter = new RelatedBooksAdapter(this);
        bookListView.setAdapter(bookListAdapter);

        shadowView = (ImageView) findViewById(R.id.share_booklist_shadow);

        statusView = (TDStatusView) findViewById(R.id.chapter_end_status);
        // Retrying from the error screen reloads both the category options and the books. Either
        // request can have caused the error state while firstLoad is true.
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            @Override
            public void onStatusClick(int state, boolean switchStatus) {
                // 32 is the error status: retry
                if (state == TDStatusView.STATUS_ERROR) {
                    loadFilterOptions(filterState.defaultCategoryId());
                    requestBooks(filterState);
                }
            }
        });

        emptyLayout = findViewById(R.id.share_booklist_empty_layout);

        timeConditionView = (ShareBookListFilterView) findViewById(R.id.share_booklist_timecondition);
        // The sort row is registered with 1, so onFilterSelected treats its picks as
        // book-reloading changes.
        timeConditionView.addFilterRow(timeFilters, 1, 0);
        prefConditionView = (ShareBookListFilterView) findViewById(R.id.share_booklist_prefcondition);
        // The pref row is registered with 2, the value onFilterSelected treats as a preference
        // change. Its starting selection comes from filterState.
        prefConditionView.addFilterRow(prefFilters, 2, filterState.readLikeIndex());
        categoryConditionView = (ShareBookListFilterView) findViewById(R.id.share_booklist_category);

        timeConditionView.setFilterListener(this);
        prefConditionView.setFilterListener(this);
        categoryConditionView.setFilterListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.toolbar_search).setOnClickListener(this);
        findViewById(R.id.toolbar_book).setOnClickListener(this);
    }

    private void initTimeFilters() {
        timeFilters = new ArrayList<>();
        // Sort id 3 is sent as 2 by loadBookList, so recommend and hottest share a sort on that
        // endpoint. Id 3 with category 0 also qualifies for the count-based endpoint in
        // requestBooks.
        ShareBookListFilterBean recommend = new ShareBookListFilterBean(3, "推荐");
        ShareBookListFilterBean latest = new ShareBookListFilterBean(0, "最新");
        ShareBookListFilterBean hottest = new ShareBookListFilterBean(2, "最热");
        timeFilters.add(recommend);
        timeFilters.add(latest);
        timeFilters.add(hottest);
    }

    private void initPrefFilters() {
        prefFilters = new ArrayList<>();
        // requestBooks pairs preference ids 98, 122 and 79 with readLikeType 0, 3 and 5 to choose
        // the count-based endpoint. Id 270 never matches, so it always goes to loadBookList.
        ShareBookListFilterBean male = new ShareBookListFilterBean(98, "男生网文");
        ShareBookListFilterBean female = new ShareBookListFilterBean(122, "女生网文");
        ShareBookListFilterBean published = new ShareBookListFilterBean(79, "出版");
        ShareBookListFilterBean comic = new ShareBookListFilterBean(270, "二次元");
        prefFilters.add(male);
        prefFilters.add(female);
        prefFilters.add(published);
        prefFilters.add(comic);
    }


    /**
     * Dispatches a synthetic ACTION_CANCEL to the list so that any press or drag in progress ends
     * before the filter panel is toggled.
     */
    private void cancelListTouch() {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        bookListView.dispatchTouchEvent(event);
    }


    @Override
    public void onClickNoCombo(View v) {
        super.onClickNoCombo(v);
        switch (v.getId()) {
            case R.id.share_booklist_filter:
                StatisticsEvents.reportEvent("booklist_filter");
                cancelListTouch();
                extendedLayout.toggle();
                // The arrow and shadow track the panel's fraction. At 0 the down arrow and the
                // shadow show, and any other fraction shows the up arrow and hides the shadow. The
                // listener is set again on each click.
                extendedLayout.setFractionListener(new ExtendedLayout.FractionListener() {
                    @Override
                    public void onFractionChanged(float rate) {
                        if (rate == 0f) { //收起筛选
                            filterArrowIcon.setImageResource(R.drawable.share_booklist_filter_down);
                            shadowView.setVisibility(View.VISIBLE);
                        } else {
                            filterArrowIcon.setImageResource(R.drawable.share_booklist_filter_up);
                            shadowView.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.share_booklist_condition: //点击展开筛选
                // Clearing showingCondition makes STATE_CONTENT show the full filter rows instead
                // of the summary line.
                showingCondition = false;
                showState(STATE_CONTENT);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.toolbar_search:
                StatisticsEvents.reportEvent("booklist_search");
                startActivity(new Intent(this, SearchBookListActiviy.class));
                break;
            case R.id.toolbar_book:
                //我的书单按钮
                StatisticsEvents.reportEvent("booklist_mybooklist");
                StatisticsEvents.reportEventDefault("gongXiangShuDan_woDeShuDan");
                startActivity(new Intent(this, MyBookListActivity.class));
                break;
        }
    }


    /**
     * Hides every section and shows the status view first; each case then turns on only its own
     * sections, so no state inherits visibility from the previous one. Error and loading keep just
     * the status view, and empty shows the rows and the empty layout without the list. Pull-up
     * shows the summary and the list and sets showingCondition, so later content states keep the
     * summary.
     */
    private void showState(int state) {
        statusView.setVisibility(View.VISIBLE);
        timePrefLayout.setVisibility(View.GONE);
        conditionText.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        switch (state) {
            case STATE_CONTENT:
                statusView.setVisibility(View.GONE);
                // Which header appears depends on the last upward scroll or summary click, not on
                // the state passed in.
                if (showingCondition)
                    conditionText.setVisibility(View.VISIBLE);
                else timePrefLayout.setVisibility(View.VISIBLE);

                // The shadow shows only while the filter panel is collapsed, the same rule the
                // fraction listener applies.
                if (extendedLayout.isExpanded()) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }

                refreshLayout.setVisibility(View.VISIBLE);

                break;
            case STATE_EMPTY:
                statusView.setVisibility(View.GONE);
                timePrefLayout.setVisibility(View.VISIBLE);
                if (extendedLayout.isExpanded()) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                }
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                statusView.setStatus(TDStatusView.STATUS_ERROR);
                break;
            case STATE_LOADING:
                statusView.setStatus(TDStatusView.STATUS_LOADING);

                break;
            case STATE_PULL_UP:
                statusView.setVisibility(View.GONE);
                conditionText.setVisibility(View.VISIBLE);

                shadowView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                showingCondition = true;
                break;
        }
    }


    /**
     * Only an upward scroll acts here: it collapses an open filter panel and switches to the
     * summary header. Other scroll states are ignored.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ObservableListView.ScrollState scrollState) {
        if (scrollState == ObservableListView.ScrollState.UP) {
            if (extendedLayout.isExpanded())
                extendedLayout.collapse();
            showState(STATE_PULL_UP);
        }
    }


    /**
     * Fetches the category options for the given preference id and fills the category row. A
     * failure shows the error screen only before the first book load succeeds; after that only
     * super.onError runs.
     */
    private void loadFilterOptions(int id) {
        ApiClient.getInstance().create(ShareBookListApi.class)
                .getShareBookCategories(id)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(this) {
                    @Override
                    public void onSuccess(Object data) {
                        handleFilter((ShareBookListFilter) data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (firstLoad) showState(STATE_ERROR);
                    }

                    public void handleFilter(ShareBookListFilter data) {
                        categoryConditionView.showFilter(data);
                    }
                });
    }

    /**
     * Requests one page from the general endpoint using the current sort, preference, category and
     * page.
     */
    private void loadBookList(ShareListParams params) {
        int type = params.sortType;
        // Recommend is sent as hottest: sortType 3 becomes type 2, while sortType 0 or 2 is sent
        // unchanged.
        if (params.sortType == 3) {
            type = 2;
        }
        ApiClient.getInstance().create(ShareBookListApi.class)
                .getShareBookList(type, params.readLike, params.categoryId, page, mUserBehavior)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(this) {
                    // Holds the last successful response of this request. onComplete reads its
                    // next-page flag, and a null value keeps load-more enabled.
                    private ShareMyBookListData lastData;

                    @Override
                    public void onSuccess(Object data) {
                        handleData((ShareMyBookListData) data);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The refresh indicator is finished on every completion, whether the
                        // request came from a pull-down, a load-more or a filter pick.
                        refreshLayout.finishRefresh();

                        if (lastData == null || lastData.isHasNextPage()) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg, int code, Object data) {
                        super.onError(error, msg, code, data);
                        if (firstLoad) {
                            showState(STATE_ERROR);
                        } else {
                            if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                                if (data != null && !TextUtils.isEmpty(msg)) {
                                    AppUtils.showToast(msg, false);
                                } else {
                                    AppUtils.showToast(getString(R.string.error_reload), false);
                                }
                            } else {
                                AppUtils.showToast("网络异常，请检查网络！", false);
                            }
                        }
                    }

                    public void handleData(ShareMyBookListData data) {
                        // Every response, even a null one, first shows the content state and ends
                        // firstLoad. A null body leaves the list as it was.
                        showState(STATE_CONTENT);
                        firstLoad = false;
                        lastData = data;

                        if (data != null) {
                            List<BookEndRelatedBooksInfo> books = data.getSelectedBooks();
                            if (books != null && books.size() > 0) {
                                // Books are appended only for page-advancing requests with no
                                // pending reset. A pull-down and filter changes replace the list.
                                if (!loadingMore && !resetPending) {
                                    bookListAdapter.appendBooks(books);
                                } else {
                                    bookListAdapter.setBooks(books);
                                    resetPending = false;
                                }
                            } else {
                                // An empty page switches to the empty state. resetPending stays
                                // set, so the next non-empty page still replaces the list.
                                showState(STATE_EMPTY);
                            }
                        }
                    }
                });
    }

    /**
     * Follows the same flow as loadBookList but calls the count-based endpoint. It sends page, the
     * running totalCount and userId in place of the filter values.
     */
    private void loadBookListByCount(ShareListParams params) {
        ApiClient.getInstance().create(ShareBookListApi.class)
                .getUserPvSelectBookList(page, totalCount, userId)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(this) {
                    private ShareMyBookListData lastData;

                    @Override
                    public void onSuccess(Object data) {
                        handleData((ShareMyBookListData) data);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.finishRefresh();
                        if (lastData == null || lastData.isHasNextPage()) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg, int code, Object data) {
                        super.onError(error, msg, code, data);
                        if (firstLoad) {
                            showState(STATE_ERROR);
                        } else {
                            if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                                if (data != null && !TextUtils.isEmpty(msg)) {
                                    AppUtils.showToast(msg, false);
                                } else {
                                    AppUtils.showToast(getString(R.string.error_reload), false);
                                }
                            } else {
                                AppUtils.showToast("网络异常，请检查网络！", false);
                            }
                        }
                    }

                    public void handleData(ShareMyBookListData data) {
                        showState(STATE_CONTENT);
                        firstLoad = false;
                        lastData = data;

                        if (data != null) {
                            // The returned count is stored before the books are handled, so the
                            // next load-more sends it back. For example, page 1 sends 0, and a
                            // reply with count 20 makes page 2 send 20.
                            totalCount = data.getCount();
                            List<BookEndRelatedBooksInfo> books = data.getSelectedBooks();
                            if (books != null && books.size() > 0) {
                                if (!loadingMore && !resetPending) {
                                    bookListAdapter.appendBooks(books);
                                } else {
                                    bookListAdapter.setBooks(books);
                                    resetPending = false;
                                }
                            } else {
                                showState(STATE_EMPTY);
                            }
                        }
                    }
                });
    }


    /**
     * Uses the count-based endpoint only for sort 3 with category 0, and only when the preference
     * matches the stored readLikeType: 0 with 98, 3 with 122, or 5 with 79. For example,
     * readLikeType 3 with readLike 122 goes by count, while the same request with readLike 98 goes
     * to loadBookList. A page statistics event is reported for every request.
     */
    private void requestBooks(ShareListParams params) {

        if (readLikeType == 0
                && params.categoryId == 0
                && params.readLike == 98
                && params.sortType == 3) {
            loadBookListByCount(params);
        } else if (3 == readLikeType
                && params.categoryId == 0
                && params.readLike == 122
                && params.sortType == 3) {
            loadBookListByCount(params);
        } else if (5 == readLikeType
                && params.categoryId == 0
                && params.readLike == 79
                && params.sortType == 3) {
            loadBookListByCount(params);
        } else {
            loadBookList(params);
        }

        StatisticsEvents.reportEventDefault(ShuDanKeyBuilder.INSTANCE.buildShuDanPageKey(params.readLikeName, params.sortName));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bookListAdapter != null) {
            StatisticsEvents.reportEventDefault(
                    ShuDanKeyBuilder.INSTANCE.buildShuDanKey(filterState.readLikeName, filterState.sortName, true));
            StatisticsEvents.reportEvent("booklist_booklistdetail");
            BookEndRelatedBooksInfo book = bookListAdapter.getBook(position);
            if (book != null)
                openBrowser(book.getDetailUrl());
        }
    }

    @Override
    public void onFilterSelected(int type, int id, String name) {
        // Type 2, a preference pick, refetches the category options for the new preference but
        // requests no books. Any other type resets page and totalCount and sets resetPending
        // before requesting. The summary is rebuilt in both cases.
        if (filterState != null) {
            filterState.setValue(type, id, name);
            if (type == 2)
                loadFilterOptions(filterState.readLike);
            conditionText.setText(filterState.readLikeName + " · " + filterState.sortName + " · " + filterState.categoryName);
            if (type != 2) {
                resetPending = true;
                page = 1;
                totalCount = 0;
                requestBooks(filterState);
            }
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        // Setting loadingMore makes the next non-empty page replace the list. page and totalCount
        // restart at 1 and 0 for both endpoints.
        loadingMore = true;
        page = 1;
        totalCount = 0;
        requestBooks(filterState);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        // Clearing loadingMore makes the next non-empty page append, unless a filter reset is
        // still pending. totalCount is kept, so the count endpoint receives the value from its
        // last reply.
        loadingMore = false;
        page++;
        requestBooks(filterState);
    }


    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollState scrollState) {

    }

}
