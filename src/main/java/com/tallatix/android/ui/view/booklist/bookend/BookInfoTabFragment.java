/*
 * Shows one tab of the book detail page: tab 0 lists similar books under a header of the author's
 * other books, and any other index lists related book lists. The fragment reads bookId, tab index
 * and a tracking source from its arguments, builds its header, footer and list in onCreateView,
 * and loads pages through requestBookInfo, which the status-view retry, refresh and onLoadMore all
 * reach. Responses go to an observer on the main thread that fills the adapters, binds book info
 * to the host BookInfoActivity on the first page and finishes the pull layout's load-more state.
 * pageIndex and isRefreshing are shared by these entry points and decide whether a response
 * replaces or appends rows.
 */
package com.tallatix.android.ui.view.booklist.bookend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.BookInfoData;
import com.tallatix.android.model.json.result.BookEndPageBooksInfo;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookCommentApi;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.booklist.adapter.BookEndRelatedAdapter;
import com.tallatix.android.ui.view.booklist.adapter.SimilarBooksAdapter;
import com.tallatix.android.ui.widget.NotScrollListView;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.LoadMoreListener;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 书籍详情页的推荐TAB
 */

public class BookInfoTabFragment extends LazyLoadFragment implements AdapterView.OnItemClickListener, LoadMoreListener {

    /**
     * Values accepted by showState; each one picks which of the status view and the empty view is
     * visible.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    /**
     * Patch hook read by every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns at once, handing back the proxy's result where the method
     * has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Host activity, set in onAttach; the inflaters and adapters use it as their context, and
     * responses push book info, tab state and refresh stops back into it.
     */
    private BookInfoActivity activity;
    private TDRefreshLayout refreshLayout;
    private BookEndRelatedAdapter relatedAdapter;
    private SimilarBooksAdapter similarAdapter;
    /**
     * List inside the header view for the author's other books; its adapter is created lazily on
     * the first page-1 response that returns such books.
     */
    private NotScrollListView authorBooksListView;
    private SimilarBooksAdapter authorBooksAdapter;
    private String bookId;
    private TDStatusView statusView;
    private View emptyView;
    private ListView listView;
    private View footerView;
    private View similarHeaderView;
    /**
     * Added to listView only on tab 0, and removed when page 1 returns no books by the same
     * author.
     */
    private View headerView;
    private TextView copyrightView;
    /**
     * 0: sameAuthorOtherBooks 1: relatedBook
     */
    private int tabIndex;
    /**
     * 记录顶来源
     */
    private String trackingSource = "";
    /**
     * Page sent with each request; starts at 1, onLoadMore adds one and refresh sets it back to 1.
     * Only page 1 fills the author-books header.
     */
    private int pageIndex = 1;
    /**
     * True while a request is for the first page: the response then replaces adapter rows, binds
     * book info to the activity and stops the activity's refresh. It is false after onLoadMore, so
     * rows are appended instead.
     */
    private boolean isRefreshing = true;

    /**
     * Set to true by error codes 177 and 178; no code in this class clears it, so once set,
     * load-more gestures stop sending requests.
     */
    public boolean isBookUnavailable = false;

