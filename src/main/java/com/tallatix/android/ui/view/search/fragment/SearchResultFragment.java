/*
 * Shows paged book search results for a tag, with pull-to-refresh and load-more. search clears the
 * list and requests page 1, onLoadMore asks for the next page, and onRefresh asks for page 1
 * again. All three go through requestBooks, which records page and currentTag and stamps each
 * request with requestSeq so that only the newest reply is applied. A reply either routes straight
 * to a result link, replaces the list with buildResultList's output, or appends the next page.
 * Tapping a book opens BookInfoActivity, and the add button puts the book on the shelf.
 */
package com.tallatix.android.ui.view.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.model.json.result.BookResult;
import com.tallatix.android.model.json.result.BookResult.SearchBookInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.SearchApi;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.search.SearchBookActivity;
import com.tallatix.android.ui.view.search.results.SearchResultAdapter;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.ArrayList;

/**
 * 搜索结果页
 */
public class SearchResultFragment extends BaseFragment implements SearchResultAdapter.SearchResultListener, RefreshListener {
    public static final String TAG = "tag_search_result";
    public static ChangeQuickRedirect changeQuickRedirect;

    private SearchResultAdapter resultAdapter;
    private TDStatusView statusView;
    private RecyclerView recyclerView;
    private TDRefreshLayout refreshLayout;
    /**
     * Tag of the latest request. Retry, load-more and refresh all reuse it, so search must have
     * run before any of them.
     */
    private Tag currentTag;
    /**
     * Page last requested, starting at 1. onLoadMore raises it and a failed load-more steps it
     * back.
     */
    private int page = 1;
    /**
     * Name of the latest requested tag; buildResultList compares it with the top book to detect an
     * exact match.
     */
    private String keyword;
    /**
     * Raised for every request; a reply that belongs to an older request is ignored.
     */
    private int requestSeq;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this, changeQuickRedirect, false, 7564, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class}, View.class);
        if(proxyResult.isSupported){
            return (View) proxyResult.result;
        }

        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void initView2() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7565, new Class[]{}, Void.TYPE).isSupported){
            return;
        }

        super.initView2();

        // The adapter is created before its listener is set and before it is attached to the list.
        resultAdapter = new SearchResultAdapter(activity);
        statusView = (TDStatusView) findView2(R.id.status_view);
        recyclerView = (RecyclerView) findView2(R.id.search_result_list);
        refreshLayout = (TDRefreshLayout) findView2(R.id.pull_to_refresh_layout);
        refreshLayout.setRefreshListener((RefreshListener)this);
        resultAdapter.setListener((SearchResultAdapter.SearchResultListener)this);
        statusView.setOnStatusClickListener((status, isTapToAgain) -> onStatusRetry(status, isTapToAgain));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(resultAdapter);
    }

    private void onStatusRetry(int status, boolean isTapToAgain) {
        if(PatchProxy.proxy(new Object[]{status,new Byte(isTapToAgain ? (byte) 1 : (byte) 0)},this, changeQuickRedirect, false, 7573, new Class[]{Integer.TYPE,Boolean.TYPE}, Void.TYPE).isSupported){
            return;
        }

        // 32 为请求失败时设置的状态
        if (status == 32) {
            search(currentTag);
        }
    }

    /**
     * 搜索
     *
     * @param tag 标签
     */
    public void search(Tag tag) {
        if(PatchProxy.proxy(new Object[]{tag},this, changeQuickRedirect, false, 7566, new Class[]{Tag.class}, Void.TYPE).isSupported){
            return;
        }

        // Shows loading, empties the list and resets the load state before page 1 is requested, so
        // rows and the no-more state of an earlier search don't carry over.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        resultAdapter.clearResults();
        refreshLayout.resetLoadState();
        requestBooks(tag, 1, true);
    }

    /**
     * 执行搜索
     *
     * @param tag     标签
     * @param page    页数
     * @param replace 是否覆盖结果
     */
    private void requestBooks(Tag tag, int page, boolean replace) {
        if(PatchProxy.proxy(new Object[]{tag,page,new Byte(replace ? (byte) 1 : (byte) 0)},this, changeQuickRedirect, false, 7567, new Class[]{Tag.class,Integer.TYPE,Boolean.TYPE}, Void.TYPE).isSupported){
            return;
        }

        // page and currentTag are stored before the request goes out, so onLoadMore and retry
        // build on them; a failed load-more steps page back.
        this.page = page;
        this.currentTag = tag;
        // Each reply compares this captured value with requestSeq. For example, search sends seq 4
        // and then a refresh sends seq 5; when the seq 4 reply lands, 4 differs from 5 and it is
        // dropped.
        final int seq = ++requestSeq;

        String readId = String.valueOf(ReadingPreferences.getInstance().getReadLikeType());
        keyword = tag.getName();
        resultAdapter.setKeyword(keyword);
        // The mode set by whichever screen started the search through setSearchMode is sent with
        // the request.
        int mode = ((SearchBookActivity)activity).getSearchMode();

        ApiClient.getInstance().create(SearchApi.class).searchBooks(tag.getName(), this.page, tag.getType(), tag.getId(), readId, mode)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        handleResult((BookResult)object);
                    }

                    public void handleResult(BookResult result) {
                        if(PatchProxy.proxy(new Object[]{result},this, changeQuickRedirect, false, 7574, new Class[]{BookResult.class}, Void.TYPE).isSupported){
                            return;
                        }

                        if (seq != requestSeq) {
                            return;
                        }
                        // A non-empty result link takes over: the app routes to it and posts a
                        // close event on the default EventBus instead of showing rows.
                        if (!TextUtils.isEmpty(result.getResultHref())) {
                            // 直接跳转到结果链接
                            UriRouter.routeUri(result.getResultHref(), activity);
                            // 关闭结果页
                            org.greenrobot.eventbus.EventBus.getDefault().post("EVENT_CLOSE_SEARCH_RESULT_PAGE");
                        } else {
                            // 搜索结果页
                            if (result.isHasNextPage()) {
                                refreshLayout.setHasMore();
                            } else {
                                refreshLayout.setNoMore();
                            }
                            // replace is true for search and refresh, both page 1, and false for
                            // load-more. Page 1 sets the match type and swaps in the built list
                            // with its count row, while a later page only appends the raw book
                            // list, with no count row and no view types set.
                            if (replace) {
                                resultAdapter.setMatchType(result.getType());
                                resultAdapter.replaceResults(buildResultList(result));
                            } else {
                                resultAdapter.appendResults(result.getBookList());
                            }

                            statusView.setStatus(TDStatusView.STATUS_GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(PatchProxy.proxy(new Object[]{throwable},this, changeQuickRedirect, false, 7575, new Class[]{Throwable.class}, Void.TYPE).isSupported){
                            return;
                        }

                        super.onError(throwable);
                        if (seq != requestSeq) {
                            return;
                        }
                        if (!replace) {
                            // Uses the page this request was sent with. A failed request for page
                            // 3 sets page to 2, so the next load-more asks for 3 again. Stale
                            // replies return above, so they never move the page.
                            SearchResultFragment.this.page = page - 1;
                        }
                        statusView.setStatus(TDStatusView.STATUS_ERROR);
                    }

                    @Override
                    public void onComplete() {
                        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7576, new Class[]{}, Void.TYPE).isSupported){
                            return;
                        }

                        super.onComplete();
                        refreshLayout.finishLoading();
                    }
                });
    }

    /**
     * Builds the first-page list: the books, or the hot-search books when no book came back,
     * headed by a count row, with the top book marked as an exact match when it equals the
     * keyword.
     */
    private ArrayList<SearchBookInfo> buildResultList(BookResult result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result},this, changeQuickRedirect, false, 7568, new Class[]{BookResult.class}, ArrayList.class);
        if(proxyResult.isSupported){
            return (ArrayList<SearchBookInfo>) proxyResult.result;
        }

        ArrayList<SearchBookInfo> bookList = result.getBookList(); // 搜索结果列表
        ArrayList<SearchBookInfo> hotSearchBookList = result.getHotSearchBookList(); // 热搜列表
        boolean firstNormal = false; // 首条是否为关键词精确匹配项
        if (!bookList.isEmpty()) {
            SearchBookInfo topBook = bookList.get(0);
            // Type 3 with a top book whose author or name equals the keyword marks that book as
            // view type 2 (getAuthor gives the author under its 作者： label). The next book then
            // becomes the first normal item. For example, [exact, a, b] gives a the flag.
            if (result.getType() == 3
                    && (TextUtils.equals("作者：" + keyword, topBook.getAuthor())
                    || TextUtils.equals(keyword, topBook.getName()))) {
                topBook.setViewType(2);
                if (bookList.size() > 1) {
                    bookList.get(1).setIsFirstNormalItem(true);
                }
                firstNormal = true;
            }

            // Without an exact match the top book itself is flagged as the first normal item. A
            // lone book that matches exactly leaves no book flagged.
            if (!firstNormal) {
                topBook.setIsFirstNormalItem(true);
            }
        } else if (hotSearchBookList != null && !hotSearchBookList.isEmpty()) {
            // With no books the hot-search list is shown instead; if that list is null or empty
            // too, the result holds only the count row.
            bookList = hotSearchBookList;
        }

        // ResultCount
        SearchBookInfo countItem = new SearchBookInfo();
        // View type 1 is the count row carrying getRowCount, and it is inserted at index 0, so [X,
        // a, b] with X an exact match becomes [count, X, a, b].
        countItem.setViewType(1);
        countItem.setResultCount(result.getRowCount());
        bookList.add(0, countItem);
        return bookList;
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        if(PatchProxy.proxy(new Object[]{event},this, changeQuickRedirect, false, 7569, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported){
            return;
        }

        // The page is raised before the call; a failed load-more steps it back.
        // The next attempt asks for the same page again.
        requestBooks(currentTag, ++page, false);
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if(PatchProxy.proxy(new Object[]{event},this, changeQuickRedirect, false, 7570, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported){
            return;
        }

        // Reloads page 1 of the current tag and replaces the rows. Unlike search, it neither shows
        // the loading status nor clears the list first.
        Tag tag = currentTag;
        page = 1;
        requestBooks(tag, 1, true);
    }

    @Override
    public void onBookClick(int position, SearchBookInfo book) {
        if(PatchProxy.proxy(new Object[]{position,book},this, changeQuickRedirect, false, 7571, new Class[]{Integer.TYPE,BookResult.SearchBookInfo.class}, Void.TYPE).isSupported){
            return;
        }

        // Opens BookInfoActivity with the book's id under the bookId extra.
        Intent intent = new Intent(activity, BookInfoActivity.class);
        intent.putExtra("bookId", book.getBookId());
        activity.startActivity(intent);
    }

    @Override
    public void onAddClick(int position, SearchBookInfo book) {
        if(PatchProxy.proxy(new Object[]{position,book},this, changeQuickRedirect, false, 7572, new Class[]{Integer.TYPE,BookResult.SearchBookInfo.class}, Void.TYPE).isSupported){
            return;
        }

        // Adds the book to the shelf through AppUtils, passing null as the last argument.
        AppUtils.addBookToShelf(activity, book.getBookId(), null);
    }
}
