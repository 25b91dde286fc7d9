/*
 * Runs the batch-download screen for one book. It asks the server for the chapter list, and
 * LoadChaptersTask then sets each chapter's status from the chapter database and from the book
 * folders on both storage paths. It splits the list into groups of 20 and builds the expandable
 * list adapter. The commit button acts by commitMode: it downloads, asks for a price, or pays the
 * order held in orderId. DownloadReceiver is registered after the first load and again on each
 * resume, and dropped on pause; it turns download broadcasts into adapter status updates and
 * progress-bar changes. The dialog field holds whichever payment or non-Wi-Fi dialog was shown
 * last.
 */
package com.tallatix.android.view.listPage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ChapterDao;
import com.tallatix.android.common.statistics.StatisticsManager;
import com.tallatix.android.common.task.ServerTask;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.common.util.TaskTracker;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.BatchDownloadCalculate;
import com.tallatix.android.model.json.BatchDownloadList;
import com.tallatix.android.model.json.BatchDownloadPay;
import com.tallatix.android.model.json.result.BatchDownloadCalculateResultInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;
import com.tallatix.android.service.DownloadServer;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.dialog.CommonDialog;
import com.tallatix.android.view.dialog.LoadingDialog;
import com.tallatix.android.view.listPage.adapter.BatchDownloadAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import z.ext.wrapper.ZWorkThread;

/**
 * 批量下载的类
 */
