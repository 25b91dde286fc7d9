/*
 * Runs the book search screen. The user types a keyword or picks one from the history, hot or
 * suggestion tags, and the screen shows live suggestions and then paged results, with a matching
 * book shown in the list header. Edits flow through afterTextChanged, onQueryChanged and
 * requestTips. A chosen keyword goes through doSearch, which records history, sets currentTag and
 * calls requestBooks for page 1. Shared fields tie the paths together: currentTag holds the active
 * query, bookResult collects the pages, sourceType records how the search began for analytics, and
 * skipNextTips stops the text written by doSearch from reopening suggestions. Cached hot tags,
 * history and a banner appear at once and are then refreshed from the network.
 */
package com.tallatix.android.ui.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.a.ag;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.g.f_2;
import com.bumptech.glide.l;
import com.google.gson.Gson;
import com.tallatix.android.R;
import com.tallatix.android.common.database.ormlite.dao.SearchHistoryDao;
import com.tallatix.android.common.database.ormlite.dao.SearchHotDao;
import com.tallatix.android.common.manager.ChannelManager;
import com.tallatix.android.common.manager.SearchTagConverter;
import com.tallatix.android.common.util.BookReadUtils;
import com.tallatix.android.common.util.KeyboardUtils;
import com.tallatix.android.common.util.PreferenceUtils;
import com.tallatix.android.common.util.ToastUtils;
import com.tallatix.android.component.ad.sdk.view.TDSearchAdvertView;
import com.tallatix.android.component.analytics.event.AnalyticsUtils;
import com.tallatix.android.component.analytics.event.key.SearchEventKeys;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.SearchHotTips;
import com.tallatix.android.model.json.SearchTips;
import com.tallatix.android.model.json.result.BookResult;
import com.tallatix.android.model.json.result.SearchOperate;
import com.tallatix.android.network.ApiManager;
import com.tallatix.android.network.ResultSubscriber;
import com.tallatix.android.network.RxSchedulers;
import com.tallatix.android.network.api.SearchOperateService;
import com.tallatix.android.network.api.SearchService;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.browser.BrowserUrlHandler;
import com.tallatix.android.ui.view.search.adapter.SearchTipsAdapter;
import com.tallatix.android.ui.widget.RoundCornerTransform;
import com.tallatix.android.ui.widget.TagListView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.RefreshLayout;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
@Route(path = "/activity/search")
public class SearchBookActiviy extends BaseActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, OnRefreshLoadMoreListener {

    /**
     * Entry paths for a search. The tag click listeners, the search button and the keyboard search
     * action store one in sourceType, and the match header's add and read buttons pass it to
     * SearchEventKeys.buildEventKey.
     */
    public static final int SOURCE_HISTORY = 1;
    public static final int SOURCE_HOT = 2;
    public static final int SOURCE_SEARCH = 3;
    public static final int SOURCE_ASSOCIATION = 4;

    /**
     * Intent extra keys. A non-empty SEARCH_TAG starts a search at once, and SEARCH_FROM fills
     * fromSource.
     */
    public static final String SEARCH_TAG = "search.tag";
    public static final String SEARCH_FROM = "search.from";

    private EditText searchInput;
    private View clearButton;
    ImageView operateImage;
    private TagListView hotTags;
    private TagListView historyTags;
    /**
     * initHotTags replaces this empty list with the stored hot list, then overwrites its contents
     * in place when server tags arrive.
     */
    private List<TagListView.Tag> hotList = new ArrayList<TagListView.Tag>();
    private List<TagListView.Tag> historyList;
    private TDRefreshLayout refreshLayout;
    private ListView resultList;
    private View headerView;
    private TextView headerTitle;
    private TextView headerMessage;
    private View matchView;
    private FrameLayout adContainer;


