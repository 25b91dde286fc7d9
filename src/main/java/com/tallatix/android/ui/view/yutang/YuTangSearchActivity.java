/*
 * Lets the user search community documents by keyword, page through the results, and open either a
 * hit or the ask-a-question page in a browser. initViews wires the views and listeners and shows
 * the keyboard. It then fills the hot-word tags, first from a dash-joined string in preferences
 * and then from the network. doSearch bumps searchGeneration, clears the rows and has
 * requestSearch fetch the first page. Load-more fetches the next page with the current row count
 * as skip, and any response whose captured generation is stale is dropped. The showLoadingStatus
 * and loadingMore flags carry state from the pull-to-refresh callbacks into requestSearch,
 * deciding whether the full loading view appears and whether the list jumps back to the top.
 */
package com.tallatix.android.ui.view.yutang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.KeyboardUtil;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.model.json.result.YuTangOpenResult;
import com.tallatix.android.model.json.result.YuTangSearchHotWordResult;
import com.tallatix.android.model.json.result.YuTangSearchResult;
import com.tallatix.android.model.json.result.YuTangSearchResult.SearchResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.YuTangApi;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;
import com.tallatix.android.ui.widget.taglist.TDTagView;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：鱼塘搜索
 */
public class YuTangSearchActivity extends BaseActivity implements RefreshListener {

