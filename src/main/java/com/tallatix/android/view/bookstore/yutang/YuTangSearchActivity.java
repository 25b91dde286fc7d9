/*
 * Runs a keyword search with hot-word suggestions and paged results. Hot words are first shown
 * from a dash-joined cache and then requested from the server, with callbacks given this activity
 * handling the responses. A new search clears the results and asks for offset 0, loading more asks
 * from the current result count, and pull-to-refresh repeats the search. The showStatus flag lets
 * refresh and load-more skip the full-screen status view once. Both question entry points make the
 * same open-question request as the main screen.
 */
package com.tallatix.android.view.bookstore.yutang;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.network.api.ApiRequestBuilder;
import com.tallatix.android.common.network.api.DialogCallback;
import com.tallatix.android.common.network.api.service.YuTangApi;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.InputUtil;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.result.YuTangOpenResult;
import com.tallatix.android.model.json.result.YuTangSearchResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.TagListView;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreEvent;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListener;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHelper;
import com.tallatix.android.view.customControls.pulltorefresh.PullRefreshHandler;
import com.tallatix.android.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class YuTangSearchActivity extends BaseActivity implements LoadMoreListener, PullRefreshHandler {

    LinearLayout bottomLayout;
    EditText searchInput;
    ImageButton clearButton;
    private ImageView searchButton;
    TagListView hotWords;
    LinearLayout hotWordLayout;
    PtrClassicFrameLayout resultLayout;
    LoadMoreListViewContainer loadMoreContainer;
    ListView resultList;
    RelativeLayout noDataLayout;
    private TextView noDataQuestion;

    TDStatusView statusView;

    SearchResultAdapter searchAdapter;
    YuTangSearchResult searchResult;

    /**
     * Shared with the adapter; its size is the offset for the next page.
     */
    List<YuTangSearchResult.SearchResult> results = new ArrayList<>();
    /**
     * Set when a next-page request is sent and reset by doSearch.
     */
    boolean isLoadingMore;
    /**
     * When false, the next requestSearch skips the status view; requestSearch sets it back to true
     * each time.
     */
    private boolean showStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yutang_search);
        initViews();
    }

    public void initViews() {
        statusView = (TDStatusView) findViewById(R.id.status);
        // Hidden until a search request shows it.
        statusView.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.yutang_search_bottom_layout);
        searchInput = (EditText) findViewById(R.id.yutang_search_title_et);
        clearButton = (ImageButton) findViewById(R.id.yutang_search_delete);
        searchButton = (ImageView) findViewById(R.id.yutang_search_button);
        hotWords = (TagListView) findViewById(R.id.yutang_search_hot_words);
        hotWordLayout = (LinearLayout) findViewById(R.id.yutang_search_hot_word_layout);
        resultLayout = (PtrClassicFrameLayout) findViewById(R.id.yutang_search_result);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.yutang_search_load_more);
        resultList = (ListView) findViewById(R.id.yutang_search_listview);
        noDataLayout = (RelativeLayout) findViewById(R.id.yutang_search_no_data_layout);
        noDataQuestion = (TextView) findViewById(R.id.yutang_search_no_data_question);
        searchAdapter = new SearchResultAdapter(this, results);
        resultList.setAdapter(searchAdapter);

        findViewById(R.id.yutang_search_back).setOnClickListener(this);
        findViewById(R.id.yutang_search_question).setOnClickListener(this);
        findViewById(R.id.yutang_search_bottom_layout).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        resultLayout.setPtrHandler(this);
        loadMoreContainer.setLoadMoreListener(this);
        noDataQuestion.setOnClickListener(this);

        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
        hotWords.setOnTagClickListener(tagClickListener);
        resultList.setOnItemClickListener(itemClickListener);
        statusView.setOnStatusClickListener(statusListener);
        // Opens the keyboard on the search box right away.
        CommonUtil.showSoftInput(this, searchInput);
        initHotWords();
    }

    @Override
    public void onClickCombo(View v) {
        super.onClickCombo(v);
        switch (v.getId()){
            // Clearing returns to the hot-word view and refocuses the input.
            case R.id.yutang_search_delete:
                searchInput.setText("");
                hotWordLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                InputUtil.focusEditText(searchInput);
                break;
            case R.id.yutang_search_no_data_question:
                openQuestion();
                break;
            case R.id.yutang_search_question:
                openQuestion();
                break;
            case R.id.yutang_search_back:
                finish();
                break;
            case R.id.yutang_search_button:
                CommonUtil.hideSoftInput(this);
                doSearch();
                break;
        }
    }

    /**
     * Updates the adapter's keyword even for an empty box, but only a non-empty keyword clears the
     * list and requests the first page. When nothing is sent, a showStatus cleared by
     * pull-to-refresh stays false for the next request.
     */
    public void doSearch() {
        String search = searchInput.getText().toString();
        searchAdapter.setKeyword(search);
        if (search != null && search.length() > 0) {
            results.clear();
            requestSearch(search, 0);
        }
        isLoadingMore = false;
    }

    /**
     * Consumes showStatus: a false value skips the status view for this one request and is reset
     * to true before sending. The offset counts the results already held.
     */
    public void requestSearch(String search, final int offset) {
        if (showStatus) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setStatus(48);
        }
        showStatus = true;
        new ApiRequestBuilder().setResultBean((BaseBeen) null).create(YuTangApi.class)
                .search(search, offset)
                .enqueue(new SearchResultCallback(this));
    }

    public void loadHotWords() {
        new ApiRequestBuilder()
                .setResultBean((BaseBeen) null).create(YuTangApi.class)
                .getHotWords()
                .enqueue(new SearchHotWordsCallback(this));
    }

    /**
     * Cached words are split on "-", so a word containing a dash shows as two tags; the network
     * refresh runs whether or not the cache had data.
     */
    public void initHotWords() {
        String words = NightModeUtils.getString("yutang_search_hot_word", null);
        if (words != null && words.length() > 0) {
            List<TagListView.Tag> list = toTagList(Arrays.asList(words.split("-")));
            hotWords.setTags(list);
        }
        loadHotWords();
    }

    /**
     * Joins the words with "-" and drops the final dash: ["a","b"] gives "a-b-" and then "a-b". An
     * empty list yields an empty string, so nothing is stored and the old cache stays.
     */
    public void saveHotWords(List<String> words) {
        StringBuffer sb = new StringBuffer();
        for (String s : words) {
            sb.append(s).append("-");
        }
        String joinedWords = sb.toString();
        if (joinedWords == null || joinedWords.length() <= 0) return;
        NightModeUtils.putString("yutang_search_hot_word", joinedWords.substring(0, joinedWords.length() - 1));
    }

    public List<TagListView.Tag> toTagList(List<String> strings) {
        List<TagListView.Tag> tags = new ArrayList<TagListView.Tag>();
        for (String s : strings) {
            TagListView.Tag tag = new TagListView.Tag();
            tag.setName(s);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * Asks for the page after the current results without showing the status view; with 20 results
     * held, the offset is 20.
     */
    @Override
    public void onLoadMore(LoadMoreEvent event) {
        showStatus = false;
        isLoadingMore = true;
        requestSearch(searchInput.getText().toString(), results.size());
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrHelper.checkContentCanBePulledDown(frame, resultList, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        showStatus = false;
        doSearch();
    }

    /**
     * Built with this activity at construction, before initViews attaches them.
     */
    TDStatusView.OnStatusClickListener statusListener = new SearchStatusListener(this);

    AdapterView.OnItemClickListener itemClickListener = new SearchResultItemClickListener(this);

    private TagListView.OnTagClickListener tagClickListener = new SearchHotWordClickListener(this);

    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Same open-question request as the main screen, with its own callback; addCall registers the
     * call with the base activity.
     */
    public void openQuestion() {
        Call call = new ApiRequestBuilder().setResultBean((BaseBeen) null).create(YuTangApi.class).openQuestion();
        DialogCallback<YuTangOpenResult> cb = new SearchOpenQuestionCallback(this);
        cb.setDialog(this, call, "正在打开", true);
        addCall(call);
        call.enqueue(cb);
    }

    /**
     * Two-button dialog whose listeners receive this activity and the dialog.
     */
    final void showToaseDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.TANUNCStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_yutang_toase, null);
        dialog.setCustomView(view);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new SearchDialogCancelListener(this, dialog));
        view.findViewById(R.id.tv_go).setOnClickListener(new SearchDialogGoListener(this, dialog));
        dialog.show();
    }
}
