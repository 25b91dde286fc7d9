/*
 * Shows a list of growth tasks, lets the user claim rewards for finished ones, and sends
 * unfinished ones to where they can be done. createContentView must run first, because it inflates
 * rootView and the loading, failure and finished views that initView and loadData use. initView
 * then builds the list, the adapter and a data observer, and loadData fetches the tasks over the
 * network into taskList. TaskAdapter draws each task through a TaskViewHolder, whose claim button
 * posts the claim, marks the task claimed and hands the row to removeTaskAt, which collapses the
 * row and then drops the task. Every change to the list is followed by notifyDataSetChanged, so
 * GrowthDataObserver can report whether an unclaimed task heads the list and toggle the finished
 * view.
 */
package com.tallatix.android.ui.view.user.task;

import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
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
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.util.TaskTagHelper;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.TaskApi;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.user.TaskActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 成长任务Fragment
 */
public class GrowthTaskFragment extends LazyLoadFragment {
    /**
     * Each method first passes its arguments to PatchProxy.proxy with this redirect. When the
     * returned result reports isSupported, the method returns that result instead of running its
     * own body. Each nested class carries its own redirect field for the same check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ListView listView;
    /**
     * Backing list read by TaskAdapter, GrowthDataObserver, hasUnclaimedTask and removeTaskAt.
     * Each successful load clears and refills it, and it shrinks by one task each time a claimed
     * row finishes collapsing.
     */
    public ArrayList<TaskData.Task> taskList;
    private TaskAdapter adapter;
    private View loadFailView;
    private View loadingView;
    private View finishedView;
    /**
     * Registered on the adapter only once, when initView first creates the adapter.
     */
    private GrowthDataObserver dataObserver;
    /**
     * Time in milliseconds of the last claim tap that got past isClickThrottled. It starts at 0,
     * so the first tap passes.
     */
    private long lastClickTime;
    /**
     * True from the start of a row's collapse until 500 ms after it ends. Claim taps are ignored
     * while it is set, and each loadData resets it to false.
     */
    private boolean animating = false;

