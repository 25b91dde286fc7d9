/*
 * Shows the weekly task list and lets the user claim the rewards of finished tasks. loadData
 * requests the list through TaskApi, refills the shared tasks list that TaskAdapter reads, stores
 * the member flag and tip, and reports through postEvent whether the first task is claimable. Each
 * row is drawn by a TaskViewHolder whose claim button posts addTask; on success the task becomes
 * status 2 and animateRemoveItem collapses the row and moves the task to the end. The isAnimating
 * flag and isFastClick gate claim clicks. createContentView must run before initView, and initView
 * before loadData, because each uses views or lists the earlier step creates.
 */
package com.tallatix.android.ui.view.user.task;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.TaskTagHelper;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.TaskApi;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.user.TaskActivity;
import com.tallatix.android.ui.widget.ProgressButton;

import java.util.ArrayList;

/**
 * 每周任务
 *
 */
public class WeeklyTaskFragment extends LazyLoadFragment {
    /**
     * Passed to every PatchProxy.proxy call in this class. When proxy reports isSupported, its
     * result replaces the method body. The nested classes each declare their own field of the same
     * name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Time in milliseconds of the last click isFastClick accepted. It starts at 0, so the first
     * click is always accepted.
     */
    private long lastClickTime;
    /**
     * True from the start of a row collapse until 500 ms after it ends; the claim click handler
     * returns early while it is set, and loadData clears it.
     */
    private boolean isAnimating = false;
    /**
     * Taken from each successful list response; it picks the member icon in bind and the claim
     * button text and background in setupButton.
     */
    private boolean isMember; //是否是会员
    /**
     * Shown in every row's member text, and as the claim button text when the user is a member.
     */
    private String memberTip;
    /**
     * Shared by the adapter and both load and claim flows. initView creates it, loadData replaces
     * its contents, and animateRemoveItem reorders it.
     */
    private ArrayList<TaskData.Task> tasks;
    private TaskAdapter adapter;
    private View loadFailView;
    private View loadingView;