    /**
     * The argument keys written here must match those read in readArguments; for example,
     * newInstance(id, 1, src) gives a related-lists tab.
     */
    public static BookInfoTabFragment newInstance(String bookId, int tabIndex, String track) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId, new Integer(tabIndex), track}, null, changeQuickRedirect, true, 5070, new Class[]{String.class, Integer.TYPE, String.class}, BookInfoTabFragment.class);
        if (result.isSupported) {
            return (BookInfoTabFragment) result.result;
        }
        BookInfoTabFragment fragment = new BookInfoTabFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putString("dadian", track);
        args.putInt("index", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5071, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a BookInfoActivity, which the rest
        // of the class relies on.
        this.activity = (BookInfoActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5072, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5073, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.bookend_tab_layout, container, false);
        // readArguments must run before initViews, which branches on tabIndex, and initHeaderView
        // must run before it too, because tab 0 adds headerView to the list.
        readArguments();
        initHeaderView();
        initFooterView();
        initViews(view);
        return view;
    }

    private void initFooterView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5074, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inflated with no parent because the list attaches it later as a footer; it needs
        // activity, so onAttach must have run first.
        footerView = LayoutInflater.from(activity).inflate(R.layout.book_info_copyright_footerview, null);
        copyrightView = (TextView) footerView.findViewById(R.id.book_info_copyright_tv);
    }


    /*初始化头部布局*/
    private void initHeaderView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5075, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        headerView = LayoutInflater.from(activity).inflate(R.layout.book_info_tab_header_view, null);
        authorBooksListView = (NotScrollListView) headerView.findViewById(R.id.book_info_author_other_books_lv);
        similarHeaderView = headerView.findViewById(R.id.book_info_tan_header_similar);
    }

    private void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5076, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        statusView = (TDStatusView) view.findViewById(R.id.bookend_tab_status);
        // Tapping the status view retries the load only while it shows its error status; taps in
        // other statuses are ignored.
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            @Override
            public void onStatusClick(int curStatus, boolean shouldNotify) {
                if (PatchProxy.proxy(new Object[]{new Integer(curStatus), new Byte(shouldNotify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5086, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (curStatus == TDStatusView.STATUS_ERROR) {
                    loadData();
                }
            }
        });
        statusView.setOffset(50);
        emptyView = view.findViewById(R.id.bookend_empty_view);
        listView = (ListView) view.findViewById(R.id.bookend_tab_lv);
        listView.setOnItemClickListener(this);
        refreshLayout = (TDRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        // Tab 0 gets the author-books header plus the similar-books adapter, and other tabs get
        // only the related-lists adapter. addHeaderView is called before setAdapter, the order
        // older ListView versions require.
        if (tabIndex == 0) {
            similarAdapter = new SimilarBooksAdapter(activity, 2);
            listView.addHeaderView(headerView);
            listView.setAdapter(similarAdapter);
        } else {
            relatedAdapter = new BookEndRelatedAdapter(activity);
            listView.setAdapter(relatedAdapter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5077, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The views exist by this point, so isPrepared is set before lazyLoad(false) is called.
        isPrepared = true;
        if (tabIndex == 0) {
            showState(STATE_ERROR);
        }
        lazyLoad(false);

    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5078, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }

    private void readArguments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5079, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no arguments, bookId stays null, tabIndex stays 0 and trackingSource stays empty; a
        // missing "dadian" key alone makes trackingSource null.
        Bundle args = getArguments();
        if (args != null) {
            bookId = args.getString("bookId");
            tabIndex = args.getInt("index");
            trackingSource = args.getString("dadian");
        }
    }

    public void showState(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 5080, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Both views are reset first, so each call starts with the status view shown and the empty
        // view hidden. STATE_CONTENT then hides the status view, and STATE_EMPTY shows the empty
        // view alongside it.
        statusView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        switch (state) {
            case STATE_CONTENT:
                statusView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                statusView.setStatus(TDStatusView.STATUS_ERROR);
                break;
            case STATE_ERROR:
                statusView.setStatus(TDStatusView.STATUS_LOADING);
                break;
            case STATE_EMPTY:
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5081, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reached from the status-view retry; it resends the request with the current pageIndex
        // and isRefreshing unchanged.
        requestBookInfo();
    }

    private void requestBookInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5082, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The request carries bookId, tabIndex, pageIndex and trackingSource; the network-check
        // transformer runs before results switch to the main thread, where the observer touches
        // views.
        ApiClient.getInstance().create(BookCommentApi.class).getBookInfo(bookId, tabIndex, pageIndex, trackingSource)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver(getContext()) {

                    // Response kept by the observer so onComplete can read isHasNextPage; it stays
                    // null when a request fails without usable book data.
                    private BookInfoData bookInfo;

                    @Override
                    public void onError(Throwable t, String msg, int errorCode, Object data) {
                        // Both callbacks cast data to BookInfoData, so the API must deliver that
                        // type or null.
                        handleError(t, msg, errorCode, (BookInfoData) data);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleBookInfo((BookInfoData) data);
                    }

                    public void handleBookInfo(BookInfoData bookInfo) {
                        if (PatchProxy.proxy(new Object[]{bookInfo}, this, changeQuickRedirect, false, 5087, new Class[]{BookInfoData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A response may arrive after the fragment has been removed; this check
                        // skips the view updates below in that case.
                        if (!isAdded()) {
                            return;
                        }
                        this.bookInfo = bookInfo;
                        // Any successful response, even a null body, sets the tab state, shows
                        // content and marks the data as loaded before the body is examined.
                        activity.setTabState(1);
                        showState(STATE_CONTENT);
                        isDataLoaded = true;
                        if (bookInfo != null) {
                            if (isRefreshing) {
                                activity.bindBookInfo(bookInfo, isBookUnavailable);
                                StringBuffer copyRight = new StringBuffer();
                                copyRight.append("版权：").append(bookInfo.getBookInfo().getCopyrightOwner()).append("\n");
                                copyRight.append("本书由示例出版社进行电子版制作与发行");
                                copyrightView.setText(copyRight.toString());
                            }
                            // Tab 0: similar books replace the rows on page 1 and are appended on
                            // later pages. For example, page 1 returns 10 books, onLoadMore then
                            // fetches page 2 with 10 more, and the adapter holds 20.
                            if (tabIndex == 0) {
                                List<BookEndPageBooksInfo> similarBooks = bookInfo.getSimilarBooks();
                                if (similarBooks != null && similarBooks.size() > 0) {
                                    if (isRefreshing) {
                                        similarAdapter.setBooks(similarBooks);
                                        similarHeaderView.setVisibility(View.VISIBLE);
                                    } else {
                                        similarAdapter.addBooks(similarBooks);
                                    }
                                } else if (isRefreshing) {
                                    // The similar-books section header is hidden when the first
                                    // page returns no similar books.
                                    similarHeaderView.setVisibility(View.GONE);
                                }
                                /*只有第一页才显示作者其他的书*/
                                if (pageIndex == 1) {
                                    // On page 1, books by the same author fill the header list;
                                    // when there are none, the whole header, including the
                                    // similar-books title inside it, is removed from listView.
                                    if (bookInfo.getAuthorOtherBooks() != null && bookInfo.getAuthorOtherBooks().size() > 0) {
                                        if (authorBooksAdapter == null) {
                                            authorBooksAdapter = new SimilarBooksAdapter(activity, 2);
                                            authorBooksListView.setAdapter(authorBooksAdapter);
                                        }
                                        authorBooksAdapter.setBooks(bookInfo.getAuthorOtherBooks());
                                        // The listener reads the author-books list from the
                                        // response it was set for, so position indexes that list;
                                        // the listener is replaced on each page-1 response that
                                        // has such books.
                                        authorBooksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5090, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                StatisticsEvents.logEvent("bookdetail_sameAuthor_bookdetail");
                                                StatisticsEvents.onEvent("bookdetail_relatedbook_sameauthor");
                                                Intent intent = new Intent(activity, BookInfoActivity.class);
                                                intent.putExtra("bookId", bookInfo.getAuthorOtherBooks().get(position).getBookId());
                                                activity.startActivity(intent);
                                            }
                                        });
                                    } else {
                                        listView.removeHeaderView(headerView);
                                    }
                                }
                                // The empty state is shown only when both lists are null; lists
                                // that are non-null but empty keep the content state.
                                if (similarBooks == null && bookInfo.getAuthorOtherBooks() == null) {
                                    showState(STATE_EMPTY);
                                }
                            } else {
                                // Related tab: rows replace on the first page and append on later
                                // pages, and an empty first page switches to the empty state.
                                List<BookEndRelatedBooksInfo> relatedBooks = bookInfo.getRelatedBooksList();
                                if (relatedBooks != null && relatedBooks.size() > 0) {
                                    if (isRefreshing) {
                                        relatedAdapter.setBooks(relatedBooks);
                                    } else {
                                        relatedAdapter.addBooks(relatedBooks);
                                    }
                                } else if (isRefreshing) {
                                    // On the related tab, a first page with no rows switches to
                                    // the empty state.
                                    showState(STATE_EMPTY);
                                }
                            }
                        }
                    }

                    public void handleError(Throwable t, String msg, int errorCode, BookInfoData data) {
                        if (PatchProxy.proxy(new Object[]{t, msg, new Integer(errorCode), data}, this, changeQuickRedirect, false, 5088, new Class[]{Throwable.class, String.class, Integer.TYPE, BookInfoData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // super.onError runs before the isAdded check, so the base observer's
                        // handling happens even for a detached fragment.
                        super.onError(t, msg, errorCode, data);
                        if (!isAdded()) {
                            return;
                        }
                        // Error codes are examined only when the response carries both a message
                        // and data; otherwise the activity gets tab state 0.
                        if (!TextUtils.isEmpty(msg) && data != null) {
                            switch (errorCode) {
                                case 177:
                                case 178:
                                    // Codes 177 and 178 flag the book as unavailable. If the data
                                    // still holds book info, it is treated like a first-page
                                    // success: it is kept for onComplete, content is shown and, on
                                    // a refresh, it is bound with the unavailable flag. The lists
                                    // it carries are not put into the adapters.
                                    isBookUnavailable = true;
                                    if (data.getBookInfo() == null) {
                                        activity.setTabState(0);
                                    } else {
                                        this.bookInfo = data;
                                        activity.setTabState(1);
                                        showState(STATE_CONTENT);
                                        isDataLoaded = true;
                                        if (data != null && isRefreshing) {
                                            activity.bindBookInfo(data, isBookUnavailable);
                                        }
                                    }
                                    break;
                                // Code 188 sets tab state 4; any other code sets tab state 0.
                                case 188:
                                    activity.setTabState(4);
                                    break;
                                default:
                                    activity.setTabState(0);
                                    break;
                            }
                        } else {
                            activity.setTabState(0);
                        }
                    }


                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5089, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Once the fragment is detached, nothing here runs, not even
                        // super.onComplete.
                        if (!isAdded()) {
                            return;
                        }
                        super.onComplete();
                        if (isRefreshing) {
                            activity.stopRefreshing();
                        }
                        if (bookInfo != null && !bookInfo.isHasNextPage()) {
                            if (tabIndex == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                if (bookInfo.getSimilarBooks() != null) {
                                    listView.addFooterView(footerView);
                                }
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }

                        } else {
                            if (tabIndex == 0) {
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                });
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5083, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (tabIndex == 0) {
            int headerNum = listView.getHeaderViewsCount();
            if (position >= headerNum + similarAdapter.getCount()) {
                return;
            }
            BookEndPageBooksInfo bookEnd = similarAdapter.getBook(position - headerNum);
            if (null == bookEnd) {
                return;
            }
            StatisticsEvents.logEvent("bookdetail_guessLike_bookdetail");
            StatisticsEvents.onEvent("bookdetail_relatedbook_similarbook");
            Intent intent = new Intent(activity, BookInfoActivity.class);
            intent.putExtra("bookId", bookEnd.getBookId());
            activity.startActivity(intent);
        } else {
            // The related tab has no header, so position indexes the adapter directly; a related
            // list opens its detail URL through the activity's browser rather than a new book
            // page.
            BookEndRelatedBooksInfo relatedbook = relatedAdapter.getBook(position);
            if (null == relatedbook) {
                return;
            }
            // The event name is formatted with the related list's id, so each list is counted
            // under its own event.
            StatisticsEvents.onEvent("bookdetail_shuDan_%s", relatedbook.getId());
            StatisticsEvents.onEvent("bookdetail_relatedbooklist_booklist");
            activity.openBrowser(relatedbook.getDetailUrl());
        }
    }

    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5084, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (tabIndex == 0) {
            // The footer is taken off first because onComplete appends it again when the final
            // page arrives.
            listView.removeFooterView(footerView);
        }
        isRefreshing = true;
        pageIndex = 1;
        requestBookInfo();
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent decor) {
        if (PatchProxy.proxy(new Object[]{decor}, this, changeQuickRedirect, false, 5085, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Marks the next response as an append, so it neither rebinds book info nor stops the
        // activity's refresh.
        isRefreshing = false;
        // Once the book is flagged unavailable, the page number is not advanced and no request is
        // sent, and the load-more animation is finished right away.
        if (!isBookUnavailable) {
            pageIndex++;
            requestBookInfo();
        } else {
            refreshLayout.finishLoadMore();
        }
    }
}
