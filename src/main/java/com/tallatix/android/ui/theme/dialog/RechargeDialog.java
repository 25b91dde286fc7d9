/*
 * Bottom sheet that lets the user pick a recharge amount for one payment channel and then pays it.
 * On create it inflates the layout, pins the window to the bottom, wires the views and requests
 * the amount list for payChannel. A tap on an amount reports a statistics event and starts the
 * WeChat, Alipay or QQ Wallet flow. On success each flow calls checkOrder, which asks the server
 * for the order status, refreshes other screens, calls resultCallback with true and closes the
 * dialog. Alipay runs on a worker thread and hands its result back through payHandler, whose
 * pending messages are dropped when the dialog leaves its window.
 */
package com.tallatix.android.ui.theme.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.PayResultParser;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.AliPayInfoRecharge;
import com.tallatix.android.model.json.QQPayInfo;
import com.tallatix.android.model.json.RechargeMoneyInfoList;
import com.tallatix.android.model.json.RechargeOrderResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.RechargeApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.user.adapter.RechargeMoneyAdapter;
import com.tallatix.android.ui.widget.TDStatusView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部充值金额选择弹窗
 */
public class RechargeDialog extends BaseDialog {
    /**
     * Hook for the Robust patch library. Most methods below first ask PatchProxy whether a loaded
     * patch handles the call, and if isSupported is true they return at once without running their
     * own body. Each anonymous class below carries its own copy of this field for its own methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 当前支付通道
     */
    private int payChannel;
    /**
     * Built anew from the server list on each successful load. Item clicks read the chosen amount
     * from it, so the list has no rows to tap until the first load succeeds.
     */
    private RechargeMoneyAdapter adapter;
    private ListView moneyListView;

    /**
     * Shows the loading or error state over the list; while it shows the error state, a click on
     * it retries the load.
     */
    private TDStatusView statusView;

    private TextView titleView;
    private RelativeLayout backLayout;
    /**
     * A tap on this view, like a tap on backLayout, cancels the dialog.
     */
    private View floatView;

    /**
     * Host activity: it is the context for the adapter, network observers, payment calls and the
     * login warning, and when it is a BookActivity it also drives the system UI in onStart.
     */
    private BaseActivity activity;

    /**
     * Receives true once checkOrder gets an order result back from the server.
     */
    private CallBackInterface resultCallback;

    /**
     * Handed to the WeChat and QQ Wallet flows; their callbacks compare the strings they get back
     * against these tags to tell success from failure.
     */
    private static final String paySuccessTag = "rechargePaySuccess";
    private static final String payFailTag = "rechargePayFail";

    /**
     * 从哪里开的充值弹窗
     */
    private int scene = 0;

