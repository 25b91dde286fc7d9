/*
 * Shows one ranking board: an expandable list of categories on one side and a paged list of ranked
 * books on the other, with pull-to-refresh and load-more. The hosting activity supplies the
 * ranking period through RankingCallback and is told which category is chosen. The arguments
 * supply the board index, the default category name, the behavior and whether to load at once.
 * Choosing a category in CategoryAdapter marks it selected, informs the callback and calls reload,
 * which resets paging and requests page 1 through requestRanking. Each response replaces or
 * appends rows in the book adapter and settles the refresh layout and status view. Every method
 * first asks PatchProxy whether a patch handles the call and, if so, returns that result instead
 * of running its own body.
 */
package com.tallatix.android.ui.view.booklist.bookend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.readstats.RankKeyBuilder;
import com.tallatix.android.model.json.RankingBeen;
import com.tallatix.android.model.json.result.RankingListResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.RankingListApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;
import com.tallatix.android.ui.view.booklist.model.RankNode;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.RefreshListener;

import java.util.ArrayList;

/**
 * 功能描述：榜单列表界面Fragment
 */
public class RankingListFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshListener {

    /**
     * Patch hook read by each PatchProxy.proxy call in this class; the nested and anonymous
     * classes declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    ExpandableListView expandableList;
    ListView listView;
    TDStatusView statusView;
    private ImageView shadowView;
    private CategoryAdapter adapter;
    RankingCallback callback;
    private com.tallatix.android.ui.view.booklist.adapter.RankingAdapter bookAdapter;
    private TDRefreshLayout refreshLayout;
    /**
     * Saved category string from ReadingPreferences, read once in onViewCreated and sent as the
     * last parameter of each ranking request.
     */
    private String token;
    /**
     * Number of the last page that loaded successfully; onLoadMore asks for the one after it, and
     * a refresh restarts from 1.
     */
    private int page = 1;
    /**
     * True while a category switch waits for its first page; onLoadMore returns at once while it
     * is set, and both response handlers clear it.
     */
    boolean loading = false;
    /**
     * Read from the app flag "bookAgeParamKey" with default 1 and passed unchanged to each
     * request.
     */
    int bookAge;
    private String behavior = "";
    private int rankingIndex;
    private String rankingName;
    /**
     * Guards the first loadIfNeeded call, which is the only call of that method that starts a
     * network load.
     */
    private boolean loaded;
    /**
     * Set true by a leaf group title click and false by a child title click, recording which kind
     * of row made the last selection.
     */
    boolean groupClicked = true;
    /**
     * Group position to expand once the adapter is attached, or -1 for none; findDefault fills it
     * while the adapter is being built, before the list has an adapter it could expand.
     */
    private int pendingExpand = -1;
    /**
     * Observer of the latest request; it is disposed before the next request replaces it.
     */
    private ResponseObserver<RankingListResult> rankingCall;
    /**
     * Period last obtained from the callback in requestRanking; later loadIfNeeded calls hand it
     * back to the callback.
     */
    String rankingPeriod;