    /**
     * Static hook read by each PatchProxy.proxy call; a supported result makes the method return
     * early without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 搜索输入框,清空按钮,搜索按钮,热门标签list
     */
    private EditText searchEditText;
    private ImageButton deleteButton;
    private ImageView searchButton;
    private TDTagView hotTagList;
    /**
     * 热门搜索部分和结果部分
     */
    private LinearLayout hotWordLayout, bottomLayout;
    /**
     * Hosts the result list and delivers onRefresh and onLoadMore to this activity.
     */
    private TDRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Shown instead of the list when a search's first page has no documents.
     */
    private RelativeLayout noDataLayout;
    /**
     * Tapping it opens the question flow, the same as the title bar question button.
     */
    private TextView noDataQuestion;
    private TDStatusView statusView;
    /**
     * 结果adapter
     */
    private YuTangSearchAdapter adapter;
    /**
     * 数据列表
     */
    private List<SearchResult> searchResults = new ArrayList<SearchResult>();
    /**
     * 搜索结果
     */
    private YuTangSearchResult searchResult;
    /**
     * 加载更多时，不需要使用加载页面
     */
    private boolean showLoadingStatus = true;
    /**
     * 加载更多
     */
    private boolean loadingMore;
    /**
     * 当前搜索序号
     */
    private int searchGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8373, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yutang_search);
        // initViews must run after setContentView, because it looks up every view by id.
        initViews();
    }

    /**
     * 初始化view
     */
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8374, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Kept hidden until requestSearch shows its loading state.
        statusView = (TDStatusView) findViewById(R.id.status);
        statusView.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.yutang_search_bottom_layout);
        searchEditText = (EditText) findViewById(R.id.yutang_search_title_et);
        deleteButton = (ImageButton) findViewById(R.id.yutang_search_delete);
        searchButton = (ImageView) findViewById(R.id.yutang_search_button);
        hotTagList = (TDTagView) findViewById(R.id.hot_tag_list);
        hotWordLayout = (LinearLayout) findViewById(R.id.yutang_search_hot_word_layout);
        refreshLayout = (TDRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        listView = (ListView) findViewById(R.id.yutang_search_listview);
        noDataLayout = (RelativeLayout) findViewById(R.id.yutang_search_no_data_layout);
        noDataQuestion = (TextView) findViewById(R.id.yutang_search_no_data_question);

        // The adapter is given the searchResults list itself, so appending rows and calling
        // notifyDataSetChanged is enough to update the list.
        adapter = new YuTangSearchAdapter(this, searchResults);
        listView.setAdapter(adapter);

        findViewById(R.id.yutang_search_back).setOnClickListener(this);
        findViewById(R.id.yutang_search_question).setOnClickListener(this);
        findViewById(R.id.yutang_search_bottom_layout).setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        refreshLayout.setRefreshListener(this);

        noDataQuestion.setOnClickListener(this);

        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);

        // A hot tag tap goes through onHotTagClick, which fills the box and runs a search.
        hotTagList.setOnItemClickListener((i, tag) -> {
            onHotTagClick(i, tag);
        });

        listView.setOnItemClickListener(itemClickListener);
        statusView.setOnStatusClickListener(statusClickListener);

        // Opens the keyboard at once so the user can type without first tapping the box.
        KeyboardUtil.showKeyboard(searchEditText);

        // Cached tags appear immediately; the network load that follows replaces them and rewrites
        // the cache.
        loadCachedHotWords();
    }

    private void onHotTagClick(int i, Tag tag) {
        if (PatchProxy.proxy(new Object[]{i, tag}, this, changeQuickRedirect, false, 8386, new Class[]{Integer.TYPE, Tag.class}, Void.TYPE).isSupported) {
            return;
        }
        // setText fires the text watcher first, which clears the adapter keyword; doSearch then
        // sets the keyword again, so this order leaves the adapter holding the tag text. The
        // cursor is moved to the end of the tag.
        searchEditText.setText(tag.getName());
        searchEditText.setSelection(tag.getName().length());
        doSearch();
        KeyboardUtil.hideKeyboard(YuTangSearchActivity.this);
    }

    @Override
    public void onClickCombo(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8375, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Base handling runs first; ids not listed in the switch stop there.
        super.onClickCombo(view);
        switch (view.getId()) {
            case R.id.yutang_search_back:
                finish();
                break;
            case R.id.yutang_search_question:
                openQuestion();
                break;
            case R.id.yutang_search_delete:
                // Clearing the text fires the watcher, which hides the result, no-data and status
                // views; this branch also reopens the keyboard for a new query.
                searchEditText.setText("");
                hotWordLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                KeyboardUtil.showKeyboard(searchEditText);
                break;
            case R.id.yutang_search_button:
                KeyboardUtil.hideKeyboard(YuTangSearchActivity.this);
                doSearch();
                break;
            case R.id.yutang_search_no_data_question:
                openQuestion();
                break;
        }
    }

    /**
     * 执行搜索
     */
    public void doSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8376, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The adapter receives the keyword even when it is empty; an empty keyword sends no
        // request and leaves the current rows in place.
        String keyword = searchEditText.getText().toString();
        adapter.setKeyword(keyword);
        if (keyword != null && keyword.length() > 0) {
            // Bumping the generation before clearing makes any in-flight page for the previous
            // keyword stale, so its onSuccess returns without adding rows to the new list.
            searchGeneration++;
            searchResults.clear();
            requestSearch(keyword, 0);
        }
        // Cleared after the request is sent; the response arrives later on the main thread, so
        // onSuccess sees false and scrolls the new first page to the top.
        loadingMore = false;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, changeQuickRedirect, false, 8387, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // searchResult is the last accepted page, and its community-screen flag picks
            // openBrowser's second argument: 4 when set, 8 otherwise. Position i indexes
            // searchResults directly.
            if (searchResult.isCommunityScreen()) {
                openBrowser(searchResults.get(i).getUrl(), 4);
            } else {
                openBrowser(searchResults.get(i).getUrl(), 8);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 8388, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Every edit clears the adapter's keyword; only doSearch sets it again.
            adapter.setKeyword("");
            // An empty box returns the screen to the hot-word state and hides every result-related
            // view; the rows stay in searchResults until the next search clears them.
            if (s == null || s.length() == 0) {
                deleteButton.setVisibility(View.GONE);
                hotWordLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 8389, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Only the keyboard's search action is consumed; returning false for any other action
            // lets default editor handling run.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
                KeyboardUtil.hideKeyboard(YuTangSearchActivity.this);
                return true;
            }
            return false;
        }
    };

    /**
     * 搜索状况点击回调
     */
    TDStatusView.OnStatusClickListener statusClickListener = new TDStatusView.OnStatusClickListener() {
        public void onStatusClick(int status, boolean buttonClick) {
            if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(buttonClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8390, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // 失败状态点击后重新搜索
            if (status == TDStatusView.STATUS_ERROR) {
                // The retry searches the box's current text again from skip 0, not from the page
                // that failed.
                doSearch();
            }
        }
    };

    /**
     * 发出请求
     */
    public void requestSearch(String keyword, final int skip) {
        if (PatchProxy.proxy(new Object[]{keyword, new Integer(skip)}, this, changeQuickRedirect, false, 8377, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The full loading view appears only for a plain search; refresh and load-more clear this
        // flag beforehand, so their pull indicator is the only feedback.
        if (showLoadingStatus) {
            statusView.setVisibility(View.VISIBLE);
            // 显示加载状态
            statusView.setStatus(TDStatusView.STATUS_LOADING);
        }
        // Reset at once so the next search after a pull shows the loading view again.
        showLoadingStatus = true;
        // Captured per request; the callbacks compare it with searchGeneration to tell whether a
        // newer doSearch has started since this request was sent.
        final int generation = searchGeneration;

        YuTangApi api = ApiClient.getInstance().create(YuTangApi.class);
        // observeOn comes after the network transformer, so the callbacks below run on the main
        // thread and may touch views.
        api
                .searchCommunity(keyword, skip)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<YuTangSearchResult>(this) {

                    @Override
                    public void onSuccess(YuTangSearchResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8391, new Class[]{YuTangSearchResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Example: a search for A sends generation 1, and a search for B then
                        // bumps it to 2; if A's page arrives afterwards, it is dropped here before
                        // any view changes.
                        if (generation != searchGeneration) {
                            return;
                        }
                        // Any current page hides the loading or error status.
                        statusView.setVisibility(View.GONE);
                        // A page with no documents shows the no-data view only when no rows are
                        // loaded yet; an empty load-more page keeps the rows already shown.
                        if ((result.getCommunityDocss() == null || result.getCommunityDocss().size() == 0) && searchResults.isEmpty()) {
                            hotWordLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            hotWordLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }

                        // Kept for the item click, the question entry and the isEnd check; it
                        // holds only the latest page's flags and URLs.
                        searchResult = result;
                        // Appending at the current size keeps earlier pages; after doSearch
                        // cleared the list, this is the first page. Example: with 20 rows loaded,
                        // load-more asked for skip 20, and the next page is added from index 20.
                        searchResults.addAll(searchResults.size(), result.getCommunityDocss());
                        adapter.notifyDataSetChanged();

                        // A first page scrolls to the top; a load-more page leaves the scroll
                        // position where the user left it.
                        if (!loadingMore) {
                            listView.setSelection(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String messgae, int code,
                                        YuTangSearchResult obj) {
                        if (PatchProxy.proxy(new Object[]{e, messgae, new Integer(code), obj}, this, changeQuickRedirect, false, 8392, new Class[]{Throwable.class, String.class, Integer.TYPE, YuTangSearchResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The base observer's error handling runs before the status view is
                        // updated.
                        super.onError(e, messgae, code, obj);
                        // The failure status is shown only when no response body came back at all;
                        // an error that carries a body hides the status view.
                        if (obj == null) {
                            // 显示失败状态
                            statusView.setStatus(TDStatusView.STATUS_ERROR);
                        } else {
                            statusView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8393, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Completion ends the refresh and load-more indicators together, whichever
                        // of the two was active.
                        super.onComplete();
                        refreshLayout.finishRefresh();
                        // This uses the last successful result, which is still null when no
                        // search has succeeded yet (the answer was refused, or a newer search
                        // made it stale); then the list just ends its load-more.
                        if (searchResult != null && searchResult.isEnd()) {
                            // An isEnd page stops further load-more pulls; otherwise the footer
                            // resets so the next pull can load again.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 从网络加载热门词
     */
    public void loadHotWords() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8378, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new API proxy is created from the shared ApiClient on each call.
        YuTangApi api = ApiClient.getInstance().create(YuTangApi.class);
        api
                .getHotWords()
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<YuTangSearchHotWordResult>(this) {

                    @Override
                    public void onSuccess(YuTangSearchHotWordResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8394, new Class[]{YuTangSearchHotWordResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The fresh list is cached before the tags are replaced, so the next
                        // launch shows these words from loadCachedHotWords.
                        saveHotWords(result.getHotWords());
                        List<Tag> tags = buildTags(result.getHotWords());
                        hotTagList.setTags(tags);
                    }
                });
    }

    /**
     * 从缓存中读取热点词,并且尝试从网络中更新
     */
    public void loadCachedHotWords() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8379, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //读取缓存
        String words = PreferenceHelper.getString("yutang_search_hot_word", null);
        if (words != null && words.length() > 0) {
            // Splitting on '-' reverses saveHotWords; for example, 'a-b-c' yields three tags: a, b
            // and c.
            String[] ws = words.split("-");
            List<Tag> tags = buildTags(Arrays.asList(ws));
            hotTagList.setTags(tags);
        }
        //联网更新缓存
        loadHotWords();
    }

    /**
     * 保存数据到本地
     */
    public void saveHotWords(List<String> words) {
        if (PatchProxy.proxy(new Object[]{words}, this, changeQuickRedirect, false, 8380, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each word is followed by '-', so ['a','b'] builds 'a-b-', and the trailing dash is cut
        // before saving, giving 'a-b'.
        StringBuffer buffer = new StringBuffer();
        for (String word : words) {
            buffer.append(word);
            buffer.append("-");
        }
        String str_ = buffer.toString();
        // An empty list builds an empty string and leaves the stored value unchanged.
        if (str_ != null && str_.length() > 0) {
            PreferenceHelper.putString("yutang_search_hot_word", str_.substring(0, str_.length() - 1));
        }
    }

    /**
     * 创建Tag列表
     */
    public List<Tag> buildTags(List<String> words) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{words}, this, changeQuickRedirect, false, 8381, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // One Tag per word, in list order, with only the name set.
        List<Tag> tags = new ArrayList<Tag>();
        for (String word : words) {
            Tag tag = new Tag();
            tag.setName(word);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * 提问入口
     */
    public void openQuestion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8382, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The qualification check runs behind a progress dialog that shows the given text while
        // the request is pending.
        ApiClient.getInstance().create(YuTangApi.class)
                .getCommunityQualified()
                .compose(NetworkTransformers.withDialogAndNetworkCheck(this, "正在打开"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<YuTangOpenResult>(this) {

                    @Override
                    public void onSuccess(YuTangOpenResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8395, new Class[]{YuTangOpenResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Qualified 0 shows the not-opened dialog, and 1 opens the question page
                        // at the last search page's question URL; any other value does nothing.
                        switch (result.getQualified()) {
                            case 0:
                                showOpenDialog();
                                break;
                            case 1:
                                // As in the list click, the question-screen flag picks 4 or 8 as
                                // openBrowser's second argument.
                                if (searchResult.isQuestionScreen()) {
                                    openBrowser(searchResult.getQuestionUrl(), 4);
                                } else {
                                    openBrowser(searchResult.getQuestionUrl(), 8);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e, String messgae, int code, YuTangOpenResult obj) {
                        if (PatchProxy.proxy(new Object[]{e, messgae, new Integer(code), obj}, this, changeQuickRedirect, false, 8396, new Class[]{Throwable.class, String.class, Integer.TYPE, YuTangOpenResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e, messgae, code, obj);
                        String networkError = getString(R.string.network_exception);
                        // An error that carries a response body shows the server's message; one
                        // without a body shows the generic network-exception text.
                        AppUtils.showToast(obj != null ? messgae : networkError, false);
                    }
                });
    }

    /**
     * 展示未开通弹窗
     */
    private void showOpenDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8383, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new dialog is built on each call from the dialog layout, which has cancel and go
        // buttons.
        final BaseDialog dialog = new BaseDialog(this, R.style.TANUNCStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_yutang_toase, null);
        dialog.setCustomView(dialogView);
        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8397, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8398, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
                // Go closes the dialog first, then opens UserSpaceActivity using the application
                // context.
                Intent intent = new Intent(getApplicationContext(), UserSpaceActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8384, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing showLoadingStatus keeps the full loading view away, and setting loadingMore
        // stops onSuccess from scrolling to the top.
        showLoadingStatus = false;
        loadingMore = true;
        String keyword = searchEditText.getText().toString();
        // The row count is the skip, so the request continues right after the last loaded row; the
        // generation is not bumped, so this page is accepted.
        requestSearch(keyword, searchResults.size());
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 8385, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A pull refresh reruns the search from skip 0 without the full loading view; doSearch
        // resets loadingMore, so the refreshed first page scrolls to the top.
        showLoadingStatus = false;
        doSearch();
    }
}
