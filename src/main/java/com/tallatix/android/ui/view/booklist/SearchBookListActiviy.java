/*
 * Runs a search screen for shared book lists. The user types a keyword, picks a scope from two tip
 * rows, the search button or the keyboard's search action, and the activity pages results from
 * ShareBookListApi into a ListView that has a header. Every search path, retry and pull gesture
 * writes into one shared SearchParams (keyword, page, type) before calling requestBooks.
 * requestBooks tags each request with a serial so only the newest response changes the views. Most
 * methods first offer their call to the Robust patch proxy and run their own body only when that
 * proxy does not report the call as handled.
 */
package com.tallatix.android.ui.view.booklist;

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

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.ShareMyBookListData;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ShareBookListApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.booklist.adapter.RelatedBooksAdapter;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;

import java.util.List;

/**
 * One instance serves as its own listener for text changes, clicks, list taps, editor actions and
 * pull-to-refresh, so every UI event lands in the methods below; onCreate builds everything
 * through init.
 */
public class SearchBookListActiviy extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, RefreshListener {
    /**
     * Patch redirect that each PatchProxy.proxy call in this class passes; when the proxy result
     * reports isSupported, the patched code has already run and the method returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The patch check comes before super.onCreate, so a handled call skips the whole setup;
        // otherwise init runs after super.onCreate, so setContentView and findViewById work on an
        // initialised activity.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4905, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        } else {
            super.onCreate(savedInstanceState);
            this.init();
        }
    }

    private TDStatusView statusView;
    private TextView introText;
    private LinearLayout tipsLayout;
    private TextView keywordsText;
    private LinearLayout keywordsLayout;
    private TextView bookListText;
    private LinearLayout bookListLayout;
    private TDRefreshLayout refreshLayout;
    private ListView listView;
    private TextView headerText;
    private View headerView;
    private View deleteButton;
    private EditText searchEdit;
    private RelatedBooksAdapter adapter;

    /**
     * Single mutable query state shared by the click handlers, the editor action, the error-retry
     * listener, refresh and load-more; each request reads it at the moment it is sent.
     */
    private SearchParams searchParams = new SearchParams();
    /**
     * Incremented once per request; a callback whose captured serial no longer equals this value
     * belongs to a replaced request and returns without touching any view.
     */
    private int requestSerial;

