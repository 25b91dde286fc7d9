/*
 * Shows the user's task list in an expandable list whose groups are the TaskAdapter.TaskGroup enum
 * values. onCreate posts a string event, registers with EventBus, wires the views and starts
 * loadTasks. loadTasks builds a comma-separated task id list from locally stored completion flags
 * and sends it in a Retrofit GET, whose response goes to TaskResponseCallback. The loading flag
 * stops overlapping requests. needRefresh is set whenever another activity is started for a result
 * and makes onResume reload, and a login refresh event forces a reload.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.tallatix.android.R;
import com.tallatix.android.common.network.api.ApiClient;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.TaskBean;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.EnumMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 我的任务界面
 */
public class TaskActivity extends BaseActivity {


	TaskAdapter adapter;
	/**
	 * Keyed by the TaskGroup enum; this same map instance is handed to TaskAdapter in initViews.
	 */
	EnumMap<TaskAdapter.TaskGroup, ArrayList<TaskData.Task>> taskGroups;
	View taskView;
	ExpandableListView taskListView;
	View loadFailView;
	View loadingView;
	int[] groupPositions;

	boolean needRefresh = false;// 是否在启动其他Activity时需要刷新界面

	int lastScrollPosition;
	boolean scrolled = false;//是否已经滚动过
	/**
	 * Set true when a request starts. It is cleared by onResume (instead of reloading) or by the
	 * login event.
	 */
	public boolean loading;//是否正在刷新
	int scrollThreshold = 650;
	int scrollDuration = 1000;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Posted before register(this), so this instance is not yet a subscriber when the event
		// goes out.
		EventBus.getDefault().post("event_update_refresh_pensoncenter");
		EventBus.getDefault().register(this);
		applyLayoutStableFlag();
		setContentView(R.layout.activity_task);
		initViews();
		loadTasks();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		findViewById(R.id.rank_title_back_iv).setOnClickListener(new BackClickListener(this));
		taskView = findViewById(R.id.item_task);
		taskView.setVisibility(View.INVISIBLE);
		loadFailView = findViewById(R.id.td_loading_fail_ll);
		loadingView = findViewById(R.id.td_loading_ll);
		findViewById(R.id.btn_loading_refresh).setOnClickListener(new RetryClickListener(this));

		taskListView = (ExpandableListView) findViewById(R.id.expandableListView);
		taskGroups = new EnumMap<TaskAdapter.TaskGroup, ArrayList<TaskData.Task>>(TaskAdapter.TaskGroup.class);
		this.adapter = new TaskAdapter(this, taskGroups);
		taskListView.setAdapter(this.adapter);
		taskListView.setOnGroupClickListener(new GroupClickListener(this));
		taskListView.setOnScrollListener(new TaskScrollListener(this));
		adapter.setCallback(new AdapterCallback(this));
	}

	/**
	 * Estimates the scrolled distance by assuming every row is as tall as the first visible child:
	 * first position 3, height 100, top -40 gives 40 + 300 = 340. Returns 0 when the list has no
	 * children yet.
	 */
	public int getScrollOffset() {
		int top = 0;
		View firstChild = taskListView.getChildAt(0);
		if (firstChild != null) {
			int firstPosition = taskListView.getFirstVisiblePosition();
			top = -firstChild.getTop() + firstPosition * firstChild.getHeight();
		}
		return top;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first resume after onCreate finds loading already true from loadTasks, so it only
		// clears the flag and does not send a second request.
		if (loading == true) {
			loading = false;
		} else if (needRefresh) {
			loadTasks();
		}
	}

	/**
	 * 加载任务
	 */
	public void loadTasks(){
		// Drops the call while a request is in flight; the login event clears the flag first to
		// get past this guard.
		if (loading) {
			return;
		}

		loading = true;
		loadFailView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		TaskBean taskBean = new TaskBean();
		StringBuilder taskId = new StringBuilder();
		// Id 7 is always sent, and each other id is added with a leading comma: for example, with
		// the reading threshold met and sharing done, the list is "7,6,8".
		taskId.append(7);
		// 阅读满30分钟
		int totalTime = (int) (PreferenceUtil.get(PreferenceUtil.getStore("totalTime", true), 0l) / 60);
		if (totalTime >= 30) {
			taskId.append(",6");
		}
		// 分享
		if (PreferenceUtil.get(PreferenceUtil.getStore("shareFinish", true), false)) {
			taskId.append(",8");
		}
		// 夜间模式
		if (PreferenceUtil.get(PreferenceUtil.getStore("task_night_mode", false), false)) {
			taskId.append(",16");
		}
		// 阅读设置
		if (PreferenceUtil.get(PreferenceUtil.getStore("task_readsetting", false), false)) {
			taskId.append(",17");
		}
		// 批量下载
		if (PreferenceUtil.get(PreferenceUtil.getStore("task_batch_download ", false), false)) {
			taskId.append(",20");
		}
		// 吐个槽
		if (PreferenceUtil.get(PreferenceUtil.getStore("task_feed_back ", false), false)) {
			taskId.append(",18");
		}
		// 打开书城
		if (PreferenceUtil.get(PreferenceUtil.getStore("task_open_bookstore ", true), false)) {
			taskId.append(",23");
		}
		taskBean.setTaskId(taskId.toString());
		ApiClient apiClient = new ApiClient();
		// The Retrofit instance is built from taskBean, and the same id string is sent as the
		// "taskid" query parameter.
		Retrofit retrofit = apiClient.getRetrofit(taskBean);
		TaskApi taskApi = retrofit.create(TaskApi.class);
		Call<RetrofitResult<TaskData>> call = taskApi.getTask(taskBean.getTaskId());
		// Asynchronous; nothing in this method clears loading afterwards.
		call.enqueue(new TaskResponseCallback(this));
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Nothing shown resets needRefresh, so once it is set, every later resume reloads unless a
		// load is already flagged.
		needRefresh = true;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		needRefresh = true;
	}

	@Override
	protected void onDestroy() {
		// Posted before unregistering, and super.onDestroy runs last.
		EventBus.getDefault().post("event_checkin_text_reset");
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(String event) {
		if ("event_bind_login_refresh".equals(event)) {//处理登录消息，刷新任务界面
			// Cleared first so the guard in loadTasks does not drop this refresh while an older
			// load is still flagged.
			loading = false;
			loadTasks();
		}
	}

	/**
	 * Retrofit builds the implementation through retrofit.create in loadTasks.
	 */
	private interface TaskApi {

		@GET("/ci/user/task/get")
		Call<RetrofitResult<TaskData>> getTask(@Query("taskid") String taskId);

	}

}
