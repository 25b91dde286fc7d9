/*
 * Shows three task pages (growth, daily, weekly) in a ViewPager under a PagerTab strip, picks the
 * starting page, sets each tab's dot, and records per user which pages have been opened. onCreate
 * injects selectedTab, registers with EventBus and builds the pages, and initViews then requests a
 * task tag. When that request succeeds, applyTabState uses the tag's showTab together with
 * selectedTab to choose the page and sets tabInitialized. onPageSelected and onDestroy write
 * user-scoped opened flags that applyTabState reads for old users, and EventBus messages refresh
 * the pages or toggle their red dots.
 */
package com.tallatix.android.ui.view.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.TaskTagHelper;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.TaskTagResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.TaskApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.adapter.UserPagerAdapter;
import com.tallatix.android.ui.view.user.task.DailyTaskFragment;
import com.tallatix.android.ui.view.user.task.GrowthTaskFragment;
import com.tallatix.android.ui.view.user.task.LazyLoadFragment;
import com.tallatix.android.ui.view.user.task.WeeklyTaskFragment;
import com.tallatix.android.ui.view.user.widget.PagerTab;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@Route(path = "/activity/task")
public class TaskActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    Context context;
    private ViewPager viewPager;
    private UserPagerAdapter pagerAdapter;
    private PagerTab pagerTab;
    /**
     * Tab key from the task-tag response. It stays null until the request succeeds and is compared
     * with TAB0 to TAB2 in applyTabState.
     */
    private String showTab;
    /**
     * The page at index 0 is the GrowthTaskFragment held in growthTaskFragment, and index 1 is the
     * DailyTaskFragment held in dailyTaskFragment.
     */
    private GrowthTaskFragment growthTaskFragment;
    private DailyTaskFragment dailyTaskFragment;
    private WeeklyTaskFragment weeklyTaskFragment;
    /**
     * Page index chosen by applyTabState and read by onDestroy. Swiping does not update it.
     */
    private int currentTab = 0;
    /**
     * tab状态是否已设置完毕
     */
    private boolean tabInitialized = false;

    /**
     * The showTab values the server can send, which applyTabState maps to pages 0, 1 and 2 in that
     * order.
     */
    public static final String TAB0 = "tab0";
    public static final String TAB1 = "tab1";
    public static final String TAB2 = "tab2";

    /**
     * Set from the selectedTab extra by ARouter.inject in onCreate. -1 means no explicit page, so
     * the server's showTab decides.
     */
    @Autowired
    public int selectedTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inject runs before initViews, so selectedTab is ready by the time the task-tag callback
        // reaches applyTabState.
        ARouter.getInstance().inject(this);
        // onDestroy undoes this registration. Both onEventMainThread overloads receive events only
        // while the activity is registered.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
        setContentView(R.layout.task_activity);
        context = this;
        initViews();
    }

    private void initViews() {
        pagerTab = (PagerTab) findViewById(R.id.task_pagertab);
        pagerTab.setTextColors(ContextCompat.getColor(this, R.color.comm_color), 0xff222222);
        pagerTab.setIndicatorColor(ContextCompat.getColor(this, R.color.comm_color));
        growthTaskFragment = new GrowthTaskFragment();
        dailyTaskFragment = new DailyTaskFragment();
        weeklyTaskFragment = new WeeklyTaskFragment();
        viewPager = (ViewPager) findViewById(R.id.viewpager_task);
        ArrayList<LazyLoadFragment> fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(growthTaskFragment);
        fragments.add(dailyTaskFragment);
        fragments.add(weeklyTaskFragment);
        // A limit equal to the page count (3) keeps every page retained rather than destroyed when
        // it scrolls out of view.
        viewPager.setOffscreenPageLimit(fragments.size());
        // pagerAdapter is null when this runs from onCreate, so the adapter is built and the tab
        // strip is bound to the pager here.
        if (pagerAdapter == null) {
            pagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), fragments, this);
            viewPager.setAdapter(pagerAdapter);
            pagerTab.setViewPager(viewPager);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Page selections reach onPageSelected through the tab strip's listener.
        pagerTab.setOnPageChangeListener(this);
        // The request starts only after the pager and tab strip exist, because its callbacks call
        // setCurrentItem and set dots on them.
        loadTaskTag();

        //个人中心任务角标展示判断
        if (PreferenceHelper.getAppFlagBoolean("user_info_task_new_badge", true)) {
            // The flag defaults to true, so the first visit clears it and posts the hide event
            // once. Later visits skip both steps.
            PreferenceHelper.setAppFlagBoolean("user_info_task_new_badge", false);
            EventBus.getDefault().post("event_hide_task_new_icon");
        }
    }

    /**
     * 请求初始任务tag，决定默认展示的tab
     */
    private void loadTaskTag() {
        // Sends every task tag stored in TaskTagHelper and passes the call through
        // checkNetworkTransformer. The observer is tied to this activity.
        ApiClient.getInstance().create(TaskApi.class).getInitTaskTag(TaskTagHelper.getInstance().getAllTaskTags()).compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver<TaskTagResult>(this) {
                    @Override
                    public void onSuccess(TaskTagResult taskTagResult) {
                        handleTaskTag(taskTagResult);
                    }

                    public void handleTaskTag(TaskTagResult taskTagResult) {
                        // When showTab is null and selectedTab is -1, applyTabState leaves the
                        // pager on page 0.
                        showTab = taskTagResult.getShowTab();
                        applyTabState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure applyTabState never runs, so selectedTab is not applied and
                        // tabInitialized stays false. onPageSelected then ignores every page
                        // change for the rest of this visit.
                        pagerTab.hideAllDots();
                    }
                });
    }

    /**
     * 设置viewpager的红点状态和当前tab
     */
    private void applyTabState() {
        //如果是历史老用户 就需要根据配置文件来决定展示红点
        if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey("oldUser"), false)) {
            // For old users each dot depends on whether that page's user-scoped opened flag was
            // stored. Each flag defaults to false.
            System.out.println("taskActivity 老用户");
            //判断当前用户是否点开过各个tab
            if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openGrowthTaskFragmentName), false)) {
                pagerTab.setNewDot0(growthTaskFragment.onHide());
            } else {
                pagerTab.setNewDot0(growthTaskFragment.onShow());
            }
            if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openEveryDayTaskFragmentName), false)) {
                pagerTab.setNewDot1(dailyTaskFragment.getInvalidViewType());
            } else {
                pagerTab.setNewDot1(dailyTaskFragment.onHide());
            }

            if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openWeeklyTaskFragmentName), false)) {
                pagerTab.setNewDot2(weeklyTaskFragment.getDefaultPosition());
            } else {
                pagerTab.setNewDot2(weeklyTaskFragment.getCategory());
            }
        } else {
            //如果不是老用户 所有的item的红点都不展示
            System.out.println("noFinish显示红点");
            // Users without the oldUser flag get no new-dots, whatever opened flags are stored.
            pagerTab.hideNewDots();
        }

        // An explicit selectedTab wins over the server. A missing or unknown showTab value
        // leaves the pager on page 0 with currentTab at 0.
        if (selectedTab != -1) {
            // Example: launching with selectedTab 2 opens the weekly page even if the server sent
            // tab0.
            viewPager.setCurrentItem(selectedTab, false);
            currentTab = selectedTab;
        } else if (TAB0.equals(showTab)) {
            viewPager.setCurrentItem(0, false);
            currentTab = 0;
        } else if (TAB1.equals(showTab)) {
            viewPager.setCurrentItem(1, false);
            currentTab = 1;
        } else if (TAB2.equals(showTab)) {
            viewPager.setCurrentItem(2, false);
            currentTab = 2;
        }
        // This is set only after the setCurrentItem calls above, so those programmatic selections
        // do not mark pages opened in onPageSelected.
        tabInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The activity unregisters before posting, so its own String subscriber does not receive
        // event_checkin_text_reset.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post("event_checkin_text_reset");
        try {//记录当前tab已被打开
            // Marks the page chosen on entry as opened. Only currentTab 0 and 1 store a flag here,
            // and a failure is only logged so super.onDestroy still runs.
            if (currentTab == 0) PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openGrowthTaskFragmentName), true);
            else if (currentTab == 1) PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openEveryDayTaskFragmentName), true);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Ignores selections until applyTabState has finished, including the selection that
            // method makes itself.
            if (tabInitialized) {
                // Once every page has been opened, the openAll flag skips all further dot and flag
                // updates.
                if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openAllFragmentName), false)) {
                    //这个函数里面啥都不做
                    return;
                }
                // Each case gives the page's dot the same value that applyTabState's old-user
                // branch uses for an opened page, then stores that page's opened flag.
                switch (position) {
                    case 0:
                        pagerTab.setNewDot0(growthTaskFragment.onHide());
                        PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openGrowthTaskFragmentName), true);
                        break;

                    case 1:
                        pagerTab.setNewDot1(dailyTaskFragment.getInvalidViewType());
                        PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openEveryDayTaskFragmentName), true);
                        break;

                    case 2:
                        pagerTab.setNewDot2(weeklyTaskFragment.getDefaultPosition());
                        PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openWeeklyTaskFragmentName), true);
                        break;

                    default:
                        break;
                }

                //全点一遍就不会在显示红点了
                boolean open0 = PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openGrowthTaskFragmentName), false);
                boolean open1 = PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openEveryDayTaskFragmentName), false);
                boolean open2 = PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openWeeklyTaskFragmentName), false);
                // Example: if pages 0 and 2 were opened on earlier visits, selecting page 1 makes
                // all three true and sets openAll, so later selections return early at the check
                // above.
                if (open0 && open1 && open2) {
                    PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey(PreferenceHelper.openAllFragmentName), true);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 根据事件设置tab红点显示
     */
    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        // Only id 24577 is handled. arg1 picks the tab and the flag sets its red-dot visibility.
        if (eventMessage.getId() == 24577) {
            int tab = eventMessage.getArg1();
            boolean visible = eventMessage.getFlag();
            pagerTab.setRedDotVisible(tab, visible);
        }
    }

    @Subscribe
    public void onEventMainThread(String message) {
        // Either string refreshes all three pages. Any other string is ignored, including
        // event_update_refresh_pensoncenter, which this activity posts after registering.
        if (TextUtils.equals("event_refresh_task_data", message) || TextUtils.equals("event_close_bound_tip_activity", message)) {
            growthTaskFragment.refreshData();
            dailyTaskFragment.refreshData();
            weeklyTaskFragment.refreshData();
        }
    }

    private interface TaskTagApi {
        @GET("/ci/user/task/getInitTaskTag")
        Call<RetrofitResult<TaskTagResult>> getInitTaskTag(@Query("taskid") String taskId);
    }
}
