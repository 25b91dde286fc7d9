/*
 * One tab of a book-end page, listing either similar books (tabType 0) or related book lists (any
 * other value), fetched page by page from BookEndPageApi. Arguments stored by newInstance are read
 * in onCreateView before the views and the single adapter are built. onActivityCreated marks the
 * fragment prepared and calls LazyLoadFragment.lazyLoad, which reaches loadData and then
 * onInvisible, where the request is sent. Responses update both this tab's status view and the
 * hosting BookEndInfoActivity. Load-more raises pageIndex, and a string event sent after a comment
 * reloads with needRefresh set; that flag decides whether a response binds header data, appends
 * rows, or shows a full error.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.BookEndPageData;
import com.tallatix.android.model.json.result.BookEndPageBooksInfo;
import com.tallatix.android.model.json.result.BookEndRelatedBooksInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BookEndPageApi;
import com.tallatix.android.ui.view.booklist.BookEndInfoActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.booklist.adapter.BookEndRelatedAdapter;
import com.tallatix.android.ui.view.booklist.adapter.SimilarBooksAdapter;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.LoadMoreListener;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BookEndTabFragment extends LazyLoadFragment implements AdapterView.OnItemClickListener, LoadMoreListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values taken by showState; they are separate from the TDStatusView status constants.
     */
    public static final int STATE_ERROR = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_EMPTY = 3;
    private ListView listView;
    private TDRefreshLayout refreshLayout;
    private TDStatusView statusView;
    private View emptyView;

    private String bookId;
    private int tabType;//0 - 相似书籍,1 - 相关书单
    private String chapterId;
    /**
     * Starts at 1; only onLoadMore raises it and only a failed non-refresh load lowers it, so a
     * refresh requests whatever page the counter holds.
     */
    private int pageIndex = 1;
    /**
     * True for the first load and for a comment refresh; every successful response clears it at
     * the end, even when the data is null.
     */
    public boolean needRefresh = false;

    private SimilarBooksAdapter similarAdapter;
    private BookEndRelatedAdapter relatedAdapter;

    private BookEndInfoActivity endInfoActivity;

    private Call<RetrofitResult<BookEndPageData>> pageCall;

    /**
     * Stores the tab type under the key "index"; onVisible reads the same three keys back, so they
     * must stay in step.
     */
    public static BookEndTabFragment newInstance(String bookId, int tabType, String chapterId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId, new Integer(tabType), chapterId}, null, changeQuickRedirect, true, 5051, new Class[]{String.class, Integer.TYPE, String.class}, BookEndTabFragment.class);
        if (result.isSupported) {
            return (BookEndTabFragment) result.result;
        }
        BookEndTabFragment fragment = new BookEndTabFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putInt("index", tabType);
        args.putString("chapterId", chapterId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5052, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any other activity;
        // the adapters, state updates and navigation all go through endInfoActivity.
        this.endInfoActivity = (BookEndInfoActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5053, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5054, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.bookend_tab_layout, container, false);
        // Must run before initViews, because initViews picks the adapter by tabType, which is only
        // read from the arguments here.
        onVisible();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5055, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        statusView = view.findViewById(R.id.bookend_tab_status);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            @Override
            public void onStatusClick(int statusType, boolean loginSuccess) {
                if (PatchProxy.proxy(new Object[]{new Integer(statusType), new Byte(loginSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5066, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (statusType == TDStatusView.STATUS_ERROR) {
                    loadData();
                }
            }
        });
        statusView.setOffset(50);
        emptyView = view.findViewById(R.id.bookend_empty_view);

        listView = view.findViewById(R.id.bookend_tab_lv);
        listView.setOnItemClickListener(this);

        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);

        // Only one adapter is created; every later use chooses it by tabType, so the other field
        // stays null.
        if (tabType == 0) {
            similarAdapter = new SimilarBooksAdapter(endInfoActivity, 2);
            listView.setAdapter(similarAdapter);
        } else {
            relatedAdapter = new BookEndRelatedAdapter(endInfoActivity);
            listView.setAdapter(relatedAdapter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5056, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // lazyLoad(false) still sends nothing unless setUserVisibleHint(true) has been called,
        // since the visibility flag in LazyLoadFragment starts false.
        isPrepared = true;
        needRefresh = true;
        showState(STATE_LOADING);
        lazyLoad(false);

    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5057, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // The check stops a repeated onStart from registering twice; unregistering happens only in
        // onDestroy, so refresh events still arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5058, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        if (pageCall != null)
            pageCall.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Requires arguments set by newInstance; a fragment built without them gets a null Bundle and
     * fails on the first getString.
     */
    private void onVisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5059, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = getArguments();
        bookId = bundle.getString("bookId");
        tabType = bundle.getInt("index");
        chapterId = bundle.getString("chapterId");
    }

    /**
     * Every call first shows the status view and hides the empty view, then each case adjusts
     * that; a value outside the four constants leaves the status view visible with its previous
     * status.
     */
    public void showState(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 5060, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        statusView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        switch (state) {
            case STATE_EMPTY:
                statusView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                statusView.setStatus(TDStatusView.STATUS_ERROR);
                break;
            case STATE_LOADING:
                statusView.setStatus(TDStatusView.STATUS_LOADING);
                break;
            case STATE_SUCCESS:
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5061, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        onInvisible();
    }

    private void onInvisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5062, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The stored app flag is sent with each request; when none is stored, 1 is used.
        int bookAgeParam = PreferenceHelper.getAppFlagIntValue("bookAgeParamKey", 1);
        ApiClient.getInstance().create(BookEndPageApi.class)
                .getBookEndPage(bookId, tabType, pageIndex, bookAgeParam, chapterId)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BookEndPageData>(getContext()) {

                    // Holds the last successful response so onComplete can ask it whether another
                    // page exists.
                    private BookEndPageData pageData;

                    @Override
                    public void onError(Throwable exception, String errorMsg, int errorCode, BookEndPageData object) {
                        handleError(exception, errorMsg, errorCode, object);
                    }

                    @Override
                    public void onSuccess(BookEndPageData data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(BookEndPageData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5067, new Class[]{BookEndPageData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        pageData = data;
                        // A success clears the page-level state in the activity and marks it no
                        // longer in its first load, which changes how later errors are shown.
                        endInfoActivity.showState(1);
                        showState(BookEndTabFragment.STATE_SUCCESS);
                        // Setting isDataLoaded stops LazyLoadFragment.lazyLoad(false) from
                        // requesting again when the tab becomes visible later.
                        isDataLoaded = true;
                        endInfoActivity.created = false;
                        if (data != null) {
                            if (tabType == 0) {
                                // Header data for the whole page is bound only from a refresh
                                // response of the similar-books tab, not on load-more pages.
                                if (needRefresh) {
                                    endInfoActivity.bindData(data);
                                }
                                //加载相似书籍列表
                                List<BookEndPageBooksInfo> booksList = data.getSimilarBooks();
                                if (booksList != null && booksList.size() > 0) {
                                    // A refresh after sending a comment reloads a page that the
                                    // list already holds, so only a list still empty takes it.
                                    if (!needRefresh || similarAdapter.getCount() == 0) {
                                        similarAdapter.addData(booksList);
                                    }
                                } else if (similarAdapter.getCount() == 0) {
                                    // An empty page shows the empty view only when the list holds
                                    // nothing yet.
                                    showState(BookEndTabFragment.STATE_EMPTY);
                                }
                            } else {
                                // Same rules as the similar-books branch: a refresh appends only
                                // to an empty list, and an empty page shows the empty view only
                                // when nothing is listed yet.
                                List<BookEndRelatedBooksInfo> endRelatedBooks = data.getRelatedBooksList();
                                if (endRelatedBooks != null && endRelatedBooks.size() > 0) {
                                    //加载相关书单列表
                                    if (!needRefresh || relatedAdapter.getCount() == 0) {
                                        relatedAdapter.addData(endRelatedBooks);
                                    }
                                } else if (relatedAdapter.getCount() == 0) {
                                    showState(BookEndTabFragment.STATE_EMPTY);
                                }
                            }
                        }
                        needRefresh = false;
                    }

                    public void handleError(Throwable e, String errorMsg, int errorCode, BookEndPageData object) {
                        if (PatchProxy.proxy(new Object[]{e, errorMsg, new Integer(errorCode), object}, this, changeQuickRedirect, false, 5068, new Class[]{Throwable.class, String.class, Integer.TYPE, BookEndPageData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e, errorMsg, errorCode, object);
                        // For example, onLoadMore raises pageIndex from 1 to 2; if that request
                        // fails it drops back to 1, and the next load-more asks for page 2 again.
                        if (!needRefresh) {
                            pageIndex--;
                        }
                        // Error display in order: while the activity still counts as in its first
                        // load, the whole page shows its error; otherwise a refresh shows this
                        // tab's error view; otherwise a failed load-more only shows a toast, and
                        // only when a network is connected.
                        if (endInfoActivity.created) {
                            endInfoActivity.showState(0);
                        } else if (needRefresh) {
                            showState(STATE_ERROR);
                        } else if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                            // The server message is preferred; an empty or null one falls back to
                            // the generic reload string.
                            if (!TextUtils.isEmpty(errorMsg)) {
                                AppUtils.showToast(errorMsg, false);
                            } else {
                                AppUtils.showToast(getString(R.string.error_reload), false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5069, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        super.onComplete();
                        // A null pageData, meaning no successful response reached this observer,
                        // is treated as having more pages; both tab types end loading the same
                        // way.
                        if (pageData == null || pageData.isHasNextPage()) {
                            if (tabType == 0) {
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        } else if (tabType == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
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
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 5063, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (tabType == 0) {
            StatisticsEvents.reportEventDefault("shuJiWeiYe_guessLike_bookdetail");
            StatisticsEvents.reportEvent("EndPage_similarbook");
            // The list position goes straight to the adapter; a null item skips navigation but the
            // statistics events have already been sent.
            BookEndPageBooksInfo endPageBooksInfo = similarAdapter.getItemData(position);
            if (endPageBooksInfo != null) {
                Intent intent = new Intent(endInfoActivity, BookInfoActivity.class);
                intent.putExtra("bookId", endPageBooksInfo.getBookId());
                endInfoActivity.startActivity(intent);
            }
        } else {
            StatisticsEvents.reportEvent("EndPage_booklist");
            BookEndRelatedBooksInfo relatedBooksInfo = relatedAdapter.getItemData(position);
            if (relatedBooksInfo != null) {
                // The event name is built by putting the book list id into the format string.
                StatisticsEvents.reportFormattedEvent("shuJiWeiYe_shuDan_%s", relatedBooksInfo.getId());
                endInfoActivity.openBrowser(relatedBooksInfo.getDetailUrl());
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent pullRefreshEvent) {
        if (PatchProxy.proxy(new Object[]{pullRefreshEvent}, this, changeQuickRedirect, false, 5064, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The counter rises before the request; a failed load-more steps it back so a retry
        // fetches the same page.
        ++pageIndex;
        // Uses the same request path as the first load, with needRefresh normally false, so the
        // response is appended.
        onInvisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5065, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Setting needRefresh makes the response rebind the page header and leaves a non-empty
        // list as it is.
        if (event.equals("event_refresh_bookendpage_with_sendcomment")) {
            needRefresh = true;
            loadData();
        }
    }

}