    /**
     * The one result holder, shared with resultAdapter. The shown code clears, resets and appends
     * to it but never reassigns it, so the adapter always reads the current data.
     */
    private BookResult bookResult = new BookResult();
    private ListView tipsListView;
    private ArrayList<TagListView.Tag> tipsList = new ArrayList<TagListView.Tag>();
    private SearchTipsAdapter tipsAdapter;
    /**
     * The query of the running search, set only in doSearch. requestBooks and updateMatchBook read
     * its name, type and id, so they depend on a search having started.
     */
    private TagListView.Tag currentTag;

    /**
     * These three fields are filled from intent extras by SearchBookActiviy$$ARouter$$Autowired
     * during the inject call in onCreate. trackingKey comes from the "dadian" extra.
     */
    @com.alibaba.android.arouter.facade.annotation.Autowired
    public int from;

    @com.alibaba.android.arouter.facade.annotation.Autowired
    public int module;

    @com.alibaba.android.arouter.facade.annotation.Autowired
    public String trackingKey;

    private View loadingView;
    private View failView;

    private Button readButton;
    private View matchButtonsLayout;
    private Button addButton;

    /**
     * Sent only with the first book request, because requestBooks sets it to null afterwards.
     * hasFromSource keeps whether it was present, and that flag chooses the analytics keys of the
     * match buttons.
     */
    private String fromSource;
    private boolean hasFromSource;

    private com.tallatix.android.ui.view.search.adapter.SearchResultAdapter resultAdapter;

    /**
     * Defaults to SOURCE_SEARCH until a tag click, suggestion click or search action changes it.
     */
    private int sourceType = SOURCE_SEARCH;

