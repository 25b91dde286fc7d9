/*
 * Shows the user's growth value and level list. It switches among loading, error and content views
 * through showState. onCreateView inflates the layout and binds the views. onActivityCreated
 * inflates the list footer, then requests growth data if the network is up, or shows the error
 * view otherwise. The request callback accepts only a RankGrowth with data and code 100, then
 * builds the adapter, adds the footer and scrolls near the current level. Clicks retry through
 * refreshData, open the level information page, or start TaskActivity.
 */
package com.tallatix.android.ui.view.user.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowth;
import com.tallatix.android.model.json.result.RankGrowthResult;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.base.BaseFragment;
import com.tallatix.android.ui.view.user.TaskActivity;
import com.tallatix.android.ui.view.user.adapter.RankGrowthAdapter;

public class RankGrowthFragment extends BaseFragment implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * State codes accepted by showState; any other value hides all three views.
     */
    private static final int STATE_ERROR = 0;
    private static final int STATE_CONTENT = 1;
    private static final int STATE_LOADING = 2;
    private ListView listView;
    private View footerView;

    private LinearLayout growthLayout;
    private View loadingView;
    private View errorView;
    private TextView declareView;
    private ImageView taskButton;

    /**
     * Replaced with a new adapter on every successful response.
     */
    private RankGrowthAdapter adapter = null;
    private TextView currentGrowthText;
    /**
     * Boxed level taken from the response; it is unboxed in the comparison and subtraction below.
     */
    private Integer currentLevel;

    public static RankGrowthFragment newInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8124, new Class[0], RankGrowthFragment.class);
        if (proxyResult.isSupported) {
            return (RankGrowthFragment) proxyResult.result;
        }
        return new RankGrowthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 8125, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = inflater.inflate(R.layout.rank_growth_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private void initFooter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8126, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inflated once and reused on each refresh; it must exist before the first response
        // arrives, because the callback adds it.
        footerView = View.inflate(getActivity(), R.layout.rank_growth_footerview, null);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8127, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // The footer is inflated before requestGrowth, which needs it.
        initFooter();
        if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
            requestGrowth();
        } else {
            showState(STATE_ERROR);
        }
    }

    private void requestGrowth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8128, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The loading view is shown until the callback switches to content or error.
        showState(STATE_LOADING);
        RankGrowth rankGrowth = new RankGrowth();
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.postBean(new CallBackInterface() {
            static public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object callBack(Object o) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 8133, new Class[]{Object.class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                // Any other result, including null, fails instanceof and shows the error view.
                if (!(o instanceof RankGrowth)) {
                    showState(STATE_ERROR);
                    return null;
                }
                RankGrowth rankGrowthInfo = (RankGrowth) o;
                // Only code 100 with non-null data counts as success.
                if (rankGrowthInfo == null || rankGrowthInfo.getData() == null || rankGrowthInfo.getCode() != 100) {
                    showState(STATE_ERROR);
                } else {
                    showState(STATE_CONTENT);
                    RankGrowthResult rankGrowthResult = rankGrowthInfo.getData().getGrowth();
                    currentLevel = rankGrowthResult.getCurrentLevel();
                    adapter = new RankGrowthAdapter(getActivity(), rankGrowthResult, currentLevel);
                    Integer currentGrowth = rankGrowthResult.getCurrentGrowthValue();
                    currentGrowthText.setText("我的成长值：" + currentGrowth);
                    // The footer is added before setAdapter, which ListView required before API
                    // 19.
                    listView.addFooterView(footerView);
                    listView.setAdapter(adapter);
                    // Example: level 5 puts list position 3 at the top edge; levels 2 and below
                    // leave the list at its start.
                    if (currentLevel > 2) {
                        listView.setSelectionFromTop(currentLevel - 2, 0);
                    }
                }
                return null;
            }
        }, rankGrowth, getActivity(), null, false, false, false, true, true);
    }

    private void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8129, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        growthLayout = view.findViewById(R.id.rank_fragment_growth_ll);
        listView = view.findViewById(R.id.rank_growth_lv);
        loadingView = view.findViewById(R.id.rank_fragment_iv_loading);
        errorView = view.findViewById(R.id.rank_fragment_rl_failed);
        // The error view doubles as the retry button.
        errorView.setOnClickListener(this);
        declareView = view.findViewById(R.id.rank_growth_declare);
        declareView.setOnClickListener(this);
        currentGrowthText = view.findViewById(R.id.rank_growth_current_tv);
        taskButton = view.findViewById(R.id.rank_growth_task);
        taskButton.setOnClickListener(this);
    }


    private void showState(int state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 8130, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Hides all three views first so that at most one is visible afterwards.
        growthLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        switch (state) {
            case STATE_ERROR:
                errorView.setVisibility(View.VISIBLE);
                break;
            case STATE_CONTENT:
                growthLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8131, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.rank_fragment_rl_failed:
                refreshData();
                break;
            case R.id.rank_growth_declare:
                StatisticsEvents.reportEvent("grade_lv_instruction");
                // The cast assumes the host is a BaseActivity.
                BaseActivity avitivity = (BaseActivity) getActivity();
                avitivity.openBrowser(AppUtils.getBaseUrl() + "/android/level/info/");
                break;
            case R.id.rank_growth_task:
                Intent intent = new Intent(getActivity(), TaskActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }


    public void refreshData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8132, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Removes the footer added by the last success, so the next success does not add a second
        // copy.
        if (listView.getFooterViewsCount() != 0) {
            listView.removeFooterView(footerView);
        }
        if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
            requestGrowth();
        } else {
            showState(STATE_ERROR);
            // When offline, a network-error toast is shown in addition to the error view.
            AppUtils.showToast("网络异常，请检查网络！", false);
        }
    }


}