    /**
     * Only stores the arguments. Views are looked up later in onCreate, so payChannel and scene
     * must already be set here before the dialog is shown.
     */
    public RechargeDialog(BaseActivity activity, int payChannel, int scene, CallBackInterface callback) {
        super(activity);
        this.activity = activity;
        this.payChannel = payChannel;
        resultCallback = callback;
        this.scene = scene;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4263, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // 点击返回键可以取消dialog
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // setContentView must run before initViews looks up views, and loadRechargeMoneyList comes
        // last because it uses statusView, which initViews assigns.
        setContentView(R.layout.dialog_recharge_money_bottom);
        applyWindowLayout(this, false);
        initViews();
        loadRechargeMoneyList();
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4264, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The window is added while not focusable, and focus is allowed again right after
        // super.show(). The dialog does not take input focus at the moment it appears, yet it
        // still gets input afterwards.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4265, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // Only inside the reader: the dialog window takes the reader's status-bar setting so it
        // matches the page behind it. Any other host keeps the default system UI.
        if (activity instanceof BookActivity) {
            AppUtils.applySystemUiVisibility(this.getWindow(), ((BookActivity) activity).getReaderSettings().isStatebar());
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4266, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        backLayout = findViewById(R.id.back_rl);
        titleView = findViewById(R.id.tv_tilte);
        floatView = findViewById(R.id.float_view);
        // Both handlers call cancel() rather than dismiss(), so any cancel listener set on the
        // dialog also fires.
        backLayout.setOnClickListener(this::onBackClick);
        floatView.setOnClickListener(this::onFloatViewClick);
        moneyListView = (ListView) findViewById(R.id.dialog_recharge_money_lv);
        statusView = (TDStatusView) findViewById(R.id.tdsv);

        // 48：加载中
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        // Retry path: only a click while the view shows status 32 restarts the load, and clicks in
        // any other state are ignored.
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int currentStatus, boolean isErrorViewButtonClick) {
                if (PatchProxy.proxy(new Object[]{new Integer(currentStatus), new Byte(isErrorViewButtonClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4277, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // 32：加载失败，点击重试
                if (currentStatus == 32) {
                    statusView.setStatus(TDStatusView.STATUS_LOADING);
                    loadRechargeMoneyList();
                }
            }
        });
        // The title names the channel; an unknown channel code leaves the title as set in the
        // layout.
        switch (payChannel) {
            case 3011: // QQ 钱包
                titleView.setText(AppUtils.getStringById(R.string.recharge_money_title_text_qq));
                break;
            case 6004: // 微信
                titleView.setText(AppUtils.getStringById(R.string.recharge_money_title_text_wechat));
                break;
            case 6001: // 支付宝
                titleView.setText(AppUtils.getStringById(R.string.recharge_money_title_text_alipay));
                break;
            default:
                break;
        }
        moneyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 4278, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The click event is reported before payment starts. position indexes the adapter
                // built in loadRechargeMoneyList: for example, a tap on the second row pays
                // adapter.getMoneyInfo(1).getMoney() through the channel fixed at construction. An
                // unknown channel reports nothing and starts no payment.
                reportPayChannelClick(payChannel);
                switch (payChannel) {
                    case 3011:
                        payByQQ(adapter.getMoneyInfo(position).getMoney());
                        break;
                    case 6004:
                        payByWechat(adapter.getMoneyInfo(position).getMoney());
                        break;
                    case 6001:
                        payByAlipay(adapter.getMoneyInfo(position).getMoney());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onBackClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4276, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        cancel();
    }

    private void onFloatViewClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4275, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        cancel();
    }


    /**
     * 加载充值金额列表
     */
    private void loadRechargeMoneyList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4267, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called from onCreate and from the error-state retry. The status view is set to loading
        // again here, and then the choices for payChannel are requested on the schedulers from
        // NetworkTransformers.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        ApiClient.getInstance().create(RechargeApi.class)
                .getRechargeChoices(payChannel)
                .compose(NetworkTransformers.applySchedulers())
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object result) {
                        // Casts the payload to the list type that this request returns, then
                        // replaces the adapter, so any earlier list is discarded.
                        handleMoneyList((RechargeMoneyInfoList) result);
                    }

                    public void handleMoneyList(RechargeMoneyInfoList result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4279, new Class[]{RechargeMoneyInfoList.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        adapter = new RechargeMoneyAdapter(activity, result.getAmountList());
                        moneyListView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4280, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Leaves the error status showing, which makes a tap on the status view
                        // retry through its listener.
                        statusView.setStatus(TDStatusView.STATUS_ERROR);
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4281, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        super.onComplete();
                        // Hides the status view once the request has completed.
                        statusView.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * 微信支付
     *
     * @param money 充值金额
     */
    private void payByWechat(String money) {
        if (PatchProxy.proxy(new Object[]{money}, this, changeQuickRedirect, false, 4268, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        AccountRequest accountRequest = new AccountRequest();
        // The channel code goes in as the string "6004" along with both tags. The callback gets a
        // string back and treats any non-empty value other than payFailTag as the order id to
        // verify.
        accountRequest.payWeChat(activity, money, "6004", paySuccessTag, payFailTag, new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object callBack(Object string) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 4283, new Class[]{Object.class}, Object.class);
                if (proxyResult.isSupported) {
                    return (Object) proxyResult.result;
                }
                // A null result ends the flow here, with nothing shown.
                if (string == null) {
                    return null;
                }
                String url = (String) string;
                if (!TextUtils.isEmpty(url) && !url.equals(payFailTag)) {
                    checkOrder(url);
                }
                return null;
            }
        }, true);
    }

    /**
     * 支付宝支付
     *
     * @param money 充值金额
     */
    private void payByAlipay(String money) {
        if (PatchProxy.proxy(new Object[]{money}, this, changeQuickRedirect, false, 4269, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }


        // Creates an Alipay order on the server while a loading indicator shows; the pay info
        // string from the response is then handed to the Alipay SDK.
        ApiClient.getInstance().create(RechargeApi.class)
                .createAlipayRecharge(money, 1, 0)
                .compose(NetworkTransformers.applySchedulersWithLoading(activity, activity.getString(R.string.recharge_loading)))
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        handleAliPayInfo((AliPayInfoRecharge) object);
                    }


                    public void handleAliPayInfo(AliPayInfoRecharge info) {
                        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 4284, new Class[]{AliPayInfoRecharge.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (info == null) {
                            return;
                        }
                        final String payInfo = info.getPayInfo();
                        // payV2 waits until the user finishes the Alipay flow, so it runs on a new
                        // thread. Its result map and the order id travel together in msg.obj,
                        // because the handler sees nothing else.
                        Runnable payRunnable = new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4286, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result = alipay.payV2(payInfo, true);
                                Map<String, Object> syncResults = new HashMap<>();
                                syncResults.put("result", result);
                                // The order id comes from the server response, so the handler
                                // verifies the same order that the server created.
                                syncResults.put("orderId", info.getOrderid());
                                Message msg = new Message();
                                msg.what = ALI_PAY;
                                msg.obj = syncResults;
                                // Hands the result to payHandler, which handles it on the looper
                                // of the thread that created the dialog, not on this worker
                                // thread.
                                payHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4285, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Order creation failed, so the generic purchase-failure toast is shown
                        // and no payment starts.
                        AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                    }
                });
    }

    /**
     * Message code that marks an Alipay result posted from the pay thread.
     */
    private static final int ALI_PAY = 1;

    /**
     * Carries Alipay results from the worker thread back to the looper this dialog was built on.
     * Its pending messages are removed in onDetachedFromWindow.
     */
    private Handler payHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4282, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            Map<String, Object> objectMap = (HashMap<String, Object>) msg.obj;
            switch (msg.what) {
                case ALI_PAY:
                    // PayResultParser reads the status out of the SDK result map. These status
                    // strings belong to the Alipay result and are separate from the channel codes
                    // used elsewhere.
                    PayResultParser payResultParser = new PayResultParser((Map<String, String>) objectMap.get("result"));
                    String resultStatus = payResultParser.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 校验订单
                        checkOrder((String) objectMap.get("orderId"));
                        if (ApplicationData.instance.getDataManager() != null) {
                            ApplicationData.instance.getDataManager().getApiHelper();
                        }
                    } else {
                        // 其它状态值则为支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Status "8000" only shows the waiting toast; the order is not
                            // verified.
                            AppUtils.showToastRes(R.string.pay_waitting, false);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // Status "6001" here is the user-cancel result and only shows a toast.
                            AppUtils.showToastRes(R.string.pay_user_cancel, false);
                        } else {
                            // Any other status, null included, gets the generic failure toast.
                            AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                        }
                    }
                    break;
                // Message code 2 shows the value stored under "result" in msg.obj as a toast.
                case 2:
                    AppUtils.showToast("检查结果为：" + objectMap.get("result"), false);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * QQ 钱包支付
     */
    private void payByQQ(String money) {
        if (PatchProxy.proxy(new Object[]{money}, this, changeQuickRedirect, false, 4270, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Creates a QQ Wallet order on the server while a loading indicator shows, then hands that
        // order to the QQ pay module.
        ApiClient.getInstance().create(RechargeApi.class)
                .createQqWalletRecharge(money)
                .compose(NetworkTransformers.applySchedulersWithLoading(activity, activity.getString(R.string.recharge_loading)))
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        handleQQPayInfo((QQPayInfo) object);
                    }

                    public void handleQQPayInfo(QQPayInfo info) {
                        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 4287, new Class[]{QQPayInfo.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (info == null) {
                            return;
                        }

                        // The callback is registered on the shared module helper before pay() is
                        // called, so the outcome can reach it. Only a string equal to
                        // paySuccessTag leads to order verification.
                        ApplicationData.instance.getModuleHelper().setPayCallback(
                                new CallBackInterface() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public Object callBack(Object string) {
                                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 4289, new Class[]{Object.class}, Object.class);
                                        if (proxyResult.isSupported) {
                                            return (Object) proxyResult.result;
                                        }
                                        String tag = (String) string;
                                        if (tag.equals(paySuccessTag)) {
                                            checkOrder(info.getOrderid());
                                        }
                                        return null;
                                    }
                                }
                        );
                        // Both tags are set before pay(), so the module reports back with the same
                        // strings the callback compares against.
                        ApplicationData.instance.getModuleHelper().getQQPay().setSuccessTag(paySuccessTag);
                        ApplicationData.instance.getModuleHelper().getQQPay().setFailTag(payFailTag);
                        ApplicationData.instance.getModuleHelper().getQQPay().pay(activity, info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4288, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // Order creation failed, so the generic failure toast is shown and the QQ
                        // pay module is never called.
                        AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                    }
                });
    }

    /***
     * 支付成功之后等待支付回调验证结果
     *
     * @param orderId 订单号
     */
    private void checkOrder(String orderId) {
        if (PatchProxy.proxy(new Object[]{orderId}, this, changeQuickRedirect, false, 4271, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shared end point of all three payment flows. The server is asked for the order status
        // while the loading message shows, and only an order result from it counts as success.
        ApiClient.getInstance().create(RechargeApi.class)
                .getOrderStatus(orderId)
                .compose(NetworkTransformers.applySchedulersWithLoading(activity, "支付中，请稍候..."))
                .subscribe(new ResponseObserver(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object object) {
                        handleOrderResult((RechargeOrderResult) object);
                    }


                    public void handleOrderResult(RechargeOrderResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4290, new Class[]{RechargeOrderResult.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // On success, other screens are refreshed and listeners notified before
                        // the caller gets true. The dialog is then cancelled, and only when the
                        // result's login flag equals 1 is the not-logged-in warning shown on the
                        // host activity.
                        ActivityStackManager.getInstance().refreshAll();
                        EventBus.getDefault().post("event_update_refresh_pensoncenter");
                        resultCallback.callBack(true);
                        RechargeDialog.this.cancel();
                        if (result.getShowLoginDialog() == 1) {
                            ActivityDialogs.showNotLoggedInWarning((Activity) activity);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage, int code) {
                        if (PatchProxy.proxy(new Object[]{e, errorMessage, new Integer(code)}, this, changeQuickRedirect, false, 4291, new Class[]{Throwable.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e, errorMessage, code);
                        // Error code 101 shows the server's own message; any other error gets the
                        // generic failure toast.
                        if (code == 101) {
                            AppUtils.showToast(errorMessage, false);
                        } else {
                            AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                        }
                    }
                });
    }

    /**
     * 上传支付渠道点击情况
     *
     * @param payChannel 渠道
     */
    private void reportPayChannelClick(int payChannel) {
        if (PatchProxy.proxy(new Object[]{new Integer(payChannel)}, this, changeQuickRedirect, false, 4272, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Maps the channel and the scene to one event name. For example, payChannel 6004 with
        // scene 2 reports "bookdetail_BatchDownload_Recharge_weixin_recharge". Scenes other than
        // 1, 2 and 3, including the default 0, and unknown channels report nothing.
        switch (payChannel) {
            case 3011:
                switch (scene) {
                    case 1:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_qq_recharge");
                        break;
                    case 2:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_qq_recharge");
                        break;
                    case 3:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_qq_recharge");
                        break;
                    default:
                        break;
                }
                break;
            case 6004:
                switch (scene) {
                    case 1:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_weixin_recharge");
                        break;
                    case 2:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_weixin_recharge");
                        break;
                    case 3:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_weixin_recharge");
                        break;
                    default:
                        break;
                }
                break;
            case 6001:
                switch (scene) {
                    case 1:
                        StatisticsEvents.reportEvent("Purchasechapter_singlechapter_recharge_alipay_recharge");
                        break;
                    case 2:
                        StatisticsEvents.reportEvent("bookdetail_BatchDownload_Recharge_alipay_recharge");
                        break;
                    case 3:
                        StatisticsEvents.reportEvent("Purchasechapter_chapters_recharge_alipay_recharge");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 控制窗口布局属性
     *
     * @param dialog          目标弹窗
     * @param balanceByHeight 未使用
     */
    private void applyWindowLayout(RechargeDialog dialog, boolean balanceByHeight) {
        if (PatchProxy.proxy(new Object[]{dialog, new Byte(balanceByHeight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4273, new Class[]{RechargeDialog.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Places the window at the bottom of the screen and makes it as wide as the screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 宽度
        if (AppUtils.isApiAbove27()) {
            lp.width = ScreenUtils.getScreenWidth();
        } else {

            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialogWindow.setAttributes(lp);
        // 动画
        dialogWindow.setWindowAnimations(R.style.BookShelf_bottom_DialogAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4274, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Drops pending Alipay results, so handleMessage, and with it checkOrder, does not run
        // after the dialog has left its window.
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
        }
    }
}