    /**
     * Must run before the first request, since requestRanking sends token.
     */
    private void loadToken() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5109, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        token = ReadingPreferences.getInstance().getSavedCategoryString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5110, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }

        return inflater.inflate(R.layout.fragment_rankinglist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 5111, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        // The token is loaded first so it is already set before any request below can start.
        loadToken();
        expandableList = (ExpandableListView) view.findViewById(R.id.elv);
        listView = (ListView) view.findViewById(R.id.lv);
        statusView = view.findViewById(R.id.tdsv);
        shadowView = (ImageView) view.findViewById(R.id.ranking_shadow);
        refreshLayout = (TDRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setRefreshListener(this);
        bookAdapter = new com.tallatix.android.ui.view.booklist.adapter.RankingAdapter((BaseActivity) getActivity());
        listView.setAdapter(bookAdapter);
        listView.setOnItemClickListener(this);
        // Shows the shadow only when the list is scrolled away from its very top: with the first
        // row in view, a top of 0 hides it and any other offset shows it. When the first visible
        // row is past position 0, the shadow keeps whatever state it last had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem),
                                new Integer(visibleItemCount), new Integer(totalItemCount)}, this,
                        changeQuickRedirect, false, 5119,
                        new Class[]{AbsListView.class, int.class, int.class, int.class},
                        Void.TYPE).isSupported) {
                    return;
                }

                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = listView.getChildAt(0);
                    if (firstVisibleItemView != null) {
                        if (firstVisibleItemView.getTop() == 0) {
                            shadowView.setVisibility(View.GONE);

                        } else {
                            shadowView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No child views yet means nothing has been scrolled, so the shadow stays
                        // hidden.
                        shadowView.setVisibility(View.GONE);
                    }
                }
            }
        });
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        bookAge = PreferenceHelper.getAppFlagIntValue("bookAgeParamKey", 1);
        // The board index picks both the category tree built below and the entry of
        // RankNode.RankFactory.rankIds sent with each request.
        rankingIndex = getArguments().getInt("key");
        behavior = getArguments().getString("behavior");
        // rankingName must be read before the adapter is built, because the CategoryAdapter
        // constructor passes it to findDefault to choose the first selection.
        rankingName = getArguments().getString("name");
        adapter = new CategoryAdapter(RankNode.RankFactory.create(rankingIndex));
        expandableList.setAdapter(adapter);
        // findDefault ran inside the constructor above, before setAdapter, so only now can the
        // recorded group be expanded; resetting to -1 keeps it from being expanded again.
        if (pendingExpand >= 0) {
            expandableList.expandGroup(pendingExpand);
            pendingExpand = -1;
        }

        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int status, boolean buttonType) {
                if (PatchProxy
                        .proxy(new Object[]{new Integer(status), new Byte(buttonType ? (byte) 1 : (byte) 0)},
                                this, changeQuickRedirect, false, 5120,
                                new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Only the error state retries; taps while loading or empty are ignored.
                if (status == TDStatusView.STATUS_ERROR) {
                    reload();
                }
            }
        });
        boolean load = getArguments().getBoolean("load");
        // Gives the book adapter the default category's key as its sort type before any rows
        // arrive.
        bookAdapter.setSortType(adapter.selectedCategory.getKey());
        // When the "load" argument is false, nothing is requested until loadIfNeeded is called
        // from outside.
        if (load) {
            loadIfNeeded();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5112, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onAttach(activity);
        // The host activity must implement RankingCallback, or this cast throws
        // ClassCastException; onAttach runs before onViewCreated, so callback is set by the time
        // loadIfNeeded uses it.
        callback = (RankingCallback) activity;
    }

    /**
     * Restarts the board from page 1: shows the loading state, reports a statistics event keyed by
     * board index and selected title, clears the layout's no-more-data flag so load-more works
     * again, and then runs the same path as a pull-to-refresh.
     */
    public void reload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5113, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        statusView.setStatus(TDStatusView.STATUS_LOADING);
        StatisticsEvents.reportEventDefault(RankKeyBuilder.INSTANCE.buildKey(rankingIndex, adapter.selectedCategory.getTitle()));
        refreshLayout.resetNoMoreData();
        onRefresh(refreshLayout);
    }


    /**
     * On the first call it tells the callback the selected category with period "week" and loads.
     * Later calls only repeat the callback with the period last used in a request, with no new
     * request. Both paths then redraw the category list.
     */
    public void loadIfNeeded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5114, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (!loaded) {
            loaded = true;
            callback.onRankingSelected(adapter.selectedCategory, "week");
            reload();
        } else {
            callback.onRankingSelected(adapter.selectedCategory, rankingPeriod);
        } 
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests page p for the selected category; refresh true replaces the rows and false appends
     * them. For example, onRefresh passes (1, true), and onLoadMore after page 2 passes (3,
     * false).
     */
    private void requestRanking(final int p, final boolean refresh) {
        if (PatchProxy.proxy(new Object[]{new Integer(p), new Byte(refresh ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 5115, new Class[]{int.class, boolean.class},
                Void.TYPE).isSupported) {
            return;
        }

        // The period is read from the host at each request, so a change made in the host applies
        // to the next refresh or load-more.
        rankingPeriod = callback.getRankingType();
        // Dropping the earlier observer before building a new one leaves only the latest request
        // subscribed.
        if (rankingCall != null) {
            rankingCall.dispose();
        }

        rankingCall = new ResponseObserver<RankingListResult>(getContext()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(RankingListResult result) {
                // Delegates to handleResult, which carries its own patch hook.
                handleResult(result);
            }

            public void handleResult(RankingListResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 5121,
                        new Class[]{RankingListResult.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Committing page here, rather than when the request is sent, leaves page at its
                // last good value if this request fails. For example, with page 2 a failed load of
                // page 3 keeps page at 2, so the next load-more asks for 3 again.
                page = p;
                if (refresh) {
                    bookAdapter.setRankings(result.getBookList());
                } else {
                    bookAdapter.appendRankings(result.getBookList());
                }

                // An empty list shows the empty state in the status view; any rows hide the status
                // view.
                if (result.getBookList().size() == 0) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setStatus(TDStatusView.STATUS_EMPTY);
                } else {
                    statusView.setVisibility(View.GONE);
                }

                bookAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                // isEnd decides whether load-more stays open or the layout is marked as having no
                // more data; reload clears that mark again through resetNoMoreData.
                if (!result.isEnd()) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // Clearing loading lets onLoadMore run again after a category switch.
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5122,
                        new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }

                // The observer's own error handling runs before the status and layout updates
                // below.
                super.onError(e);
                // Only a failed first page switches the status view to the retry state. A failed
                // later page just ends the refresh and load-more and keeps the rows already shown.
                if (p == 1) {
                    statusView.setStatus(TDStatusView.STATUS_ERROR);
                }

                // Both the refresh and the load-more animations are ended whichever gesture
                // started the request, so neither keeps spinning.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading = false;
            }
        };

        // The query is built from the selected category's key, category id and value, the current
        // period, the board's rank id, bookAge, page p, behavior and token;
        // checkNetworkTransformer is applied before rankingCall subscribes.
        ApiClient.getInstance().create(RankingListApi.class)
                .getRankingList(adapter.selectedCategory.getKey(), rankingPeriod,
                        adapter.selectedCategory.getCategoryId(),
                        RankNode.RankFactory.rankIds[rankingIndex], adapter.selectedCategory.getValue(),
                        bookAge, p, behavior, token)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(rankingCall);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this,
                changeQuickRedirect, false, 5116,
                new Class[]{AdapterView.class, View.class, int.class, long.class},
                Void.TYPE).isSupported) {
            return;
        }

        // Both statistics events are reported on every row tap, before the row itself is checked.
        StatisticsEvents.reportEventDefault(RankKeyBuilder.INSTANCE.buildKey(rankingIndex, adapter.selectedCategory.getTitle(), true));
        StatisticsEvents.reportEvent("rankinglist_bookdetail");
        // Book details open only for a non-null row whose id is non-empty; the id travels as the
        // "bookId" extra.
        if (parent.getItemAtPosition(position) != null && !TextUtils.isEmpty(((RankingBeen) parent.getItemAtPosition(position)).getId())) {
            Intent intent = new Intent(getContext(), BookInfoActivity.class);
            intent.putExtra("bookId", ((RankingBeen) parent.getItemAtPosition(position)).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5117, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        // While a category switch waits for its first page, no later page is asked for.
        if (loading) {
            return;
        }

        // The next page is requested without changing the field. For example, if page is
        // 1, this asks for page 2. On success the handler sets page to that same value.
        requestRanking(page + 1, false);
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5118, new Class[]{PullRefreshEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Page 1 with refresh set, so the result replaces all rows; reload also comes through
        // here.
        requestRanking(1, true);
    }

    /**
     * 功能描述:榜单分类列表的适配器
     */
    class CategoryAdapter extends BaseExpandableListAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The one node shown as selected; bind reassigns it whenever it draws a selected node, and
         * each request reads its key, category id and value.
         */
        RankNode selectedCategory;
        /**
         * Tree root whose children are the groups and whose grandchildren are the child rows.
         */
        RankNode rootCategory;

        /**
         * Picks and marks the default node at construction; findDefault may set the fragment's
         * pendingExpand as a side effect.
         */
        public CategoryAdapter(RankNode rootCategory) {
            this.rootCategory = rootCategory;
            this.selectedCategory = findDefault(rootCategory, rankingName);
            selectedCategory.setSelected(true);
        }

        /**
         * Finds the top-level child titled rankingName. A match with children selects its first
         * child and records its index for expansion, and a leaf match is selected itself. With no
         * name or no match the first top-level child is used, so the root needs at least one
         * child. Example: the name matches index 1, which has children, so pendingExpand becomes 1
         * and that group's first child is chosen.
         */
        private RankNode findDefault(RankNode rootCategory, String rankingName) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{rootCategory, rankingName}, this, changeQuickRedirect, false, 5123, new Class[]{RankNode.class, String.class}, RankNode.class);
            if (proxy.isSupported) {
                return (RankNode) proxy.result;
            }

            RankNode ret = null;
            if (!TextUtils.isEmpty(rankingName)) {
                ArrayList<RankNode> childList = rootCategory.getChildren();
                for (int i = 0; i < childList.size(); i++) {
                    RankNode child = childList.get(i);
                    if (TextUtils.equals(child.getTitle(), rankingName)) {
                        if (child.getChildren() != null && !child.getChildren().isEmpty()) {
                            pendingExpand = i;
                            ret = child.getChildren().get(0);
                        } else {
                            ret = child;
                        }
                        break;
                    }
                }
            }
            return ret == null ? rootCategory.getChildren().get(0) : ret;
        }

        @Override
        public int getGroupCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5124, new Class[0], Integer.TYPE);
            if (proxy.isSupported) {
                return (int) proxy.result;
            }
            return rootCategory.getChildren().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 5125, new Class[]{Integer.TYPE}, Integer.TYPE);
            if (proxy.isSupported) {
                return (int) proxy.result;
            }
            return rootCategory.getChildren().get(groupPosition).getChildren().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        public RankNode getGroupItem(int groupPosition) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 5126, new Class[]{Integer.TYPE}, RankNode.class);
            if (proxy.isSupported) {
                return (RankNode) proxy.result;
            }
            return rootCategory.getChildren().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        public RankNode getChildItem(int groupPosition, int childPosition) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 5127, new Class[]{Integer.TYPE, Integer.TYPE}, RankNode.class);
            if (proxy.isSupported) {
                return (RankNode) proxy.result;
            }
            return rootCategory.getChildren().get(groupPosition).getChildren().get(childPosition);
        }

        /**
         * Ids are plain positions, so hasStableIds reports false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag or inflates a new group row. Leaf
         * groups get a title click listener and no arrow; groups with children show an up or down
         * arrow according to whether they are expanded.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Byte(isExpanded ? (byte) 1 : (byte) 0), convertView, parent}, this, changeQuickRedirect, false, 5128, new Class[]{Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }

            ViewHolder convertHolder;
            View v = null;
            if (convertView == null) {
                convertHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_ranking_group, parent, false);
                convertHolder.title = (TextView) v.findViewById(R.id.tv);
                convertHolder.arrow = (ImageView) v.findViewById(R.id.iv);
                v.setTag(convertHolder);
            } else {
                convertHolder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            final ViewHolder selectHolder = convertHolder;
            final RankNode node = getGroupItem(groupPosition);
            selectHolder.title.setText(node.getTitle());
            // Only a group without children is selected by its title; otherwise the title is made
            // non-clickable so the tap reaches the list row, which expands or collapses it.
            if (node.getChildren().size() == 0) {
                selectHolder.title.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5130,
                                new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        groupClicked = true;
                        selectHolder.select(node);
                    }
                });
                selectHolder.arrow.setVisibility(View.GONE);
            } else {
                selectHolder.arrow.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    selectHolder.arrow.setImageResource(R.drawable.ranking_up);
                } else {
                    selectHolder.arrow.setImageResource(R.drawable.ranking_down);
                }
                // This also stops a listener left on a recycled row from an earlier leaf group
                // from firing.
                selectHolder.title.setClickable(false);
            }
            // Drawing the row also syncs selectedCategory when this node is the selected one.
            selectHolder.bind(node, true);
            return v;
        }

        /**
         * Child rows always get a title click listener that selects their node, and they have no
         * arrow.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition), new Byte(isLastChild ? (byte) 1 : (byte) 0), convertView, parent}, this, changeQuickRedirect, false, 5129, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }

            ViewHolder convertHolder;
            if (convertView == null) {
                convertHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_ranking_child, parent, false);

                convertHolder.title = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(convertHolder);
            } else {
                convertHolder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder selectHolder = convertHolder;
            RankNode node = getChildItem(groupPosition, childPosition);
            convertHolder.title.setText(node.getTitle());
            selectHolder.bind(node, false);
            selectHolder.title.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5131,
                            new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    groupClicked = false;
                    selectHolder.select(node);
                }
            });

            return convertView;
        }

        /**
         * Children are selected through the title's own listener, not through the list's child
         * selection.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Holds a row's title and optional arrow, and applies selection to nodes.
         */
        class ViewHolder {
            public static ChangeQuickRedirect changeQuickRedirect;

            TextView title;
            ImageView arrow;

            /**
             * Styles the title as selected (white background, comm_color text) or unselected
             * (selector background, h1 text color for groups, h2 for children). A selected node
             * becomes selectedCategory and its key becomes the book adapter's sort type, so
             * redrawing is what keeps those two in step; getFragment reaches the outer
             * bookAdapter.
             */
            void bind(RankNode node, boolean isGroup) {
                if (PatchProxy.proxy(new Object[]{node, new Byte(isGroup ? (byte) 1 : (byte) 0)},
                        this, changeQuickRedirect, false, 5132,
                        new Class[]{RankNode.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (node.getSelected()) {
                    title.setBackgroundColor(Color.WHITE);
                    title.setTextColor(getActivity().getResources().getColor(R.color.comm_color));
                    selectedCategory = node;
                    getFragment().bookAdapter.setSortType(selectedCategory.getKey());
                } else {
                    title.setBackgroundResource(R.drawable.selector_ranking_item);
                    if (isGroup) {
                        title.setTextColor(getActivity().getResources().getColor(R.color.comm_text_h1_color));
                    } else {
                        title.setTextColor(getActivity().getResources().getColor(R.color.comm_text_h2_color));
                    }
                }

            }

            /**
             * Does nothing for a node that is already selected. Otherwise it moves the selected
             * flag from the old node to the new one, binds it so selectedCategory follows, tells
             * the callback with "week", redraws the list so the old row loses its highlight, sets
             * loading to hold off load-more, and reloads page 1.
             */
            void select(RankNode node) {
                if (PatchProxy.proxy(new Object[]{node}, this, changeQuickRedirect, false, 5133, new Class[]{RankNode.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (!node.getSelected()) {
                    selectedCategory.setSelected(false);
                    node.setSelected(true);
                    bind(node, true);
                    rankingPeriod = "\u5468\u699c";
                    callback.onRankingSelected(selectedCategory, "week");
                    notifyDataSetChanged();
                    loading = true;
                    statusView.setStatus(TDStatusView.STATUS_GONE);
                    reload();
                }
            }
        }

        /**
         * Gives the inner classes a handle on the outer fragment.
         */
        final RankingListFragment getFragment() {
            return RankingListFragment.this;
        }

    }

    /**
     * 功能描述:榜单Fragment的回调
     */
    public interface RankingCallback {

        /**
         * Told the chosen category and period each time one is selected or loadIfNeeded runs.
         */
        void onRankingSelected(RankNode rankNode, String rankingPeriod);

        /**
         * Supplies the period string sent with each ranking request.
         */
        String getRankingType();
    }
}
