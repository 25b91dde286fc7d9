/*
 * Shows keyword suggestions in a vertical list. requestTips clears the list, remembers the keyword
 * and asks the server. A reply is applied only while its keyword is still the latest one, so
 * suggestions for an earlier keyword never overwrite newer ones. Tapping a suggestion sets search
 * mode 4 on the hosting SearchBookActivity and passes the tag to its searchTag.
 */
package com.tallatix.android.ui.view.search.fragment;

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
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.json.SearchTips;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.SearchApi;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.search.SearchBookActivity;
import com.tallatix.android.ui.view.search.results.SearchTagAdapter;
import com.tallatix.android.ui.widget.taglist.TagAdapter;
import com.tallatix.android.ui.widget.taglist.model.Tag;

/**
 * 搜索提示页
 */
public class SearchTipFragment extends BaseFragment implements TagAdapter.OnItemClickListener {
    public static final String TAG = "tag_search_tip";

    public static ChangeQuickRedirect changeQuickRedirect;

    private SearchTagAdapter tipAdapter;
    private RecyclerView tipList;
    /**
     * Keyword of the newest tip request; each reply is matched against it before it is applied.
     */
    private String latestKeyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this, changeQuickRedirect, false, 7577, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class}, View.class);
        if(proxyResult.isSupported){
            return (View) proxyResult.result;
        }

        return inflater.inflate(R.layout.fragment_search_tip, container, false);
    }

    @Override
    public void initView2() {
        if(PatchProxy.proxy(new Object[]{},this, changeQuickRedirect, false, 7578, new Class[]{}, Void.TYPE).isSupported){
            return;
        }

        super.initView2();
        tipAdapter = new SearchTagAdapter(activity);
        tipList = (RecyclerView) findView2(R.id.search_tip_list);
        // The fragment itself receives suggestion taps through onItemClick.
        tipAdapter.setClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tipList.setLayoutManager(layoutManager);
        tipList.setAdapter(tipAdapter);
    }

    /**
     * 设置提示词
     *
     * @param keyword 提示词
     */
    public void requestTips(String keyword) {
        if(PatchProxy.proxy(new Object[]{keyword},this, changeQuickRedirect, false, 7579, new Class[]{String.class}, Void.TYPE).isSupported){
            return;
        }

        // When isViewCreated is false the call is dropped: nothing is cleared, stored or
        // requested.
        if (isViewCreated()) {
            // Clearing first hides the previous keyword's suggestions while the new reply is
            // pending.
            tipAdapter.clearTags();
            latestKeyword = keyword;
            ApiClient.getInstance().create(SearchApi.class).getSearchTips(keyword)
                    .compose(NetworkTransformers.checkNetworkTransformer())
                    .subscribe(new ResponseObserver(activity) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Object object) {
                            handleTips((SearchTips)object);
                        }

                        // For example, typing "ab" then "abc" sends two requests. If the "ab"
                        // reply arrives last, "ab" differs from latestKeyword "abc" and the reply
                        // is dropped.
                        public void handleTips(SearchTips searchTips) {
                            if(PatchProxy.proxy(new Object[]{searchTips},this, changeQuickRedirect, false, 7581, new Class[]{SearchTips.class}, Void.TYPE).isSupported){
                                return;
                            }

                            // The keyword captured by this request is set alongside its tags.
                            // Replies for a keyword other than the latest requested one are ignored.
                            if (!TextUtils.equals(keyword, latestKeyword)) {
                                return;
                            }
                            tipAdapter.setKeyword(keyword);
                            tipAdapter.setTags(searchTips.getSearchLeno());
                        }
                    });
        }
    }

    @Override
    public void onItemClick(int position, Tag tag) {
        if(PatchProxy.proxy(new Object[]{position,tag},this, changeQuickRedirect, false, 7580, new Class[]{Integer.TYPE,Tag.class}, Void.TYPE).isSupported){
            return;
        }

        // Mode 4 marks a search started from a suggestion and is set before searchTag, so the
        // result page sends it with its request.
        StatisticsEvents.reportEvent("Search_Association");
        ((SearchBookActivity)activity).setSearchMode(4);
        ((SearchBookActivity)activity).searchTag(tag);
    }
}