@SuppressLint("NewApi")
public class BatchDownloadActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "BATCHDOWNLOAD";

    /**
     * 小说id
     */
    String bookId;
    /**
     * 提交按钮的处理方式：1下载，2结算价格，3支付订单
     */
    int commitMode;
    /**
     * 图书信息
     */
    BookInfo bookInfo;
    /**
     * 章节数据库
     */
    ChapterDao database;
    /**
     * 批量下载的list适配器
     */
    BatchDownloadAdapter adapter = null;
    /**
     * 分组的章节list
     */
    private List<List<BatchDownloadListResultInfo>> chapterGroups = null;
    /**
     * 所有章节的list
     */
    List<BatchDownloadListResultInfo> chapterList = null;
    /**
     * 选择的章节list
     */
    List<BatchDownloadListResultInfo> selectedList = null;
    /**
     * 订单id
     */
    int orderId;
    int pageSize = 500;
    /**
     * Passed unchanged to the adapter when it is built; nothing here changes it from 0.
     */
    int startPosition = 0;
    /**
     * 充值页面的回调
     */
    private CallBackInterface callback = new RechargeCallback(this);
    /**
     * 提示dialog
     */
    Dialog dialog = null;

    /**
     * 用于广播的接受
     */
    private DownloadReceiver receiver = null;

    /**
     * 消息类型
     */
    public static final int MSG_BATCH_DOWNLOAD = 1001;
    private static final int MSG_CHECK = 1002;
    public static final int MSG_PAYMENT_DONE = 1004;

    private TextView titleText;
    TextView menuText;
    private ProgressBar progressBar;
    TextView checkedCountText;
    TextView commitText;
    ImageView commitIcon;
    RelativeLayout commitLayout;
    View loadingView;
    View loadingFailView;
    private Button refreshButton;
    LinearLayout bottomPriceLayout;
    TextView discountPriceText;
    TextView discountText;
    TextView costPriceText;
    private TextView wifiAlertText; // 无网络时的提示

    /**
     * 批量下载主list
     */
    private ExpandableListView listView;
    /**
     * Given to the adapter at construction, and also receives the MSG_BATCH_DOWNLOAD message that
     * startDownload sends.
     */
    private Handler handler = new BatchDownloadHandler(this);
    /**
     * 标记用户是否点击了全选按钮,默认是false
     */
    boolean selectAll = false;
    /**
     * 标记当前是否正在执行一个payment
     */
    boolean payConfirming = false;
    /**
     * 是否弹出了非WiFi下载提示
     */
    boolean pendingNoWifiDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLayoutStableFlag();
        setContentView(R.layout.batchdownload_layout);

        // 获取Intent中的bookId
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("bookId");
        }
        // bindViews ends by starting the first chapter-list request, so the loading view is
        // already up when onCreate returns.
        bindViews();
        database = new ChapterDao();
        MobclickAgent.onEvent(ApplicationData.instance, "bookdetail_BatchDownload");
        StatisticsManager.INSTANCE.onEvent("bookdetail_BatchDownload", false);
    }

    /**
     * 注册downloadReceiver
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after the first load has finished, and applyLoadResult registers
        // the receiver itself at that point. This check re-registers it only on later resumes,
        // after onPause has dropped it.
        if (adapter != null) {
            registerDownloadReceiver();
        }
    }

    private void registerDownloadReceiver() {
        if (receiver == null) {
            receiver = new DownloadReceiver();
        }
        IntentFilter filter = new IntentFilter();

        // The connectivity action toggles the offline hint; the two custom actions carry results
        // from the download service.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.tallatix.android.action.download.success");
        filter.addAction("com.tallatix.android.action.download.fail");
        // 设置优先级，增加了该灵活性使得接受广播的顺序可按照预先定义的优先级来进行。但是同级接受的广播的先后顺序仍旧是不确定的。
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            // The receiver is cleared after unregistering, so a later pause without a new
            // registration skips this.
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        long lastEventTime = 0L;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                handleConnectivityChange();
            } else if ("com.tallatix.android.action.download.success".equals(action)) {
                // A success broadcast carries a list of results that may span several books; a
                // failure broadcast carries a single result.
                ArrayList<DownloadServer.DownloadResultInfo> successInfo = (ArrayList<DownloadServer.DownloadResultInfo>) intent
                        .getSerializableExtra("DOWNLOAD_FINISH_INFO_SUCCESS");
                handleDownloadSuccess(successInfo);
            } else if ("com.tallatix.android.action.download.fail".equals(action)) {
                // 接收失败的章节
                DownloadServer.DownloadResultInfo failedInfo = (DownloadServer.DownloadResultInfo) intent
                        .getSerializableExtra("DOWNLOAD_FINISH_INFO_FAILED");
                handleDownloadFailure(failedInfo);
            }
        }

        /**
         * 当下载失败 /未完成时 的接受广播
         */
        private void handleDownloadFailure(DownloadServer.DownloadResultInfo info) {
            // 筛选是本书的下载广播
            String downloadedBookId = info.bookId;
            // Results for other books are ignored. A failed chapter is set back to status 0, and
            // the select-all menu is checked again because the set of chapters not yet downloaded
            // may have changed.
            if (bookId.equals(downloadedBookId)) {
                Set<Integer> failedChapterIds = new HashSet<Integer>();
                failedChapterIds.add(info.chapterNum);
                if (adapter != null) {
                    adapter.updateStatus(failedChapterIds, 0);
                    adapter.notifyDataSetChanged();
                    updateMenuEnabled();
                }
                // Runs even when there is no adapter; in that case it changes nothing and returns
                // false.
                updateLoadingProgress();
            }
        }

        /**
         * 当下载成功时,更新adapter状态,包括加载动画.
         */
        private void handleDownloadSuccess(ArrayList<DownloadServer.DownloadResultInfo> successInfoList) {
            // Only entries whose bookId matches this screen are collected. A broadcast covering
            // several books therefore moves just this book's rows to status 2.
            Set<Integer> successChapterIds = new HashSet<Integer>();
            for (DownloadServer.DownloadResultInfo info : successInfoList) {
                // 筛选是本书下载完成的广播
                String downloadedBookId = info.bookId;
                if (bookId.equals(downloadedBookId)) {
                    successChapterIds.add(info.chapterNum);
                }
            }
            if (adapter != null) {
                adapter.updateStatus(successChapterIds, 2);
                successChapterIds.clear();
                adapter.notifyDataSetChanged();
            }
            updateLoadingProgress();
        }

        /**
         * 网络状态改变时更新提示
         */
        private void handleConnectivityChange() {
            // Back online, the progress bar is shown again if the adapter still reports a
            // download, and the hint is hidden. Offline, showWifiAlert hides the bar and shows the
            // hint.
            if (CommonUtil.getNetworkState().isConnectToNetwork()) {
                updateLoadingProgress();
                showWifiAlert(true);
            } else {
                showWifiAlert(false);
            }
        }
    }

    /**
     * 绑定所有的view.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        menuText = (TextView) findViewById(R.id.tv_menu);
        progressBar = (ProgressBar) findViewById(R.id.iv_progress);
        wifiAlertText = (TextView) findViewById(R.id.tv_wifi_alert);
        commitText = (TextView) findViewById(R.id.tv_commit);
        commitIcon = (ImageView) findViewById(R.id.iv_commit);
        checkedCountText = (TextView) findViewById(R.id.tv_checked_count);
        commitLayout = (RelativeLayout) findViewById(R.id.commit_rl);
        loadingView = findViewById(R.id.loading_rl);
        loadingFailView = findViewById(R.id.loading_fail_rl);
        refreshButton = (Button) findViewById(R.id.btn_loading_refresh);
        bottomPriceLayout = (LinearLayout) findViewById(R.id.batchdownload_bottom_price_ll);
        discountPriceText = (TextView) findViewById(R.id.tv_price_discountprice);
        discountText = (TextView) findViewById(R.id.tv_price_discount);
        costPriceText = (TextView) findViewById(R.id.tv_price_costPrice);
        bottomPriceLayout.setVisibility(View.GONE);

        titleText.setText("批量下载");
        menuText.setText("全选");
        // The menu starts hidden; the code below only switches its color and its click listener.
        menuText.setVisibility(View.GONE);
        titleText.setOnClickListener(this);
        commitLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        listView = (ExpandableListView) findViewById(R.id.batchdownload_elv);

        loadChapterList();
    }

    private void loadChapterList() {
        // A retry after a failed load starts from a fresh group list, so groups from an earlier
        // attempt are never appended to twice.
        if (chapterGroups != null) {
            chapterGroups.clear();
            chapterGroups = null;
        }
        chapterGroups = new ArrayList<List<BatchDownloadListResultInfo>>();
        BatchDownloadList info = new BatchDownloadList();
        info.setBook_id(bookId);
        loadingView.setVisibility(View.VISIBLE);
        loadingFailView.setVisibility(View.GONE);
        ServerTask download = new ServerTask();
        // The result is handled by ChapterListCallback, which is given this activity to work on.
        download.request(new ChapterListCallback(this), info, this, "载入中...", false, false, true, true, true);
    }

    /**
     * 更新加载时的loading框.
     */
    private boolean updateLoadingProgress() {
        // With no adapter yet, the progress bar is left as it is and false is returned.
        boolean isDownloading = false;
        if (adapter != null) {
            if (adapter.isDownloading()) {
                isDownloading = true;
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        return isDownloading;
    }

    /**
     * 网络状态改变时，提示文字发生改变.
     *
     * @param isConnectToNetwork 是否联网
     */
    private void showWifiAlert(boolean isConnectToNetwork) {
        // Going offline also hides the progress bar. Coming back online does not show it here,
        // which is why handleConnectivityChange calls updateLoadingProgress first.
        if (isConnectToNetwork) {// 联网状态
            wifiAlertText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            wifiAlertText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first; the extra event for leaving during payment confirmation
        // is logged after it.
        if (payConfirming) {
            String actionName = "bookdetail_BatchDownload_ConfirmPayment_back";
            MobclickAgent.onEvent(ApplicationData.instance, actionName);
            StatisticsManager.INSTANCE.onEvent(actionName, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                String actionName = "bookdetail_BatchDownload_back";
                MobclickAgent.onEvent(ApplicationData.instance, actionName);
                StatisticsManager.INSTANCE.onEvent(actionName, false);

                // A back tap during payment confirmation logs both the plain back event and the
                // confirmation-back event before finishing.
                if (payConfirming) {
                    actionName = "bookdetail_BatchDownload_ConfirmPayment_back";
                    MobclickAgent.onEvent(ApplicationData.instance, actionName);
                    StatisticsManager.INSTANCE.onEvent(actionName, false);
                }
                finish();
                break;

            case R.id.tv_menu:
                // 全选点击事件
                if (adapter != null) {
                    // The menu only has a listener while some chapter is not downloaded, so this
                    // toggle is reachable only in that state.
                    selectAll = !selectAll;
                    updateSelectAllButton(true);
                }
                break;
            case R.id.commit_rl:
                // The task entry is recorded on every commit click, whatever commitMode is.
                TaskTracker.record(TaskTracker.buildEntry("task_batch_download ", false), true);
                // 点击下载按钮
                if (commitMode == 1) {
                    // 直接下载章节
                    if (selectedList != null) {
                        selectedList.clear();
                    } else {
                        selectedList = new ArrayList<BatchDownloadListResultInfo>();
                    }
                    // Mode 1 queues every entry of chapterList, not only the checked rows.
                    // selectedList is reused across clicks and refilled each time.
                    selectedList.addAll(chapterList);
                    confirmDownload();
                }
                if (commitMode == 3) {
                    // 用已有的订单id直接支付
                    if (selectedList != null) {
                        selectedList.clear();
                    } else {
                        selectedList = new ArrayList<BatchDownloadListResultInfo>();
                    }
                    selectedList.addAll(chapterList);
                    // Payment sends the ids of all chapters in chapterList to PayCallback;
                    // purchaseChapters identifies the order itself only by orderId.
                    Set<String> chapterIds = new HashSet<String>();
                    for (BatchDownloadListResultInfo chapter : chapterList) {
                        chapterIds.add(chapter.getChapterId());
                    }
                    purchaseChapters(chapterIds);
                }
                if (commitMode == 2) {
                    // 计算章节的价格
                    calculatePrice();
                }

                break;
            case R.id.btn_loading_refresh:
                loadChapterList();
                break;
            default:
                break;
        }

    }

    /**
     * 批量下载全选和取消全选相关操作.
     *
     * @param isClick 是否点击事件触发.
     */
    private void updateSelectAllButton(boolean isClick) {
        // When isClick is false, the adapter and the analytics are left alone, and only the menu
        // label is brought in line with selectAll.
        if (selectAll) {
            if (isClick) {
                String actionName = "bookdetail_BatchDownload_SelectAll";
                MobclickAgent.onEvent(ApplicationData.instance, actionName);
                StatisticsManager.INSTANCE.onEvent(actionName, false);
                adapter.selectAll();
            }
            menuText.setText(R.string.cancel_all_selected);
        } else {
            if (isClick) {
                String actionName = "bookdetail_BatchDownload_CancelSelectAll";

                MobclickAgent.onEvent(ApplicationData.instance, actionName);
                StatisticsManager.INSTANCE.onEvent(actionName, false);
                adapter.unselectAll();
            }
            menuText.setText(R.string.select_all);
        }
    }

    final void calculatePrice() {
        // 计算价格
        BatchDownloadCalculate calculate = new BatchDownloadCalculate();
        calculate.setBook_id(bookId);
        StringBuffer ids = new StringBuffer();

        // Sorts chapterList in place, so every later reader sees the order defined by
        // BatchDownloadListResultInfo's compareTo.
        Collections.sort(chapterList);
        for (BatchDownloadListResultInfo temp : chapterList) {
            ids.append(temp.getChapterId() + ",");
        }
        // Each id is followed by a comma, so chapters 3, 5 and 8 build "3,5,8,", and the substring
        // drops the last comma to give "3,5,8".
        calculate.setChapter_ids(ids.toString().substring(0,
                ids.length() - 1));
        ServerTask task = new ServerTask();
        // The price reply is handled by CalculateCallback with this activity.
        task.request(new CalculateCallback(this), calculate, this, "价格结算中,请稍后...", true,
                false, false, false);
    }

    private void purchaseChapters(Set<String> chapterIds) {
        // 关闭已显示的dialog
        if (dialog != null) {
            // This method can be reached from the payment dialog's buy button. Cancelling that
            // dialog first keeps it from staying open during the request.
            dialog.cancel();
        }
        String actionName = "bookdetail_BatchDownload_ConfirmPayment";
        MobclickAgent.onEvent(ApplicationData.instance, actionName);
        StatisticsManager.INSTANCE.onEvent(actionName, true);

        // 提交订单支付
        BatchDownloadPay pay = new BatchDownloadPay();
        // The order to pay is the one stored in orderId; chapterIds only travels to the callback.
        pay.setOrder_id(orderId);
        ServerTask download = new ServerTask();
        download.request(new PayCallback(this, chapterIds), pay, this,
                "购买中,请稍后...", true, false, false, false);
    }

    /**
     * 下载图书
     */
    final void confirmDownload() {
        String actionName = "bookdetail_BatchDownload_ConfirmDownload";
        MobclickAgent.onEvent(ApplicationData.instance, actionName);
        StatisticsManager.INSTANCE.onEvent(actionName, false);
        // The network state is queried twice: once for connectivity and once for its type.
        if (!CommonUtil.getNetworkState()
                .isConnectToNetwork()) {// 无网络
            CommonUtil.showToast(R.string.no_net_tip, false);
        } else if (CommonUtil.getNetworkState().getType() != ConnectivityManager.TYPE_WIFI) {
            // 非Wifi网络下
            showNoWifiDialog();
        } else {
            // On Wi-Fi, the download starts at once with isOnlyWifi true. On other networks, the
            // dialog's two buttons decide what happens.
            startDownload(true);
        }
    }

    /**
     * 开始下载选中的章节
     */
    private void startDownload(boolean isOnlyWifi) {
        // The set collapses duplicate chapter numbers before the status update.
        Set<Integer> newChapterNums = new HashSet<Integer>();
        for (BatchDownloadListResultInfo info : selectedList) {
            newChapterNums.add(info.getChapterNum());
        }
        // Selected rows get status 3 before the task starts, so the list and the progress bar
        // change at once rather than waiting for the first broadcast.
        adapter.updateStatus(
                newChapterNums,
                3);
        adapter.notifyDataSetChanged();
        updateLoadingProgress();

        // 开启新线程，不阻塞主线程
        (new DownloadTask(this, isOnlyWifi)).execute();

        // Both runnables run on ZWorkThread and are given only this activity; they do not block
        // the UI thread.
        ZWorkThread.postRunnable(new SaveSelectionRunnable(
                this));

        ZWorkThread.postRunnable(new RefreshRunnable(
                this));
        // arg1 is 0 and obj is the shared chapterList itself, not a copy. The handler processes
        // the message on its looper after this method returns.
        Message msg = Message.obtain();
        msg.arg1 = 0;
        msg.obj = chapterList;
        msg.what = MSG_BATCH_DOWNLOAD;
        // Selection and the select-all state are reset once the work has been queued. The next tap
        // on the menu therefore selects all again.
        if (adapter != null) {
            adapter.unselectAll();
        }
        handler.sendMessage(msg);
        menuText.setText(R.string.select_all);
        selectAll = false;
    }

    /**
     * 更新全选按钮的点击状态
     */
    final void updateMenuEnabled() {
        // The adapter must be non-null. This applies the same enable rule as applyLoadResult, but
        // asks the adapter rather than comparing counts.
        if (adapter.hasNotDownloaded()) {
            menuText.setTextColor(getResources().getColor(R.color.C_white));
            menuText.setOnClickListener(this);
        } else {
            menuText.setTextColor(Color.parseColor("#BEBEBE"));
            menuText.setOnClickListener(null);
        }
    }

    /**
     * 显示支付提示的dialog
     *
     * @param balanceInfo     包含余额章节等json信息的对象
     * @param noBalanceEnough true时显示余额明细并可购买，false时只提示充值
     */
    private void showPaymentDialog(BatchDownloadCalculateResultInfo balanceInfo,
                                   boolean noBalanceEnough) {
        View view = View.inflate(this, R.layout.dialog_batchdownload_buy, null);
        TextView infoTitle = (TextView) view
                .findViewById(R.id.tv_batchdownload_dialog_nomoney);
        // 余额的总体布局
        LinearLayout balanceLayout = (LinearLayout) view
                .findViewById(R.id.batchdownload_dialog_balance_ll);
        // 已购买章节的提示
        LinearLayout rechargedLayout = (LinearLayout) view
                .findViewById(R.id.batchdownload_dialog_rechargedNum_ll);

        Button cancel = (Button) view.findViewById(R.id.tv_batchdownload_dialog_left);
        Button buy = (Button) view.findViewById(R.id.tv_batchdownload_dialog_right);

        // When true, the dialog shows the balance and the count of chapters already bought, and
        // the right button buys. When false, it only offers recharge or cancel.
        if (noBalanceEnough) {
            infoTitle.setText("很抱歉，您的余额不足！");
            infoTitle.setGravity(Gravity.LEFT);
            balanceLayout.setVisibility(View.VISIBLE);
            rechargedLayout.setVisibility(View.VISIBLE);

            TextView balance = (TextView) view
                    .findViewById(R.id.tv_batchdownload_dialog_balance);
            TextView rechargedNum = (TextView) view
                    .findViewById(R.id.tv_batchdownload_dialog_rechargedNum);
            TextView balanceHint = (TextView) view
                    .findViewById(R.id.tv_batchdownload_dialog_balance_hint);
            // 塔券大于0时同时显示塔豆和塔券
            if (balanceInfo.getBalanceTaquan() > 0) {
                // A balance of 100 with 20 of the second currency reads as both amounts joined by
                // a plus, and an extra hint line is shown. With 0 of the second currency, only the
                // first amount appears.
                balance.setText(balanceInfo.getBalance() + "塔豆 + "
                        + balanceInfo.getBalanceTaquan()
                        + "塔券");
                balanceHint.setVisibility(View.VISIBLE);
            } else {
                balance.setText(balanceInfo.getBalance() + "塔豆");
                balanceHint.setVisibility(View.GONE);
            }
            // 拼接已购买的章数
            rechargedNum.setText(balanceInfo.getRechargedNum() + "章");
            cancel.setText("充值");
            buy.setText("购买");
            cancel.setTextColor(getResources().getColor(R.color.bottom_dialog_buy));
            buy.setTextColor(getResources().getColor(R.color.C_white));
            cancel.setOnClickListener(new RechargeClickListener(this));
            // The reply's chapter id list is copied into a set, so the buy button pays for exactly
            // those ids with duplicates removed.
            HashSet<String> chapterIds = new HashSet<String>(balanceInfo.getDownloadChapterIdList());
            buy.setOnClickListener(new PurchaseClickListener(this, chapterIds));
        } else {
            // 余额不足，只能充值
            infoTitle.setText("很抱歉！您的余额不足，请先充值。");
            // Centred text and hidden balance rows mark the short, recharge-only form of the same
            // layout.
            infoTitle.setGravity(Gravity.CENTER);
            balanceLayout.setVisibility(View.GONE);
            rechargedLayout.setVisibility(View.GONE);
            // 显示为取消和充值
            cancel.setText("取消");
            buy.setText("充值");
            cancel.setTextColor(getResources().getColor(R.color.text_btn_cancel));
            buy.setTextColor(getResources().getColor(R.color.C_white));
            cancel.setOnClickListener(new CancelClickListener(this));
            buy.setOnClickListener(new RechargeDialogListener(this));
        }

        // The field now refers to the new dialog; an earlier dialog is only closed where the code
        // cancels it, as in purchaseChapters.
        dialog = null;
        dialog = new CommonDialog(this, view, true, true, false);
        dialog.show();
    }

    /**
     * 不是WiFi状态下的下载提示
     */

    private void showNoWifiDialog() {
        // The flag is set before the dialog appears. NoWifiDismissListener is attached below and
        // runs however the dialog closes.
        pendingNoWifiDownload = true;
        View view = View.inflate(this, R.layout.dialog_batchdownload_nowifi,
                null);
        TextView title = (TextView) view
                .findViewById(R.id.tv_batchdownload_dialog_nomoney);
        Button btnWifi = (Button) view
                .findViewById(R.id.tv_batchdownload_dialog_left);
        Button btnAllNet = (Button) view
                .findViewById(R.id.tv_batchdownload_dialog_right);

        title.setText(R.string.dialog_nowifi_tip);
        btnWifi.setText(R.string.wifi_down);
        btnAllNet.setText(R.string.all_net_down);
        btnWifi.setOnClickListener(new WifiDownloadListener(this));
        btnAllNet.setOnClickListener(new AllNetDownloadListener(this));

        dialog = null;
        dialog = new CommonDialog(this, view, true, true, false);
        // The dismiss listener is set before show, so even an immediate dismissal reaches it.
        dialog.setOnDismissListener(new NoWifiDismissListener(this));
        dialog.show();
    }

    /**
     * 打开充值类型页面,并登记回调.
     */
    final void requestRechargeType() {
        // The callback is stored in the application-wide map under a new request id, and the same
        // id goes to openBrowser. This lets the recharge result be matched back to this screen's
        // callback.
        String url = CommonUtil.getHost() + "/android/recharge_type/";
        long urlId = CommonUtil.createRequestId();
        ApplicationData.instance.callbacks.put(urlId, callback);
        openBrowser(url, urlId);
    }


    /**
     * 根据数据库和文件系统确定章节下载状态并分组,完成后创建适配器.
     */
    class LoadChaptersTask extends AsyncTask<List<BatchDownloadListResultInfo>, Integer, Integer> {
        /**
         * 数据处理中的进度框
         */
        LoadingDialog progressDialog = null;

        /**
         * 数据库中记录的章节
         */
        Set<Integer> downloadedChapterNums = null;
        /**
         * 整本书的章节数
         */
        int totalCount = 0;

        /**
         * Runs on a worker thread, so the database query and directory listings stay off the UI
         * thread. Only the first list passed in is used.
         */
        @Override
        protected Integer doInBackground(List<BatchDownloadListResultInfo>... items) {
            return prepareChapters(items);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the work starts. ProgressCancelListener is given this
            // task, so cancelling the dialog reaches the task.
            progressDialog = new LoadingDialog(
                    BatchDownloadActivity.this,
                    BatchDownloadActivity.this
                            .getString(R.string.batch_download_data_process), true,
                    true);
            progressDialog
                    .setOnCancelListener(new ProgressCancelListener(this));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer count) {
            applyLoadResult(count);
        }

        /**
         * 加载并准备章节信息
         */
        protected Integer prepareChapters(List<BatchDownloadListResultInfo>... items) {

            // A获取数据库中已下载的章节信息
            List<ChapterInfo> downloadedChapters = database
                    .getChapters(bookId);
            // Holds chapter numbers that have a database row. The adapter and applyLoadResult use
            // it after the work is done.
            downloadedChapterNums = new HashSet<Integer>();
            if (downloadedChapters != null) {
                for (ChapterInfo info : downloadedChapters) {
                    downloadedChapterNums.add(info.getChapterNum());
                }
            }
            // B读取能标示真实下载状态的文件系统数据.
            Set<String> fileNames = new HashSet<String>();
            // The book folder is looked for under both storage roots, and file names from both go
            // into one set. A chapter's file may sit on either root.
            File dir = new File(Constants.STORAGE_PATH + Constants.BOOK_FOLDER
                    + bookId);
            File secondDir = new File(Constants.SECONDARY_STORAGE_PATH
                    + Constants.BOOK_FOLDER
                    + bookId);
            // A missing folder adds nothing, so a book with no files leaves fileNames empty.
            if (dir.exists()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    fileNames.add(file.getName());
                }
            }
            if (secondDir.exists()) {
                File[] files = secondDir.listFiles();
                for (File file : files) {
                    fileNames.add(file.getName());
                }
            }
            // C 更新章节的下载状态
            List<BatchDownloadListResultInfo> temp = items[0];
            // Kept for applyLoadResult, which compares it with the number of database rows.
            totalCount = temp.size();
            int notDownloadedCount = 0;
            for (BatchDownloadListResultInfo info : temp) {
                // 文件名规则为'bookId'_'chapterNum'.TDZ/txt
                String filenameTdz = bookId + "_"
                        + info.getChapterNum() + ".TDZ";
                String filenameTxt = bookId + "_"
                        + info.getChapterNum() + ".txt";

                // Only chapters with a database row are touched. For book "b", chapter 7 gets
                // status 2 if "b_7.TDZ" or "b_7.txt" exists, otherwise status 3 and is counted.
                // Chapters with no row keep the status the server gave them.
                if (downloadedChapterNums.contains(info.getChapterNum())) {
                    if (fileNames.contains(filenameTdz)
                            || fileNames.contains(filenameTxt)) {
                        info.setDownloadStatus(2);
                    } else {
                        info.setDownloadStatus(3);
                        notDownloadedCount++;
                    }
                }
            }
            // 每20章分为一组.
            for (int i = 0; i <= temp.size() / 20; i++) {
                List<BatchDownloadListResultInfo> group = null;
                // Groups are subList views of the same list, so status changes on entries show in
                // the groups too. With 45 chapters, i runs 0 to 2 and gives 0-19, 20-39 and 40-44.
                if ((i + 1) * 20 - 1 >= temp.size()) {
                    group = temp.subList(i * 20, temp.size());
                } else {
                    group = temp.subList(i * 20, (i + 1) * 20);
                }
                // When the size is a multiple of 20, such as 40, the last pass yields subList(40,
                // 40). That list is empty and is dropped here.
                if (group != null && group.size() > 0) {
                    chapterGroups.add(group);
                }
            }
            // The count is of chapters that have a database row but no file on either storage
            // root.
            return notDownloadedCount;
        }

        protected void applyLoadResult(Integer notDownloadedCount) {
            // Compares counts, not members. With 100 chapters and 98 database rows, the menu is
            // enabled even if some of those rows have no file.
            if (downloadedChapterNums.size() < totalCount) {// 有没下载的章节
                menuText.setTextColor(getResources().getColor(R.color.C_white));
                menuText.setOnClickListener(BatchDownloadActivity.this);
            } else {
                menuText.setTextColor(Color.parseColor("#BEBEBE"));
                menuText.setOnClickListener(null);
            }
            // The dialog may already be gone, for example after a cancel. Any error from dismiss
            // is swallowed so the rest of the result still applies.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            // This is the first registration; onResume handles later ones because the adapter
            // exists from here on.
            registerDownloadReceiver();

            // 在UI显示相关信息.
            if (chapterGroups.size() > 0) {
                // The adapter gets the groups, the database chapter set, the handler and the
                // not-downloaded count; all status changes go through it.
                adapter = new BatchDownloadAdapter(BatchDownloadActivity.this,
                        chapterGroups, downloadedChapterNums, handler, bookId, startPosition, notDownloadedCount);
                listView.setAdapter(adapter);
                loadingView.setVisibility(View.GONE);
                loadingFailView.setVisibility(View.GONE);
            } else {
                // With no chapters, the loading view stays visible and only the progress bar is
                // hidden.
                progressBar.setVisibility(View.INVISIBLE);
            }
            // If the adapter already reports a running download, for example after a reload, the
            // progress bar is shown again.
            updateLoadingProgress();
        }
    }

}