    g.b_2<RetrofitResult<SearchTips>> searchCall;
    /**
     * doSearch sets this just before writing the query into the input. The afterTextChanged call
     * caused by that write then hides suggestions instead of fetching them, and clears the flag so
     * the next real edit fetches again.
     */
    private boolean skipNextTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before trackingKey is logged two lines below, so the logged key is the
        // one from the intent.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        setContentView(R.layout.search_activity_layout2);
        // Pairs with the unregister in onDestroy, and lets onEventMainThread receive refresh
        // messages while the screen exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        AnalyticsUtils.onEvent("Search_Click");
        AnalyticsUtils.onStatisticsEvent("search_display");
        AnalyticsUtils.onEvent(trackingKey);
        // initViews runs before initAd, which needs adContainer, the view initViews looks up.
        initViews();
        initAd();
    }

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.search_layout_ad_root);
        operateImage = (ImageView) findViewById(R.id.iv_operate);
        failView = findViewById(R.id.td_loading_fail_ll);
        loadingView = findViewById(R.id.td_loading_ll);
        searchInput = (EditText) findViewById(R.id.search_title_et);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);//搜索按钮监听事件
        findViewById(R.id.ibt_back).setOnClickListener(this);
        findViewById(R.id.td_loading_fail_ll).setOnClickListener(this);

        findViewById(R.id.ibt_search).setOnClickListener(this);
        findViewById(R.id.ibt_history_delete).setOnClickListener(this);
        findViewById(R.id.ibt_hot_refresh).setOnClickListener(this);
        clearButton = findViewById(R.id.ibt_delete);
        clearButton.setOnClickListener(this);

        historyTags = (TagListView) findViewById(R.id.tags_history);
        historyTags.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagListView.Tag tag) {
                AnalyticsUtils.onEvent("Search_History");
                sourceType = SOURCE_HISTORY;
                doSearch(tag);
            }
        });
        historyTags.setTitleView(findViewById(R.id.title_history));

        // initHotTags and initTips must run before any search, because doSearch adds to
        // historyList, which initTips loads.
        initHotTags();
        initTips();
        initResultViews();


        loadOperate();

        try {
            // fromSource is read before searchKeyword runs, so the first search started from an
            // intent keyword is sent with the from value. Any exception in this block is swallowed
            // and the screen stays empty.
            String tag = getIntent().getStringExtra(SEARCH_TAG);
            fromSource = getIntent().getStringExtra(SEARCH_FROM);
            hasFromSource = !TextUtils.isEmpty(fromSource);
            if (!TextUtils.isEmpty(tag)) {
                // This setText still requests suggestions, since skipNextTips is set only inside
                // doSearch. The doSearch call that follows rewrites the same text and hides them.
                searchInput.setText(tag);
                searchKeyword(tag);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the banner from the JSON cached in preferences right away, then fetches the current
     * banner from the server. If the fetched JSON differs from the cache, the image is hidden and
     * the new picture is requested. The new JSON is saved only once that picture's onResourceReady
     * fires, so the cache never points at a picture that was never fetched.
     */
    private void loadOperate() {
        final String json = PreferenceUtils.getString("search.operate ");
        final Gson gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            // Parsed only when the cache is non-empty; the banner's picture and link both come
            // from this cached object.
            final SearchOperate operate = gson.fromJson(json, SearchOperate.class);
            l.a(this)
                    .a(operate.getPicture())
                    .a(com.bumptech.glide.load.b.c_2.ALL)
                    .a(new com.bumptech.glide.load.resource.bitmap.e_2[]{new RoundCornerTransform(this, 5, 330, 70)})
                    .a(new f_2<String, com.bumptech.glide.load.resource.b.b_2>() {
                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.g.b.m target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.b.b_2 resource, String model,
                                                       com.bumptech.glide.g.b.m<com.bumptech.glide.load.resource.b.b_2> target, boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            // The click handler is attached only after the picture is ready, so
                            // taps before it loads do nothing.
                            operateImage.setOnClickListener(new View.OnClickListener() {
                                long lastClickTime;

                                @Override
                                public void onClick(View v) {
                                    long time = System.currentTimeMillis();
                                    // Taps closer than 500 ms apart are ignored. A first tap
                                    // always passes, because lastClickTime starts at 0. With taps
                                    // at 10000 ms and 10300 ms, the second is dropped, since 300
                                    // is not more than 500.
                                    if (time - lastClickTime > 500) {
                                        AnalyticsUtils.onEvent("Search_Operation");
                                        lastClickTime = time;
                                        // BrowserUrlHandler gets the link first. openBrowser runs
                                        // only when the handler returns false.
                                        if (!BrowserUrlHandler.handleUrl(SearchBookActiviy.this, operate.getLinkUrl(), null)) {
                                            SearchBookActiviy.this.openBrowser(operate.getLinkUrl());
                                        }
                                    }
                                }
                            });
                            return false;
                        }
                    })
                    .a(operateImage);
        }

        ApiManager.getInstance().create(SearchOperateService.class)
                .getSearchOperate()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber(this) {
                    @Override
                    protected void onSuccess(Object o) {
                        updateOperate((SearchOperate) o);
                    }

                    protected void updateOperate(final SearchOperate operate) {
                        final String s = gson.toJson(operate);
                        // Equal JSON means the cached banner is current, so nothing is hidden or
                        // reloaded. Otherwise the old image stays hidden for the rest of this
                        // screen's life.
                        if (!TextUtils.equals(json, s)) {
                            operateImage.setVisibility(View.GONE);
                            l.a(SearchBookActiviy.this)
                                    .a(operate.getPicture())
                                    .a(new com.bumptech.glide.g.b.j() {
                                        @Override
                                        public void onResourceReady(Object o, com.bumptech.glide.g.a.c_2 transition) {
                                            saveOperateJson((File) o, transition);
                                        }

                                        public void saveOperateJson(File resource, com.bumptech.glide.g.a.c_2<? super File> transition) {
                                            // Writes under the same preference key that is read at
                                            // the top of loadOperate, so the next visit shows this
                                            // banner immediately.
                                            PreferenceUtils.putString("search.operate ", s);
                                        }
                                    });
                        }
                    }
                });

    }

    private void initHotTags() {
        // Hot tags from SearchHotDao are shown before the network call, so the section is filled
        // even offline. A hot-tag click sets sourceType to SOURCE_HOT before searching.
        hotTags = (TagListView) findViewById(R.id.tags_hot);
        hotTags.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagListView.Tag tag) {
                sourceType = SOURCE_HOT;
                AnalyticsUtils.onEvent("Search_Hotword");
                doSearch(tag);
            }
        });
        hotList = new SearchHotDao().getHotList();
        hotTags.setTags(hotList);
        // The channel id is sent as a string, and requestBooks sends it the same way.
        String channelid = String.valueOf(ChannelManager.getInstance().getChannelId());
        ApiManager.getInstance().create(SearchService.class)
                .getHotTips(channelid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber(this) {
                    @Override
                    protected void onSuccess(Object o) {
                        updateHotTags((SearchHotTips) o);
                    }

                    protected void updateHotTags(SearchHotTips result) {
                        List<TagListView.Tag> list = SearchTagConverter.convert(result);
                        // An empty converted list leaves the cached tags on screen and in the DAO.
                        // A non-empty one replaces both.
                        if (!ToastUtils.isEmpty(list)) {
                            hotList.clear();
                            hotList.addAll(list);
                            new SearchHotDao().saveAll(hotList);
                            hotTags.setTags(hotList);
                        }
                    }
                });
    }

    private void initResultViews() {
        refreshLayout = (TDRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        resultList = (ListView) findViewById(R.id.lv);
        // Inflated against resultList without attaching, so the header gets list layout params. It
        // is added before setAdapter, the order that ListView on older Android versions requires
        // for headers.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_search_result, resultList, false);
        headerTitle = (TextView) headerView.findViewById(R.id.tv_head);
        matchView = headerView.findViewById(R.id.search_result_match);
        headerMessage = (TextView) headerView.findViewById(R.id.tv_msg);
        resultList.addHeaderView(headerView);
        // The adapter wraps the shared bookResult, so later reset, addAll and remove calls on it
        // change what the list shows.
        resultAdapter = new com.tallatix.android.ui.view.search.adapter.SearchResultAdapter(this, bookResult);
        resultList.setAdapter(resultAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 显示搜索结果
     *
     */
    private void showResultCount() {
        // The count is read before updateMatchBook removes the matched book from the list, so the
        // header count includes that book.
        int rowCount = bookResult.getRowCount();
        String msg;
        if (rowCount > 0) {
            msg = "亲~太好啦!搜索到" + rowCount + "条结果";
            headerMessage.setVisibility(View.GONE);
            headerView.findViewById(R.id.iv_add_top).setVisibility(View.VISIBLE);
        } else {
            msg = "亲~很遗憾!搜索到0条结果";
            headerMessage.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.iv_add_top).setVisibility(View.GONE);
        }
        updateMatchBook();

        // The count's digits are found in msg and styled. For rowCount 12, r is "12", msg reads
        // "亲~太好啦!搜索到12条结果", index points at the "1", and the span covers two characters. In the
        // zero branch r is "0" and matches the literal 0 in the fixed message.
        String r = rowCount + "";
        int index = msg.indexOf(r);

        SpannableString span = new SpannableString(msg);
        span.setSpan(new TextAppearanceSpan(this, R.style.style_searchresult), index, index + r.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        headerTitle.setText(span);
    }

    /**
     * A match is checked only for a type 3 result whose match flag is set. The first book counts
     * when its name or its author equals the query. A matched book is bound into the header
     * through a ViewHolder. Its add and read buttons and their layout show only when its status is
     * 1, and it is then removed from the list so it doesn't appear twice.
     */
    private void updateMatchBook() {
        BookResult.SearchBookInfo book = null;
        boolean match = false;
        if (bookResult.getType() == 3 && bookResult.isHaseMatch()) {
            book = bookResult.getItem(0);
            // The author check can turn match on even when the name differs, but never turns it
            // off.
            match = book.getName().equals(currentTag.getName());
            if (book.getAuthor().equals(currentTag.getName())) match = true;
        }

        if (match) {
            matchView.setVisibility(View.VISIBLE);
            addButton = (Button) matchView.findViewById(R.id.addbook);
            readButton = (Button) matchView.findViewById(R.id.readbook);
            matchButtonsLayout = matchView.findViewById(R.id.ll2);
            // The ViewHolder is built on headerView rather than a list row, so the matched book
            // uses the same binding as list items, with true as the last argument.
            new com.tallatix.android.ui.view.search.adapter.SearchResultAdapter.ViewHolder(headerView, bookResult, this).bindData(book, currentTag.getName(), true);
            addButton.setVisibility(book.getStatus() == 1 ? View.VISIBLE : View.GONE);
            readButton.setVisibility(book.getStatus() == 1 ? View.VISIBLE : View.GONE);
            matchButtonsLayout.setVisibility(book.getStatus() == 1 ? View.VISIBLE : View.GONE);
            final BookResult.SearchBookInfo finalBook = book;

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A search that came with a from value logs its own fixed key. Otherwise the
                    // key is built from sourceType, with 1 for adding and 3 for reading.
                    if (hasFromSource) {
                        AnalyticsUtils.onStatisticsEvent("shuHuang_searchResult_firstBook_addtoBookshelf");
                    } else {
                        AnalyticsUtils.onStatisticsEvent(SearchEventKeys.Companion.buildEventKey(sourceType, true, 1));
                    }
                    AnalyticsUtils.onEvent("SearchResults_AddtoBookshelf");
                    ToastUtils.addToBookshelf(SearchBookActiviy.this, finalBook.getBookId(), null);
                }
            });
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.onEvent("SearchResults_ReadingBook");
                    if (hasFromSource) {
                        AnalyticsUtils.onStatisticsEvent("shuHuang_searchResult_firstBook_reader");
                    } else {
                        AnalyticsUtils.onStatisticsEvent(SearchEventKeys.Companion.buildEventKey(sourceType, true, 3));
                    }
                    BookReadUtils.openBook(SearchBookActiviy.this, finalBook.getBookId());
                }
            });
            matchView.findViewById(R.id.iv_add).setVisibility(View.GONE);
            // Removed only after the header has been bound and the count shown, so the header
            // still has the book while the adapter skips it.
            bookResult.getBookList().remove(0);
        } else {
            matchView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads stored history into historyTags and attaches a new suggestion adapter. The history
     * delete button runs this again so the cleared history is reloaded from SearchHistoryDao.
     */
    private void initTips() {
        tipsListView = (ListView) findViewById(R.id.lv_search_tips);
        historyList = new SearchHistoryDao().getHistoryList();
        historyTags.setTags(historyList);
        tipsAdapter = new SearchTipsAdapter(tipsList, this);
        tipsListView.setAdapter(tipsAdapter);
        tipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtils.onEvent("Search_Association");
                sourceType = SOURCE_ASSOCIATION;
                // tipsListView gets no header, so position indexes tipsList directly.
                doSearch(tipsList.get(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty text hides the clear button and every result and status panel. Any other text shows
     * the clear button and goes to onQueryChanged, including text written by the code itself.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            hideSearchTips();
        } else {
            clearButton.setVisibility(View.VISIBLE);
            onQueryChanged(s.toString());
        }
    }

    private void onQueryChanged(String word) {
        // Consumes the flag doSearch set, so only the edit caused by doSearch's own setText is
        // skipped.
        if (skipNextTips) {
            skipNextTips = false;

            tipsListView.setVisibility(View.GONE);
        } else {
            TagListView.Tag tag = new TagListView.Tag(word);
            tipsListView.setVisibility(View.VISIBLE);
            // Loading and failure views are hidden so suggestions aren't drawn over an earlier
            // search state.
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            requestTips(tag);
        }
    }

    private void requestTips(final TagListView.Tag tag) {
        // Old suggestions are cleared before the request, so the list never shows rows for earlier
        // text while the new ones load.
        tipsList.clear();
        tipsAdapter.notifyDataSetChanged();
        if (searchCall != null && !searchCall.d()) {
            searchCall.c();
        }

        ApiManager.getInstance().create(SearchService.class)
                .getSearchTips(tag.getName())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber(this) {
                    @Override
                    protected void onSuccess(Object o) {
                        updateTips((SearchTips) o);
                    }

                    protected void updateTips(final SearchTips result) {
                        // Late replies are dropped. If "ab" was requested and the input now reads
                        // "abc", the "ab" suggestions are discarded and the later request for
                        // "abc" supplies the rows.
                        if (!TextUtils.equals(tag.getName(), searchInput.getText().toString())) {
                            return;
                        }
                        tipsList.addAll(result.getSearchLeno());
                        // The keyword is passed after the rows are appended, and from the
                        // request's tag rather than the input, which equal each other here by the
                        // check above.
                        tipsAdapter.setKeyword(tag.getName());
                    }
                });
    }


    /**
     * Hides the results, loading and failure views too, so an empty query or a reset returns the
     * screen to its tag sections.
     */
    private void hideSearchTips() {
        tipsListView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
    }

    /**
     * 搜索
     */
    private void searchKeyword(String keyword) {
        doSearch(new TagListView.Tag(keyword));
    }

    /**
     * A name handled by DebugCommandHandler stops here, before the empty check, history or any
     * request. Empty names only show a toast.
     */
    private void doSearch(TagListView.Tag tag) {
        if (com.tallatix.android.ui.view.debug.DebugCommandHandler.handle(tag.getName(), this)) {
            return;
        }
        if (TextUtils.isEmpty(tag.getName())) {
            ToastUtils.showToast("请输入搜索词", false);
            return;
        }
        // A type 4 tag is searched as type 3, the type that updateMatchBook checks for a match.
        if (tag.getType() == 4) {
            tag.setType(3);
        }
        currentTag = tag;
        // Must be set before the setText below, since that write calls afterTextChanged
        // synchronously.
        skipNextTips = true;
        KeyboardUtils.hideSoftInput(searchInput);
        searchInput.setText(tag.getName());
        searchInput.setSelection(searchInput.length());
        // Each search puts its tag at the front of the in-memory list, even when the tag is
        // already present, and saves it through SearchHistoryDao.
        historyList.add(0, tag);
        historyTags.setTags(historyList);
        new SearchHistoryDao().save(tag);
        startSearch();
    }

    /**
     * Empties the shared results and refreshes the adapter before requesting page 1, so old rows
     * vanish while loading. The failure view's retry also calls this, reusing currentTag.
     */
    private void startSearch() {
        loadingView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        bookResult.clear();
        resultAdapter.notifyDataSetChanged();
        failView.setVisibility(View.GONE);
        requestBooks(1);
    }

    /**
     * Both branches use the same callbacks. Page 1 resets bookResult and rebuilds the header,
     * while later pages append. The two branches differ only in whether fromSource is sent.
     */
    private synchronized void requestBooks(final int page) {
        String channelid = String.valueOf(ChannelManager.getInstance().getChannelId());
        if (TextUtils.isEmpty(fromSource)) {
            ApiManager.getInstance().create(SearchService.class)
                    .searchBooks(currentTag.getName(), page, currentTag.getType(), currentTag.getId(), channelid)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber(this) {
                        @Override
                        protected void onSuccess(Object o) {
                            updateResult((BookResult) o);
                        }

                        protected void updateResult(BookResult result) {
                            if (page == 1) {
                                bookResult.reset(result);
                                showResultCount();
                            } else
                                bookResult.addAll(result);
                            resultAdapter.setKeyword(currentTag.getName());
                            refreshLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The failure view appears only for page 1, so a failed load-more
                            // keeps the results already shown.
                            if (page == 1) {
                                failView.setVisibility(View.VISIBLE);
                            }
                            loadingView.setVisibility(View.GONE);
                            // Error and completion both stop the spinner and the refresh, then set
                            // the load-more footer from bookResult's next-page flag.
                            refreshLayout.finishRefresh();
                            updateLoadState();
                        }

                        @Override
                        public void onComplete() {
                            loadingView.setVisibility(View.GONE);
                            refreshLayout.finishRefresh();
                            updateLoadState();
                        }
                    });
        } else {

            ApiManager.getInstance().create(SearchService.class)
                    .searchBooksWithFrom(currentTag.getName(), page, currentTag.getType(), fromSource, currentTag.getId(), channelid)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber(this) {
                        @Override
                        protected void onSuccess(Object o) {
                            updateResult((BookResult) o);
                        }

                        protected void updateResult(BookResult result) {
                            if (page == 1) {
                                bookResult.reset(result);
                                showResultCount();
                            } else
                                bookResult.addAll(result);
                            resultAdapter.setKeyword(currentTag.getName());
                            refreshLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (page == 1) {
                                failView.setVisibility(View.VISIBLE);
                            }
                            loadingView.setVisibility(View.GONE);
                            refreshLayout.finishRefresh();
                            updateLoadState();
                        }

                        @Override
                        public void onComplete() {
                            loadingView.setVisibility(View.GONE);
                            refreshLayout.finishRefresh();
                            updateLoadState();
                        }
                    });
            // Cleared right after the request is sent, so refresh, load-more and later searches
            // all take the plain searchBooks branch.
            fromSource = null;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other keyboard actions are ignored. Returning false leaves the action unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            sourceType = SOURCE_SEARCH;
            searchKeyword(searchInput.getText().toString());
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_back:
                onBackPressed();
                break;
            case R.id.ibt_delete:
                // Clearing the text calls afterTextChanged with empty input, which hides the
                // results and suggestions.
                searchInput.setText("");
                break;
            case R.id.ibt_search:
                AnalyticsUtils.onEvent("Search_DoSearch");
                sourceType = SOURCE_SEARCH;
                searchKeyword(searchInput.getText().toString());
                break;

            case R.id.ibt_history_delete:
                // Deletes the stored history, then initTips reloads it so the history tags redraw
                // from the store.
                new SearchHistoryDao().deleteAll();
                initTips();
                break;
            case R.id.ibt_hot_refresh:
                refreshHotTags();
                break;
            case R.id.td_loading_fail_ll:
                // Retries only when ToastUtils.getNetworkStatus reports a connection, otherwise it
                // shows a network toast.
                if (ToastUtils.getNetworkStatus().isConnectToNetwork()) {
                    startSearch();
                } else {
                    ToastUtils.showToast("网络异常，请检查网络！", false);
                }
                break;
        }
    }

    @Override
    public void onRefresh(@ag RefreshLayout refreshLayout) {
        requestBooks(1);
    }

    @Override
    public void onLoadMore(@ag RefreshLayout refreshLayout) {
        // The next page number comes from bookResult, which tracks paging across addAll calls.
        requestBooks(bookResult.getNextPageNum());
    }

    /**
     * With no further page, the refresh layout is told there is no more data instead of just
     * ending the load.
     */
    public void updateLoadState() {
        if (bookResult.isHasNextPage()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isFromSearch() {
        return hasFromSource;
    }

    private void refreshHotTags() {
        AnalyticsUtils.onEvent("Search_Hotword_Change");

        hotList.removeAll(hotTags.getTags());
        hotList.addAll(hotTags.getTags());
        hotTags.setTags(hotList);
    }

    private void initAd() {
        // The ad view reports through the lambda, and setAdVisible turns that report into the
        // container's visibility.
        adContainer.addView(new TDSearchAdvertView(this, isShow -> setAdVisible(isShow)));
    }

    private void setAdVisible(boolean isShow) {
        adContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 重设搜索界面
     */
    public void resetSearchView() {
        hideSearchTips();
    }

    /**
     * Only the "event_search_book_refresh" message resets the screen; any other string is ignored.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(String msg) {
        if (TextUtils.equals("event_search_book_refresh", msg)) {
            resetSearchView();
        }
    }
}