    void readIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4906, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            this.getIntent();
        }
    }

    private void initLayout() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4907, new Class[0], Void.TYPE).isSupported) {
            this.readIntent();
            this.setContentView(R.layout.act_search_book_list);
        }
    }

    private void init() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4908, new Class[0], Void.TYPE).isSupported) {
            // The layout must be inflated before initViews, because every init step below looks
            // its views up with findViewById.
            this.initLayout();
            this.initViews();
        }
    }

    private void initViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4909, new Class[0], Void.TYPE).isSupported) {
            this.initStatusView();
            this.initTextViews();
            this.initSearchViews();
            this.initListView();
        }
    }

    private void showEmptyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4910, new Class[0], Void.TYPE).isSupported) {
            // Sets only the empty content and status; visibility is left to the caller, so nothing
            // appears while the status view is gone.
            this.statusView.setStatusContent(TDStatusView.STATUS_EMPTY, R.drawable.empty_book_list_data, this.getString(R.string.emtpy_data_of_book_list));
            this.statusView.setStatus(TDStatusView.STATUS_EMPTY);
        }
    }

    private void initStatusView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4911, new Class[0], Void.TYPE).isSupported) {
            this.statusView = (TDStatusView) this.findViewById(R.id.tdsv);
            this.statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStatusClick(int status, boolean autoClick) {
                    if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(autoClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4931, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    } else {
                        // retry after a failed first page
                        if (status == TDStatusView.STATUS_ERROR) {
                            // Goes through beginSearch rather than doSearch, so the retry skips
                            // the empty-keyword check and reuses the stored keyword, type and
                            // page; the page is still 1 here because handleError rolls back only
                            // later pages.
                            SearchBookListActiviy.this.beginSearch(searchParams);
                        }

                    }
                }
            });
            // Stays hidden until a search starts; showLoadingStatus makes it visible again.
            this.statusView.setVisibility(View.GONE);
        }
    }

    private void initTextViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4912, new Class[0], Void.TYPE).isSupported) {
            this.introText = (TextView) this.findViewById(R.id.tv_search_intro);
            this.tipsLayout = (LinearLayout) this.findViewById(R.id.ll_search_show_tips);
            this.keywordsText = (TextView) this.findViewById(R.id.tv_search_keywords);
            this.keywordsLayout = (LinearLayout) this.findViewById(R.id.iv_search_keywords);
            this.bookListText = (TextView) this.findViewById(R.id.tv_search_booklist);
            this.bookListLayout = (LinearLayout) this.findViewById(R.id.iv_search_booklist);
            // Both tip rows are handled by onClick, which maps them to keyword-scope and
            // book-scope searches.
            this.bindKeywordClicks();
        }
    }

    private void bindKeywordClicks() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4913, new Class[0], Void.TYPE).isSupported) {
            this.keywordsLayout.setOnClickListener(this);
            this.bookListLayout.setOnClickListener(this);
        }
    }

    private void initSearchViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4914, new Class[0], Void.TYPE).isSupported) {
            this.deleteButton = this.findViewById(R.id.ibt_delete);
            this.searchEdit = (EditText) this.findViewById(R.id.search_title_et);
            this.refreshLayout = (TDRefreshLayout) this.findViewById(R.id.pull_to_refresh_layout);
            // Runs last because bindListeners needs searchEdit, deleteButton and refreshLayout to
            // be found first.
            this.bindListeners();
        }
    }

    private void bindListeners() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4915, new Class[0], Void.TYPE).isSupported) {
            this.findViewById(R.id.ibt_back).setOnClickListener(this);
            this.findViewById(R.id.ibt_search).setOnClickListener(this);
            // The watcher calls onKeywordChanged after every edit, which switches between the
            // intro text and the scope tips.
            this.searchEdit.addTextChangedListener(this);
            this.searchEdit.setOnEditorActionListener(this);
            this.searchEdit.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);
            this.refreshLayout.setRefreshListener(this);
        }
    }

    private void initListView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4916, new Class[0], Void.TYPE).isSupported) {
            this.listView = (ListView) this.findViewById(R.id.lv);
            // Inflated with the list as parent but not attached, so its layout params suit the
            // list; addHeaderView attaches it.
            this.headerView = LayoutInflater.from(this).inflate(R.layout.head_search_book_list_result, listView, false);
            this.headerText = (TextView) this.headerView.findViewById(R.id.tv_head1);
            // The header takes list position 0, which shifts every book's position by one in
            // onItemClick.
            this.listView.addHeaderView(headerView);
            this.adapter = new RelatedBooksAdapter(this);
            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4917, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // The base click handling runs for every view before the id switch below.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ibt_back:
                    onBackPressed();
                    break;
                case R.id.ibt_delete:
                    // Clearing the text fires afterTextChanged, which calls onKeywordChanged with
                    // an empty string and brings back the intro while hiding the results.
                    searchParams.clearKeyword(this.searchParams);
                    this.searchEdit.setText("");
                    break;
                case R.id.ibt_search:
                    // Each scope button sets the type and resets the page to 1 before searching,
                    // so a new search replaces the list instead of appending; the search button
                    // uses type 2.
                    searchParams.searchAll(this.searchParams);
                    StatisticsEvents.reportEvent("booklist_search_doSearch");
                    search(this.searchEdit.getText().toString());
                    break;
                case R.id.iv_search_booklist:
                    searchParams.searchBooks(this.searchParams);
                    StatisticsEvents.reportEvent("booklist_search_searchBook");
                    search(this.searchEdit.getText().toString());
                    break;
                case R.id.iv_search_keywords:
                    searchParams.searchKeywords(this.searchParams);
                    StatisticsEvents.reportEvent("booklist_search_searchKeyword");
                    search(this.searchEdit.getText().toString());
                    break;
                case R.id.search_title_et:
                    // Tapping the field reruns onKeywordChanged, so the scope tips reappear and
                    // the result area is hidden.
                    onKeywordChanged(this.searchEdit.getText().toString());
                    break;
            }
        }
    }

    private void search(String keyword) {
        if (PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 4918, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // The keyword is stored even when empty; doSearch then rejects it, while the type and
            // page the caller set stay changed.
            searchParams.keyword = keyword;
            doSearch(searchParams);
        }
    }

    private void doSearch(SearchParams searchParams) {
        if (PatchProxy.proxy(new Object[]{searchParams}, this, changeQuickRedirect, false, 4919, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
            return;
        } else if (TextUtils.isEmpty(searchParams.keyword)) {
            AppUtils.showToast("请输入搜索词", false);
        } else {
            // The keyboard is hidden before the request so it does not cover the status view and
            // results.
            KeyboardUtil.hideKeyboard(this.searchEdit);
            this.beginSearch(searchParams);
        }
    }

    private void beginSearch(SearchParams searchParams) {
        if (PatchProxy.proxy(new Object[]{searchParams}, this, changeQuickRedirect, false, 4920, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // Shows the result area and the loading status; handleResult or onComplete hides the
            // status view once the response arrives.
            this.refreshLayout.setVisibility(View.VISIBLE);
            this.showLoadingStatus();
            this.requestBooks(searchParams);
        }
    }

    private void showLoadingStatus() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4921, new Class[0], Void.TYPE).isSupported) {
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setStatus(TDStatusView.STATUS_LOADING);
        }
    }

    private synchronized void requestBooks(SearchParams searchParams) {
        if (!PatchProxy.proxy(new Object[]{searchParams}, this, changeQuickRedirect, false, 4922, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
            // Every request reads page, searchType and keyword from the one shared SearchParams.
            // The page is kept as it was when the request was sent, and responses to a request
            // that a newer one has replaced are ignored.
            final int serial = ++this.requestSerial;
            // The page is captured now, so later changes to searchParams.page do not affect how
            // this response is handled. Example: a search sends serial 4 for page 1, then a second
            // search sends serial 5; when serial 4's response arrives, 4 != 5 and handleResult
            // returns without changing the adapter.
            final int requestPage = searchParams.page;
            // The request carries page, type and keyword, passes the network-check transformer,
            // and is observed on the Android main thread, so the callbacks below update views on
            // that thread.
            ApiClient.getInstance().create(ShareBookListApi.class).searchShareBooks(searchParams.page, searchParams.searchType, searchParams.keyword).compose(NetworkTransformers.checkNetworkTransformer()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(this) {
                public static ChangeQuickRedirect changeQuickRedirect;
                // Belongs to this one subscription; it is set only by a current response and read
                // in onComplete to choose between finishLoadMore and the no-more-data state.
                private ShareMyBookListData lastResult;

                @Override
                public void onError(Throwable e, String errCode, int errorType, Object originData) {
                    // onError and onSuccess only cast and forward, so the handling lives in
                    // methods that can be patched.
                    this.handleError(e, errCode, errorType, (ShareMyBookListData) originData);
                }

                @Override
                public void onSuccess(Object t) {
                    this.handleResult((ShareMyBookListData) t);
                }

                public void handleResult(ShareMyBookListData result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4932, new Class[]{ShareMyBookListData.class}, Void.TYPE).isSupported) {
                        return;
                    } else {
                        // A stale response is dropped here, before lastResult is set, so it cannot
                        // affect onComplete either.
                        if (serial != SearchBookListActiviy.this.requestSerial) {
                            return;
                        }
                        this.lastResult = result;
                        // A null result yields no books, and of the views only the refresh layout
                        // is changed, to visible.
                        List<BookEndRelatedBooksInfo> books = result != null ? result.getSelectedBooks() : null;
                        if (result != null) {
                            // A non-empty batch hides the status view, intro and tips so the list
                            // shows.
                            if (books != null && books.size() > 0) {
                                SearchBookListActiviy.this.statusView.setVisibility(View.GONE);
                                SearchBookListActiviy.this.introText.setVisibility(View.GONE);
                                SearchBookListActiviy.this.tipsLayout.setVisibility(View.GONE);
                                // Page 1 replaces the list and updates the header count; later
                                // pages append. Example: a refresh loads page 1 and replaces the
                                // list, then two load-mores send pages 2 and 3, which are
                                // appended.
                                if (requestPage == 1) {
                                    SearchBookListActiviy.this.adapter.setBooks(books);
                                    SearchBookListActiviy.this.showResultCount(searchParams, result.getSelectedBookCount());
                                } else {
                                    SearchBookListActiviy.this.adapter.appendBooks(books);
                                }

                                // The adapter receives the current keyword after every non-empty
                                // batch, on any page.
                                SearchBookListActiviy.this.adapter.setKeyword(searchParams.keyword);
                            } else {
                                // An empty list on any page sets the empty content; it shows only
                                // if the status view is still visible from loading.
                                SearchBookListActiviy.this.showEmptyView();
                            }
                        }

                        SearchBookListActiviy.this.refreshLayout.setVisibility(View.VISIBLE);
                    }
                }

                public void handleError(Throwable e, String errMsg, int errAction, ShareMyBookListData originData) {
                    if (PatchProxy.proxy(new Object[]{e, errMsg, Integer.valueOf(errAction), originData}, this, changeQuickRedirect, false, 4933, new Class[]{Throwable.class, String.class, Integer.TYPE, ShareMyBookListData.class}, Void.TYPE).isSupported) {
                        return;
                    } else {
                        // The base error handling runs before the stale check, so it also applies
                        // to replaced requests.
                        super.onError(e, errMsg, errAction, originData);
                        if (serial != SearchBookListActiviy.this.requestSerial) {
                            return;
                        }
                        // A failed later page is requested again by the next load-more.
                        if (requestPage > 1) {
                            // Example: load-more raises the page from 2 to 3 and page 3 fails; the
                            // page goes back to 2, and the next onLoadMore raises it to 3 and asks
                            // for it again.
                            searchParams.page = requestPage - 1;
                        }
                        if (requestPage == 1) {
                            // A first-page failure shows the error status, whose click listener in
                            // initStatusView retries the search.
                            SearchBookListActiviy.this.statusView.setStatus(TDStatusView.STATUS_ERROR);
                        } else if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                            if (originData != null && !TextUtils.isEmpty(errMsg)) {
                                AppUtils.showToast(errMsg, false);
                            } else {
                                AppUtils.showToast(SearchBookListActiviy.this.getString(R.string.error_reload), false);
                            }
                        } else {
                            AppUtils.showToast("网络异常，请检查网络！", false);
                        }

                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4934, new Class[0], Void.TYPE).isSupported) {
                        super.onComplete();
                        if (serial != SearchBookListActiviy.this.requestSerial) {
                            return;
                        }
                        // The status view is still visible here only if handleResult did not hide
                        // it, that is after a null result or an empty list; then the status view,
                        // intro, tips and result area are all hidden.
                        if (SearchBookListActiviy.this.statusView.getVisibility() == View.VISIBLE) {
                            SearchBookListActiviy.this.statusView.setVisibility(View.GONE);
                            SearchBookListActiviy.this.showEmptyView();
                            SearchBookListActiviy.this.introText.setVisibility(View.GONE);
                            SearchBookListActiviy.this.tipsLayout.setVisibility(View.GONE);
                            SearchBookListActiviy.this.refreshLayout.setVisibility(View.GONE);
                        }

                        // Every completion ends the pull-down indicator. Load-more ends in the
                        // no-more-data state only when the last result says there is no next page;
                        // otherwise, including when no result arrived, it ends normally.
                        SearchBookListActiviy.this.refreshLayout.finishRefresh();
                        if (this.lastResult != null && !this.lastResult.isHasNextPage()) {
                            SearchBookListActiviy.this.refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            SearchBookListActiviy.this.refreshLayout.finishLoadMore();
                        }

                    }
                }
            });
        }
    }

    /**
     * Called only for page 1. Example: keyword "tea" with count 12 shows the header sentence with
     * "tea" and 12; a count of 0 or less hides the header.
     */
    private void showResultCount(SearchParams searchParams, int count) {
        if (!PatchProxy.proxy(new Object[]{searchParams, Integer.valueOf(count)}, this, changeQuickRedirect, false, 4923, new Class[]{SearchParams.class, Integer.TYPE}, Void.TYPE).isSupported) {
            this.headerText.setVisibility(View.VISIBLE);
            if (count > 0) {
                String countStr = "包含“" + searchParams.keyword + "”关键词的书单，我们为您找到" + count + "个";
                this.headerText.setText(countStr);
            } else {
                this.headerText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!PatchProxy.proxy(new Object[]{parent, view, Integer.valueOf(position), Long.valueOf(id)}, this, changeQuickRedirect, false, 4924, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            // Each tap reports two statistics events before the book lookup.
            if (this.adapter != null) {

                StatisticsEvents.reportEventDefault("gongXiangShuDan_searchResult_shuDanDetail");
                StatisticsEvents.reportEvent("booklist_searchResults_click");
                // the list has one header view
                BookEndRelatedBooksInfo book = this.adapter.getBook(position - 1);
                // The detail URL is opened only when the adapter returns a book for the shifted
                // position.
                if (book != null) {
                    this.openBrowser(book.getDetailUrl());
                }

            }
        }
    }

    /**
     * Left empty because only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4925, new Class[]{Editable.class}, Void.TYPE).isSupported) {
            // The Editable is passed as a CharSequence, so both the watcher and the field click
            // share one handler.
            this.onKeywordChanged(s);
        }
    }

    void onKeywordChanged(CharSequence s) {
        if (!PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4926, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            // An empty keyword shows only the intro and hides the delete button. Any other keyword
            // shows the highlighted scope tips. Both branches hide the status view and results, so
            // every keystroke clears the shown results until a scope is picked.
            if (TextUtils.isEmpty(s)) {
                this.statusView.setVisibility(View.GONE);
                this.deleteButton.setVisibility(View.GONE);
                this.introText.setVisibility(View.VISIBLE);
                this.tipsLayout.setVisibility(View.GONE);
                this.refreshLayout.setVisibility(View.GONE);
            } else {
                this.statusView.setVisibility(View.GONE);
                this.deleteButton.setVisibility(View.VISIBLE);
                this.introText.setVisibility(View.GONE);
                this.tipsLayout.setVisibility(View.VISIBLE);
                this.refreshLayout.setVisibility(View.GONE);
                this.highlightKeyword(s.toString());
            }
        }
    }

    private void highlightKeyword(String keyword) {
        if (!PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 4927, new Class[]{String.class}, Void.TYPE).isSupported) {
            // HTML-encoding the keyword makes Html.fromHtml show it literally instead of parsing
            // it as markup; for example, "a<b" becomes "a&lt;b".
            String safeKeyword = TextUtils.htmlEncode(keyword);
            // The two lines differ only in the scope label after the colored keyword, matching the
            // keyword-scope row and the book-scope row.
            String string1 = "搜索包含 &nbsp <font color='#25c4a6'>" + safeKeyword + "</font>&nbsp「关键词」的书单";
            String string2 = "搜索包含 &nbsp <font color='#25c4a6'>" + safeKeyword + "</font> &nbsp「这本书」的书单";
            this.keywordsText.setText(Html.fromHtml(string1));
            this.bookListText.setText(Html.fromHtml(string2));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, Integer.valueOf(actionId), event}, this, changeQuickRedirect, false, 4928, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else {
            // The keyboard's search action behaves like the search button: type 2, page 1, one
            // statistics event, then search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchParams.searchAll(this.searchParams);
                StatisticsEvents.reportEvent("booklist_search_doSearch");
                search(this.searchEdit.getText().toString());
            }

            // Returns true for every action id, so the field consumes all editor actions, not only
            // search.
            return true;
        }
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4929, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            // The page is raised before the request, so requestPage is above 1 and the batch is
            // appended; if the request fails, handleError lowers the page again.
            searchParams.loadMore(this.searchParams);
            this.requestBooks(this.searchParams);
        }
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4930, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            // Only the page is reset to 1; keyword and type stay, so a pull-down repeats the
            // current search and replaces the list.
            searchParams.refresh(this.searchParams);
            this.requestBooks(this.searchParams);
        }
    }

    /**
     * Each method changes the params argument rather than this; every caller passes the activity's
     * one shared instance, so the effect is the same. Scope methods set the type and reset the
     * page to 1, refresh resets the page, and loadMore adds one to it.
     */
    private class SearchParams {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String keyword;
        public int page;
        // 0 = keyword search, 1 = book search, 2 = both
        public int searchType;

        public void searchAll(SearchParams params) {
            if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 4935, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
                params.setAllType(params);
                params.resetPage(params);
            }
        }

        public void searchBooks(SearchParams params) {
            if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 4936, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
                params.setBookType(params);
                params.resetPage(params);
            }
        }

        public void searchKeywords(SearchParams params) {
            if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 4937, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
                params.setKeywordType(params);
                params.resetPage(params);
            }
        }

        public void refresh(SearchParams params) {
            if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 4938, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
                params.resetPage(params);
            }
        }

        public void loadMore(SearchParams params) {
            if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 4939, new Class[]{SearchParams.class}, Void.TYPE).isSupported) {
                params.incrementPage(params);
            }
        }

        public void clearKeyword(SearchParams params) {
            // Only the keyword is cleared; page and type keep their values until the next scope
            // choice.
            params.keyword = "";
        }

        private void incrementPage(SearchParams params) {
            ++params.page;
        }

        private void resetPage(SearchParams params) {
            params.page = 1;
        }

        private void setKeywordType(SearchParams params) {
            params.searchType = 0;
        }

        private void setBookType(SearchParams params) {
            params.searchType = 1;
        }

        private void setAllType(SearchParams params) {
            params.searchType = 2;
        }
    }
}
