/*
 * Shows a book's chapters in groups of twenty so the user can pick chapters, see the discounted
 * price and balance, and then download them free, buy and download them, or recharge first.
 * loadChapters fetches the chapter list and pricing from the server and hands the chapters to
 * ChapterFilterTask, which marks chapters already on disk, re-queues recorded chapters whose files
 * are missing, and builds the adapter. The adapter reports selection changes through uiHandler,
 * which drives updateTotalPrice and the pay-mode button. A commit click goes through
 * submitFreeDownload or purchaseChapters into startBatchDownload, which writes a list file and
 * starts DownloadServer. Download progress comes back over EventBus and updates chapter states in
 * the adapter.
 */
package com.tallatix.android.ui.view.books;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.UserAccount;
import com.tallatix.android.model.json.BatchDownloadCheckPay;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.BatchDownloadListResult;
import com.tallatix.android.model.json.result.BatchDownloadListResultDiscounts;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;
import com.tallatix.android.model.json.result.CheckPayResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.BatchDownloadApi;
import com.tallatix.android.service.DownloadServer;
import com.tallatix.android.ui.theme.dialog.base.ThemeDialog;
import com.tallatix.android.ui.theme.dialog.MessageDialog;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;
import com.tallatix.android.ui.theme.dialog.RechargeBottomDialog;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.books.adapter.BatchDownloadAdapter;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.reader.manager.OfflineDirectoryManager;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TDToolbarView;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批量下载
 */
