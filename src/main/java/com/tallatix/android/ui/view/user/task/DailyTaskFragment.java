/*
 * Shows a list of daily tasks, lets the user claim each task's reward, and animates claimed rows
 * out of their place. loadData fetches the task list, fills the shared tasks list and may insert
 * one reward-video row. TaskAdapter renders that list with TaskViewHolder or RewardViewHolder, and
 * TaskViewHolder.updateButton wires each row's button either to the claim request or to a page
 * where the task is done. A successful claim sets the task's status to 2, and
 * removeItemWithAnimation then collapses the row and either drops it or moves it to the end.
 * isAnimating and isFastClick together gate claim clicks, while isMember and memberTip from the
 * last response shape how each row is drawn.
 */
package com.tallatix.android.ui.view.user.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.TaskTagHelper;
import com.tallatix.android.component.ad.reward.view.VideoTaskWenXueView;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.TaskGet;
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
 * The fragment owns the task list and every flag the inner holder and adapter classes read; those
 * inner classes reach the outer fields directly instead of keeping copies. Most methods first call
 * PatchProxy.proxy, and when its result isSupported they return that result instead of running
 * their own body.
 */
public class DailyTaskFragment extends LazyLoadFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Backing list for TaskAdapter. initView replaces it with an empty list, loadData refills it,
     * removeItemWithAnimation reorders it, and getView can change its tasks' statuses. The adapter
     * reads this field on each call, so a newly assigned list is seen on the next redraw.
     */
    private ArrayList<TaskData.Task> tasks;
    private TaskAdapter adapter;
    /**
     * Time of the last accepted claim click, in milliseconds since the epoch; only isFastClick
     * reads and writes it.
     */
    private long lastClickTime;
    private View loadFailView;
    private View loadingView;
    /**
     * Copied from the last successful task response. bind and updateButton read it to pick the
     * member icon, button text and button background, so rows bound before the first response use
     * false.
     */
    private boolean isMember;
    /**
     * Member text from the same response. It is shown in each row's member badge and, for a
     * member, as the claimable button's text when the task's response data type is 0. It is null
     * until the first response arrives.
     */
    private String memberTip;
    /**
     * True from the start of a collapse until 500 ms after it ends. Claim clicks are ignored while
     * it is set, so a second claim cannot start while the list is being reordered. loadData clears
     * it.
     */
    private boolean isAnimating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8077, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Posted with a plain string as the event each time the fragment is created.
        EventBus.getDefault().post("event_hide_task_new_icon");
    }

    @Override
    public View createContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8078, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflated with a null parent, so no container supplies layout params for the root here.
        rootView = View.inflate(hostActivity, R.layout.task_growth_listview, null);
        this.loadFailView = rootView.findViewById(R.id.td_loading_fail_ll);
        this.loadingView = rootView.findViewById(R.id.td_loading_ll);
        // Tapping the failure view retries loadData only when a network connection is reported;
        // otherwise it shows a toast and the failure view stays visible.
        loadFailView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8086, new Class[]{View.class}, Void.TYPE).isSupported) {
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


    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8079, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ListView growthListView = rootView.findViewById(R.id.growth_listview);
        // A fresh empty list is created each time the view is built, so the list shows no rows
        // until loadData fills it.
        this.tasks = new ArrayList<>();
        this.prepared = true;
        this.dispatchVisibility(false);
        // On the first build the adapter is created. On a later build the existing adapter is
        // attached to the new ListView and told to redraw, because it now reads the new empty
        // list.
        if (this.adapter == null) {
            this.adapter = new TaskAdapter();
            growthListView.setAdapter(adapter);
        } else {
            growthListView.setAdapter(adapter);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when the application has no data manager yet, otherwise the manager's
     * reward-video flag. loadData inserts the reward row only when this is true.
     */
    private boolean isMemberUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8080, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return ApplicationData.instance.getDataManager() != null ? ApplicationData.instance.getDataManager().isRewardVideoEnabled() : true;
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8081, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears a flag that an unfinished collapse may have left set, so claim clicks work on the
        // reloaded rows.
        isAnimating = false;
        // The loading view replaces the failure view for the duration of the request. onComplete
        // hides the loading view again, and onError shows the failure view.
        this.loadFailView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        // Requests the list with the share-task tags and a second argument of 0.
        // checkNetworkTransformer is applied before subscribing, and the observer is bound to
        // hostActivity.
        ApiClient.getInstance().createService(TaskApi.class)
                .getTaskList(TaskTagHelper.getInstance().getShareTaskTags(), 0)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(hostActivity) {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onSuccess(Object responseBody) {
                        // Casts the body to TaskData and hands it to onTasksLoaded, where the list
                        // is rebuilt.
                        onTasksLoaded((TaskData) responseBody);
                    }

                    public void onTasksLoaded(TaskData data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8087, new Class[]{TaskData.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The whole list is replaced rather than merged, so no rows from an
                        // earlier load remain.
                        tasks.clear();
                        tasks.addAll(data.getUserDateTasksList());
                        // The reward row is built only when isMemberUser is true and the response
                        // carries incentive video tasks. Before it is wrapped in a RewardTask, it
                        // receives the response's member flag, member tip and date string.
                        if (isMemberUser() && data != null && data.getIncentiveVedioTasks() != null) {
                            TaskData.RewardTask rewardTask = data.new RewardTask();
                            TaskData.IncentiveVedioTasks incentiveVedioTasks = data.getIncentiveVedioTasks();
                            incentiveVedioTasks.setMemeber(data.isMember());
                            incentiveVedioTasks.setMemberTip(data.getMemberTip());
                            incentiveVedioTasks.setDatestr(data.getDatestr());
                            rewardTask.setIncentiveVedioTasks(incentiveVedioTasks);
                            // The reward row becomes the third row, or goes at the end when there
                            // are fewer than two tasks. With five tasks it lands at index 2, with
                            // one task at index 1, and with none at index 0.
                            tasks.add(Math.min(2, tasks.size()), rewardTask);
                        }

                        adapter.notifyDataSetChanged();
                        loaded = true;
                        isMember = data.isMember();
                        memberTip = data.getMemberTip();
                        // Reports whether the first row is claimable, meaning its status is 0. The
                        // same call follows each collapse, so the reported value tracks the list's
                        // current order.
                        postEvent(1, isFirstTaskPending());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 8088, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The base observer's error handling runs first. Then the failure view is
                        // shown, and the list keeps whatever rows it already had.
                        super.onError(e);
                        loadFailView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8089, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        super.onComplete();
                        // Hides the loading view once the observer completes.
                        DailyTaskFragment.this.loadingView.setVisibility(View.GONE);
                    }
                });
    }

    //综合处理移出列表和动画的问题, false:移动到列表末尾, true:直接移除
    public void removeItemWithAnimation(int position, View view, boolean removeOnly) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), view, new Byte(removeOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8082, new Class[]{int.class, View.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The task is captured at the given position before the collapse starts. The list changes
        // only in onAnimationEnd, so the row keeps its place while it shrinks.
        final TaskData.Task claimedTask = tasks.get(position);
        collapseView(view, new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8091, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Set when the collapse begins, which blocks claim clicks on every row until 500
                // ms after it ends.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 8090, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The list may change during the 500 ms collapse, so the task is looked up again
                // by identity rather than by its earlier position.
                TaskData.Task task = claimedTask;
                int index = tasks.indexOf(task);
                // If the task has left the list, for example because a reload replaced it, nothing
                // is removed or re-added, but the adapter still redraws.
                if (index >= 0) {
                    tasks.remove(index);
                }
                ((TaskViewHolder) view.getTag()).isUpdated = true;
                // With removeOnly false the task moves to the end of the list: in a list A, B, C,
                // claiming A gives B, C, A. With removeOnly true the task is only dropped.
                if (!removeOnly && index >= 0) {
                    tasks.add(task);
                }
                adapter.notifyDataSetChanged();
                // loadingView serves only as a handler for the delayed reset. The extra 500 ms
                // keeps claim clicks blocked while the list redraws in its new order.
                loadingView.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8092, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        isAnimating = false;
                    }
                }, 500);
                // Posted after the reorder, so the first-row state it reports matches the new
                // order.
                postEvent(1, isFirstTaskPending());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private boolean isFirstTaskPending() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8083, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when the list is non-empty and its first task has status 0; an empty list
        // gives false.
        return tasks.size() > 0 && tasks.get(0).getTaskStatus() == 0;
    }

    private void collapseView(View view, Animation.AnimationListener animationListener) {
        if (PatchProxy.proxy(new Object[]{view, animationListener}, this, changeQuickRedirect, false, 8084, new Class[]{View.class, Animation.AnimationListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // The measured height is read once, before the animation starts. A view that was never
        // measured gives 0 and collapses from nothing.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, changeQuickRedirect, false, 8093, new Class[]{float.class, Transformation.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On the last frame the view is hidden instead of being set to height 0. Other
                // frames shrink the height linearly with interpolated time: a 200 pixel row at
                // 0.25 becomes 200 - 50 = 150.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // The height in the existing layout params is changed in place, and
                    // requestLayout asks for a new layout pass on each frame.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return false;
            }
        };
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        // The same 500 ms length as the isAnimating reset delay and the fast-click window.
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    @Override
    public CharSequence getTitle() {
        // Fixed page title text.
        return "每日任务";
    }

    /**
     * onShow, onHide and getInvalidViewType return fixed codes with no logic, and nothing in this
     * class reads them.
     */
    public int onShow() {
        return 0;
    }

    public int onHide() {
        return 1;
    }

    public int getInvalidViewType() {
        return -1;
    }

    /**
     * Synchronized so that two callers at the same moment cannot both pass the check.
     */
    public synchronized boolean isFastClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8085, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long time = System.currentTimeMillis();
        // Only an accepted click updates lastClickTime, so rapid taps do not extend the window.
        // With lastClickTime at 0, clicks at 1000, 1300 and 1600 ms give false, true and false,
        // because 1300 is within 500 of 1000 but 1600 is not.
        if ((time - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Holds one task row's views. It is created once per inflated row and stored as the view's
     * tag, then rebound by bind to whichever task the adapter assigns.
     */
    public class TaskViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        TextView tadouText;
        TextView growthText;
        TextView scoreText;
        TextView taquanText;
        TextView memberText;

        ImageView tadouIcon;
        ImageView growthIcon;
        ImageView scoreIcon;
        ImageView taquanIcon;
        ImageView memberIcon;
        ImageView icon;
        TextView subtitle;
        TextView title;
        View growthLine;
        View scoreLine;
        View taquanLine;
        View memberLine;
        TDButton actionButton;
        ProgressBar progressBar;

        /**
         * Set by removeItemWithAnimation after the row has collapsed; getView then refuses to
         * reuse the view that carries this holder.
         */
        public boolean isUpdated = false;

        public TaskViewHolder(View view) {
            icon = view.findViewById(R.id.iv_task_get);
            this.subtitle = view.findViewById(R.id.tv_task_vicetitle);
            this.title = view.findViewById(R.id.tv_task_name);

            this.actionButton = view.findViewById(R.id.bt_task_go);
            tadouIcon = view.findViewById(R.id.task_imageview_tadou);
            tadouText = view.findViewById(R.id.task_textview_tadou);

            taquanIcon = view.findViewById(R.id.task_imageview_taquan);
            taquanText = view.findViewById(R.id.task_textview_taquan);

            growthIcon = view.findViewById(R.id.task_imageview_growth);
            growthText = view.findViewById(R.id.task_textview_growth);

            scoreIcon = view.findViewById(R.id.task_imageview_score);
            scoreText = view.findViewById(R.id.task_textview_score);

            memberIcon = view.findViewById(R.id.task_imageview_member);
            memberText = view.findViewById(R.id.task_textview_member);
            // The member badge and its separator start visible. bind hides the badge for tasks
            // whose response data type is 1, while memberLine is not changed again here.
            memberIcon.setVisibility(View.VISIBLE);
            memberText.setVisibility(View.VISIBLE);
            this.progressBar = view.findViewById(R.id.task_progress);

            growthLine = view.findViewById(R.id.task_line_growth);
            scoreLine = view.findViewById(R.id.task_line_score);
            taquanLine = view.findViewById(R.id.task_line_taquan);

            memberLine = view.findViewById(R.id.task_line_member);
            memberLine.setVisibility(View.VISIBLE);
        }

        /**
         * Fills in the texts and reward badges, then leaves the button state to updateButton. Each
         * badge shows only when its amount is above zero, and its icon uses one image for status 2
         * and another for any other status.
         */
        public void bind(TaskData.Task task, int position, View view) {
            if (PatchProxy.proxy(new Object[]{task, new Integer(position), view}, this, changeQuickRedirect, false, 8099, new Class[]{TaskData.Task.class, int.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            this.title.setText(task.getTaskName());
            this.subtitle.setText(task.getViceTitle());
            if (task.getTadou() > 0) {
                this.tadouText.setVisibility(View.VISIBLE);
                this.tadouText.setText("x" + task.getTadou());
                this.tadouIcon.setVisibility(View.VISIBLE);
                if (task.getTaskStatus() == 2) {
                    tadouIcon.setImageResource(R.drawable.task_tadou);
                } else {
                    tadouIcon.setImageResource(R.drawable.task_tadou_get);
                }
            } else {
                this.tadouText.setVisibility(View.GONE);
                this.tadouIcon.setVisibility(View.GONE);
            }
            // The taquan badge also requires isMonthCardTask. Its separator appears only when a
            // tadou badge is also shown.
            if (task.isMonthCardTask() && task.getTaquan() > 0) {
                this.taquanText.setVisibility(View.VISIBLE);
                this.taquanText.setText("x" + task.getTaquan());
                this.taquanIcon.setVisibility(View.VISIBLE);
                if (task.getTaskStatus() == 2) {
                    taquanIcon.setImageResource(R.drawable.task_taquan);
                } else {
                    taquanIcon.setImageResource(R.drawable.task_taquan_get);
                }
                if (task.getTadou() > 0) {
                    taquanLine.setVisibility(View.VISIBLE);
                } else {
                    taquanLine.setVisibility(View.GONE);
                }
            } else {
                this.taquanText.setVisibility(View.GONE);
                this.taquanIcon.setVisibility(View.GONE);
                this.taquanLine.setVisibility(View.GONE);
            }
            if (task.getScore() > 0) {
                this.scoreText.setVisibility(View.VISIBLE);
                this.scoreText.setText("x" + task.getScore());
                this.scoreIcon.setVisibility(View.VISIBLE);

                // The score separator shows when tadou or growth is shown, and the growth
                // separator shows when tadou is shown. A task with only score and growth above
                // zero therefore shows the score line but not the growth line.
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
                this.scoreText.setVisibility(View.GONE);
                this.scoreIcon.setVisibility(View.GONE);
                this.scoreLine.setVisibility(View.GONE);
            }
            if (task.getGrowth() > 0) {
                this.growthText.setVisibility(View.VISIBLE);
                this.growthText.setText("x" + task.getGrowth());
                this.growthIcon.setVisibility(View.VISIBLE);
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
                this.growthText.setVisibility(View.GONE);
                this.growthIcon.setVisibility(View.GONE);
                this.growthLine.setVisibility(View.GONE);
            }

            // Response data type 1 hides the member badge; any other value shows it with memberTip
            // as its text.
            if (task.getResponseDataType() == 1) {
                memberIcon.setVisibility(View.GONE);
                memberText.setVisibility(View.GONE);
            } else {
                memberIcon.setVisibility(View.VISIBLE);
                memberText.setVisibility(View.VISIBLE);
                // A non-member always gets the unmember icon. A member gets it only once the task
                // has status 2, and gets the member icon before that.
                if (!isMember) {
                    memberIcon.setImageResource(R.drawable.task_unmember);
                } else {
                    if (task.getTaskStatus() == 2) {
                        memberIcon.setImageResource(R.drawable.task_unmember);
                    } else {
                        memberIcon.setImageResource(R.drawable.task_member);
                    }
                }
                memberText.setText(memberTip);
            }

            // Passing view on lets the claim callback collapse this exact row later.
            updateButton(task, position, view);
        }

        //true:任务完成
        private void setTextColors(boolean finished) {
            if (PatchProxy.proxy(new Object[]{new Byte(finished ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8100, new Class[]{boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            // Two opaque ARGB colors: the gray one marks finished tasks, and the other marks
            // unfinished ones.
            int color = finished ? 0xff999999 : 0xff976111;
            tadouText.setTextColor(color);
            scoreText.setTextColor(color);
            growthText.setTextColor(color);
            memberText.setTextColor(color);
        }

        /**
         * Resets the button, spinner and icon on every call, because holders are reused for
         * different tasks. The listener is chosen by status and assigned at the end, so a null
         * listener clears one left over from an earlier task.
         */
        private void updateButton(TaskData.Task task, int position, View view) {
            if (PatchProxy.proxy(new Object[]{task, new Integer(position), view}, this, changeQuickRedirect, false, 8101, new Class[]{TaskData.Task.class, int.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            this.actionButton.setVisibility(View.VISIBLE);
            if (isMember) {
                actionButton.setTextColorEnabled(false);
            }
            this.icon.setVisibility(View.GONE);

            View.OnClickListener listener = null;
            switch (task.getTaskStatus()) {
                case 0://领取奖励
                    // The button shows memberTip only for a member with a task whose response data
                    // type is 0; otherwise it shows the fixed claim text.
                    this.actionButton.setText(isMember && task.getResponseDataType() == 0 ? memberTip : "领取奖励");
                    this.setTextColors(false);
                    if (isMember) {
                        // Members get a background drawable tinted with the member text color;
                        // non-members get border style 3 instead.
                        this.actionButton.setBackgroundResWithColor(R.drawable.everyday_task_finish_notget, getResources().getColor(R.color.task_member_text_color));
                    } else {
                        this.actionButton.setBorderStyle(3);
                    }

                    listener = new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8102, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Clicks are dropped while a row is collapsing, and within 500 ms of
                            // the previous accepted click. Neither drop shows any message.
                            if (isAnimating) {
                                return;
                            }
                            if (isFastClick()) {
                                return;
                            }
                            // The button is hidden and the spinner shown at once.
                            // setProgress(true) records this on the task, so the check at the end
                            // of updateButton keeps the spinner if the row is rebound during the
                            // request.
                            TaskViewHolder.this.actionButton.setVisibility(View.INVISIBLE);
                            TaskViewHolder.this.progressBar.setVisibility(View.VISIBLE);
                            task.setProgress(true);
                            // The id and the response data type are sent as strings built by
                            // concatenation.
                            ApiClient.getInstance().createService(TaskApi.class)
                                    .addTask(task.getId() + "", task.getResponseDataType() + "")
                                    .compose(NetworkTransformers.checkNetworkTransformer())
                                    .subscribe(new ResponseObserver(hostActivity) {
                                        public static ChangeQuickRedirect changeQuickRedirect;
                                        @Override
                                        public void onSuccess(Object responseBody) {
                                            onTaskClaimed((TaskGet) responseBody);
                                        }

                                        @Override
                                        public void onError(Throwable e, String eMsg, int requestCode, Object result) {
                                            onTaskClaimFailed(e, eMsg, requestCode, (TaskGet) result);
                                        }

                                        public void onTaskClaimed(TaskGet taskGet) {
                                            if (PatchProxy.proxy(new Object[]{taskGet}, this, changeQuickRedirect, false, 8103, new Class[]{TaskGet.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            // Status 2 is set locally before the redraw.
                                            // updateButton is called again with position 0 and a
                                            // null view, which the status 2 branch never uses, to
                                            // switch this holder to the done icon.
                                            task.setProgress(false);
                                            task.setTaskStatus(2);
                                            updateButton(task, 0, null);
                                            // The position is looked up by identity because rows
                                            // may have moved since bind, and a task no longer in
                                            // the list gets no collapse. Month card tasks are
                                            // removed, and other tasks move to the end.
                                            int index = tasks.indexOf(task);
                                            if (index >= 0) {
                                                removeItemWithAnimation(index, view, task.isMonthCardTask());
                                            }
                                            // Two string events are posted after each successful
                                            // claim, whether or not the row was found.
                                            EventBus.getDefault().post("event_update_refresh_pensoncenter");
                                            EventBus.getDefault().post("event_refresh_book_info_data");
                                        }

                                        public void onTaskClaimFailed(Throwable e, String eMsg, int requestCode, TaskGet result) {
                                            if (PatchProxy.proxy(new Object[]{e, eMsg, new Integer(requestCode), result}, this, changeQuickRedirect, false, 8104, new Class[]{Throwable.class, String.class, Integer.TYPE, TaskGet.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            // The base error handling runs first; then the button
                                            // returns and the spinner is hidden.
                                            super.onError(e, eMsg, requestCode, result);
                                            TaskViewHolder.this.progressBar.setVisibility(View.GONE);
                                            TaskViewHolder.this.actionButton.setVisibility(View.VISIBLE);
                                            task.setProgress(false);
                                            // Request code 103 shows a retry toast, 203 opens
                                            // LoginTipActivity, and any other code shows a generic
                                            // error string.
                                            switch (requestCode) {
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
                                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8105, new Class[0], Void.TYPE).isSupported) {
                                                return;
                                            }
                                            super.onComplete();
                                            // Clears the in-progress flag again on completion, in
                                            // addition to the success and error paths.
                                            task.setProgress(false);
                                        }
                                    });
                        }
                    };
                    break;
                // With a URL, the button opens it through hostActivity, which is cast to
                // BaseActivity. Without a URL, the button shows pending text and has no listener.
                // Ids 6 and 15 may then replace this choice.
                case 1:
                    this.setTextColors(false);
                    if (!TextUtils.isEmpty(task.getUrl())) {
                        this.actionButton.setText("去完成");
                        if (isMember) {
                            this.actionButton.setBackgroundResWithColor(R.drawable.user_info_my_member_button_bg, getResources().getColor(R.color.task_member_go_finish));
                        } else {
                            this.actionButton.setBorderStyle(1);
                        }
                        listener = new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8106, new Class[]{View.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                ((BaseActivity) hostActivity).openBrowser(task.getUrl());
                            }
                        };
                    } else {
                        // For non-members the pending state uses setBorderStyle(1, true), whereas
                        // the go button uses setBorderStyle(1).
                        this.actionButton.setText("待完成");
                        if (isMember) {
                            this.actionButton.setBackgroundResWithColor(R.drawable.task_line_border_bg, getResources().getColor(R.color.task_member_go_finish));
                        } else {
                            this.actionButton.setBorderStyle(1, true);
                        }
                    }

                    // Id 6 gets the go button only while the shelf has a first book. With an empty
                    // shelf, the URL-based choice above stands.
                    if (task.getId() == 6) {
                        if (new BookShelfDao().getFirstBook() != null) {
                            this.actionButton.setText("去完成");
                            if (isMember) {
                                this.actionButton.setBackgroundResWithColor(R.drawable.user_info_my_member_button_bg, getResources().getColor(R.color.task_member_go_finish));
                            } else {
                                this.actionButton.setBorderStyle(1);
                            }
                            listener = new View.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(View v) {
                                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8107, new Class[]{View.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // The first book is read again on click, because the shelf
                                    // may have been emptied since the row was bound.
                                    final BookInfo info = new BookShelfDao().getFirstBook();
                                    if (info == null) {
                                        return;
                                    }
                                    String bookName = info.getBookName();
                                    ActivityDialogs.showConfirmDialog(hostActivity, "您上一本书看的是《" + bookName + "》", "取消", "继续阅读",
                                            new CallBackInterface() {
                                                public static ChangeQuickRedirect changeQuickRedirect;

                                                @Override
                                                public Object callBack(Object object) {
                                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 8108, new Class[]{Object.class}, Object.class);
                                                    if (result.isSupported) {
                                                        return result.result;
                                                    }
                                                    // The dialog's answer counts as confirmation only
                                                    // when it is non-null and Boolean true. Any error
                                                    // while opening the book is printed and swallowed.
                                                    if (object != null && (Boolean) object) {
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
                        }
                        break;
                    } else if (task.getId() == 15) {
                        // Id 15 always gets the go button, which navigates to the check-in route
                        // with from set to 0 and a custom transition.
                        this.actionButton.setText("去完成");
                        if (isMember) {
                            this.actionButton.setBackgroundResWithColor(R.drawable.user_info_my_member_button_bg, getResources().getColor(R.color.task_member_go_finish));
                        } else {
                            this.actionButton.setBorderStyle(1);
                        }
                        listener = new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8109, new Class[]{View.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                ARouter.getInstance()
                                        .build("/activity/predilection_check_in")
                                        .withInt("from", 0)
                                        .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                                        .navigation(hostActivity);
                            }
                        };
                    }
                    break;
                case 2://完成任务
                    // Status 2 grays the reward texts, hides the button and shows the done icon.
                    this.setTextColors(true);
                    this.actionButton.setText("");
                    this.actionButton.setVisibility(View.GONE);
                    this.icon.setVisibility(View.VISIBLE);
            }
            // This check runs for every status, so a task with a claim in flight keeps its spinner
            // even after its row is rebound.
            if (task.getProgress()) {
                actionButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            actionButton.setOnClickListener(listener);
        }
    }

    /**
     * Holds the single video-task view of a reward row; getView binds it with the RewardTask's
     * incentive tasks.
     */
    public class RewardViewHolder {
        VideoTaskWenXueView videoView;

        public RewardViewHolder(View inflate) {
            videoView = inflate.findViewById(R.id.reward_vedio_layout);
        }
    }

    /**
     * Reads the fragment's tasks list directly and takes each row's type from the task's
     * getViewType.
     */
    public class TaskAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int getViewTypeCount() {
            // Two types, so getViewType must return 0 or 1 for ListView's view recycling to stay
            // in range.
            return 2;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8094, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8095, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when a claimed task moves to the end.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8096, new Class[]{Integer.TYPE}, Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return tasks.get(position).getViewType();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8097, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            TaskViewHolder holder = null;
            RewardViewHolder rewardHolder = null;
            View view = convertView;
            int type = getItemViewType(position);
            // A new view is inflated for the row's type, and its holder is stored as the view's
            // tag.
            if (view == null) {
                switch (type) {
                    case 0:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_task, null);
                        holder = new TaskViewHolder(view);
                        view.setTag(holder);
                        break;
                    case 1:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_task_reward_vedio, null);
                        rewardHolder = new RewardViewHolder(view);
                        view.setTag(rewardHolder);
                        break;
                    default:
                }
            } else {
                switch (type) {
                    case 0:
                        // A recycled task view whose holder is marked isUpdated was collapsed
                        // earlier, so a fresh row is inflated instead of reusing it.
                        if (((TaskViewHolder) convertView.getTag()).isUpdated) {
                            view = LayoutInflater.from(hostActivity).inflate(R.layout.item_child_task, null);
                            holder = new TaskViewHolder(view);
                            view.setTag(holder);
                        } else {
                            holder = (TaskViewHolder) view.getTag();
                        }

                        break;
                    case 1:
                        rewardHolder = (RewardViewHolder) view.getTag();
                        break;
                    default:
                }
            }
            // The task is final so the row click listener below shows the description of this
            // row's own task.
            final TaskData.Task task = tasks.get(position);
            if (task.getViewType() == 1) {
                // Reward rows get no row click listener and skip the status promotion below.
                rewardHolder.videoView.bindTasks(((TaskData.RewardTask) task).getIncentiveVedioTasks());
            } else {
                if (task == null) {
                    view.setOnClickListener(null);
                } else {
                    // Tapping the row body shows the task description. The cast to TaskActivity
                    // sits inside the try, so with another host only a stack trace is printed.
                    view.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8098, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                ActivityDialogs.showTaskDesc((TaskActivity) hostActivity, task);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // For status 1, some ids are promoted in place to claimable status 0, based on
                    // values kept in user-scoped preferences. The change is made on the model, so
                    // it stays after the row scrolls away.
                    if (task.getTaskStatus() == 1) {
                        boolean isFinished;
                        switch (task.getId()) {
                            // Id 7 becomes claimable whenever it is shown with status 1.
                            case 7:
                                task.setTaskStatus(0);
                                break;
                            // Id 8 becomes claimable when its stored value equals today's compact
                            // date string. A different or empty value, or any exception while
                            // reading it, leaves the task at status 1.
                            case 8:
                                isFinished = false;
                                try {
                                    String sharedBookTag = PreferenceHelper.getTaskString(
                                            PreferenceHelper.userScopedKey("shareFinish"), "");
                                    if (sharedBookTag.equals(AppUtils.getCurrentDateCompact())) {
                                        isFinished = true;
                                    }
                                } catch (Exception e) {
                                }

                                if (isFinished) {
                                    task.setTaskStatus(0);
                                }
                                break;
                            case 23://浏览书城
                                // Id 23 uses the same date check against its own key.
                                isFinished = false;
                                try {
                                    String sharedBookTag = PreferenceHelper.getTaskString(
                                            PreferenceHelper.userScopedKey("task_open_bookstore "), "");
                                    if (sharedBookTag.equals(AppUtils.getCurrentDateCompact())) {
                                        isFinished = true;
                                    }
                                } catch (Exception e) {
                                }
                                if (isFinished) {
                                    task.setTaskStatus(0);
                                }
                                break;
                            // Case 23 ends with a break, so only its own preference key counts
                            // for it.
                            case 27:
                                // Id 27 is checked against the key named by taskOpenBookBarName,
                                // and a match makes it claimable. If this check fails, the check
                                // that follows can still make it claimable.
                                isFinished = false;
                                try {
                                    String sharedBookTag = PreferenceHelper.getTaskString(
                                            PreferenceHelper.userScopedKey(PreferenceHelper.taskOpenBookBarName), "");
                                    if (sharedBookTag.equals(AppUtils.getCurrentDateCompact())) {
                                        isFinished = true;
                                    }
                                } catch (Exception e) {
                                }
                                if (isFinished) {
                                    task.setTaskStatus(0);
                                }
                            // Case 27 has no break and falls into 28, so ids 27 and 28 both reach
                            // this check.
                            case 28:
                                // Id 28 becomes claimable when its own stored value is today's
                                // date.
                                isFinished = false;
                                try {
                                    String sharedBookTag = PreferenceHelper.getTaskString(
                                            PreferenceHelper.userScopedKey("shareFinishBookBar"), "");
                                    if (sharedBookTag.equals(AppUtils.getCurrentDateCompact())) {
                                        isFinished = true;
                                    }
                                } catch (Exception e) {
                                }

                                if (isFinished) {
                                    task.setTaskStatus(0);
                                }


                                break;
                            // Id 1800 counts only when the stored date is today; otherwise minute
                            // stays 0. The stored count is divided by 60 and compared with 30, so
                            // 1900 gives 31 and makes the task claimable, while 1799 gives 29 and
                            // does not.
                            case 1800:
                                int minute = 0;
                                if (AppUtils.getCurrentDateCompact().equals(PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey("totalTimeDate"), ""))) {
                                    long timeCount = PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalForDate"), 0);
                                    minute = (int) (timeCount / 60L);
                                }

                                if (minute >= 30) {
                                    task.setTaskStatus(0);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // bind runs after any promotion, so the button already reflects a status
                    // changed to 0.
                    holder.bind(task, position, view);
                }
            }
            return view;
        }
    }

}
