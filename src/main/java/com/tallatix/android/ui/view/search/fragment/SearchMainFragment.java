/*
 * Builds the search landing screen from four sources: saved search history, hot search tags, an
 * operation picture and an ad view. initView2 binds the views, stores the reading-like type in
 * userId, then fills each block in turn. Hot tags and the operation picture come from network
 * observers that update the views on success. Taps on a history or hot tag set a search mode on
 * the hosting SearchBookActivity and pass the tag to its searchTag, while the delete icon and the
 * refresh text share onClick. Every method first calls PatchProxy.proxy and returns early when the
 * result reports isSupported.
 */
package com.tallatix.android.ui.view.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.BookShelfLoader;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.database.ormlite.dao.SearchHistoryStore;
import com.tallatix.android.common.database.ormlite.dao.SearchHotStore;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.view.TDSearchAdvertView;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.model.json.SearchHotTips;
import com.tallatix.android.model.json.result.SearchOperate;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.SearchApi;
import com.tallatix.android.network.api.SearchOperateApi;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.search.SearchBookActivity;
import com.tallatix.android.ui.widget.cover.CoverOptions;
import com.tallatix.android.ui.widget.taglist.TDTagView;
import com.tallatix.android.ui.widget.taglist.model.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tag handlers cast activity to SearchBookActivity, so this fragment must be hosted by that
 * activity or those taps throw ClassCastException.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "tag_search_main";
    private SearchHistoryStore historyStore;
    /**
     * Replaced by the list read from historyStore in initHistoryTags; this empty list only exists
     * before initView2 runs.
     */
    private List<Tag> historyTags = new ArrayList<>();
    private TDTagView historyTagList;
    private View historyBlock;
    private ImageView deleteHistoryView;
    private TDTagView hotTagList;
    private SearchHotStore hotTagStore;
    /**
     * Tags currently shown in the hot block. They are first loaded from hotTagStore, then cleared
     * and refilled in place by a non-empty network reply, and shuffled in place by the refresh
     * text.
     */
    private List<Tag> hotTags = new ArrayList<>();
    private TextView refreshTextView;
    private ImageView operationImage;
    private ViewGroup adLayout;
    private TDSearchAdvertView advertView;
    /**
     * String form of the reading-like type from ReadingPreferences, so type 2 gives "2". It is
     * sent with the hot-tips request, so it must be set before loadHotTags runs.
     */
    private String userId;

    /**
     * Static field passed to every PatchProxy.proxy call made by the fragment's own methods; each
     * anonymous observer below declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // When the proxy reports the call supported, its result is returned as the view and the
        // layout is not inflated.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this, changeQuickRedirect, false, 7548, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class}, View.class);
        if(proxyResult.isSupported){
            return (View) proxyResult.result;
        }

        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_main_search, container, false);
    }

    @Override
    public void initView2() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7549, new Class[]{}, Void.TYPE).isSupported){
            return;
        }

        super.initView2();
        userId = String.valueOf(ReadingPreferences.getInstance().getReadLikeType());

        historyBlock = findView2(R.id.block_tag_history);
        historyTagList = (TDTagView) findView2(R.id.history_tag_list);
        hotTagList = (TDTagView) findView2(R.id.hot_tag_list);
        deleteHistoryView = (ImageView) findView2(R.id.delete_history_tag);
        refreshTextView = (TextView) findView2(R.id.text_tag_refresh);
        operationImage = (ImageView) findView2(R.id.image_operation);
        adLayout = (ViewGroup) findView2(R.id.search_layout_ad_root);
        // Only the refresh text gets its click listener here; the delete icon gets it inside
        // initHistoryTags.
        refreshTextView.setOnClickListener(this);

        // All views are found above before these calls use them, and userId is set before
        // loadHotTags sends it.
        initHistoryTags();
        loadHotTags();
        loadOperate();
        initAdvert();
    }

    /**
     * Reads the saved history synchronously from SearchHistoryStore and hands it to the tag view,
     * which shows at most two rows of tags.
     */
    private void initHistoryTags() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7550, new Class[]{}, Void.TYPE).isSupported){
            return;
        }
        historyStore = new SearchHistoryStore();
        historyTags = historyStore.getSearchHistory();
        deleteHistoryView.setOnClickListener(this);

        historyTagList.setOnItemClickListener((position, tag) -> onHistoryTagClick(position, tag));
        // The history block's visibility follows the count the tag view reports: any count above
        // zero shows it, and zero hides it.
        historyTagList.setOnCountListener(count -> setHistoryVisibility(count));
        historyTagList.setMaxRows(2);
        historyTagList.setTags(historyTags);
    }

    /**
     * Mode 1 marks a search started from history. The result page reads the mode back and sends it
     * with its request, so it is set before searchTag.
     */
    private void onHistoryTagClick(int position, Tag tag) {
        if(PatchProxy.proxy(new Object[]{position,tag},this, changeQuickRedirect, false, 7560, new Class[]{Integer.TYPE,Tag.class}, Void.TYPE).isSupported){
            return;
        }

        StatisticsEvents.reportEvent("Search_History");
        ((SearchBookActivity)activity).setSearchMode(1);
        ((SearchBookActivity)activity).searchTag(tag);
    }

    private void setHistoryVisibility(int count) {
        if(PatchProxy.proxy(new Object[]{count},this, changeQuickRedirect, false, 7559, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }

        historyBlock.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the cached hot tags at once, then asks the server. A non-empty reply replaces both the
     * shown tags and the cache, and an empty one leaves the cached tags in place.
     */
    private void loadHotTags() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7551, new Class[]{}, Void.TYPE).isSupported){
            return;
        }

        hotTagStore = new SearchHotStore();
        hotTagList.setOnItemClickListener((position, tag) -> onHotTagClick(position, tag));

        hotTags = hotTagStore.getHotSearches();
        hotTagList.setTags(hotTags);

        ApiClient.getInstance().create(SearchApi.class).getSearchHotTips(userId)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(activity) {
                    // Shadows the fragment's field, so the proxy call inside this observer uses
                    // the observer's own field.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        handleHotTips((SearchHotTips)object);
                    }

                    public void handleHotTips(SearchHotTips hotTips) {
                        if(PatchProxy.proxy(new Object[]{hotTips},this, changeQuickRedirect, false, 7561, new Class[]{SearchHotTips.class}, Void.TYPE).isSupported){
                            return;
                        }

                        // BookShelfLoader.toHotTags converts the reply. The isListEmpty guard
                        // means an empty conversion never wipes the shown tags or the saved hot
                        // searches.
                        List<Tag> list = BookShelfLoader.toHotTags(hotTips);
                        if (!AppUtils.isListEmpty(list)) {
                            // Clearing and refilling keeps the same hotTags object that the
                            // refresh shuffle in onClick works on.
                            hotTags.clear();
                            hotTags.addAll(list);
                            hotTagList.setTags(hotTags);
                            hotTagStore.saveHotSearches(hotTags);
                        }
                    }
                });
    }

    /**
     * Mode 2 marks a search started from a hot tag and is set before the tag is passed on.
     */
    private void onHotTagClick(int position, Tag tag) {
        if(PatchProxy.proxy(new Object[]{position,tag},this, changeQuickRedirect, false, 7558, new Class[]{Integer.TYPE,Tag.class}, Void.TYPE).isSupported){
            return;
        }

        StatisticsEvents.reportEvent("Search_Hotword");
        ((SearchBookActivity)activity).setSearchMode(2);
        ((SearchBookActivity)activity).searchTag(tag);
    }

    /**
     * Fetches the operation entry. Only a non-empty picture makes the image visible, loads it with
     * Glide and wires its click; otherwise the image view is left as it was.
     */
    private void loadOperate() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7552, new Class[]{}, Void.TYPE).isSupported){
            return;
        }

        ApiClient.getInstance().create(SearchOperateApi.class).getSearchOperate()
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        handleOperate((SearchOperate)object);
                    }

                    public void handleOperate(SearchOperate operate) {
                        if(PatchProxy.proxy(new Object[]{operate},this, changeQuickRedirect, false, 7562, new Class[]{SearchOperate.class}, Void.TYPE).isSupported){
                            return;
                        }

                        if (!TextUtils.isEmpty(operate.getPicture())) {
                            operationImage.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(activity).load(operate.getPicture()).apply(CoverOptions.create()).into(operationImage);
                            // The click reports Search_Operation and routes the entry's link URL
                            // through UriRouter.
                            operationImage.setOnClickListener(v -> onOperateClick(operate, v));
                        }
                    }

                    private void onOperateClick(SearchOperate opt, View v) {
                        if(PatchProxy.proxy(new Object[]{opt,v},this, changeQuickRedirect, false, 7563, new Class[]{SearchOperate.class,View.class}, Void.TYPE).isSupported){
                            return;
                        }

                        StatisticsEvents.reportEvent("Search_Operation");
                        UriRouter.routeUri(opt.getLinkUrl(), activity);
                    }
                });
    }

    /**
     * Adds a new TDSearchAdvertView to adLayout; the ad view reports its visibility changes back
     * through setAdVisibility.
     */
    private void initAdvert() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7553, new Class[]{}, Void.TYPE).isSupported){
            return;
        }

        advertView = new TDSearchAdvertView(activity, visible -> setAdVisibility(visible));
        adLayout.addView(advertView);
    }

    private void setAdVisibility(boolean visible) {
        if(PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)},this, changeQuickRedirect, false, 7557, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported){
            return;
        }

        adLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Called from outside the fragment after initView2 has bound the views. Only the tag view
     * gains the tag; historyStore is not written here.
     */
    public void addHistoryTag(Tag tag) {
        if(PatchProxy.proxy(new Object[]{tag},this, changeQuickRedirect, false, 7554, new Class[]{Tag.class}, Void.TYPE).isSupported){
            return;
        }

        historyTagList.addTag(tag);
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.proxy(new Object[]{v},this, changeQuickRedirect, false, 7555, new Class[]{View.class}, Void.TYPE).isSupported){
            return;
        }

        // Dispatches on the clicked view's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.delete_history_tag:
                // Clears storage first, then the view, and hides the block directly instead of
                // waiting for the count listener.
                historyStore.clearSearchHistory();
                historyTagList.clearTags();
                historyBlock.setVisibility(View.GONE);
                break;

            case R.id.text_tag_refresh:
                StatisticsEvents.reportEvent("Search_Hotword_Change");
                // Shuffles hotTags in place and sets the list again, so the same tags appear in a
                // new order and nothing is fetched.
                Collections.shuffle(hotTags);
                hotTagList.setTags(hotTags);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7556, new Class[]{}, Void.TYPE).isSupported){
            return;
        }

        super.onDestroy();
        // historyTagList is null-checked because onDestroy can run without initView2 having bound
        // the views.
        if (historyTagList != null) {
            historyTagList.stopObserving();
        }
        if(advertView != null){
            advertView.onDestroy();
            // Nulling advertView means a repeated onDestroy skips the ad view's own onDestroy.
            advertView = null;
        }
    }
}