@SuppressLint("NewApi")
public class BatchDownloadActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Read by the PatchProxy.proxy check at the top of each method; when a patch claims the call,
     * the check returns true and the method body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "tadu:BatchDownloadActivity";
    /**
     * Message codes handled by uiHandler. A selection change carries the selected list in obj, the
     * selected count in arg1 and a chapter count in arg2. Select-all carries a Boolean in obj. The
     * price recheck carries nothing and reads checkPayResult instead.
     */
    public static final int MSG_SELECTION_CHANGED = 1001;
    public static final int MSG_SELECT_ALL_CHANGED = 1004;
    public static final int MSG_PRICE_RECHECKED = 1005;

    private TDToolbarView toolbar;
    private TDStatusView statusView;
    private TextView toolbarMenu;
    private ProgressBar toolbarProgress;
    private ExpandableListView listView;
    /**
     * Rebuilt on each showNoWifiDialog call; the button handlers and the dismiss listener all
     * refer to whichever dialog is currently stored here.
     */
    private Dialog nowifiDialog = null;
    private BatchDownloadAdapter adapter = null;
    private BatchDownloadReciever receiver = null;// 网络变化广播
    /**
     * Replaced by the filter task's group list on every load; the adapter is built on this same
     * list, so clearing it empties the visible list.
     */
    private List<List<BatchDownloadListResultInfo>> chapterGroups = null;// 按组划分的全部章节
    /**
     * Set from each MSG_SELECTION_CHANGED message to the list the adapter sends, and read by
     * pricing, purchase and the commit click.
     */
    private List<BatchDownloadListResultInfo> selectedChapters = null;// 选中的章节
    /**
     * Filled from selectedChapters just before a free download or purchase, so startBatchDownload
     * still knows what to queue after the selection is cleared.
     */
    private List<BatchDownloadListResultInfo> payChapters = null;// 待购买或下载的章节，点击下载或购买时重新赋值
    private List<BatchDownloadListResultDiscounts> discounts = null;// 优惠信息（非会员）
    /**
     * When the user is a member and this is non-null, it replaces the tiered discounts completely.
     */
    private Integer memberDiscount = null;// 会员折扣
    private boolean isMember = false;// 是否为会员
    /**
     * Positions of the groups the user has opened, kept so they can be reopened after the adapter
     * is rebuilt.
     */
    private HashSet<Integer> expandedGroups = new HashSet<>();
    /**
     * Chapter numbers that were selected when the server rejected the price; they are selected
     * again after the reload.
     */
    private Set<Integer> pendingChapters = null;// 价格校验失败时需要重新选中的章节
    private CheckPayResult checkPayResult;// 服务器校验返回的购买信息
    /**
     * Set by onPriceInvalid and cleared in the filter task's onPostExecute once the reloaded list
     * has been shown with the server prices.
     */
    private boolean priceInvalid;// 价格是否已失效需要重新计算
    private boolean allSelected = false;
    private TextView wifiAlertText;
    private TDButton commitButton;
    private String domain;
    private String bookId;
    private BookInfo bookInfo;// 当前书籍信息
    private ChapterDirectoryDao chapterDb;
    private TextView checkedCountText;
    private TextView checkedCountHint;
    private TextView priceText;
    private TextView discountText;
    private TextView balanceText;
    private View bottomLayout;
    private ChapterFilterTask chapterTask;
    /**
     * Kept so that loadChapters' onComplete can dismiss it after the price-recheck reload.
     */
    private ProgressMessageDialog loadingDialog;// 重新计算价格时的进度对话框
    /**
     * Both balances are added together in every affordability check, so either currency counts
     * toward the price.
     */
    private int taquanBalance;// 塔券余额
    private int tadouBalance;// 塔豆余额
    /**
     * Created with the no-argument Handler constructor, so it is bound to the thread that builds
     * the activity, which is the main thread; every message here touches views.
     */
    private Handler uiHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5273, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                case MSG_SELECTION_CHANGED:// 选中的章节发生变化
                    // The value 1 makes updatePayMode choose free download; other values fall
                    // through to the affordability checks.
                    int chapterCount = msg.arg2;
                    int num = msg.arg1;// 选中数量
                    Logger.debug(TAG, "当前选中数量：" + num);
                    // The same list object the adapter sent, not a copy made here.
                    selectedChapters = (List<BatchDownloadListResultInfo>) msg.obj;
                    // Recomputes price, discount label and button state for the new selection.
                    updateTotalPrice(chapterCount, num);
                    break;

                case MSG_SELECT_ALL_CHANGED: // 全选或者全不选
                    // Reflects the adapter's state; false is passed below so the adapter is not
                    // told to change its selection again.
                    allSelected = (Boolean) msg.obj;
                    refreshSelectAllMenu(false);// 更新menu文字
                    break;

                case MSG_PRICE_RECHECKED:// 服务器校验价格后重新展示
                    // A server sum of 0 maps to 1, which updatePayMode treats as free download;
                    // any other sum gives -1, which goes on to the balance check.
                    int num1 = checkPayResult.getSum() == 0 ? 1 : -1;

                    // In full-book mode affordability uses the member or full-book price instead
                    // of the server's discounted chapter price. These checks use strict
                    // greater-than, while updateTotalPrice uses greater-or-equal.
                    if (onlyWhole > 0) {
                        if (vipPrice > 0) {
                            updatePayMode(num1, selectedChapters.size(), (tadouBalance + taquanBalance) > vipPrice);
                        } else {
                            updatePayMode(num1, selectedChapters.size(), (tadouBalance + taquanBalance) > wholePrice);
                        }
                    } else {
                        updatePayMode(num1, selectedChapters.size(), (tadouBalance + taquanBalance) > checkPayResult.getDiscountTadou());
                    }

                    // Full-book mode passes 1 or -1 as the discount, which updatePriceText only
                    // uses to decide whether to strike through the first price.
                    if (onlyWhole > 0) {
                        if (vipPrice > 0) {
                            updatePriceText(wholePrice, vipPrice, wholePrice > vipPrice ? 1 : -1);
                        } else {
                            updatePriceText(onlyWholePrice, wholePrice, onlyWholePrice > wholePrice ? 1 : -1);
                        }
                    } else {
                        // Displays the prices the server returned rather than recomputing them
                        // locally.
                        updatePriceText(checkPayResult.getSum(), checkPayResult.getDiscountTadou(), checkPayResult.getDiscountValue());
                    }

                    // The reload built a new adapter, so the opened groups and the scroll position
                    // have to be applied again.
                    expandSelectedGroups();
                    restoreScrollPosition();

                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * True while the no-WiFi dialog is up and no button has been pressed; the dismiss listener
     * checks it to tell a button press from a back-out.
     */
    private boolean nowifiDialogShowing;
    /**
     * When true, the chapter-count discount tiers are skipped and a sale tag may be shown instead.
     */
    private boolean isActivity;
    /**
     * A positive value means a member full-book price exists; 0 or less means it does not.
     */
    private int vipPrice;
    private int wholePrice;
    /**
     * Receives the ResponseInfo result of AccountRequest.subscribeBook, which purchaseChapters
     * uses in full-book mode.
     */
    private Handler payHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5286, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }

            ResponseInfo responseInfo = (ResponseInfo) msg.obj;
            switch (responseInfo.getStatus()) {
                case 100:
                    // Status 100: the whole book is bought, so every chapter is marked in the
                    // adapter before the download starts and the balance is reloaded.
                    adapter.markAllDownloaded();// 标记全部章节并刷新adapter
                    adapter.notifyDataSetChanged();
                    // Passing false makes the no-WiFi dialog show the paid-download text.
                    startDownloadWithNetworkCheck(false);
                    refreshBalance();
                    AppUtils.showToast("购买成功", false);
                    break;
                case 141:
                    // Status 141: the balance is too low, so it is fetched again, which reprices
                    // the current selection.
                    AppUtils.showToast("余额不足，更新余额。", false);
                    refreshBalance();
                    break;
                default:
                    AppUtils.showToast(responseInfo.getMessage(), false);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shown beside wholePrice when no member price exists; if it is higher, the full-book price
     * line gets a struck-out original price.
     */
    private int onlyWholePrice;// 只买全本的价格
    private RechargeBottomDialog rechargeDialog;
    private TextView firstChargeText;
    private View firstChargeLayout;
    /**
     * Set by updatePriceText to the price it displayed; purchaseChapters sends this value to the
     * server for checking.
     */
    private int paymentPrice;// 优惠后的实际价格
    /**
     * One of -1 (nothing to pay or download), 1 (free), 3 (buy and download) or 4 (recharge and
     * buy), set only through setPayMode.
     */
    private int payMode;// 支付模式
    /**
     * A value of 0 sends paid actions to the login tip screen; null or other values do not.
     */
    private Integer userStatus;// 用户登录状态
    /**
     * Any positive value switches pricing and purchase to full-book mode.
     */
    private int onlyWhole;// 是否仅全本购买
    /**
     * Recorded by onScroll and reapplied by restoreScrollPosition after the list is rebuilt.
     */
    private int scrollPosition;// 记录当前页面的滑动位置
    private int scrollOffset;// 记录当前页面滑动的偏移
    /**
     * Cleared after the member tip is first shown, so reloads within the same activity do not show
     * it again.
     */
    private boolean memberTipPending = true; // 会员提示是否尚未弹出

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5227, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);

        // Registered before any request starts so that download-complete events are not missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.batchdownload_layout);

        final Intent intent = getIntent();
        if (intent != null) {
            // Every request and file name below uses bookId, and onChapterDownloaded calls equals
            // on it, so the intent must carry it.
            bookId = intent.getStringExtra("bookId");
        }

        // initViews ends by calling loadChapters, so the first request goes out from here.
        initViews();

        // Assigned after the first request has gone out. That works because its first reader,
        // ChapterFilterTask, is only started from the request's success callback.
        chapterDb = new ChapterDirectoryDao();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5228, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        toolbar = findViewById(R.id.toolbar);
        statusView = findViewById(R.id.status_view);
        toolbarMenu = findViewById(R.id.toolbar_menu);
        toolbarProgress = findViewById(R.id.toolbar_progress);
        wifiAlertText = findViewById(R.id.tv_wifi_alert);
        commitButton = findViewById(R.id.tv_commit);
        checkedCountText = findViewById(R.id.tv_checked_count);
        checkedCountHint = findViewById(R.id.tv_checked_count_hint);
        priceText = findViewById(R.id.tv_price);
        discountText = findViewById(R.id.tv_discount);
        balanceText = findViewById(R.id.tv_balance);
        bottomLayout = findViewById(R.id.batchdownload_bottom_rl);
        listView = findViewById(R.id.batchdownload_elv);
        firstChargeLayout = findViewById(R.id.batchdownload_bottom_firstcharge);
        firstChargeText = findViewById(R.id.batchdownload_firstcharge_tv);

        toolbarMenu.setText("全选");

        commitButton.setOnClickListener(this);
        firstChargeText.setOnClickListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
        listView.setOnScrollListener(this);

        // The status view reports its current status and a retry flag; only status 32 is handled.
        statusView.setOnStatusClickListener((this::onStatusRetry));

        loadChapters(true);
    }

    private void onStatusRetry(int status, boolean retry) {
        if (PatchProxy.proxy(new Object[]{status, retry ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5272, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        switch (status) {
            // Status 32 is the load-failed state set by loadChapters; retry is allowed only while
            // the device has a network.
            case 32:// 加载失败后重试
                if (AppUtils.getNetworkState().isConnectToNetwork())// 判断网络
                {
                    loadChapters(true);
                } else {
                    AppUtils.showToast("网络异常，请检查网络！", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once if a receiver is already registered, so the calls from onResume and the
     * filter task cannot register it twice.
     */
    private void registerNetworkReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5229, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (receiver != null) {
            return;
        }
        receiver = new BatchDownloadReciever();
        IntentFilter filter = new IntentFilter();
        // Listens for the connectivity-change broadcast so that the WiFi warning and progress
        // indicator follow the network state; the priority is set to the largest int.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, filter);
    }

    /**
     * Shows the toolbar spinner while the adapter still reports chapters being cached, and returns
     * that same answer; with no adapter yet it returns false and changes nothing.
     */
    private boolean updateLoadingState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5230, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (adapter == null) {
            return false;
        }
        if (adapter.hasCaching()) {
            toolbarProgress.setVisibility(View.VISIBLE);// 仍有下载中的章节时显示进度
            return true;
        } else {
            toolbarProgress.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * Hides the warning on a connected network; otherwise it shows the warning and also hides the
     * toolbar spinner.
     */
    private void setNetworkAlertVisible(boolean isWifi) {
        if (PatchProxy.proxy(new Object[]{isWifi ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5231, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (isWifi) {
            wifiAlertText.setVisibility(View.GONE);
        } else {
            toolbarProgress.setVisibility(View.INVISIBLE);
            wifiAlertText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isClick true the user pressed the menu, so the event is reported and the adapter's
     * selection changes; with false only the menu text is synced to allSelected.
     */
    private void refreshSelectAllMenu(boolean isClick) {
        if (PatchProxy.proxy(new Object[]{isClick ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5232, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (allSelected) {
            if (isClick) {
                StatisticsEvents.reportEvent("bookdetail_BatchDownload_SelectAll");
                adapter.selectAllChapters();// 所有选中
            }
            toolbarMenu.setText(R.string.cancel_all_selected);
        } else {
            if (isClick) {
                StatisticsEvents.reportEvent("bookdetail_BatchDownload_CancelSelectAll");
                adapter.deselectAllChapters();// 所有不选
            }
            toolbarMenu.setText(R.string.select_all);
        }
    }

    /**
     * The select-all menu stays clickable only while the adapter still has groups with chapters
     * that can be picked; otherwise it is greyed out and its listener removed.
     */
    private void updateToolbarMenuState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5233, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (adapter.hasPendingGroups()) {
            toolbarMenu.setTextColor(ContextCompat.getColor(ApplicationData.instance, R.color.comm_toolbar_menu_color));
            toolbarMenu.setOnClickListener(this);
        } else {
            toolbarMenu.setTextColor(ContextCompat.getColor(ApplicationData.instance, R.color.comm_toolbar_menu_disable_color));// 没有可选章节时不能点击全选
            toolbarMenu.setOnClickListener(null);
        }
    }

    /**
     * Both values are read by the price checks and by the balance line in updateSummary; callers
     * must refresh the summary afterwards to show them.
     */
    private void setBalances(int tadou, int taquan) {
        taquanBalance = taquan;
        tadouBalance = tadou;
    }

    /**
     * The freeDownload flag only chooses the tip text; the buttons decide whether the download
     * waits for WiFi.
     */
    private void showNoWifiDialog(boolean freeDownload) {
        if (PatchProxy.proxy(new Object[]{freeDownload ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5234, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Set before the dialog is built so that a dismiss without a button press is known to be a
        // back-out.
        nowifiDialogShowing = true;

        View view = View.inflate(this, R.layout.dialog_batchdownload_nowifi, null);
        final TextView tipText = view.findViewById(R.id.tv_batchdownload_dialog_nomoney);
        Button btnLeft = view.findViewById(R.id.tv_batchdownload_dialog_left);
        Button btnRight = view.findViewById(R.id.tv_batchdownload_dialog_right);

        tipText.setText(freeDownload ? R.string.dialog_nowifi_tip_free : R.string.dialog_nowifi_tip_unfree);
        btnLeft.setText(R.string.talk_to_later);
        btnRight.setText(R.string.continue_to_down);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5287, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // "Later": the download is still queued, but with the only-WiFi flag set.
                startBatchDownload(true);
                // Cleared before cancel so that the dismiss listener, which runs on cancel, does
                // not start a second download.
                nowifiDialogShowing = false;
                nowifiDialog.cancel();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5288, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // "Continue": the download runs on the current mobile network.
                startBatchDownload(false);
                nowifiDialogShowing = false;
                if (nowifiDialog != null)
                    nowifiDialog.cancel();
            }
        });
        // The previous dialog object is dropped here, not dismissed.
        nowifiDialog = null;
        nowifiDialog = new ThemeDialog(this);
        nowifiDialog.setContentView(view);
        nowifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface unused) {
                if (PatchProxy.proxy(new Object[]{unused}, this, changeQuickRedirect, false, 5289, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Reached only when the dialog was dismissed without a button, for example by
                // back; the chapters are then queued for WiFi only.
                if (nowifiDialogShowing)
                    startBatchDownload(true);
            }
        });
        nowifiDialog.show();
    }

    /**
     * Reopens each remembered group. Exceptions are swallowed, so a position that no longer exists
     * after a reload does not break the refresh.
     */
    private void expandSelectedGroups() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5235, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            for (Integer value : expandedGroups) {
                listView.expandGroup(value);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posted to the list so it runs after the new adapter has been laid out; setting the selection
     * before layout could be lost.
     */
    private void restoreScrollPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5236, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        listView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5290, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                listView.setSelectionFromTop(scrollPosition, scrollOffset);
            }
        });
    }

    /**
     * 计算价格，判断模式，以及折扣相关计算
     */
    private void updateTotalPrice(int chapterCount, int checkedCount) {
        if (PatchProxy.proxy(new Object[]{chapterCount, checkedCount}, this, changeQuickRedirect, false, 5237, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        int chargeCount = 0;// 收费章节数量
        int totalPrice = 0;
        boolean canAfford = false; // 余额是否足够
        // Only chapters with status -1, the charged ones, count toward price and discount; free
        // chapters in the selection add nothing.
        for (BatchDownloadListResultInfo chapter : selectedChapters) {
            if (chapter.getStatus() == -1) {// 收费章节
                chargeCount++;
                totalPrice += chapter.getPrice();
            }
        }
        // The discount is a percentage from 1 to 100 chosen by the number of charged chapters.
        int discount = getDiscountForCount(chargeCount);
        // Worked example: 333 tadou at discount 85 gives 333 × 85 / 100 = 283.05, which the floor
        // below turns into 283; at discount 100 the price is unchanged.
        double discountedPrice = (totalPrice * discount) / 100.0f;
        int chargePrice = (int) Math.floor(discountedPrice);

        // 余额判断
        if (onlyWhole > 0) { // 全本模式
            if (vipPrice > 0) {
                canAfford = (tadouBalance + taquanBalance) >= vipPrice;
            } else {
                canAfford = (tadouBalance + taquanBalance) >= wholePrice;
            }
        } else {
            canAfford = (tadouBalance + taquanBalance) >= chargePrice;
        }

        // updateSummary also calls updatePriceText, which stores paymentPrice; that must happen
        // before any purchase sends the price.
        updateSummary(checkedCount, totalPrice, chargePrice, discount);// 更新选中章节
        // checkedCount is passed as the second argument, so a selection of 0 always gives mode -1.
        updatePayMode(chapterCount, checkedCount, canAfford);// 更新支付方式
        Logger.debug(TAG, "收费章节数量：" + chargeCount);
        Logger.debug(TAG, "当前折扣：" + discount);
        Logger.debug(TAG, "原价：" + totalPrice + ",折扣价：" + discountedPrice + ",塔豆余额：" + tadouBalance + ",塔券余额：" + taquanBalance);
    }

    /**
     * 根据收费章节数量获取折扣，会员优先使用会员折扣
     *
     * @param count 收费章节数量
     * @return 折扣值
     */
    private int getDiscountForCount(int count) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{count}, this, changeQuickRedirect, false, 5238, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // 100 means full price; the result is a percentage of the original price.
        int discount = 100;// 默认不打折

        // Members with a configured discount get it directly, without the tier lookup or the clamp
        // at the end.
        if (isMember && memberDiscount != null) {// 会员使用会员折扣
            return memberDiscount;
        }

        // During an activity (isActivity) the tier table is skipped and the result stays 100.
        if (!isActivity && discounts != null) {
            Collections.sort(discounts, new Comparator<BatchDownloadListResultDiscounts>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(BatchDownloadListResultDiscounts discounts1, BatchDownloadListResultDiscounts discounts2) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{discounts1, discounts2}, this, changeQuickRedirect, false, 5291, new Class[]{BatchDownloadListResultDiscounts.class, BatchDownloadListResultDiscounts.class}, Integer.TYPE);
                    if (result.isSupported) {
                        return (Integer) result.result;
                    }

                    // Sorts tiers by chapter count from largest to smallest so that the first
                    // match below is the largest threshold reached.
                    return (discounts1.getChapterCount() > discounts2.getChapterCount()) ? -1 : ((discounts1.getChapterCount() == discounts2.getChapterCount()) ? 0 : 1);
                }
            });
            // Example: tiers {10→95, 50→90, 100→85} sort to 100, 50, 10; a count of 60 fails 100,
            // matches 50 and yields 90; a count of 5 matches none and stays 100.
            for (BatchDownloadListResultDiscounts discountConfig : discounts) {
                if (count >= discountConfig.getChapterCount()) {
                    discount = discountConfig.getDiscountValue();
                    break;
                }
            }
        }
        // A zero or negative configured value is treated as no discount.
        return discount <= 0 ? 100 : discount;
    }

    /**
     * 根据不同的扣费模式展示不同样式
     *
     * @param mode 支付模式
     */
    private void setPayMode(int mode) {
        if (PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 5239, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Stored for onClick, which branches on this value when the commit button is pressed.
        payMode = mode;
        // Passed to the button as its border style: 1 for disabled or free, 3 for buy, 2 for
        // recharge.
        int btnEnabled = 1;
        boolean enabled = false;
        String btnText;
        switch (payMode) {
            case 1:// 免费下载
                enabled = true;
                btnText = "免费下载";
                break;
            // Any unknown mode is shown the same way as -1: disabled, prompting for a selection.
            default:
            case -1:
                btnText = "请选择要下载的章节";
                break;
            case 3:
                enabled = true;
                btnText = "购买并下载";
                btnEnabled = 3;
                break;
            case 4:
                btnText = "充值并购买";
                btnEnabled = 2;
                enabled = true;
                break;
        }
        commitButton.setText(btnText);
        commitButton.setBorderStyle(btnEnabled);
        commitButton.setEnabled(enabled);
    }

    /**
     * The checks run in order: nothing selected gives -1, a chapterCount of 1 gives free download,
     * then the balance chooses between buying (3) and recharging (4).
     */
    private void updatePayMode(int chapterCount, int chargeChapterCount, boolean canAfford) {
        if (PatchProxy.proxy(new Object[]{chapterCount, chargeChapterCount, canAfford ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5240, new Class[]{Integer.TYPE,
        Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (chargeChapterCount == 0) {
            setPayMode(-1);
        } else if (chapterCount == 1) {// 免费下载
            setPayMode(1);
        } else if (canAfford) {// 购买并下载
            setPayMode(3);
        } else {// 充值并购买
            setPayMode(4);
        }
    }

    /**
     * totalPrice receives the paid price from updatePriceText, so a zero payment hides the tag.
     */
    private void showMemberDiscountTag(int realDiscount, int totalPrice) { // 会员折扣标签
        if (PatchProxy.proxy(new Object[]{realDiscount, totalPrice}, this, changeQuickRedirect, false, 5241, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Converts a percentage to the tenths form the label uses: 85 becomes 8.5, 90 becomes 9.0;
        // 100 or more and 0 or less show no tag.
        float discountNumber = realDiscount / 10.0f;
        if (discountNumber >= 10 || discountNumber <= 0 || totalPrice == 0) {// 不显示折扣标签
            discountText.setVisibility(View.GONE);
        } else {
            discountText.setTextColor(ContextCompat.getColor(this, R.color.white));
            discountText.setVisibility(View.VISIBLE);
            discountText.setBackgroundResource(R.drawable.discount_member_tag_a);

            int discountNumberInt = (int) discountNumber;
            // Whole numbers drop the decimal, so 90 shows as "9" and 85 as "8.5".
            String discountValue = discountNumber == discountNumberInt ? String.valueOf(discountNumberInt) : String.valueOf(discountNumber);
            discountText.setText(getString(R.string.member_discount_value_text, String.valueOf(discountValue)));
        }
    }

    private void showDiscountTag(int realDiscount) {
        if (PatchProxy.proxy(new Object[]{realDiscount}, this, changeQuickRedirect, false, 5242, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // In full-book mode realDiscount is the 1 or -1 flag from updatePriceText's callers. Only
        // a positive flag enters here, showing the member tag when a member price exists and never
        // the percentage tags.
        if (onlyWhole > 0 && realDiscount > 0) { // 全本模式
            if (vipPrice > 0) { // 有会员价时显示会员标签
                discountText.setVisibility(View.VISIBLE);
                discountText.setBackgroundResource(R.drawable.book_order_vip);
            }
            return;
        }

        // A -1 full-book flag reaches here as -0.1 and so takes the no-discount branch.
        float discountNumber = realDiscount / 10.0f;
        if (discountNumber >= 10 || discountNumber <= 0) {// 无折扣
            // With no discount, a running activity with a nonzero paid price shows a sale tag
            // instead.
            if (isActivity && paymentPrice > 0) {
                discountText.setVisibility(View.VISIBLE);
                discountText.setBackgroundResource(R.drawable.sale_price_tag);
                discountText.setText(getString(R.string.sale_price_text));
            } else {
                discountText.setVisibility(View.GONE);
            }
        } else {// 按折扣力度显示不同标签
            discountText.setVisibility(View.VISIBLE);

            // Tag styles by depth: 9 and up uses style a, 8.5 to under 9 style b, anything deeper
            // style c; for example 70 becomes 7.0 and gets style c.
            if (discountNumber >= 9) {
                discountText.setBackgroundResource(R.drawable.discount_tag_a);

            } else if (discountNumber >= 8.5) {
                discountText.setBackgroundResource(R.drawable.discount_tag_b);
            } else {
                discountText.setBackgroundResource(R.drawable.discount_tag_c);
            }
            int discountNumberInt = (int) discountNumber;
            // Same formatting as the member tag: 95 shows as "9.5", 80 as "8".
            String discountValue = discountNumber == discountNumberInt ? String.valueOf(discountNumberInt) : String.valueOf(discountNumber);
            discountText.setText(getString(R.string.discount_value_text, String.valueOf(discountValue)));
        }
    }

    /**
     * 更新选中数量、价格与余额展示
     */
    private void updateSummary(int checkedChapterCount, int totalPrice, int realPrice, int realDiscount) {
        if (PatchProxy.proxy(new Object[]{checkedChapterCount, totalPrice, realPrice, realDiscount}, this, changeQuickRedirect, false, 5243, new Class[]{Integer.TYPE, Integer.TYPE,
        Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The count is placed between two string resources so that the number alone can be
        // enlarged.
        String countStr = String.valueOf(checkedChapterCount);
        String checkedCountStart = getString(R.string.checked_chapter_count_start_text);
        String checkedCountEnd = getString(R.string.checked_chapter_count_end_text);
        String checkedCount = checkedCountStart + countStr + checkedCountEnd;
        String balanceStr = getString(R.string.user_balance_start_text, String.valueOf(tadouBalance), String.valueOf(taquanBalance));
        String balanceEnd = getString(R.string.user_balance_end_text);
        String balance = balanceStr + balanceEnd;
        SpannableString checkedCountSpan = new SpannableString(checkedCount);
        // Enlarges only the digits of the count by 1.5 times; the span runs from the end of the
        // start text to the end of the number.
        checkedCountSpan.setSpan(new RelativeSizeSpan(1.5f), checkedCountStart.length(), checkedCountStart.length() + countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkedCountText.setText(checkedCountSpan);

        // The hint is shown only in full-book mode, where the selection does not decide what is
        // bought.
        if (onlyWhole > 0) {
            checkedCountHint.setVisibility(View.VISIBLE);
        } else {
            checkedCountHint.setVisibility(View.GONE);
        }

        // Full-book mode ignores the computed chapter prices. With a member price it shows
        // full-book versus member price, otherwise only-full-book versus full-book; the third
        // argument is 1 when the first price is higher, else -1.
        if (onlyWhole > 0) { // 全本模式
            if (vipPrice > 0) {
                updatePriceText(wholePrice, vipPrice, wholePrice > vipPrice ? 1 : -1);
            } else {
                updatePriceText(onlyWholePrice, wholePrice, onlyWholePrice > wholePrice ? 1 : -1);
            }
        } else {
            updatePriceText(totalPrice, realPrice, realDiscount);
        }

        SpannableString balanceSpan = new SpannableString(balance);
        // Greys only the trailing part of the balance line; the amounts keep the view's own
        // colour.
        balanceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#818181")), balanceStr.length(), balanceStr.length() + balanceEnd.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceText.setText(balanceSpan);
    }

    private void updatePriceText(int totalPrice, int realPrice, int realDiscount) {
        if (PatchProxy.proxy(new Object[]{totalPrice, realPrice, realDiscount}, this, changeQuickRedirect, false, 5244, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void
                .TYPE).isSupported) {
            return;
        }

        // The struck original price appears only for a discount strictly between 0 and 100 with a
        // nonzero original; the full-book flag 1 qualifies and -1 does not.
        boolean showDiscount = false;
        // File.separator is "/" on Android and is used here only as the visible divider between
        // the two prices.
        String delimiter = File.separator;
        // Stored before anything is drawn, so whatever price the line shows is the one
        // purchaseChapters later sends.
        paymentPrice = realPrice;
        if (realDiscount < 100 && realDiscount > 0 && totalPrice > 0) {
            showDiscount = true; // 显示划线原价
        }
        String priceStart = getString(R.string.chapter_price_start_text);
        // The full-book marker is added to the unit in full-book mode.
        String priceEnd = onlyWhole > 0 ? getString(R.string.user_tadou_text) + "(全本)" : getString(R.string.user_tadou_text);
        String totalPriceStr = String.valueOf(totalPrice);
        String realPriceStr = String.valueOf(realPrice);
        String firstContainer = priceStart + realPriceStr + priceEnd;
        // Example: start + "270" + unit, then "/300塔豆" when discounted; with no discount only the
        // first part is built.
        String priceContainer = firstContainer + (showDiscount ? delimiter + totalPriceStr + "塔豆" : "");
        SpannableString priceSpan = new SpannableString(priceContainer);
        // Enlarges and colours only the digits of the paid price.
        priceSpan.setSpan(new RelativeSizeSpan(1.5f), priceStart.length(), priceStart.length() + realPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FD8200")), priceStart.length(), priceStart.length() + realPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (showDiscount) {
            // The grey colour covers the divider too, but the strikethrough starts after the
            // divider so only the original price is struck.
            priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#818181")), firstContainer.length(), priceContainer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new StrikethroughSpan(), firstContainer.length() + delimiter.length(), priceContainer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        priceText.setText(priceSpan);

        // Members and non-members get different tag logic; member tags ignore full-book mode.
        if (isMember) {
            showMemberDiscountTag(realDiscount, paymentPrice);// 会员折扣标签
        } else {
            showDiscountTag(realDiscount);// 普通折扣标签
        }
    }

    private void refreshBalanceDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5245, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // This dialog offers the user a retry after a failed balance refresh.
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setContentText("余额获取失败，点击“刷新”重试");
        messageDialog.setPositiveButton(R.string.comment_refresh_label, view -> onBalanceRetryClicked(messageDialog, view));
        messageDialog.setNegativeButton(R.string.cancel, view -> onBalanceCancelClicked(messageDialog, view));
        messageDialog.show();
    }

    /**
     * Closes the failure dialog before requesting the balance again; a new failure opens a new
     * dialog from refreshBalance's onError.
     */
    private void onBalanceRetryClicked(MessageDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 5271, new Class[]{MessageDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }

        dialog.cancel();
        refreshBalance();
    }

    /**
     * Static because it only closes the dialog and needs no activity state; its PatchProxy check
     * passes null as the receiver.
     */
    private static void onBalanceCancelClicked(MessageDialog dialog, View view) {
        if (PatchProxy.proxy(new Object[]{dialog, view}, null, changeQuickRedirect, true, 5270, new Class[]{MessageDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }

        dialog.cancel();
    }

    private void loadChapters(boolean showLoading) {
        if (PatchProxy.proxy(new Object[]{showLoading ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5246, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The old groups are emptied and the adapter notified before the reference is dropped, so
        // the list view shows nothing while the new data loads.
        if (chapterGroups != null) {
            chapterGroups.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            chapterGroups = null;
        }
        chapterGroups = new ArrayList<>();
        // The price-recheck reload passes false so the bottom bar and current screen stay visible
        // behind the progress dialog.
        if (showLoading) {
            statusView.setStatus(48);
            bottomLayout.setVisibility(View.INVISIBLE);
        }
        // The response carries the chapter list together with pricing, balances and membership, so
        // this one request refreshes everything the price display needs.
        ApiClient.getInstance().create(BatchDownloadApi.class).getBatchDownloadList(bookId).compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver<BatchDownloadListResult>(this) {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void onSuccess(BatchDownloadListResult response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5292, new Class[]{BatchDownloadListResult.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (response != null) {
                    toolbarMenu.setVisibility(View.VISIBLE);

                    userStatus = response.getUserStatus();
                    // These full-book fields must be set before the filter task finishes, because
                    // its onPostExecute may trigger the price display that reads them.
                    onlyWhole = response.getIsOnlyWhole();
                    wholePrice = response.getWholePrice();// 全部章节的价格
                    onlyWholePrice = response.getOnlyWholePrice();

                    vipPrice = response.getVipPrice();
                    List<BatchDownloadListResultInfo> tempChapters = response.getChapters();
                    bookInfo = response.getBookInfo();
                    isMember = response.isMemberUser();// 是否是会员
                    // The member tip is shown at most once per activity, and only for members on
                    // bookType 2 books that are not free.
                    if (memberTipPending && isMember && bookInfo != null && bookInfo.getBookType() == 2 && !response.isFree()) {
                        ActivityDialogs.showMemberTip(BatchDownloadActivity.this);
                        memberTipPending = false;
                    }
                    discounts = response.getDiscounts();// 章节折扣
                    memberDiscount = response.getMemberDiscounts();// 会员折扣
                    isActivity = response.isActivity();// 是否处于活动中
                    // Balances from this response overwrite any earlier ones.
                    setBalances(response.getTadou(), response.getTaquan());

                    // Read by the filter task and by startBatchDownload when writing the download
                    // list file.
                    domain = response.getDomain();
                    if (bookInfo != null && bookInfo.getBookCoverPageUrl() != null) {
                        bookInfo.setBookCoverPageUrl((AppUtils.formatImageUrl(bookInfo.getBookCoverPageUrl())));
                    }
                    if (tempChapters != null) {
                        // A still-running filter task from an earlier load is cancelled without
                        // interrupting it; onPostExecute does not run for a cancelled AsyncTask,
                        // so an older result cannot replace the new one.
                        if (chapterTask != null && !chapterTask.isCancelled()) {
                            chapterTask.cancel(false);
                        }
                        chapterTask = new ChapterFilterTask();
                        // Runs on the application's executor rather than AsyncTask's default
                        // serial one.
                        chapterTask.executeOnExecutor(ApplicationData.instance.getExecutor(), tempChapters);
                    }

                    // Whitespace-only messages count as empty and hide the first-recharge row.
                    if (!TextUtils.isEmpty(response.getFirstRechargeMsg().trim())) {
                        firstChargeLayout.setVisibility(View.VISIBLE);
                        firstChargeText.setText(response.getFirstRechargeMsg());
                    } else {
                        firstChargeLayout.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    // A null body is treated like a failed load: status 32 enables the retry
                    // handled in onStatusRetry.
                    statusView.setStatus(32);
                    AppUtils.showToast("书籍目录获取失败，请重试", false);
                }
            }

            @Override
            public void onError(String msg, int code) {
                if (PatchProxy.proxy(new Object[]{msg, code}, this, changeQuickRedirect, false, 5293, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                super.onError(msg, code);
                toolbarMenu.setVisibility(View.INVISIBLE);

                // Codes 177, 178 and 188 mean the book was taken down, so a different status and
                // the offline title are shown instead of the retry state.
                switch (code) {
                    case 177:
                    case 178:
                    case 188:// 书籍已下架
                        statusView.setStatus(80);
                        toolbar.setTitle(BatchDownloadActivity.this.getResources().getString(R.string.book_offline));
                        break;
                    default:
                        statusView.setStatus(32);
                        break;
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5294, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                super.onComplete();
                // Clears both the generic loading indicator and the price-recheck dialog; errors
                // from closing them are only logged.
                try {
                    AppUtils.dismissLoading();
                    dismissLoadingDialog();
                } catch (Exception e) {
                    Logger.error("Batch download chapter error, the message is: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Tells the server which free chapters are being downloaded; the download itself is started
     * separately by the caller and does not wait for this request.
     */
    private void submitFreeDownload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5247, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Returns on an empty selection, which also keeps the substring below from getting an end
        // index of -1.
        if (selectedChapters == null || selectedChapters.size() == 0) {
            return;
        }
        StringBuilder chapterIdStrBuilder = new StringBuilder();
        // Sorted by the chapter type's natural ordering so the id list is sent in a stable order.
        Collections.sort(selectedChapters);
        for (BatchDownloadListResultInfo chapter : selectedChapters) {
            chapterIdStrBuilder.append(chapter.getChapterId()).append(",");
        }
        // Drops the trailing comma: ids "a,b,c," become "a,b,c".
        String ids = chapterIdStrBuilder.toString().substring(0, chapterIdStrBuilder.length() - 1);
        final BatchDownloadCheckPay params = new BatchDownloadCheckPay();
        params.setBook_id(bookId);
        params.setChapterIds(ids);
        // The result is ignored; only errors reach the base observer's handling.
        ApiClient.getInstance().create(BatchDownloadApi.class).freeToLog(bookId, ids).compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver<Object>(this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object response) {
            }
        });
    }

    /**
     * 购买选中的章节，全本模式下购买全本
     */
    private void purchaseChapters() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5248, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Full-book mode buys the whole book through AccountRequest; its outcome arrives in
        // payHandler, not in the observer below.
        if (onlyWhole > 0) {// 全本模式
            new AccountRequest().subscribeBook(BatchDownloadActivity.this, bookId, payHandler);
            return;
        }

        // Ids are kept to mark bought chapters on success, and numbers to reselect them if the
        // server rejects the price.
        final Set<String> chapterIds = new HashSet<>();
        final Set<Integer> chapterNums = new HashSet<>();
        StringBuilder chapterIdStrBuilder = new StringBuilder();
        Collections.sort(selectedChapters);
        for (BatchDownloadListResultInfo chapter : selectedChapters) {
            chapterIds.add(chapter.getChapterId());// 选中章节Ids
            chapterNums.add(chapter.getChapterNum());// 选中章节Num
            chapterIdStrBuilder.append(chapter.getChapterId()).append(",");
        }
        // The selection must be non-empty here: with an empty builder the substring end would be
        // -1.
        String ids = chapterIdStrBuilder.toString().substring(0, chapterIdStrBuilder.length() - 1);
        // This indicator stays up after a price rejection until the reload's onComplete closes it.
        AppUtils.showLoadingDefault(this, "购买中,请稍后...");
        Logger.debug(TAG, "书籍ID:" + bookId + "章节IDs:" + ids + "实际支付价格" + String.valueOf(paymentPrice));

        final BatchDownloadCheckPay params = new BatchDownloadCheckPay();
        params.setBook_id(bookId);
        params.setChapterIds(ids);
        params.setPayment(paymentPrice);
        // The server checks paymentPrice against its own price for these chapters; codes 105 and
        // 106 in onError mean the two disagreed.
        ApiClient.getInstance().create(BatchDownloadApi.class).checkBatchPay(bookId, ids, paymentPrice).compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver<CheckPayResult>(this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(CheckPayResult response) {

                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5274, new Class[]{CheckPayResult.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (response != null) {
                    final UserAccount.Account account = response.getAccount();

                    if (account != null) {
                        // The response account reflects the balance after the charge.
                        setBalances(account.getTadou(), account.getTaquan());
                    }
                }

                // Only the chapters just bought are marked, then the download starts with the
                // paid-download prompt text.
                adapter.markDownloadedChapters(chapterIds);
                adapter.notifyDataSetChanged();
                startDownloadWithNetworkCheck(false);
                AppUtils.showToast("购买成功", false);
            }

            @Override
            public void onError(Throwable e, String msg, int code, CheckPayResult response) {
                if (PatchProxy.proxy(new Object[]{e, msg, code, response}, this, changeQuickRedirect, false, 5275, new Class[]{Throwable.class, String.class, Integer.TYPE,
                        CheckPayResult.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onError(e, msg, code, response);

                // With a response body the code decides the message; without one the failure was
                // in the connection, and a timeout gets its own text.
                if (response != null) {
                    switch (code) {
                        case 105:
                        case 106:// 价格校验失败
                            // Saves the rejected selection and reloads everything so the server's
                            // prices can be shown.
                            onPriceInvalid(chapterNums, response);
                            break;
                        case 107:
                            AppUtils.showToast(msg, false);
                            break;
                        default:
                            AppUtils.showToast(BatchDownloadActivity.this.getString(R.string.error_reload), false);
                            break;
                    }
                } else {
                    if (e instanceof SocketTimeoutException) {
                        AppUtils.showToast("连接超时，请稍后重试！", false);
                    } else {
                        AppUtils.showToast("网络异常，请检查网络！", false);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5276, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                super.onComplete();
                // After a price rejection the indicator is left up; the reload's onComplete
                // dismisses it.
                if (!priceInvalid)
                    AppUtils.dismissLoading();
            }
        });
    }

    /**
     * 校验价格失败时的处理
     *
     * @param nums        选中的章节编号
     * @param checkResult 服务器返回的校验结果
     */
    private void onPriceInvalid(Set<Integer> nums, CheckPayResult checkResult) {
        if (PatchProxy.proxy(new Object[]{nums, checkResult}, this, changeQuickRedirect, false, 5249, new Class[]{Set.class, CheckPayResult.class}, Void.TYPE).isSupported) {
            return;
        }

        Logger.debug(TAG, "校验失败  服务器校验价格 折扣价：" + checkResult.getDiscountTadou() + "，原价：" + checkResult.getSum() + "，折扣：" + checkResult.getDiscountValue());
        // The state is stored before the reload starts, because ChapterFilterTask reads it when
        // the reload completes.
        pendingChapters = nums;
        checkPayResult = checkResult;
        priceInvalid = true;
        // Cancelling this dialog finishes the activity.
        showLoadingDialog("价格已失效，重新计算");
        loadChapters(false);
    }

    /**
     * Fetches only the account balance; on success the adapter re-sends the selection so prices
     * and pay mode are recomputed with the new figures.
     */
    private void refreshBalance() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5250, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        AppUtils.showLoadingDefault(this, "数据处理中...");
        ApiClient.getInstance().create(BatchDownloadApi.class).getUserAccount().compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver<UserAccount>(this) {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void onSuccess(UserAccount response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5277, new Class[]{UserAccount.class}, Void.TYPE).isSupported) {
                    return;
                }

                if (response != null) {
                    UserAccount.Account account = response.getAccount();
                    if (account != null) {
                        setBalances(account.getTadou(), account.getTaquan());
                        // Asks the adapter to report the selection again, which arrives as
                        // MSG_SELECTION_CHANGED and reruns updateTotalPrice.
                        adapter.notifyCheckedChanged();
                    }
                } else {
                    AppUtils.showToast("余额更新失败!", false);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5279, new Class[0], Void.TYPE).isSupported) {
                    return;
                }


                super.onComplete();
                AppUtils.dismissLoading();
            }

            @Override
            public void onError(String msg, int code) {
                if (PatchProxy.proxy(new Object[]{msg, code}, this, changeQuickRedirect, false, 5278, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                super.onError(msg, code);
                // Code 101 skips the retry dialog; any other error offers a retry.
                if (code != 101) {
                    refreshBalanceDialog();
                }
            }
        });
    }

    private void showLoadingDialog(String tip) {
        if (PatchProxy.proxy(new Object[]{tip}, this, changeQuickRedirect, false, 5251, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // Cancelling the dialog finishes the activity, so the user can leave instead of
            // waiting for the recheck.
            loadingDialog = new ProgressMessageDialog(this, tip, true, true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 5280, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when no dialog exists; the field is cleared so that a later call does nothing.
     */
    private void dismissLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5252, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownloadWithNetworkCheck(boolean freeDownload) {
        if (PatchProxy.proxy(new Object[]{freeDownload ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5253, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Without any connection nothing is queued and only a toast appears.
        if (!AppUtils.getNetworkState().isConnectToNetwork()) {
            AppUtils.showToastRes(R.string.no_net_tip, false);
            return;
        }
        // Type 1 is WiFi by the existing comment; any other connected type asks the user before
        // downloading.
        if (AppUtils.getNetworkState().getType() != 1) {// 非WiFi网络时先提示
            showNoWifiDialog(freeDownload);
            return;
        }
        // On WiFi the download is queued without asking, still marked as WiFi only.
        startBatchDownload(true);
    }

    private void startBatchDownload(boolean isOnlyWifi) {
        if (PatchProxy.proxy(new Object[]{isOnlyWifi ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5254, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // payChapters must already hold the chapters to download; the callers fill it from the
        // selection before reaching here.
        Set<Integer> nums = new HashSet<>();
        for (BatchDownloadListResultInfo chapter : payChapters) {
            nums.add(chapter.getChapterNum());
        }
        // State 3 marks the chapters as queued so the spinner check below sees work in progress.
        adapter.updateChapterStates(nums, 3);
        adapter.notifyDataSetChanged();

        updateLoadingState();

        new AsyncTask<Void, Void, String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPreExecute() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5281, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                AppUtils.showLoadingDefault(BatchDownloadActivity.this, "下载处理中");
            }

            @Override
            public String doInBackground(Void... params) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 5282, new Class[]{Void[].class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }

                // The database list and the data file are both written off the main thread; the
                // file name uses the book id and the current time, so each batch gets its own
                // file.
                chapterDb.insertDownloadList(payChapters, true, bookId, domain);// 下载列表数据
                String tempDir = StoragePaths.getBooksDir();
                String tempFile = bookId + "_" + System.currentTimeMillis() + ".data";
                String tempPath = tempDir + tempFile;
                FileUtils.saveBatchListWithDomain(payChapters, tempDir, tempFile, domain);

                return tempPath;
            }

            @Override
            public void onPostExecute(String tempPath) {
                if (PatchProxy.proxy(new Object[]{tempPath}, this, changeQuickRedirect, false, 5283, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                // The service receives the file path, not the chapter list, so the file must be
                // complete before this runs, which onPostExecute guarantees.
                startDownloadService(tempPath, bookId, isOnlyWifi);
                // Once these chapters are queued, select-all may have nothing left to pick and is
                // greyed out.
                updateToolbarMenuState();
                AppUtils.dismissLoading();
            }
        }.execute();

        // 添加到书架
        io.reactivex.Completable.create((CompletableOnSubscribe) emitter -> addBookToShelf(emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();

        // A selection change with count 0 and arg2 0 makes updateTotalPrice set mode -1, which
        // disables the button until a new selection is made.
        Message msg = Message.obtain();
        msg.arg1 = 0;
        msg.obj = selectedChapters;
        msg.what = MSG_SELECTION_CHANGED;

        // The adapter's selection is cleared before the message is sent, so the price area and the
        // list agree once it is handled.
        if (adapter != null)
            adapter.deselectAllChapters();

        uiHandler.sendMessage(msg);
        // Resets the menu text and flag directly, since no select-all message is sent.
        toolbarMenu.setText(R.string.select_all);
        allSelected = false;
    }

    /**
     * Runs on an io-thread scheduler. It adds the book to the front of the shelf only if it is
     * absent, then requests the offline chapter directory in either case.
     */
    private void addBookToShelf(CompletableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 5269, new Class[]{CompletableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // containsBook returns -1 when the book is not on the shelf; without bookInfo from the
            // list response nothing is inserted.
            if (BookShelfManager.getInstance().containsBook(bookId) == -1 && bookInfo != null) {// 不在书架时加入书架
                BookInfo book = BookShelfManager.getInstance().prepareBookInfo(bookInfo);
                BookShelfManager.getInstance().insertBookAt(book, 0);
                AppUtils.onBookAddedToShelf(this, book);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Runs even when adding to the shelf failed, because the exception above is caught and
        // printed.
        OfflineDirectoryManager manager = new OfflineDirectoryManager();
        manager.requestDirectory(BatchDownloadActivity.this, bookId);
    }

    /**
     * 启动下载服务
     *
     * @param tempPath   待下载章节列表文件路径
     * @param bookId     书籍ID
     * @param isOnlyWifi 是否仅在WiFi下下载
     */
    private void startDownloadService(String tempPath, String bookId, boolean isOnlyWifi) {
        if (PatchProxy.proxy(new Object[]{tempPath, bookId, isOnlyWifi ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5255, new Class[]{String.class, String.class,
        Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The service reads these three extras; isOnlyWifiToDown carries the WiFi-only choice.
        Intent intent = new Intent(this, DownloadServer.class);
        intent.putExtra("tempPath", tempPath);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isOnlyWifiToDown", isOnlyWifi);

        startService(intent);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5256, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onResume();
        // Before the first adapter exists the receiver is left unregistered; the filter task
        // registers it once the list is built.
        if (adapter != null)
            registerNetworkReceiver();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5257, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onPause();
        // Unregistered on each pause and set to null so that the next registerNetworkReceiver call
        // creates a new one.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5258, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBus.getDefault().unregister(this);
        // Pending handler messages are dropped so that no price or purchase update runs against a
        // destroyed activity.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
        }
        // Here the task is cancelled with interruption, unlike the reload in loadChapters.
        if (chapterTask != null && !chapterTask.isCancelled()) {
            chapterTask.cancel(true);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5259, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onBackPressed();
        StatisticsEvents.reportEvent("bookdetail_BatchDownload_back");
    }


    @Override
    public void onGroupCollapse(int groupPosition) {
        if (PatchProxy.proxy(new Object[]{groupPosition}, this, changeQuickRedirect, false, 5260, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Together with onGroupExpand this keeps expandedGroups equal to the groups currently
        // open.
        expandedGroups.remove(groupPosition);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (PatchProxy.proxy(new Object[]{groupPosition}, this, changeQuickRedirect, false, 5261, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        expandedGroups.add(groupPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (PatchProxy.proxy(new Object[]{view, firstVisibleItem, visibleItemCount, totalItemCount}, this, changeQuickRedirect, false, 5262, new Class[]{AbsListView.class,
        Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Position 0 is never recorded, so scrolling back to the top keeps the last nonzero
        // position and offset.
        if (firstVisibleItem > 0) {
            scrollPosition = firstVisibleItem;
            View firstItem = listView.getChildAt(0);
            // The first child's top is negative when it is partly scrolled off, which
            // setSelectionFromTop later reapplies.
            scrollOffset = firstItem != null ? firstItem.getTop() : 0;
        }
    }

    /**
     * Reacts only to connectivity changes, switching the WiFi warning and the download spinner.
     */
    private class BatchDownloadReciever extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5295, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }

            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                refreshNetworkState();
            }
        }

        private void refreshNetworkState() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5296, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            // When connected the spinner is restored if chapters are still caching and the warning
            // is hidden; when not connected setNetworkAlertVisible(false) shows the warning.
            if (AppUtils.getNetworkState().isConnectToNetwork()) {
                updateLoadingState();
                setNetworkAlertVisible(true);
            } else {
                setNetworkAlertVisible(false);
            }
        }
    }

    @Override
    public void onClickBack(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5263, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        StatisticsEvents.reportEvent("bookdetail_BatchDownload_back");
        super.onClickBack(view);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5264, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        int id = view.getId();
        switch (id) {
            case R.id.batchdownload_firstcharge_tv:// 首充
            {
                // Any open recharge dialog is cancelled first so that only one exists.
                if (rechargeDialog != null) {
                    rechargeDialog.cancel();
                    rechargeDialog = null;
                }

                // Unlike the commit path, this success callback does not refill payChapters before
                // purchaseChapters runs.
                rechargeDialog = new RechargeBottomDialog(this, 2, true, new CallBackInterface() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Object callBack(Object obj) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5285, new Class[]{Object.class}, Object.class);
                        if (result.isSupported) {
                            return (Object) result.result;
                        }

                        if (obj == null) {
                            return null;
                        }

                        // The dialog reports success as a Boolean; null means no result and
                        // nothing happens.
                        boolean isSuccess = (Boolean) obj;
                        if (isSuccess) {
                            purchaseChapters();
                        }
                        return null;
                    }
                });
                rechargeDialog.show();
                break;
            }
            case R.id.toolbar_menu:
                if (adapter == null) {
                    return;
                }
                // The menu toggles the flag, then refreshSelectAllMenu(true) tells the adapter to
                // select or clear everything.
                allSelected = !allSelected;// 切换全选状态
                refreshSelectAllMenu(true);
                break;
            case R.id.tv_commit: // 点击购买或下载按钮
                // Users with status 0 are sent to log in for paid modes; free downloads do not
                // need it.
                if (userStatus != null && userStatus == 0 && payMode != 1) {
                    Intent intent1 = new Intent(BatchDownloadActivity.this, LoginTipActivity.class);
                    startActivity(intent1);
                } else {

                    // Stores a flag under a key built from this task name whenever the commit goes
                    // ahead.
                    PreferenceHelper.put(PreferenceHelper.buildKey("task_batch_download "), true);

                    // Each branch copies the current selection into payChapters before starting
                    // anything, because startBatchDownload later clears the selection.
                    if (payMode == 1) {
                        if (payChapters != null) {
                            payChapters.clear();
                        } else {
                            payChapters = new ArrayList<>();
                        }
                        payChapters.addAll(selectedChapters);
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_ConfirmDownload");
                        submitFreeDownload();
                        startDownloadWithNetworkCheck(true);
                    } else if (payMode == 3) {
                        // The account-expiry tip appears only when the application data is not
                        // ready, the user has the Android 4.0 user flag set, and the expiry time
                        // is zero or less; otherwise the purchase continues.
                        if (!ApplicationData.instance.isReady() && ApplicationData.instance.getDataManager().getUserInfo().getIsAndroid40User() > 0 && ApplicationData.instance.getDataManager().getUserInfo().getExpireTime() <= 0) {
                            AppUtils.showExpiredAccountTip(BatchDownloadActivity.this);
                        } else {
                            if (payChapters != null) {
                                payChapters.clear();
                            } else {
                                payChapters = new ArrayList<>();
                            }
                            payChapters.addAll(selectedChapters);
                            StatisticsEvents.reportEvent("bookdetail_BatchDownload_ConfirmPayment");
                            purchaseChapters();
                        }

                    } else if (payMode == 4) {
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge");
                        if (!ApplicationData.instance.isReady() && ApplicationData.instance.getDataManager().getUserInfo().getIsAndroid40User() > 0 && ApplicationData.instance.getDataManager().getUserInfo().getExpireTime() <= 0) {
                            AppUtils.showExpiredAccountTip(BatchDownloadActivity.this);
                        } else {
                            if (rechargeDialog != null) {
                                rechargeDialog.cancel();
                                rechargeDialog = null;
                            }
                            // Recharge mode: the purchase runs only if the recharge dialog reports
                            // success.
                            rechargeDialog = new RechargeBottomDialog(BatchDownloadActivity.this, 2, new CallBackInterface() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public Object callBack(Object obj) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5284, new Class[]{Object.class}, Object.class);
                                    if (result.isSupported) {
                                        return (Object) result.result;
                                    }

                                    if (obj == null) {
                                        return null;
                                    }

                                    // The selection is copied when the callback runs, so it
                                    // reflects the selection at that moment, not at the click.
                                    boolean isSuccess = (Boolean) obj;
                                    if (isSuccess) {
                                        if (payChapters != null) {
                                            payChapters.clear();
                                        } else {
                                            payChapters = new ArrayList<>();
                                        }
                                        payChapters.addAll(selectedChapters);
                                        purchaseChapters();
                                    }
                                    return null;
                                }
                            });
                            rechargeDialog.show();
                        }
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if (PatchProxy.proxy(new Object[]{eventMessage}, this, changeQuickRedirect, false, 5268, new Class[]{EventMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        // Id 4115 carries a list of finished chapters and 4116 a single one; other ids are
        // ignored.
        switch (eventMessage.getId()) {
            case 4115:// 多个章节下载完成
                onChaptersDownloaded((ArrayList<DownloadServer.DownloadedChapter>) eventMessage.getObj());
                break;
            case 4116:// 单个章节下载完成
                onChapterDownloaded((DownloadServer.DownloadedChapter) eventMessage.getObj());
                break;
        }
    }

    private void onChapterDownloaded(DownloadServer.DownloadedChapter chapter) {
        if (PatchProxy.proxy(new Object[]{chapter}, this, changeQuickRedirect, false, 5265, new Class[]{DownloadServer.DownloadedChapter.class}, Void.TYPE).isSupported) {
            return;
        }

        // Events for other books are ignored; this relies on bookId being non-null.
        if (!bookId.equals(chapter.bookId))
            return;

        Set<Integer> nums = new HashSet<>();
        nums.add(chapter.chapterNum);
        if (adapter != null) {
            // A single finished chapter moves to state 0; the batch event below uses state 2
            // instead.
            adapter.updateChapterStates(nums, 0);
            adapter.notifyDataSetChanged();
        }
        updateLoadingState();
        // Select-all may become available or unavailable once the chapter finishes, so its state
        // is rechecked.
        if (adapter != null)
            updateToolbarMenuState();
    }

    private void onChaptersDownloaded(ArrayList<DownloadServer.DownloadedChapter> chapters) {
        if (PatchProxy.proxy(new Object[]{chapters}, this, changeQuickRedirect, false, 5266, new Class[]{ArrayList.class}, Void.TYPE).isSupported)
            return;

        Set<Integer> nums = new HashSet<>();
        // Only chapters of this book are collected; others in the same event are skipped.
        for (DownloadServer.DownloadedChapter chapter : chapters) {
            if (!bookId.equals(chapter.bookId))
                continue;
            nums.add(chapter.chapterNum);
        }
        if (adapter != null) {
            // The number set is cleared after the adapter has used it.
            adapter.updateChapterStates(nums, 2);
            nums.clear();
            adapter.notifyDataSetChanged();
        }
        updateLoadingState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5267, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The refresh event reloads the list with the loading screen and resets select-all without
        // touching the adapter's selection.
        if (TextUtils.equals("event_batchdownload_refresh", event)) {
            loadChapters(true);
            allSelected = false;
            refreshSelectAllMenu(false);
        } else if (TextUtils.equals("event_recharge_finish_h5", event)) {
            if (rechargeDialog != null) {
                rechargeDialog.cancel();
                rechargeDialog = null;
            }
            refreshBalance();
        }
    }

    // 过滤已下载的章节并按组划分章节
    private class ChapterFilterTask extends AsyncTask<List<BatchDownloadListResultInfo>, Integer, Integer> {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Built in onPreExecute; cancelling it finishes the activity.
         */
        ProgressMessageDialog progressDialog = null;
        /**
         * Chapter numbers recorded in the download database, given to the adapter and used to
         * decide whether select-all stays enabled.
         */
        Set<Integer> downloadedChapterNums = null;
        int totalCount = 0;
        /**
         * Set only when a restart list file was written; onPostExecute starts the service with it.
         */
        private String zipPath;
        /**
         * Recorded chapters whose files are missing; they are written to the restart list file.
         */
        private List<BatchDownloadListResultInfo> pendingDownloads = new ArrayList<>();
        /**
         * Filled on the background thread and assigned to chapterGroups only in onPostExecute.
         */
        private final List<List<BatchDownloadListResultInfo>> groups = new ArrayList<>();

        @Override
        public void onPreExecute() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5297, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            progressDialog = new ProgressMessageDialog(BatchDownloadActivity.this, BatchDownloadActivity.this.getString(R.string.batch_download_data_process), true, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 5302, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // Leaving during preprocessing closes the whole screen.
                    finish();
                }
            });
        }

        @Override
        public Integer doInBackground(List<BatchDownloadListResultInfo>... listResultInfo) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{listResultInfo}, this, changeQuickRedirect, false, 5298, new Class[]{List[].class}, Integer.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }

            // Chapters the database lists as downloaded for this book; a null result counts as
            // none.
            List<ChapterInfo> downloadedChapters = chapterDb.getChapters(bookId);
            downloadedChapterNums = new HashSet<>();
            if (downloadedChapters != null) {
                for (ChapterInfo chapter : downloadedChapters) {
                    downloadedChapterNums.add(chapter.getChapterNum());
                }
            }
            // Group size; the list view shows one expandable group per twenty chapters.
            final int maxPage = 20; // 每组章节数
            Set<String> existFiles = new HashSet<>();
            // The book's folder is listed once so that each chapter's file check is a set lookup
            // instead of a disk access.
            File bookDir = new File(StoragePaths.getBooksDir() + bookId);
            if (bookDir.exists()) {
                File[] files = bookDir.listFiles();
                // listFiles can return null even when the directory exists, for example when it is
                // unreadable.
                if (files != null) {
                    for (File file : files) {
                        existFiles.add(file.getName());
                    }
                }
            }
            List<BatchDownloadListResultInfo> tempChapters = listResultInfo[0];
            totalCount = tempChapters.size();
            pendingDownloads.clear();
            int pendingCount = 0;
            for (BatchDownloadListResultInfo chapter : tempChapters) {
                // A recorded chapter counts as present if either its .TDZ or its .txt file exists;
                // chapters not in the database keep their status.
                String zipFile = bookId + "_" + chapter.getChapterNum() + ".TDZ";
                String txtFile = bookId + "_" + chapter.getChapterNum() + ".txt";
                if (downloadedChapterNums.contains(chapter.getChapterNum())) {
                    if (existFiles.contains(zipFile) || existFiles.contains(txtFile)) {
                        // 章节文件已存在
                        chapter.setDownloadStatus(2);
                    } else {
                        // 已记录但文件缺失，需要重新下载
                        chapter.setDownloadStatus(3);
                        pendingDownloads.add(chapter);
                        pendingCount++;
                    }
                }
            }

            // Writes a restart list only when chapters are missing and DownloadServer is not
            // already running.
            if (shouldStartDownload()) {
                String tempDir = StoragePaths.getBooksDir();
                String tempFile = bookId + "_" + System.currentTimeMillis() + ".data";
                zipPath = tempDir + tempFile;
                FileUtils.saveBatchListWithDomain(pendingDownloads, tempDir, tempFile, domain);
            }

            // Example with 45 chapters: 45 / 20 = 2, so pages 0 to 2 give sublists 0–20, 20–40 and
            // 40–45. With 40 chapters page 2 is subList(40, 40), which is empty and skipped; with
            // 0 chapters no group is made.
            for (int pageIndex = 0; pageIndex <= (tempChapters.size() / maxPage); pageIndex++) {
                List<BatchDownloadListResultInfo> chapters;// 每一组的数据
                // The page is the last one when its final index, (page + 1) × 20 − 1, reaches the
                // list size; it then ends at the list's end.
                if ((pageIndex + 1) * maxPage - 1 >= tempChapters.size()) {
                    chapters = tempChapters.subList(pageIndex * maxPage, tempChapters.size());
                } else {
                    chapters = tempChapters.subList(pageIndex * maxPage, (pageIndex + 1) * maxPage);
                }
                // The groups are sublist views of the response list, not copies, so the adapter
                // works on the response's own chapter objects.
                if (chapters.size() > 0) {
                    // This runs on a background thread and adds to the task's own list, which
                    // onPostExecute hands to chapterGroups on the UI thread.
                    groups.add(chapters);
                }
            }
            // The number of chapters re-queued above, passed on to the adapter.
            return pendingCount;
        }

        @Override
        public void onPostExecute(Integer pendingCount) {
            if (PatchProxy.proxy(new Object[]{pendingCount}, this, changeQuickRedirect, false, 5299, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                return;
            }

            // Select-all stays enabled only while fewer chapters are recorded as downloaded than
            // exist in the list.
            if (downloadedChapterNums.size() < totalCount) {
                toolbarMenu.setTextColor(ContextCompat.getColor(ApplicationData.instance, R.color.comm_toolbar_menu_color));
                toolbarMenu.setOnClickListener(BatchDownloadActivity.this);
            } else {
                toolbarMenu.setTextColor(ContextCompat.getColor(ApplicationData.instance, R.color.comm_toolbar_menu_disable_color));
                toolbarMenu.setOnClickListener(null);
            }

            try {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            // Registered here because onResume skips registration until an adapter exists.
            registerNetworkReceiver();
            chapterGroups = groups;
            if (chapterGroups.size() > 0) {
                // A new adapter is built on each load, which is why the open groups and scroll
                // position are reapplied afterwards.
                adapter = new BatchDownloadAdapter(BatchDownloadActivity.this, chapterGroups, downloadedChapterNums, uiHandler, bookId, pendingCount);
                listView.setAdapter(adapter);
                statusView.setStatus(8);
            } else {
                // With no groups no adapter is created here, and the spinner is hidden.
                toolbarProgress.setVisibility(View.INVISIBLE);
            }

            updateLoadingState();

            // After a price rejection the rejected chapters are selected again with state 1, the
            // adapter re-sends the selection, and MSG_PRICE_RECHECKED then shows the server's
            // prices.
            if (priceInvalid) {
                adapter.updateChapterStates(pendingChapters, 1);
                adapter.notifyCheckedChanged();
                Message msg = Message.obtain();
                msg.what = MSG_PRICE_RECHECKED;
                uiHandler.sendMessage(msg);
            }
            // Cleared for every completed load, so the recheck display happens once per rejection.
            priceInvalid = false;
            // shouldStartDownload is checked again because the service may have started since the
            // list file was written.
            if (!TextUtils.isEmpty(zipPath) && shouldStartDownload()) {
                pendingDownloads.clear();
                startDownloadService(zipPath, bookId, false);
                Logger.info("Batch download restart download chapter.", new Object[0]);
            }
        }

        @Override
        public void onCancelled() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5300, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            super.onCancelled();
            // Closes the processing dialog when the task is cancelled, since onPostExecute will
            // not run to dismiss it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }

        private boolean shouldStartDownload() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5301, new Class[0], Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }

            // True only when chapters need re-downloading and DownloadServer is not already
            // running.
            return !pendingDownloads.isEmpty() && !ActivityStackManager.getInstance().isServiceRunning(BatchDownloadActivity.this, DownloadServer.class.getName());
        }
    }
}
