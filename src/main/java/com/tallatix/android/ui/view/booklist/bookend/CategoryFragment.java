/*
 * Shows one tab's book categories as a two-column grid, fetches them over the network and opens a
 * category's book list on tap. The host must be a CategoryActivity: onAttach keeps it for the
 * request's mUserBehavior value, for Glide and for the click intents. loadData and pull-to-refresh
 * both go through loadCategories, whose observer fills displayList and the cache list for tabType,
 * then hides the status view. A failure shows the error state only while nothing has loaded yet,
 * and tapping that state retries. onResume and updateTab rebuild displayList from the cache for
 * tabType, and CategoryAdapter reads displayList while SpaceItemDecoration spaces the grid.
 */
package com.tallatix.android.ui.view.booklist.bookend;

import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.TagBean;
import com.tallatix.android.model.json.result.CategoryData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.CategoryApi;
import com.tallatix.android.ui.view.booklist.CategoryActivity;
import com.tallatix.android.ui.view.booklist.CategoryBookListActivity;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.ptr.TDRefreshLayout;
import com.tallatix.android.ui.widget.ptr.api.PullRefreshEvent;
import com.tallatix.android.ui.widget.ptr.listener.OnRefreshListener;

import java.util.ArrayList;

public class CategoryFragment extends BaseLazyFragment implements OnRefreshListener {
    /**
     * Static hook passed to PatchProxy.proxy; many methods here first ask it for a replacement
     * result and return that result early when isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The only list the adapter reads; it is rebuilt from one of the four cache lists below and is
     * always cleared before it is refilled.
     */
    ArrayList<TagBean> displayList = new ArrayList();
    /**
     * Per-tab caches, one for each tabType value; renderCategories fills only the one matching the
     * current tabType.
     */
    ArrayList<TagBean> maleList = new ArrayList<>();
    ArrayList<TagBean> femaleList = new ArrayList<>();
    ArrayList<TagBean> publishList = new ArrayList<>();
    ArrayList<TagBean> quadraticList = new ArrayList<>();
    CategoryAdapter adapter;
    RecyclerView recyclerView;
    private TDStatusView statusView;
    private CategoryActivity activity;

    private TDRefreshLayout refreshLayout;
    /**
     * Chooses which cache and which statistics format are used; values outside 0 to 3 leave
     * displayList empty in updateTab and renderCategories, and use the case 0 format in
     * getStatFormat.
     */
    private int tabType = 0;//0: 男生   1: 女生  2：出版  3：二次元

