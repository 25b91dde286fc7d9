/*
 * Searches shared book lists by typed text and shows the results in a paged list with a header
 * row. While the user types, afterTextChanged drives updateSearchHint, which hides any results and
 * offers two search choices built from the escaped input. The search buttons and the keyboard
 * search action set the search type and page 1 in the single SearchQuery. Then startSearch stores
 * the keyword, performSearch rejects empty input, and showResults shows the loading status and
 * calls requestSearch. Pull-to-refresh resets the query's page to 1 and load-more advances it,
 * while the reply handler works from the page captured when its request was sent.
 */
package com.tallatix.android.view.listPage;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.network.api.ApiRequestBuilder;
import com.tallatix.android.common.network.api.service.SearchBookListService;
import com.tallatix.android.common.util.CommonUtil;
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
import com.tallatix.android.view.reader.view.adapter.SearchBookListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 书单搜索主页面;
 */
public class SearchBookListActiviy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, LoadMoreListener, PullRefreshHandler, TextWatcher {

    TextView searchIntroText;
    LinearLayout tipsLayout;
    private TextView keywordsText;
    private LinearLayout keywordsButton;
    private TextView bookListText;
    private LinearLayout bookListButton;
    private EditText searchEdit;
    private View clearButton;

    PtrClassicFrameLayout resultLayout;
    LoadMoreListViewContainer loadMoreContainer;
    private ListView resultList;
    private View headerView;
    private TextView headerText;
    TDStatusView statusView;
    SearchBookListAdapter resultAdapter;
    List<BookEndRelatedBooksInfo> results = new ArrayList<BookEndRelatedBooksInfo>();
    /**
     * Not read by the reply handler or by onLoadMore; the page actually sent is query.page.
     */
    private int page = 1;
    /**
     * The one query object shared by every search path, retry, refresh and load-more; each path
     * edits its fields and then sends it as it stands.
     */
    SearchQuery query = new SearchQuery();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpContent();
    }

    void checkIntent() {
        if (getIntent() != null) {
        }
    }

    private void initLayout() {
        checkIntent();
        setContentView(R.layout.act_search_book_list);
    }

    private void setUpContent() {
        initLayout();
        initViews();
    }

    private void initViews() {
        initStatusView();
        initTextViews();
        initInputViews();
        initResultList();
    }

    final void showEmptyState() {
        // The drawable and text for status 16 are registered before the view is switched to that
        // status.
        statusView.setStatusContent(16, R.drawable.empty_book_list_data, getString(R.string.emtpy_data_of_book_list));
        statusView.setStatus(16);
    }

    private void initStatusView() {
        statusView = (TDStatusView) findViewById(R.id.tdsv);
        statusView.setOnReloadClickListener(new TDStatusView.OnReloadClickListener() {

            @Override
            public void onReloadClick() {
                // Retrying resends the query as it stands, with its current page and type, and
                // does not go through the empty-keyword check in performSearch.
                showResults(query);
            }
        });
        // Hidden until a search shows its loading status.
        statusView.setVisibility(View.GONE);
    }

    private void initTextViews() {
        // 搜索介绍
        searchIntroText = (TextView) findViewById(R.id.tv_search_intro);
        // 关键词和这本书提示服务
        tipsLayout = (LinearLayout) findViewById(R.id.ll_search_show_tips);
        // 关键词
        keywordsText = (TextView) findViewById(R.id.tv_search_keywords);
        // 搜索关键词按钮
        keywordsButton = (LinearLayout) findViewById(R.id.iv_search_keywords);
        // 这本书
        bookListText = (TextView) findViewById(R.id.tv_search_booklist);
        // 搜索这本书单按钮
        bookListButton = (LinearLayout) findViewById(R.id.iv_search_booklist);
        bindButtonListeners();
    }

    private void bindButtonListeners() {
        keywordsButton.setOnClickListener(this);
        bookListButton.setOnClickListener(this);
    }

    private void initInputViews() {
        // 输入框删除按钮
        clearButton = findViewById(R.id.ibt_delete);
        // 输入框
        searchEdit = (EditText) findViewById(R.id.search_title_et);
        // 搜索结果固定容器
        resultLayout = (PtrClassicFrameLayout) findViewById(R.id.lv_search_result);
        // 搜索结果加载容器
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view);
        bindInputListeners();
    }

    private void bindInputListeners() {
        // 顶部返回按钮;
        findViewById(R.id.ibt_back).setOnClickListener(this);
        // 顶部搜索按钮;
        findViewById(R.id.ibt_search).setOnClickListener(this);
        // 顶部输入框;
        searchEdit.addTextChangedListener(this);
        // The edit box reports text changes, editor actions and taps to this activity; a tap
        // redraws the hints for the current text.
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnClickListener(this);
        // 删除按钮;
        clearButton.setOnClickListener(this);
        // Pull-to-refresh and reaching the list end are routed to onRefreshBegin and onLoadMore,
        // which both reuse the shared query.
        resultLayout.setRefreshHandler(this);
        loadMoreContainer.setLoadMoreListener(this);
    }

    private void initResultList() {
        resultList = (ListView) findViewById(R.id.lv);
        headerView = LayoutInflater.from(this).inflate(R.layout.head_search_book_list_result, resultList, false);
        headerText = (TextView) headerView.findViewById(R.id.tv_head1);
        // The header is added before setAdapter, as older Android versions require. It shifts
        // every adapter row down by one list position, which onItemClick undoes.
        resultList.addHeaderView(headerView);
        resultAdapter = new SearchBookListAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibt_back:// 顶部返回按钮;
                onBackPressed();
                break;
            case R.id.ibt_delete:// 删除按钮;
                // Setting the text to empty fires afterTextChanged, which switches the screen back
                // to the search intro and hides the clear button.
                query.keyword = "";
                searchEdit.setText(query.keyword);
                break;
            case R.id.ibt_search:// 顶部搜索按钮;
                // Each search entry sets its own type and restarts at page 1: the top button and
                // the keyboard action send type 2, the book-list button sends 1 and the keywords
                // button sends 0.
                query.searchType = 2;
                query.page = 1;
                EventTracker.onEvent("booklist_search_doSearch");
                startSearch(searchEdit.getText().toString());
                break;
            case R.id.iv_search_booklist: // 搜索这本书单按钮
                query.searchType = 1;
                query.page = 1;
                EventTracker.onEvent("booklist_search_searchBook");
                startSearch(searchEdit.getText().toString());
                break;
            case R.id.iv_search_keywords: // 搜索关键词按钮
                query.searchType = 0;
                query.page = 1;
                EventTracker.onEvent("booklist_search_searchKeyword");
                startSearch(searchEdit.getText().toString());
                break;
            case R.id.search_title_et:// 顶部输入框;
                // Tapping the box while results are showing goes back to the hint view for the
                // current text and hides the results.
                updateSearchHint(searchEdit.getText().toString());
                break;
        }
    }

    /**
     * 搜索开始前的准备;
     */
    private void startSearch(String keyword) {
        query.keyword = keyword;
        performSearch(query);
    }

    /**
     * 展示搜索结果列表;
     */
    private void performSearch(SearchQuery query) {
        // Only empty input is rejected; text made only of spaces passes TextUtils.isEmpty and is
        // sent.
        if (TextUtils.isEmpty(query.keyword)) {
            CommonUtil.showToast("请输入搜索词", false);
        } else {
            // 关闭软键盘;
            CommonUtil.hideSoftInput(SearchBookListActiviy.this, searchEdit);
            showResults(query);
        }
    }

    /**
     * 展示搜索结果视图和处理展示结果UI
     */
    private void showResults(SearchQuery query) {
        // The results container is made visible here because updateSearchHint hides it on every
        // edit.
        resultLayout.setVisibility(View.VISIBLE); // 显示固定容器;
        showLoadingStatus();
        requestSearch(query); // 网络请求;
    }

    /**
     * 显示Loading样式;
     */
    private void showLoadingStatus() {
        // The adapter is not cleared here, so earlier rows remain until a reply for page 1 clears
        // them.
        statusView.setVisibility(View.VISIBLE);
        statusView.setStatus(48);
    }

    /**
     * 网络请求搜索结果;
     */
    private synchronized void requestSearch(SearchQuery query) {
        // Captured because onLoadMore and onRefreshBegin change query.page on the shared object
        // while this request is in flight; the callbacks use this copy to decide about clearing,
        // the empty state and rollback.
        final int requestPage = query.page;
        Call<RetrofitResult<ShareMyBookListData>> call = new ApiRequestBuilder().withParams((BaseBeen) null)
                .create(SearchBookListService.class).searchBookList(query.page, query.searchType, query.keyword);
        if (call != null) {
            addCall(call);
            call.enqueue(new Callback<RetrofitResult<ShareMyBookListData>>() {
                @Override
                public void onResponse(Call<RetrofitResult<ShareMyBookListData>> call, Response<RetrofitResult<ShareMyBookListData>> data) {
                    if (isFinishing()) {
                        return;
                    }
                    resultLayout.finishRefresh();
                    if (data != null && data.body() != null && data.body().data != null) {
                        if (data.body().data.getList() != null && data.body().data.getList().size() > 0) {
                            // The status view is hidden only when rows arrive; an empty or failed
                            // reply for page 1 sets a new status on it instead.
                            statusView.setVisibility(View.GONE);
                            // The page of this request decides whether old results are
                            // cleared before new ones are added.
                            if (requestPage == 1)
                                resultAdapter.clearAll();
                            // 展示新结果行数;
                            showResultCount(query, data.body().data.getList().size());
                            // 刷新适配器;
                            resultAdapter.addData(data.body().data.getList());
                            // 设置下一页刷新模式;
                            if (!data.body().data.getHasNextPage()) {
                                // The second argument to loadMoreFinish follows hasNextPage, so
                                // load-more stops once the server reports there is no next page.
                                loadMoreContainer.loadMoreFinish(true, false);
                            } else {
                                loadMoreContainer.loadMoreFinish(true, true);
                            }
                        } else if (requestPage == 1) {
                            // 没有数据;
                            showEmptyState();
                        } else {
                            // 没有数据;
                            loadMoreContainer.loadMoreFinish(true, false);
                        }
                    } else if (requestPage == 1) {
                        // 异常处理;
                        statusView.setStatus(32);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResult<ShareMyBookListData>> call, Throwable t) {
                    if (isFinishing()) {
                        return;
                    }
                    resultLayout.finishRefresh();
                    // A failed first page shows the error status, whose reload click retries the
                    // query. A failed later page gives its page number back.
                    if (requestPage == 1) {
                        // 异常处理;
                        statusView.setStatus(32);
                    } else {
                        // Set from the captured page rather than decremented; for example, a
                        // failed page 3 leaves query.page at 2, so the next load-more asks for 3
                        // again.
                        query.page = requestPage - 1;
                        loadMoreContainer.loadMoreFinish(true, true);
                    }
                }
            });
        }
    }

    /**
     * 设置搜索结果的标头;
     */
    final void showResultCount(SearchQuery query, int size) {
        // 显示搜索结果的标头;
        headerText.setVisibility(View.VISIBLE);
        // The count shown is the size that requestSearch passes in, taken from the list in the
        // reply just received; a zero size hides the header.
        if (size > 0) {
            String headerString = "包含“" + query.keyword + "”关键词的书单，我们为您找到" + size + "个";
            headerText.setText(headerString);
        } else {
            headerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (resultAdapter != null) {
            EventTracker.onCountEvent("gongXiangShuDan_searchResult_shuDanDetail");
            EventTracker.onEvent("booklist_searchResults_click");
            // Position 0 is the header view, so the first result at position 1 maps to adapter
            // index 0.
            BookEndRelatedBooksInfo bookend = resultAdapter.getBookInfo(position - 1);
            if (bookend != null) {
                openPopBrowser(bookend.getDetailUrl());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 搜索框内容变化时候更新搜索提示;
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit, including the one made by the clear button, so the hint views
        // follow the box's text.
        updateSearchHint(s);
    }

    /**
     * 更新搜索提示;
     */
    void updateSearchHint(CharSequence s) {
        // Both branches hide the status view and the results, so any edit leaves the result list;
        // only the clear button, the intro and the tips differ.
        if (TextUtils.isEmpty(s)) {// 输入框没有内容,搜索介绍可见;
            statusView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            searchIntroText.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
        } else { // 输入框有内容,删除按钮可见,搜索关键词与书单提示可见;
            statusView.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            searchIntroText.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            showSuggestText(s.toString());
        }
    }

    /**
     * 设置搜索关键词与书单提示;
     */
    private void showSuggestText(String s) {
        // 设置关键词提示的文字内容;
        String prefix01 = "搜索包含 &nbsp <font color='#25c4a6'>";
        String middle = "</font>&nbsp「关键词」的书单";
        // The input is escaped before being placed inside the HTML, so characters such as < or &
        // in it are shown as typed.
        String result01 = prefix01 + TextUtils.htmlEncode(s) + middle;
        // Html.fromHtml turns the font tag into colored text around the typed input.
        keywordsText.setText(Html.fromHtml(result01));

        // 设置书单提示的文字内容;
        String prefix02 = "搜索包含 &nbsp <font color='#25c4a6'>";
        String suffix = "</font> &nbsp「这本书」的书单";
        String result02 = prefix02 + TextUtils.htmlEncode(s) + suffix;
        bookListText.setText(Html.fromHtml(result02));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: // 软键盘搜索按钮;
                query.page = 1;// 页数重置;
                query.searchType = 2;
                EventTracker.onEvent("booklist_search_doSearch");
                startSearch(searchEdit.getText().toString());
                break;
        }
        // Returning true marks every editor action as handled, including ones that start no
        // search.
        return true;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        // Pulling is judged from resultList rather than from the content view that is passed in.
        return PtrHelper.canPullDown(frame, resultList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Reloads page 1 with the query's current keyword and type, without the empty-keyword
        // check and without showing the loading status.
        query.page = 1;
        requestSearch(query);
    }

    @Override
    public void onLoadMore(LoadMoreEvent event) {
        // Requests the page after the one last requested.
        query.page++;
        requestSearch(query);
    }

    /**
     * 搜索请求所需的参数
     */
    class SearchQuery {
        /**
         * Keyword, one-based page and search type as sent by requestSearch; page and type start at
         * 0 until a search entry sets them.
         */
        public String keyword;
        public int page;
        public int searchType;

        private SearchQuery() {
        }
    }
}