    /**
     * Builds the content view once: the list layout plus a failure view and a loading view that
     * loadData toggles.
     */
    @Override
    public View createContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8180, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        rootView = View.inflate(hostActivity, R.layout.task_growth_listview, null);
        loadFailView = rootView.findViewById(R.id.td_loading_fail_ll);
        loadingView = rootView.findViewById(R.id.td_loading_ll);
        // Tapping the failure view retries loadData only when a network is reported; otherwise it
        // only shows a network-error toast.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8187, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
                    loadData();
                } else {
                    AppUtils.showToast("网络异常，请检查网络！", false);
                }
            }
        });
        return rootView;
    }

    /**
     * tasks must exist before the adapter is attached, because getCount reads it at once.
     */
    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8181, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ListView listview = rootView.findViewById(R.id.growth_listview);
        tasks = new ArrayList<>();
        prepared = true;
        dispatchVisibility(false);
        // A repeated call reuses the existing adapter. That adapter reads the tasks field on every
        // call, so it sees the new empty list after notifyDataSetChanged.
        if (adapter == null) {
            adapter = new TaskAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        listview.setAdapter(adapter);
    }

    /**
     * Shows the loading view, hides the failure view, then fetches weekly tasks. The observer
     * swaps the result into tasks, or shows the failure view on error.
     */
    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8182, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cleared so a lock left over from an earlier collapse cannot block claims after a reload.
        isAnimating = false;
        loadFailView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getService(TaskApi.class).getTaskList(TaskTagHelper.getInstance().getWeekTaskTags(), 2).compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver(hostActivity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object object) {
                handleTaskData((TaskData) object);
            }

            public void handleTaskData(TaskData data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8188, new Class[]{TaskData.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Clearing then adding replaces the list in place, which keeps the adapter and any
                // captured references pointing at the same list object.
                tasks.clear();
                tasks.addAll(data.getWeekList());
                if (!data.getWeekList().isEmpty()) {
                    System.out.println("week:" + data.getWeekList().get(0).getFinishCondition());
                }
                adapter.notifyDataSetChanged();
                loaded = true;
                isMember = data.isMember();
                memberTip = data.getMemberTip();
                // Sent after the list is replaced, so the flag reflects the new first task.
                postEvent(2, isFirstTaskUnfinished());
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 8189, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(throwable);
                // The loading view is hidden only in onComplete; on error this handler only brings
                // the failure view back for a retry.
                loadFailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8190, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.onComplete();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 是否快速点击
     */
    public synchronized boolean isFastClick() {
        // Synchronized so two clicks checked at once cannot both read the old timestamp.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8183, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long time = System.currentTimeMillis();
        // A rejected click does not move lastClickTime. Clicks at 1000, 1300 and 1600 ms: 1000 is
        // accepted; 1300 is rejected (300 < 500); 1600 is accepted (600 ≥ 500).
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Collapses the row view of a task that was just claimed, then moves that task to the end of
     * the list and refreshes the adapter.
     */
    public void animateRemoveItem(final int position, final View view) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), view}, this, changeQuickRedirect, false, 8184, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Captured before the animation starts, because position may point at a different task
        // once the 500 ms collapse ends.
        final TaskData.Task claimedTask = tasks.get(position);
        collapseView(view, new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationStart(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8192, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Set when the collapse begins, so claim clicks on other rows are ignored until
                // 500 ms after it ends.
                isAnimating = true;
            }

            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8191, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The finished task is taken out of its slot and appended at the end, so claimed
                // tasks sink to the bottom and unclaimed ones move up one place each. The list may
                // change during the collapse, so the task is looked up again by identity.
                if (tasks.remove(claimedTask)) {
                    tasks.add(claimedTask);
                }
                ((TaskViewHolder) view.getTag()).needRebuild = true;
                adapter.notifyDataSetChanged();
                // loadingView serves only as a handler to delay the release of the click lock by
                // 500 ms, so the list can settle after the reorder.
                loadingView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8193, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        isAnimating = false;
                    }
                }, 500L);
                // Sent again because the reorder may have changed which task is first.
                postEvent(2, isFirstTaskUnfinished());
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * True only when the list is non-empty and its first task has status 0, the claimable state
     * handled in setupButton.
     */
    private boolean isFirstTaskUnfinished() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8185, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return tasks.size() > 0 && tasks.get(0).getTaskStatus() == 0;
    }

    /**
     * Shrinks the view's height linearly to zero over 500 ms, then hides it; listener receives the
     * start and end callbacks.
     */
    private void collapseView(final View view, Animation.AnimationListener listener) {
        if (PatchProxy.proxy(new Object[]{view, listener}, this, changeQuickRedirect, false, 8186, new Class[]{View.class, Animation.AnimationListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taken from the last measure pass. A view that was never measured gives 0, and the
        // collapse then only hides it at the end.
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            public static ChangeQuickRedirect changeQuickRedirect;

            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, changeQuickRedirect, false, 8194, new Class[]{Float.TYPE, Transformation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // At the final frame the view is set to GONE instead of height 0. Before that,
                // height = initial − initial × t; for 200 px at t = 0.25 that is 200 − 50 = 150.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            // The height change is applied through the layout params and requestLayout, not
            // through the animation's bounds.
            public boolean willChangeBounds() {
                return false;
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(500L);
        view.startAnimation(a);
    }

    public int onShow() {
        return 0;
    }

    public int getDefaultPosition() {
        return -1;
    }

    /**
     * Lists tasks in their current order and builds each row through a TaskViewHolder stored as
     * the view tag.
     */
    public class TaskAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8202, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8203, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift when animateRemoveItem moves a task to the end.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8204, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            // A new row is inflated when there is nothing to recycle, or when the recycled row was
            // collapsed by animateRemoveItem. The flagged view is dropped together with its
            // holder.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_weekly_task, null);
                convertView.setTag(new TaskViewHolder(convertView));

            } else {
                TaskViewHolder holder = (TaskViewHolder) convertView.getTag();
                if (holder.needRebuild) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_weekly_task, null);
                    convertView.setTag(new TaskViewHolder(convertView));
                }
            }
            final TaskData.Task task = tasks.get(position);
            // A null task gets no click listener and is not bound, so a recycled row keeps its
            // previous texts.
            if (task == null) {
                convertView.setOnClickListener(null);
            } else {
                // A row tap opens the task description dialog. The cast needs the host to be a
                // TaskActivity; any exception, including a failed cast, is only printed.
                convertView.setOnClickListener(new View.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8205, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            ActivityDialogs.showTaskDesc(((TaskActivity) hostActivity), task);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Changes the task object itself from status 1 to 0, so later binds and
                // isFirstTaskUnfinished see it as claimable. Id 7 always changes. Id 24 changes
                // when the stored weekly total divided by 60 reaches 500, for example 30000 / 60 =
                // 500. If the stored time is not in the current week, the total counts as 0.
                if (task.getTaskStatus() == 1) {
                    switch (task.getId()) {
                        case 24:
                            Long taskTime = PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalTimeWeekNew"), 0L);
                            int time = 0;
                            if(AppUtils.isInSameWeek(taskTime)){
                                time = (int)(PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalForWeek"),0L)/60L);
                            }
                            if(time >= 500){
                                task.setTaskStatus(0);
                            }
                            break;
                        case 7:
                            task.setTaskStatus(0);
                            break;
                    }
                }

                TaskViewHolder holder = (TaskViewHolder) convertView.getTag();
                holder.bind(task, position, convertView);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views. bind fills them from a task, and setupButton sets the action area for
     * the task's status.
     */
    public class TaskViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        TextView viceTitleView, taskNameView;
        TDButton goButton;
        ImageView taskIcon;
        ImageView growthIcon, scoreIcon, tadouIcon;
        ImageView memberIcon;
        TextView growthText, scoreText, tadouText, memberText;
        View growthLine, scoreLine, memberLine;

        ProgressBar progressBar;
        private ProgressButton progressButton;
        /**
         * Set by animateRemoveItem after a collapse; getView then discards this holder's view
         * instead of recycling it.
         */
        public boolean needRebuild = false;

        /**
         * 初始化
         */
        public TaskViewHolder(View itemView) {
            taskIcon = itemView.findViewById(R.id.iv_task_get);
            viceTitleView = itemView.findViewById(R.id.tv_task_vicetitle);
            taskNameView = itemView.findViewById(R.id.tv_task_name);
            goButton = itemView.findViewById(R.id.bt_task_go);
            tadouIcon = itemView.findViewById(R.id.task_imageview_tadou);
            tadouText = itemView.findViewById(R.id.task_textview_tadou);
            growthIcon = itemView.findViewById(R.id.task_imageview_growth);
            growthText = itemView.findViewById(R.id.task_textview_growth);
            scoreIcon = itemView.findViewById(R.id.task_imageview_score);
            scoreText = itemView.findViewById(R.id.task_textview_score);
            memberIcon = itemView.findViewById(R.id.task_imageview_member);
            memberText = itemView.findViewById(R.id.task_textview_member);
            progressBar = itemView.findViewById(R.id.task_progress);
            growthLine = itemView.findViewById(R.id.task_line_growth);
            scoreLine = itemView.findViewById(R.id.task_line_score);
            memberLine = itemView.findViewById(R.id.task_line_member);
            progressButton = itemView.findViewById(R.id.pbar_task);

        }

        /**
         * 绑定数据
         *
         * @attention needRebuild 需要在任务完成时设置此值
         */
        public void bind(TaskData.Task task, int position, View convertView) {
            // Runs on every getView, including for recycled rows, so each branch sets visibility
            // both ways instead of relying on layout defaults.
            if (PatchProxy.proxy(new Object[]{task, new Integer(position), convertView}, this, changeQuickRedirect, false, 8195, new Class[]{TaskData.Task.class, Integer.TYPE, View.class}, Void.TYPE).isSupported) {
                return;
            }
            taskNameView.setText(task.getTaskName());
            viceTitleView.setText(task.getViceTitle());

            //设置数值
            if (task.getTadou() > 0) {
                tadouText.setVisibility(View.VISIBLE);
                tadouText.setText("x" + task.getTadou());
                tadouIcon.setVisibility(View.VISIBLE);

                //根据是否完成任务修改图标
                if (task.getTaskStatus() == 2) {
                    tadouIcon.setImageResource(R.drawable.task_tadou);
                } else {
                    tadouIcon.setImageResource(R.drawable.task_tadou_get);
                }
            } else {
                tadouText.setVisibility(View.GONE);
                tadouIcon.setVisibility(View.GONE);
            }
            if (task.getScore() > 0) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText("x" + task.getScore());
                scoreIcon.setVisibility(View.VISIBLE);

                //更新线条
                if ((task.getTadou() > 0) || (task.getGrowth() > 0)) {
                    scoreLine.setVisibility(View.VISIBLE);
                } else {
                    scoreLine.setVisibility(View.GONE);
                }
                if (task.getTaskStatus() == 2) {
                    scoreIcon.setImageResource(R.drawable.task_score);
                } else {
                    scoreIcon.setImageResource(R.drawable.task_score_get);
                }
            } else {
                scoreText.setVisibility(View.GONE);
                scoreIcon.setVisibility(View.GONE);
                scoreLine.setVisibility(View.GONE);
            }

            if (task.getGrowth() > 0) {
                growthText.setVisibility(View.VISIBLE);
                growthText.setText("x" + task.getGrowth());
                growthIcon.setVisibility(View.VISIBLE);

                //更新线条
                if (task.getTadou() > 0) {
                    growthLine.setVisibility(View.VISIBLE);
                } else {
                    growthLine.setVisibility(View.GONE);
                }
                if (task.getTaskStatus() == 2) {
                    growthIcon.setImageResource(R.drawable.task_growth);
                } else {
                    growthIcon.setImageResource(R.drawable.task_growth_get);
                }
            } else {
                growthText.setVisibility(View.GONE);
                growthIcon.setVisibility(View.GONE);
                growthLine.setVisibility(View.GONE);
            }

            // The member drawable appears only for a member on a task whose status is not 2;
            // non-members and finished tasks get the unmember drawable.
            if (!isMember) {
                memberIcon.setImageResource(R.drawable.task_unmember);
            } else if (task.getTaskStatus() == 2) {
                memberIcon.setImageResource(R.drawable.task_unmember);
            } else {
                memberIcon.setImageResource(R.drawable.task_member);
            }
            memberText.setText(memberTip);
            setupButton(task, position, convertView);
        }

        /**
         * Applies one text color to all four reward texts: one color for finished rows, another
         * for the rest.
         */
        private void setTextColors(boolean isFinish) {
            if (PatchProxy.proxy(new Object[]{new Byte(isFinish ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8196, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            int color;
            if (isFinish) {
                color = 0xff999999;
            } else {
                color = 0xff976111;
            }
            tadouText.setTextColor(color);
            scoreText.setTextColor(color);
            growthText.setTextColor(color);

            memberText.setTextColor(color);
        }

        /**
         * 更新按钮
         */
        private void setupButton(final TaskData.Task task, final int position, final View convertView) {
            if (PatchProxy.proxy(new Object[]{task, new Integer(position), convertView}, this, changeQuickRedirect, false, 8197, new Class[]{TaskData.Task.class, Integer.TYPE, View.class}, Void.TYPE).isSupported) {
                return;
            }
            View.OnClickListener listener = null;
            goButton.setVisibility(View.VISIBLE);
            // Only the member case calls setTextColorEnabled; for non-members the button keeps its
            // existing setting.
            if (isMember) {
                goButton.setTextColorEnabled(false);
            }
            taskIcon.setVisibility(View.GONE);
            progressButton.setVisibility(View.GONE);

            // 0 shows a claim button, 1 shows progress, and 2 shows the finished icon; any other
            // status keeps the reset state with no listener.
            switch (task.getTaskStatus()) {
                case 0: //可领取奖励
                    goButton.setText(isMember ? memberTip : "领取奖励");
                    if (isMember) {
                        goButton.setBackgroundResWithColor(R.drawable.everyday_task_finish_notget, getResources().getColor(R.color.task_member_text_color));
                    } else {
                        goButton.setBorderStyle(3);
                    }
                    setTextColors(false);
                    listener = new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View view) {
                            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8198, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // 判断是否正在播放动画
                            if (isAnimating) {
                                return;
                            }
                            // 判断是否快速点击
                            if (isFastClick()) {
                                return;
                            }
                            goButton.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The in-flight flag lives on the task, not the holder, so the spinner
                            // shown at the end of setupButton survives rebinding or scrolling.
                            task.setProgress(true);
                            //任务确认
                            ApiClient.getInstance().getService(TaskApi.class).addTask(task.getId() + "", task.getResponseDataType() + "").compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver(hostActivity) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onSuccess(Object object) {
                                    handleSuccess((TaskGet) object);
                                }

                                @Override
                                public void onError(Throwable throwable, String errorMsg, int errorCode, Object object) {
                                    handleError(throwable, errorMsg, errorCode, (TaskGet) object);
                                }

                                public void handleSuccess(TaskGet taskget) {
                                    if (PatchProxy.proxy(new Object[]{taskget}, this, changeQuickRedirect, false, 8199, new Class[]{TaskGet.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    task.setProgress(false);
                                    task.setTaskStatus(2);
                                    // Redraws this holder as finished at once. The position and
                                    // view arguments are not read in the status 2 path.
                                    setupButton(task, 0, null);
                                    // Looked up again because the list may have been reordered or
                                    // reloaded since the click. When the task is no longer
                                    // present, the row is not animated.
                                    int index = tasks.indexOf(task);
                                    if (index >= 0) {
                                        animateRemoveItem(index, convertView);
                                    }
                                    // Broadcasts two string events on the default EventBus so
                                    // other screens can refresh after a claim.
                                    org.greenrobot.eventbus.EventBus.getDefault().post("event_update_refresh_pensoncenter");
                                    org.greenrobot.eventbus.EventBus.getDefault().post("event_refresh_book_info_data");
                                }

                                public void handleError(Throwable throwable, String errorMsg, int errorCode, TaskGet taskget) {
                                    if (PatchProxy.proxy(new Object[]{throwable, errorMsg, new Integer(errorCode), taskget}, this, changeQuickRedirect, false, 8200, new Class[]{Throwable.class, String.class, Integer.TYPE, TaskGet.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // The base handler runs first; the spinner is then hidden, the
                                    // button restored and the in-flight flag cleared so the user
                                    // can retry.
                                    super.onError(throwable, errorMsg, errorCode, taskget);
                                    progressBar.setVisibility(View.GONE);
                                    goButton.setVisibility(View.VISIBLE);
                                    task.setProgress(false);
                                    // 103 shows a retry toast, 203 opens LoginTipActivity, and any
                                    // other code shows the generic reload error.
                                    switch (errorCode) {
                                        case 103:
                                            AppUtils.showCenterToast("领取失败，请稍后重试！", false);
                                            break;
                                        case 203:
                                            Intent intent = new Intent(hostActivity, LoginTipActivity.class);
                                            hostActivity.startActivity(intent);
                                            break;
                                        default:
                                            AppUtils.showToast(getString(R.string.error_reload), false);
                                            break;
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8201, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    super.onComplete();
                                    // Clears the flag again, so it is reset whether the request
                                    // ended through success or error.
                                    task.setProgress(false);
                                }
                            });
                        }
                    };
                    break;
                case 1://去完成
                    progressButton.setVisibility(View.VISIBLE);
                    goButton.setVisibility(View.INVISIBLE);
                    setTextColors(false);

                    // Only ids 24, 25 and 26 set progress; for other ids the progress button keeps
                    // the text and progress it had before.
                    int currentProgress = 0;
                    switch (task.getId()) {
                        case 24:
                            Long taskTime = PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalTimeWeekNew"), 0L);
                            if(AppUtils.isInSameWeek(taskTime)){
                                currentProgress = (int)(PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalForWeek"),0L)/60L);
                            }
                            // Progress is a percentage of 500: 125 gives "进度125/500" and 125 × 100
                            // / 500 = 25.
                            progressButton.setText("进度" + currentProgress + "/500");
                            progressButton.setProgress(currentProgress * 100 / 500);
                            break;
                        case 25:
                            progressButton.setText("进度" + task.getFinishProgress());
                            //假设一共有500
                            String currentCollect = task.getFinishProgress();
                            if (currentCollect != null) {
                                // Reads the number before the last slash: "120/500" gives 120,
                                // then 120 × 100 / 500 = 24. A null string gives 0.
                                int collect = Integer.parseInt(currentCollect.substring(0, currentCollect.lastIndexOf("/")));
                                progressButton.setProgress(collect * 100 / 500);
                            } else {
                                progressButton.setProgress(0);
                            }
                            break;
                        case 26:
                            progressButton.setText("进度" + task.getFinishProgress());
                            String currentShare = task.getFinishProgress();
                            if (currentShare != null) {
                                int share = Integer.parseInt(currentShare.substring(0, currentShare.lastIndexOf("/")));
                                // Same parsing as above but scaled against 1000: "250/1000" gives
                                // 250 × 100 / 1000 = 25.
                                progressButton.setProgress(share * 100 / 1000);
                            } else {
                                progressButton.setProgress(0);
                            }
                            break;
                    }
                    break;
                case 2: // 已完成
                    setTextColors(true);
                    goButton.setText("");
                    goButton.setVisibility(View.GONE);
                    taskIcon.setVisibility(View.VISIBLE);
                    break;
            }
            // While a claim request is in flight the button stays hidden behind the spinner,
            // whichever status branch ran above.
            if (task.getProgress()) {
                goButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // listener stays null for every status but 0, which also removes a claim listener left
            // by a recycled row.
            goButton.setOnClickListener(listener);
        }
    }

    @Override
    public CharSequence getTitle() {
        return "每周任务";
    }

    /**
     * Returns 2, the same value loadData passes to getTaskList and to postEvent.
     */
    public int getCategory() {
        return 2;
    }
}