    @Override
    public View createContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8134, new Class[0], View.class);
        if (result.isSupported)
            return (View) result.result;
        // Inflates the layout and keeps the three status views that loadData, the observer and the
        // retry handler later toggle.
        rootView = View.inflate(hostActivity, R.layout.task_growth_listview, null);
        loadFailView = rootView.findViewById(R.id.td_loading_fail_ll);
        loadingView = rootView.findViewById(R.id.td_loading_ll);
        finishedView = rootView.findViewById(R.id.task_finished);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8141, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                // A tap on the failure view retries only when the app reports a network
                // connection. Otherwise a toast asks the user to check the network and no request
                // is made.
                if (AppUtils.getApp().isConnectToNetwork()) {
                    loadData();
                } else {
                    AppUtils.showToast("网络异常，请检查网络！", false);
                }
            }
        });
        return rootView;
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8135, new Class[0], Void.TYPE).isSupported)
            return;
        // Uses rootView from createContentView, so this must run after it.
        listView = (ListView) rootView.findViewById(R.id.growth_listview);
        taskList = new ArrayList<TaskData.Task>();
        dataObserver = new GrowthDataObserver();
        prepared = true;
        // initView can run again on an existing fragment instance. In that case the adapter and
        // its observer already exist, so the adapter is only attached to the new ListView and the
        // observer is not registered twice.
        if (adapter == null) {
            adapter = new TaskAdapter();
            listView.setAdapter(adapter);
            adapter.registerDataSetObserver(dataObserver);
        } else {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        dispatchVisibility(false);
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8136, new Class[0], Void.TYPE).isSupported)
            return;
        // Clears any leftover animation flag so that a reload never leaves claim taps blocked.
        animating = false;
        // The loading view replaces the failure view before the request. onComplete hides the
        // loading view again, and onError shows the failure view.
        loadFailView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The task tags come from the user's settings and are sent with the fixed value 1.
        // checkNetworkTransformer is composed in before subscribing.
        ApiClient
                .getInstance()
                .create(TaskApi.class)
                .getTaskList(TaskTagHelper.getInstance().getSettingTaskTags(), 1)
                .compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver(hostActivity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object object) {
                // The result object is cast to TaskData and handed to handleGrowthList.
                handleGrowthList(((TaskData) object));
            }

            public void handleGrowthList(TaskData taskData) {
                if (PatchProxy.proxy(new Object[]{taskData}, this, changeQuickRedirect, false, 8142, new Class[]{TaskData.class}, Void.TYPE).isSupported)
                    return;
                ArrayList<TaskData.Task> list = taskData.getGrowthList();
                // The list is cleared before adding, so a reload replaces the old tasks rather
                // than appending to them. A null growth list leaves taskList empty.
                taskList.clear();
                if (list != null)
                    taskList.addAll(list);
                // notifyDataSetChanged runs the observer at once, and the observer sets the
                // finished view from taskList.isEmpty(). The check below runs last and decides the
                // final state. For an empty list both show the finished view, but for a null list
                // the observer shows it and this check hides it again.
                adapter.notifyDataSetChanged();
                // The inherited loaded flag is set only on a successful response, never in
                // onError.
                loaded = true;

                if (list != null && list.isEmpty())
                    finishedView.setVisibility(View.VISIBLE);
                else
                    finishedView.setVisibility(View.GONE);

            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 8143, new Class[]{Throwable.class}, Void.TYPE).isSupported)
                    return;
                super.onError(e);
                // The finished view is hidden so that a failed load is not shown as an empty,
                // finished list.
                loadFailView.setVisibility(View.VISIBLE);
                finishedView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8144, new Class[0], Void.TYPE).isSupported)
                    return;
                super.onComplete();
                // Runs after the response is handled, so the loading view stays up while the list
                // is being filled.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Collapses the row, then removes the task that was at position when this was called once the
     * animation ends.
     */
    public void removeTaskAt(final int position, final View view) {
        if (PatchProxy.proxy(new Object[]{position, view}, this, changeQuickRedirect, false, 8137, new Class[]{int.class, View.class}, Void.TYPE).isSupported)
            return;
        // The task object is captured now and later removed by identity, not by index. The list
        // can be reloaded or shortened during the 500 ms collapse, and the index could then point
        // at a different task.
        final TaskData.Task removedTask = taskList.get(position);
        collapseView(view, new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8146, new Class[]{Animation.class}, Void.TYPE).isSupported)
                    return;
                // Set as the collapse starts, so claim taps on any row are ignored until this row
                // is gone.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8145, new Class[]{Animation.class}, Void.TYPE).isSupported)
                    return;
                taskList.remove(removedTask);
                // The collapsed row's holder is marked removed so that getView never reuses that
                // shrunken, hidden view for another task. notifyDataSetChanged then redraws the
                // list and runs the observer.
                TaskViewHolder tag = (TaskViewHolder) view.getTag();
                tag.removed = true;
                adapter.notifyDataSetChanged();
                // animating is cleared only 500 ms after the redraw, which gives the list time to
                // settle before another claim can start a new collapse.
                listView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8147, new Class[0], Void.TYPE).isSupported)
                            return;
                        animating = false;
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 是否还有未领取的任务
     */
    private boolean hasUnclaimedTask() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8138, new Class[0], Boolean.TYPE);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        // Only the first task is checked, so the result is true when the list is non-empty and its
        // head has status 0, the status whose row shows the claim button. With [status 0, status
        // 1] the result is true; with [status 1, status 0] it is false.
        return taskList.size() > 0 && taskList.get(0).getTaskStatus() == 0;
    }

    /**
     * 将条目高度逐渐收缩至0后隐藏
     */
    private void collapseView(final View v, final Animation.AnimationListener listener) {
        if (PatchProxy.proxy(new Object[]{v, listener}, this, changeQuickRedirect, false, 8139, new Class[]{View.class, Animation.AnimationListener.class}, Void.TYPE).isSupported)
            return;
        // The height is read once, before the animation starts, so every frame scales from the
        // original height rather than the shrinking one.
        final int height = v.getMeasuredHeight();
        Animation anim = new Animation() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, changeQuickRedirect, false, 8148, new Class[]{Float.TYPE, Transformation.class}, Void.TYPE).isSupported)
                    return;
                // Each frame sets the height to the original height minus height times the
                // fraction done, truncated to an int. For a 120-pixel row, 0.25 gives 120 − 30 =
                // 90 and 0.5 gives 60. When interpolatedTime reaches 1 the view is hidden instead,
                // and its layout params keep the last reduced height, which is why getView refuses
                // to reuse it.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = height
                            - (int) (height * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // The height change is made by hand through the layout params and requestLayout,
                // so the animation does not report that it changes the view's bounds.
                return false;
            }
        };
        // A null listener is allowed; the animation then runs without callbacks.
        if (listener != null)
            anim.setAnimationListener(listener);
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    /**
     * Synchronized so that reading and updating lastClickTime happen as one step. A tap within 500
     * ms of the last accepted tap returns true and leaves lastClickTime unchanged. With
     * lastClickTime at 1000, a tap at 1300 is throttled, while a tap at 1600 passes and moves
     * lastClickTime to 1600. Rejected taps therefore never extend the window.
     */
    public synchronized boolean isClickThrottled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8140, new Class[0], Boolean.TYPE);
        if (result.isSupported)
            return ((Boolean) result.result).booleanValue();
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < 500)
            return true;
        lastClickTime = now;
        return false;
    }

    /**
     * Reads taskList directly and holds no copy, so every change to the list must be followed by
     * notifyDataSetChanged before the ListView lays out again.
     */
    public class TaskAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8149, new Class[0], Integer.TYPE);
            if (result.isSupported)
                return ((Integer) result.result).intValue();
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 8150, new Class[]{int.class}, Object.class);
            if (result.isSupported)
                return result.result;
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever a task above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 8151, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
            if (result.isSupported)
                return (View) result.result;
            // A new row is inflated in two cases: when no view is recycled, and when the recycled
            // view was marked removed, because a collapsed row is hidden and keeps a shrunken
            // height. Any other recycled view is reused with its existing holder.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_child_task, null);
                TaskViewHolder holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                TaskViewHolder tag = (TaskViewHolder) convertView.getTag();
                if (tag.removed) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_child_task, null);
                    TaskViewHolder holder = new TaskViewHolder(convertView);
                    convertView.setTag(holder);
                }

            }
            TaskViewHolder holder = (TaskViewHolder) convertView.getTag();
            final TaskData.Task task = taskList.get(position);
            // A null entry gets no click handler and is not passed to bind.
            if (task == null) {
                convertView.setOnClickListener(null);
            } else {
                // A tap anywhere on the row opens the task detail. The host is cast to
                // TaskActivity, and any exception, including a failed cast, is caught and printed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8152, new Class[]{View.class}, Void.TYPE).isSupported)
                            return;
                        try {
                            ActivityDialogs.showTaskDetail((TaskActivity) hostActivity, task);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Task id 50 at status 1 is switched to status 0 in memory before binding when a
                // stored user-scoped flag is set. The row then shows the claim button instead of
                // the to-do button. If the preference read fails, the flag counts as false.
                if (task.getTaskStatus() == 1 && task.getId() == 50) {
                    boolean detailStatus = false;
                    try {
                        detailStatus = PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey("task_new_read "), false);
                    } catch (Exception e1) {
                    }
                    if (detailStatus) {
                        task.setTaskStatus(0);
                    }
                }
                holder.bind(task, position, convertView);
            }
            return convertView;
        }
    }


    /**
     * Runs on every notifyDataSetChanged. It passes 0 and hasUnclaimedTask() to postEvent, and it
     * shows the finished view only when taskList is empty.
     */
    private class GrowthDataObserver extends DataSetObserver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onChanged() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8153, new Class[0], Void.TYPE).isSupported)
                return;
            super.onChanged();
            postEvent(0, hasUnclaimedTask());
            if (taskList.isEmpty())
                finishedView.setVisibility(View.VISIBLE);
            else
                finishedView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's views and is stored as that row's tag. The claim handler built in bindAction
     * captures this holder and the row view it was bound with.
     */
    public class TaskViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set once this holder's row has finished collapsing. getView then inflates a new row
         * instead of reusing this one.
         */
        public boolean removed = false;
        TextView titleView;
        TextView subtitleView;
        TDButton actionButton;
        ImageView icon;
        ImageView tadouIcon;
        TextView tadouText;
        ImageView growthIcon;
        TextView growthText;
        ImageView scoreIcon;
        TextView scoreText;
        ProgressBar progressBar;
        View scoreLine;
        View growthLine;

        public TaskViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_task_get);
            subtitleView = (TextView) view.findViewById(R.id.tv_task_vicetitle);
            titleView = (TextView) view.findViewById(R.id.tv_task_name);
            actionButton = (TDButton) view.findViewById(R.id.bt_task_go);
            tadouIcon = (ImageView) view.findViewById(R.id.task_imageview_tadou);
            tadouText = (TextView) view.findViewById(R.id.task_textview_tadou);
            growthIcon = (ImageView) view.findViewById(R.id.task_imageview_growth);
            growthText = (TextView) view.findViewById(R.id.task_textview_growth);
            scoreIcon = (ImageView) view.findViewById(R.id.task_imageview_score);
            scoreText = (TextView) view.findViewById(R.id.task_textview_score);
            progressBar = (ProgressBar) view.findViewById(R.id.task_progress);
            growthLine = view.findViewById(R.id.task_line_growth);
            scoreLine = view.findViewById(R.id.task_line_score);
        }

        /**
         * Only rewards above 0 are shown, each as "x" followed by the amount. Each reward icon
         * uses its plain drawable for status 2 and its "get" variant for any other status. The
         * score separator shows when tadou or growth is also shown; the growth separator shows
         * only when tadou is shown. For example, tadou 0, score 5 and growth 3 show "x5" and "x3",
         * with the score line visible and the growth line hidden.
         */
        public void bind(final TaskData.Task task, final int position, final View view) {
            if (PatchProxy.proxy(new Object[]{task, position, view}, this, changeQuickRedirect, false, 8154, new Class[]{TaskData.Task.class, int.class, View.class}, Void.TYPE).isSupported)
                return;
            titleView.setText(task.getTaskName());
            subtitleView.setText(task.getViceTitle());
            if (task.getTadou() > 0) {
                tadouText.setVisibility(View.VISIBLE);
                tadouText.setText("x" + task.getTadou());
                tadouIcon.setVisibility(View.VISIBLE);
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
                if (task.getTadou() > 0 || task.getGrowth() > 0) {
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
            bindAction(task, position, view);
        }


        private void bindAction(final TaskData.Task task, final int position, final View view) {
            if (PatchProxy.proxy(new Object[]{task, position, view}, this, changeQuickRedirect, false, 8155, new Class[]{TaskData.Task.class, int.class, View.class}, Void.TYPE).isSupported)
                return;
            // Every call first resets the row to a visible button, a hidden claimed icon and no
            // listener. A recycled row therefore never keeps the button or handler of the task it
            // showed before. The status then chooses the text, style and handler.
            View.OnClickListener listener = null;
            actionButton.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            switch (task.getTaskStatus()) {
                case 0:
                    actionButton.setText("领取奖励");
                    actionButton.setBorderStyle(3);
                    listener = new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8157, new Class[]{View.class}, Void.TYPE).isSupported)
                                return;
                            // Taps are dropped while any row is collapsing, or within 500 ms of
                            // the last accepted tap.
                            if (animating) {
                                return;
                            } else if (isClickThrottled()) {
                                return;
                            }
                            // The spinner replaces the button and the task's progress flag is set.
                            // If the row is rebound during the request, bindAction puts the
                            // spinner back from that flag.
                            actionButton.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            task.setProgress(true);
                            ApiClient
                                    .getInstance()
                                    .create(TaskApi.class)
                                    .addTask(task.getId() + "", task.getResponseDataType() + "")
                                    .compose(NetworkTransformers.checkNetworkTransformer())
                                    .subscribe(new ResponseObserver(hostActivity) {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onError(Throwable error, String message, int errorCode, Object rawData) {
                                            // The raw response data is cast to TaskGet and passed
                                            // on together with the error code and message.
                                            handleTaskError(error, message, errorCode, (TaskGet) rawData);
                                        }

                                        @Override
                                        public void onSuccess(Object object) {
                                            handleTaskGet((TaskGet) object);
                                        }


                                        public void handleTaskGet(TaskGet taskGet) {
                                            if (PatchProxy.proxy(new Object[]{taskGet}, this, changeQuickRedirect, false, 8158, new Class[]{TaskGet.class}, Void.TYPE).isSupported)
                                                return;
                                            // On success the task is set to status 2, and
                                            // bindAction rebinds this holder, hiding the button
                                            // and showing the claimed icon before the row
                                            // collapses. The two string events are posted whether
                                            // or not the task is still in the list.
                                            task.setProgress(false);
                                            task.setTaskStatus(2);
                                            bindAction(task, 0, null);
                                            // view is the one captured when this row was bound;
                                            // the position is looked up again.
                                            int current = taskList.indexOf(task);
                                            if (current >= 0)
                                                removeTaskAt(current, view);
                                            EventBus.getDefault().post("event_update_refresh_pensoncenter");
                                            EventBus.getDefault().post("event_refresh_book_info_data");
                                        }

                                        public void handleTaskError(Throwable error, String message, int errorCode, TaskGet rawData) {
                                            if (PatchProxy.proxy(new Object[]{error, message, errorCode, rawData}, this, changeQuickRedirect, false, 8159, new Class[]{Throwable.class, String.class, Integer.TYPE, TaskGet.class}, Void.TYPE).isSupported)
                                                return;
                                            // The base handler runs first. The button then comes
                                            // back and the spinner goes away so that the user can
                                            // retry. Error code 203 opens LoginTipActivity, 103
                                            // shows a try-again-later message, and any other code
                                            // shows the error_reload string as a toast.
                                            super.onError(error, message, errorCode, rawData);
                                            progressBar.setVisibility(View.GONE);
                                            actionButton.setVisibility(View.VISIBLE);
                                            task.setProgress(false);
                                            switch (errorCode) {
                                                case 203:
                                                    Intent intent = new Intent(hostActivity, LoginTipActivity.class);
                                                    hostActivity.startActivity(intent);
                                                    break;
                                                case 103:
                                                    AppUtils.showMessage("领取失败，请稍后重试！", false);
                                                    break;
                                                default:
                                                    AppUtils.showToast(getString(R.string.error_reload), false);
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8160, new Class[0], Void.TYPE).isSupported)
                                                return;
                                            super.onComplete();
                                            // The progress flag is cleared here as well, so a
                                            // later rebind does not show a spinner after the
                                            // request has ended.
                                            task.setProgress(false);
                                        }
                                    });
                        }
                    };
                    break;
                case 1:
                    // Status 1 starts from the task's URL. With a URL, the button opens it in the
                    // browser. Without one, the button shows the pending text with border style
                    // (1, true) and no handler. The task-id checks below can override this.
                    if (!TextUtils.isEmpty(task.getUrl())) {
                        actionButton.setText("去完成");
                        actionButton.setBorderStyle(1);
                        listener = new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8161, new Class[]{View.class}, Void.TYPE).isSupported)
                                    return;
                                ((BaseActivity) hostActivity).openBrowser(task.getUrl());
                            }
                        };
                    } else {
                        actionButton.setText("待完成");
                        actionButton.setBorderStyle(1, true);
                    }
                    // Tasks 16 and 17 get a continue-reading handler only when the bookshelf has a
                    // first book at bind time. Otherwise they keep the URL-based state set above.
                    if (task.getId() == 16 || task.getId() == 17) {
                        BookShelfDao dao = new BookShelfDao();
                        BookInfo info = dao.getFirstBook();
                        if (info != null) {
                            actionButton.setText("去完成");
                            actionButton.setBorderStyle(1);
                            listener = new View.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(View v) {
                                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8162, new Class[]{View.class}, Void.TYPE).isSupported)
                                        return;
                                    // The first book is looked up again on each tap, because the
                                    // shelf may have changed since binding. If there is no book,
                                    // the tap does nothing.
                                    BookShelfDao dao = new BookShelfDao();
                                    final BookInfo info = dao.getFirstBook();
                                    if (info == null)
                                        return;
                                    String bookName = info.getBookName();
                                    ActivityDialogs.showConfirmDialog(hostActivity, "您上一本书看的是《" + bookName + "》", "取消", "继续阅读", new CallBackInterface() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public Object callBack(Object object) {
                                            PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 8163, new Class[]{Object.class}, Object.class);
                                            if (result.isSupported)
                                                return result.result;
                                            // The dialog callback opens the book only when it
                                            // receives a non-null true. Any other value does
                                            // nothing, and an exception from opening the book is
                                            // printed rather than thrown.
                                            if (object != null && (boolean) object) {
                                                try {
                                                    BookShelfManager.getInstance().openBook(hostActivity, info);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            return null;
                                        }
                                    });

                                }
                            };
                            break;
                        }
                    } else if (task.getId() == 19) {
                        actionButton.setText("去完成");
                        actionButton.setBorderStyle(1);
                        listener = new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8164, new Class[]{View.class}, Void.TYPE).isSupported)
                                    return;
                                ActivityDialogs.showTaskDialog((TaskActivity) hostActivity);
                            }
                        };
                        break;
                    } else if (task.getId() == 18) {
                        actionButton.setText("去完成");
                        actionButton.setBorderStyle(1);
                        // Routes to the feedback screen through openFeedback.
                        listener = v -> openFeedback(v);
                        break;
                    } else if (task.getId() == 21 || task.getId() == 5) {
                        actionButton.setText("去完成");
                        actionButton.setBorderStyle(1);
                        listener = new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8165, new Class[]{View.class}, Void.TYPE).isSupported)
                                    return;
                                ActionRouter.openRoutedUri("/activity/predilection_user_profile", hostActivity);
                            }
                        };
                        break;
                    } else if (task.getId() == 50) {
                        actionButton.setText("去完成");
                        actionButton.setBorderStyle(1);
                        listener = new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8167, new Class[]{View.class}, Void.TYPE).isSupported)
                                    return;
                                ((BaseActivity) hostActivity).openBrowser(task.getUrl());
                                // 记录已打开，再次展示时该任务变为可领取
                                PreferenceHelper.setTaskBoolean(PreferenceHelper.userScopedKey("task_new_read "), true);
                            }
                        };
                        break;
                    } else if (task.getId() == 1) {
                        actionButton.setText("去完成");
                        actionButton.setBorderStyle(1);
                        listener = new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8166, new Class[]{View.class}, Void.TYPE).isSupported)
                                    return;
                                // The login state is read from a stored UserInfoModel. A missing
                                // object and a logged-out user both go to login; only a logged-in
                                // user goes to account binding.
                                UserInfoModel mInfoTag = FileUtils.readObject(StoragePaths.DATA_DIR, "user_info_tag", UserInfoModel.class);
                                if (null != mInfoTag && mInfoTag.isLogin()) {
                                    ActionRouter.openRoutedUri("/activity/bound_account", hostActivity);
                                } else {
                                    ActionRouter.openRoutedUri("/activity/login", hostActivity);
                                }
                            }
                        };
                        break;
                    }
                    break;
                case 2:
                    // Status 2 hides the button and shows the claimed icon, and the listener stays
                    // null.
                    actionButton.setText("");
                    actionButton.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    break;
            }
            // This check runs after the switch, so a claim still in flight overrides whatever the
            // status chose and the spinner survives rebinding.
            if (task.getProgress()) {
                actionButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // A null listener clears any handler left from an earlier bind. A status other than 0,
            // 1 or 2 ends here with a visible button, the text it already had and no handler.
            actionButton.setOnClickListener(listener);
        }

        private void openFeedback(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8156, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            // Opens the feedback screen through the router, using the host activity as context.
            ActionRouter.openRoutedUri("/activity/feedback", hostActivity);
        }

    }

    @Override
    public CharSequence getTitle() {
        return "成长任务";
    }

    public boolean shouldShowHeader() {
        return false;
    }

    /**
     * onShow and onHide return fixed values and change no state.
     */
    public int onShow() {
        return 0;
    }

    public int onHide() {
        return -1;
    }
}