    /**
     * Sets tabType straight on the new instance before it is attached, so the first onResume and
     * loadCategories already use the right tab.
     */
    public static CategoryFragment newInstance(int tabType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabType},null,changeQuickRedirect,true,5091,new Class[]{Integer.TYPE},CategoryFragment.class);
        if (result.isSupported){
            return (CategoryFragment)result.result;
        }
        CategoryFragment fragment = new CategoryFragment();
        fragment.tabType = tabType;
        return fragment;
    }

    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity},this,changeQuickRedirect,false,5092,new Class[]{Activity.class},Void.TYPE).isSupported){
            return;
        }
        super.onAttach(activity);
        // This cast throws if the fragment is attached to any other activity, so only
        // CategoryActivity may host it.
        this.activity = (CategoryActivity) activity;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle},this,changeQuickRedirect,false,5093,new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},View.class);
        if (result.isSupported){
            return (View)result.result;
        }
        return layoutInflater.inflate(R.layout.fgt_category, viewGroup, false);
    }

    /**
     * The views are looked up only after the layout from onCreateView exists, which is why
     * initViews runs here.
     */
    public void onViewCreated(View view, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{view, bundle},this,changeQuickRedirect,false,5094,new Class[]{View.class, Bundle.class},Void.TYPE).isSupported){
            return;
        }
        super.onViewCreated(view, bundle);
        initViews(view);
    }

    @Override
    public void onRefresh(@NonNull PullRefreshEvent refreshEvent) {
        if (PatchProxy.proxy(new Object[]{refreshEvent},this,changeQuickRedirect,false,5095,new Class[]{PullRefreshEvent.class},Void.TYPE).isSupported){
            return;
        }
        loadCategories();
    }

    /**
     * Wires the status view, the grid and the refresh layout; adapter and refreshLayout are null
     * until this runs, which is why updateTab checks adapter for null.
     */
    private void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view},this,changeQuickRedirect,false,5096,new Class[]{View.class},Void.TYPE).isSupported){
            return;
        }
        statusView = view.findViewById(R.id.tdsv);
        // The loading state stays visible until the first success sets the view to GONE, and
        // onError relies on that visibility.
        statusView.setStatus(TDStatusView.STATUS_LOADING);

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity));
        GridLayoutManager gridLayoutManager =new GridLayoutManager(activity,2);
        // Every position spans one of the two columns, which gives one item per cell;
        // SpaceItemDecoration assumes this two-per-row layout.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onStatusClick(int status, boolean isInside) {
                if (PatchProxy.proxy(new Object[]{status,new Byte(isInside?(byte)1:(byte)0)},this,changeQuickRedirect,false,5101,new Class[]{Integer.TYPE,Boolean.TYPE},Void.TYPE).isSupported){
                    return;
                }
                // Only a tap on the error state retries; the view is set back to loading first so
                // that a second failure can show the error again.
                if (status == TDStatusView.STATUS_ERROR) {
                    statusView.setStatus(TDStatusView.STATUS_LOADING);
                    loadCategories();
                }
            }
        });
    }

    @Override
    public void loadData() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,5097,new Class[0],Void.TYPE).isSupported){
            return;
        }
        super.loadData();
        // The base class's bookkeeping runs first, then the network request starts.
        loadCategories();
    }

    /**
     * Only stores the value; unlike updateTab it does not rebuild displayList or notify the
     * adapter.
     */
    public void setTabType(int tabType) {
            this.tabType = tabType;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,5098,new Class[0],Void.TYPE).isSupported){
            return;
        }
        super.onResume();
        // Rebuilds the grid from the cached list on each resume without a network call.
        updateTab(tabType);
    }

    /**
     * Copies the cached list for tabType into displayList, for example tabType 2 copies
     * publishList; if that cache is empty, the grid shows no items.
     */
    public void updateTab(int tabType) {
        if (PatchProxy.proxy(new Object[]{tabType},this,changeQuickRedirect,false,5099,new Class[]{Integer.TYPE},Void.TYPE).isSupported){
            return;
        }
        this.tabType = tabType;
        displayList.clear();
        if (tabType == 0) {
            displayList.addAll(maleList);
        } else if (1 == tabType) {
            displayList.addAll(femaleList);
        } else if (2 == tabType){
            displayList.addAll(publishList);
        }else if(3 == tabType){
            displayList.addAll(quadraticList);
        }
        // Before initViews has run there is no adapter, and the list is only prepared for the
        // later bind.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCategories() {
        if (PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,5100,new Class[0],Void.TYPE).isSupported){
            return;
        }
        // Asks for first-level categories with the fixed argument "0" and the host's
        // mUserBehavior; the response is routed through checkNetworkTransformer before the
        // observer sees it.
        ApiClient.getInstance().create(CategoryApi.class).getFirstLevelCategories(String.valueOf(0), activity.mUserBehavior)
                .compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onSuccess(Object obj) {
                renderCategories((CategoryData) obj);
            }

            public void renderCategories(CategoryData categoryData) {
                if (PatchProxy.proxy(new Object[]{categoryData},this,changeQuickRedirect,false,5102,new Class[]{CategoryData.class},Void.TYPE).isSupported){
                    return;
                }
                // All five lists are cleared, so after this only the current tab's cache holds
                // data and the other three stay empty until a later load under that tabType.
                displayList.clear();
                maleList.clear();
                femaleList.clear();
                publishList.clear();
                quadraticList.clear();
                // The same category list goes into both the cache and displayList, so a later
                // onResume shows the same items without another request.
                if (tabType == 0) {
                    maleList.addAll(categoryData.getMaleCategories().getCategoriesList());
                    displayList.addAll(categoryData.getMaleCategories().getCategoriesList());
                } else if (1 == tabType) {
                    femaleList.addAll(categoryData.getFemaleCategories().getCategoriesList());
                    displayList.addAll(categoryData.getFemaleCategories().getCategoriesList());
                } else if(2 == tabType){
                    publishList.addAll(categoryData.getPublishCategories().getCategoriesList());
                    displayList.addAll(categoryData.getPublishCategories().getCategoriesList());
                } else if(3 == tabType){
                    quadraticList.addAll(categoryData.getQuadraticElement().getCategoriesList());
                    displayList.addAll(categoryData.getQuadraticElement().getCategoriesList());
                }
                adapter.notifyDataSetChanged();
                // Hiding the status view marks that data has been shown, and onError then leaves
                // the list in place instead of showing the error.
                statusView.setVisibility(View.GONE);
                refreshLayout.stopRefreshing();
            }

            @Override
            public void onError(Throwable th) {
                if (PatchProxy.proxy(new Object[]{th},this,changeQuickRedirect,false,5103,new Class[]{Throwable.class},Void.TYPE).isSupported){
                    return;
                }
                super.onError(th);
                // The error state replaces the content only while the status view is still
                // visible, meaning no load has succeeded yet; after that a failed refresh keeps
                // the old list.
                if (statusView.getVisibility() == View.VISIBLE) {
                    statusView.setStatus(TDStatusView.STATUS_ERROR);
                }
                // The pull-to-refresh indicator is stopped on both success and failure.
                refreshLayout.stopRefreshing();
            }
        });
    }

    /**
     * Gives grid items outer padding of the book_list_space dimension plus fixed pixel amounts,
     * with extra space above the first row and below the last row.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int spacing;

        /**
         * Returns true for even numbers; getItemOffsets calls it with itemCount minus one to tell
         * odd totals from even ones.
         */
        public boolean isEvenPosition(int i) {
            return i % 2 == 0;
        }

        public SpaceItemDecoration(Context context) {
            this.spacing = context.getResources().getDimensionPixelSize(R.dimen.book_list_space);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{rect, view, recyclerView, state},this,changeQuickRedirect,false,5104,new Class[]{Rect.class,View.class,RecyclerView.class,RecyclerView.State.class},Void.TYPE).isSupported){
                return;
            }
            super.getItemOffsets(rect, view, recyclerView, state);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            // This is the index of the last item, not the count; with 6 items it is 5, which is
            // odd, so the even-total branch runs.
            int itemCount = state.getItemCount() - 1;
            rect.top = this.spacing + 10;
            rect.bottom = this.spacing + 10;
            rect.left = this.spacing + 5;
            rect.right = this.spacing + 5;
            // Even positions are the left column and get right 10 with left spacing+5; odd
            // positions are the right column and get the mirror.
            if (childAdapterPosition % 2 == 0) {
                rect.right = 10;
            } else {
                rect.left = 10;
            }
            //条目数为偶数
            if (!isEvenPosition(itemCount)) {
                //第一行
                if (childAdapterPosition == 0 || childAdapterPosition == 1) {
                    // The first-row check is made before the last-row check, so with only one or
                    // two items those items get the first-row offsets and never the larger bottom.
                    rect.top = this.spacing + 25;
                    rect.bottom = 10;
                    //最后一行
                } else if (childAdapterPosition == state.getItemCount() - 1 || childAdapterPosition == state.getItemCount() - 2) {
                    rect.bottom = this.spacing + 35;
                    rect.top = 10;
                    //中间的
                } else {
                    // Rows in between get 10 above and 10 below.
                    rect.top = 10;
                    rect.bottom = 10;
                }
                //条目数为奇数
            } else {
                //第一行
                if (childAdapterPosition == 0 || childAdapterPosition == 1) {
                    rect.top = this.spacing + 25;
                    rect.bottom = 10;
                    //最后一个
                } else if (childAdapterPosition == state.getItemCount() - 1) {
                    rect.bottom = this.spacing + 35;
                    rect.top = 10;
                    //中间的
                } else {
                    rect.top = 10;
                    rect.bottom = 10;
                }
            }
        }
    }

    /**
     * Shows displayList with a single view type; it reads the fragment's list directly, so callers
     * must call notifyDataSetChanged after any change to that list.
     */
    class CategoryAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The cast holds because inflateViewHolder is the only source of holders.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindData((CategoryViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,5105,new Class[0],Integer.TYPE);
            if (result.isSupported){
                return (Integer)result.result;
            }
            return displayList.size();
        }

        public void bindData(CategoryViewHolder viewHolder, int i) {
            if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)},this,changeQuickRedirect,false,5106,new Class[]{CategoryViewHolder.class, Integer.TYPE},Void.TYPE).isSupported){
                return;
            }
            // The position comes from the adapter, so it is valid only while displayList matches
            // what was last notified.
            TagBean tag = displayList.get(i);
            // dontAnimate and the placeholder apply while the cover loads; Glide is bound to the
            // host activity.
            RequestBuilder<Drawable> load = com.bumptech.glide.Glide.with(activity).load(tag.getImage()).dontAnimate();
            (load.placeholder(R.drawable.default_book_cover_category)).into(viewHolder.coverImage);
            viewHolder.nameText.setText(tag.getCategoryName());
            viewHolder.contentText.setText(tag.getInfo());
            // A new listener is set on every bind, so a recycled view always opens the tag bound
            // to it.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view},this,changeQuickRedirect,false,5108,new Class[]{View.class},Void.TYPE).isSupported){
                        return;
                    }
                    // The category id is formatted into the per-tab pattern, and a second fixed
                    // event is reported on each tap.
                    StatisticsEvents.reportFormattedEvent(getStatFormat(), tag.getCategoryId());
                    StatisticsEvents.reportEvent("category_categorylist");
                    // CategoryBookListActivity receives the title under "mTitle" and the category
                    // id under "id".
                    Intent intent = new Intent(activity, CategoryBookListActivity.class);
                    intent.putExtra("mTitle", tag.getCategoryName());
                    intent.putExtra("id",tag.getCategoryId());
                    startActivity(intent);
                }
            });
        }

        public CategoryViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)},this,changeQuickRedirect,false,5107,new Class[]{ViewGroup.class, Integer.TYPE},CategoryViewHolder.class);
            if (result.isSupported){
                return (CategoryViewHolder)result.result;
            }
            // The viewType argument is ignored, and each row is inflated from item_category_1.
            return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_1, viewGroup, false));
        }
    }

    // 当前分类标签的点击统计事件格式
    private String getStatFormat() {
        String format;
        // Picks the event pattern for the current tabType at click time, so a tab change made
        // through updateTab affects later clicks; any value other than 1, 2 or 3 gets the case 0
        // pattern.
        switch (tabType) {
            case 1:
                format = "fenLeiShuKu_girl_%s";
                break;
            case 2:
                format = "fenLeiShuKu_publish_%s";
                break;
            case 3:
                format = "fenLeiShuKu_erCiYuan_%s";
                break;
            case 0:
            default:
                format = "fenLeiShuKu_boy_%s";
        }
        return format;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView contentText;
        ImageView coverImage;
        /**
         * Looks up the name, description and cover views once, so bindData does not search the row
         * each time.
         */
        public CategoryViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.contentText = (TextView) view.findViewById(R.id.tv_content);
            this.coverImage = (ImageView) view.findViewById(R.id.iv_img);
        }
    }
}
