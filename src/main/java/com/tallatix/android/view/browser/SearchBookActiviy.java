/*
 * Runs the book search screen, where typing asks the server for suggestion tips and choosing a
 * search term loads paged results. Text changes go through afterTextChanged and
 * onSearchTextChanged to requestTips. The search button, the keyboard search action and refresh
 * after a failure all lead to startSearch or showLoading and then requestSearchPage. startSearch
 * sets suppressSearch before writing the chosen term back into the edit box, so that one text
 * change does not pop up tips. Results build up in the shared bookResult, which resultAdapter and
 * the best-match header both read. Each request gets a callback object built with this activity,
 * and the static instance points at the most recently created activity.
 */
package com.tallatix.android.view.browser;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.core.ActivityStackManager;
import com.tallatix.android.core.requester.BookSearchRequester;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.storage.HotTagProvider;
import com.tallatix.android.common.storage.SearchHistoryStore;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.SearchHotTips;
import com.tallatix.android.model.json.SearchResult;
import com.tallatix.android.model.json.SearchTips;
import com.tallatix.android.model.json.result.BookResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.browser.adapter.SearchResultAdapter;
import com.tallatix.android.view.browser.adapter.SearchTipsAdapter;
import com.tallatix.android.view.customControls.TagListView;
import com.tallatix.android.view.customControls.TagListView.Tag;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreContainer;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreHandler;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrDefaultHandler;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchBookActiviy extends BaseActivity implements TextWatcher, View.OnClickListener,
		TextView.OnEditorActionListener, PtrHandler, LoadMoreHandler {
	// EditText
	private EditText searchEdit;
	/**
	 * Shown only while the edit box holds text; afterTextChanged switches it on every edit.
	 */
	private View clearButton;
	// tip listview
	private TagListView historyTagView;
	TagListView hotTagView;
	// 默认热词
	List<TagListView.Tag> hotTagList = new ArrayList<TagListView.Tag>();
	/**
	 * Loaded from SearchHistoryStore in initTipsView; startSearch inserts each search at index 0,
	 * so the newest search comes first.
	 */
	private List<TagListView.Tag> historyTagList;
	private ListView tipsListView;
	// result listview
	PtrClassicFrameLayout ptrClassicFrameLayout;
	/**
	 * Backing list of tipsAdapter; requestTips empties it before each tips request so stale
	 * suggestions are not shown.
	 */
	ArrayList<Tag> tipsList = new ArrayList<Tag>();

	// adapter
	SearchTipsAdapter tipsAdapter;
	SearchResultAdapter resultAdapter;
	/**
	 * One object shared by resultAdapter, the header count and the best-match view. showLoading
	 * clears it, and updateMatchView removes the match from its list.
	 */
	BookResult bookResult = new BookResult();
	// 标志位，防止搜索文字改变触发搜索
	private boolean suppressSearch;
	// 加载中、加载失败的view
	View loadingView;
	View loadingFailView;
	// header view

	private ListView resultListView;
	private TextView resultCountText;
	private View matchView;
	private View headerView;
	private TextView noResultText;
	// 当前搜索关键字
	TagListView.Tag currentTag;
	LoadMoreListViewContainer loadMoreContainer;
	/**
	 * Set in onCreate and cleared in onDestroy; getInstance returns it, so callers must handle
	 * null.
	 */
	static SearchBookActiviy instance ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance is overwritten by each new activity and cleared in onDestroy when it
		// still points at this one.
		instance = this ;
		setContentView(R.layout.search_activity_layout2);

		initViews();
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private void initViews() {
		loadingFailView = findViewById(R.id.td_loading_fail_ll);
		loadingView = findViewById(R.id.td_loading_ll);
		searchEdit = (EditText) findViewById(R.id.search_title_et);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view);
		// Scrolling to the end of the result list calls onLoadMore, which asks for the next page.
		loadMoreContainer.setLoadMoreHandler(this);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);

		findViewById(R.id.ibt_back).setOnClickListener(this);
		findViewById(R.id.btn_loading_refresh).setOnClickListener(this);
		findViewById(R.id.ibt_search).setOnClickListener(this);
		findViewById(R.id.ibt_history_delete).setOnClickListener(this);
		findViewById(R.id.ibt_hot_refresh).setOnClickListener(this);
		clearButton = findViewById(R.id.ibt_delete);
		clearButton.setOnClickListener(this);

		// tags
		historyTagView = (TagListView) findViewById(R.id.tags_history);
		historyTagView.setOnItemClick(new HistoryTagClickListener(this));
		historyTagView
				.setTitleView(findViewById(R.id.title_history));
		initHotTags();

		// listview
		initTipsView();

		initResultViews();
	}

	/**
	 * 从服务器获取热门搜索
	 */
	private void initHotTags() {
		hotTagView = (TagListView) findViewById(R.id.tags_hot);
		hotTagView
				.setOnItemClick(new HotTagClickListener(this));
		// The tags from HotTagProvider are shown at once, before the server request below is sent.
		hotTagList = (new HotTagProvider()).getTags();
		hotTagView.setTags(hotTagList);
		SearchHotTips searchHotTips = new SearchHotTips();
		BookSearchRequester requester = new BookSearchRequester();
		requester.request(new HotTipsCallback(this), searchHotTips,
				this, "", false, false, false, true, true);
	}

	private void initResultViews() {
		ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.lv_search_result);

		resultListView = (ListView) findViewById(R.id.lv);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.head_search_result, resultListView, false);

		resultCountText = (TextView) headerView.findViewById(R.id.tv_head);
		matchView = headerView.findViewById(R.id.search_result_match);
		noResultText = (TextView) headerView.findViewById(R.id.tv_msg);
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView after an adapter is set.
		resultListView.addHeaderView(headerView);

		resultAdapter = new SearchResultAdapter(this, bookResult);
		resultListView.setAdapter(resultAdapter);

		ptrClassicFrameLayout.setPtrHandler(this);
	}

	/** 更新搜索结果总数 */
	final void updateResultCount() {

		// Read before updateMatchView takes the best match out of the list, so the shown total
		// still counts that book.
		int count = bookResult.getRowCount();
		String msg;
		if (count > 0) {
			msg = "亲~太好啦!搜索到" + count + "条结果";
			noResultText.setVisibility(View.GONE);
			headerView.findViewById(R.id.iv_add_top).setVisibility(View.VISIBLE);
		} else {
			msg = "亲~很遗憾!搜索到0条结果";
			noResultText.setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.iv_add_top).setVisibility(View.GONE);
		}
		// 显示最佳匹配
		updateMatchView();
		String count_string = count + "";

		// The count is highlighted by finding its digits in the message. For a count of 12, msg is
		// "亲~太好啦!搜索到12条结果", and the span covers the two characters "12". The prefix has no digits,
		// so indexOf finds the count.
		int start = msg.indexOf(count_string);
		SpannableString countS = new SpannableString(msg);
		countS.setSpan(
				new TextAppearanceSpan(this, R.style.style_searchresult),
				start, start + count_string.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		resultCountText.setText(countS);
	}

	private void updateMatchView() {
		boolean isMatch = false;

		BookResult.SearchBookInfo matchBook = null;
		// A best match is possible only for result type 3 with the match flag set. It is then the
		// first item, and it matches if its name or its author equals the current tag's name
		// exactly.
		if (bookResult.getType() == 3 && bookResult.isHaseMatch()) {
			matchBook = bookResult.getItem(0);
			// Needs currentTag to be set; startSearch sets it before any result request.
			isMatch = matchBook.getName().equals(currentTag.getName());
			isMatch = matchBook.getAuthor().equals(currentTag.getName())
					|| isMatch;
		}

		if (isMatch) {
			// 显示最佳匹配，从列表中拿出第一条数据，显示在最佳匹配，并且从列表中移除
			matchView.setVisibility(View.VISIBLE);
			(new SearchResultAdapter.BookInfoBinder(headerView, bookResult, this)).bind(
					matchBook, currentTag.getName());

			matchView.findViewById(R.id.addbook).setOnClickListener(
					new AddBookClickListener(this, matchBook));

			matchView.findViewById(R.id.readbook).setOnClickListener(
					new ReadBookClickListener(this, matchBook));

			matchView.findViewById(R.id.iv_add).setVisibility(View.GONE);

			// Removed from the list so the book is not shown both in the header and as a list row.
			bookResult.getBookList().remove(0);
		} else {
			// 没有最佳匹配
			matchView.setVisibility(View.GONE);
		}
	}

	private void initTipsView() {
		tipsListView = (ListView) findViewById(R.id.lv_search_tips);
		// Reloads history from storage; the history-delete click calls this method again after
		// clearing the store, so the tag view empties.
		historyTagList = (new SearchHistoryStore()).getTags();
		historyTagView.setTags(historyTagList);

		tipsAdapter = new SearchTipsAdapter(tipsList, this);
		tipsListView.setAdapter(tipsAdapter);
		tipsListView.setOnItemClickListener(new TipsItemClickListener(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty box hides the tips, the results and the loading views all together.
		if (TextUtils.isEmpty(s)) {
			clearButton.setVisibility(View.GONE);
			hideAllViews();

		} else {
			clearButton.setVisibility(View.VISIBLE);
			onSearchTextChanged(s.toString());
		}
	}

	/** 弹出搜索提示 */
	private void onSearchTextChanged(String text) {
		// 点击搜索后设置输入框文字时，不弹出搜索提示
		if (suppressSearch) {
			// Reset so that only the single change made by startSearch's setText is swallowed; the
			// user's next edit shows tips again.
			suppressSearch = false;
			tipsListView.setVisibility(View.GONE);
		} else {
			// 弹出搜索提示
			Tag tag = new Tag(text);
			tipsListView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			loadingFailView.setVisibility(View.GONE);
			requestTips(tag);
		}
	}

	private void requestTips(Tag tag) {
		tipsList.clear();
		tipsAdapter.notifyDataSetChanged();

		// The observer, when one is registered, is told of each tips and result request.
		if (ActivityStackManager.getInstance().getObserver() != null)
			ActivityStackManager.getInstance().getObserver().onRequest(this);

		SearchTips searchTips = new SearchTips();
		searchTips.setSearchContent(tag.getName());

		BookSearchRequester requester = new BookSearchRequester();
		requester.request(new TipsCallback(this, tag), searchTips, this,
				"", false, false, false, true, true);

	}

	private void hideAllViews() {
		tipsListView.setVisibility(View.GONE);
		ptrClassicFrameLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadingFailView.setVisibility(View.GONE);

	}

	/**
	 * 按用户输入关键字搜索
	 * 
	 * @param text
	 */
	private void searchKeyword(String text) {
		Tag tag = new Tag(text);
		startSearch(tag);
	}

	/**
	 * 按选中的提示搜索
	 * 
	 * @param tag
	 */
	private void startSearch(Tag tag) {
		// An empty term only shows a toast; no history entry and no request are made.
		if (TextUtils.isEmpty(tag.getName())) {
            CommonUtil.showToast("请输入搜索词", false);
		} else {
			// A type 4 tag is searched as type 3.
			if (tag.getType() == 4)
				tag.setType(3);
			
			currentTag = tag;
			// 搜索时设置未为true，避免因搜索词改变激活搜索的tips listview
			suppressSearch = true;
			CommonUtil.hideSoftInput(this, searchEdit);
			// setText calls afterTextChanged right away, which uses up the suppressSearch flag set
			// just above. Swapping these two lines would pop up tips for the chosen term.
			searchEdit.setText(tag.getName());
			// Puts the cursor after the written term.
			searchEdit.setSelection(searchEdit.length());

			historyTagList.add(0, tag);
			historyTagView.setTags(historyTagList);
			(new SearchHistoryStore()).add(tag);
			showLoading();
		}

	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		ptrClassicFrameLayout.setVisibility(View.VISIBLE);
		// Clears old results before page 1 is requested, so they are not shown while loading.
		bookResult.clear();
		resultAdapter.notifyDataSetChanged();
		loadingFailView.setVisibility(View.GONE);
		requestSearchPage(1);
	}

	/**
	 * Builds the request from currentTag, so a search must have run first. The page is 1 for a new
	 * search or a pull-down, or bookResult's next page for load-more.
	 */
	synchronized private void requestSearchPage(int page) {
		if (ActivityStackManager.getInstance().getObserver() != null)
			ActivityStackManager.getInstance().getObserver().onRequest(this);

		SearchResult searchResult = new SearchResult();
		searchResult.setSearchContent(currentTag.getName());
		searchResult.setPage(page);
		searchResult.setType(currentTag.getType());

		BookSearchRequester requester = new BookSearchRequester();
		requester.request(new SearchResultCallback(this, page), searchResult, this,
				"", false, false, false, true, true);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:// 视具体软键盘具体定
			searchKeyword(searchEdit.getText().toString());
			break;

		default:
			break;
		}

		// Returning false leaves the key event unconsumed, so the default editor handling still
		// runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt_back:
			onBackPressed();
			break;
		case R.id.ibt_delete:
			searchEdit.setText("");
			break;
		case R.id.ibt_search:
			searchKeyword(searchEdit.getText().toString());
			break;
		case R.id.ibt_history_delete:
			(new SearchHistoryStore()).clear();
			// Rebuilding from the store after clear empties the history tag view.
			initTipsView();
			break;
		case R.id.ibt_hot_refresh:
			changeHotWords();
			break;
		case R.id.btn_loading_refresh:
			showLoading();
			break;
		default:
			break;
		}

	}

	/**
	 * 换一批热门搜索
	 */
	private void changeHotWords() {
		MobclickAgent.onEvent(ApplicationData.instance, "Search_Hotword_Change");
		EventTracker.INSTANCE.onEvent("Search_Hotword_Change", false);// 换一批加入统计
		// Moves the tags now on screen to the end of the list, so the next setTags starts with the
		// others; for example [A,B,C,D] with A and B shown becomes [C,D,A,B].
		hotTagList.removeAll(hotTagView.getShownTags());
		hotTagList.addAll(hotTagView.getShownTags());
		hotTagView.setTags(hotTagList);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// 将content设置为listview
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, resultListView, header);
	}

	/**
	 * 当下拉刷新时
	 * @param frame
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		requestSearchPage(1);
	}

	/**
	 * 当上拉加载更多时
	 */
	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		requestSearchPage(bookResult.getNextPageNum());
	}
	
	public static SearchBookActiviy getInstance(){
		return instance ;
	}
	
	public void hideSearchViews(){
		// Public entry for code that reaches this activity through getInstance.
		SearchBookActiviy.this.hideAllViews();
	}
}
