/*
 * Runs the top-up screen for one payment channel, chosen by an integer type in the launching
 * intent. It loads the selectable amounts from RechargeApi and starts that channel's payment when
 * an amount is tapped; after a payment succeeds it asks the server for the order's status and
 * shows the resulting balances. Type 6001 pays through the Alipay PayTask on a worker thread whose
 * result comes back through payHandler, 6004 goes through AccountRequest.payWeChat with a
 * callback, and 3011 fetches order data and then pays through the module helper's QQ pay helper.
 * Each channel's success path ends in checkOrderStatus, which switches the layout to the success
 * panel. The shared bindPhone flag, set by the amount-list response or by an EventBus event,
 * decides whether a tap pays or opens LoginTipActivity instead.
 */
package com.tallatix.android.ui.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PayResultParser;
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
import com.tallatix.android.ui.view.account.LoginTipActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.adapter.RechargeMoneyAdapter;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TDToolbarView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值
 *
 */
public class RechargeMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Robust hot-patch hook that PatchProxy.proxy reads together with each method's numeric id;
     * each anonymous class below declares its own copy for its own methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra that carries the channel type; onCreate reads it with a default of -1, so a
     * launch without it closes at once.
     */
    public static final String RECHARGE_TYPE_KEY = "recharge_type";
    /**
     * Tag passed to the WeChat and QQ pay helpers; the QQ callback checks the order only when it
     * receives exactly this string.
     */
    private static final String PAY_SUCCESS_TAG = "rechargePaySuccess";
    /**
     * Failure tag for the same helpers; the WeChat callback treats this value as no order id and
     * skips the status check.
     */
    private static final String PAY_FAIL_TAG = "rechargePayFail";

    /**
     * Channel selector for the whole screen: the title, the pay method a tap starts, and the
     * back-press statistics event all switch on it. A non-negative value other than 6001, 6004 or
     * 3011 leaves the title unset, and a tap by a bound user starts nothing.
     */
    private int rechargeType;
    private TDToolbarView toolbar;
    private TDStatusView statusView;
    ListView amountList;
    /**
     * Created only when the amount list arrives, so it stays null until then; item clicks read the
     * tapped entry's money value from it.
     */
    RechargeMoneyAdapter adapter;
    private LinearLayout okLayout;
    private TextView balanceText;
    private Button doneButton;
    private RelativeLayout waitLayout;
    private Button waitDoneButton;
    private TextView bottomText;
    /**
     * False until the amount-list response or the refresh event sets it; while false, tapping an
     * amount opens LoginTipActivity instead of paying.
     */
    private boolean bindPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports the call as supported, a patch has run in place of this body, so
        // the method returns at once; the same guard opens the other patched methods, each with
        // its own id.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7883, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_money_activity);

        // Without an intent there is no channel type to read, so the screen closes before any view
        // is wired.
        if (getIntent() == null) {
            finish();
            return;
        }

        rechargeType = getIntent().getIntExtra(RECHARGE_TYPE_KEY, -1);
        // Rejects the -1 default, which means the extra is absent, and any other negative value.
        if (rechargeType < 0) {
            finish();
            return;
        }

        // The views must be bound before loadMoneyList, because the request sets statusView and
        // its callback fills amountList.
        initViews();
        loadMoneyList();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7884, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        toolbar = findViewById(R.id.toolbar);
        statusView = findViewById(R.id.tdsv);
        amountList = findViewById(R.id.recharge_money_lv);
        okLayout = findViewById(R.id.recharge_money_ok_ll);
        balanceText = findViewById(R.id.recharge_money_balance_tv);
        doneButton = findViewById(R.id.recharge_money_done);
        waitLayout = findViewById(R.id.recharge_money_wait_rl);
        waitDoneButton = findViewById(R.id.recharge_money_wait_done);
        bottomText = findViewById(R.id.recharge_money_bottom_tv);
        // Picks the toolbar title by channel; any other type falls through and leaves the layout's
        // title.
        switch (rechargeType) {
            case 6001:
                toolbar.setTitle(AppUtils.getStringById(R.string.recharge_money_title_text_alipay));
                break;
            case 6004:
                toolbar.setTitle(AppUtils.getStringById(R.string.recharge_money_title_text_wechat));
                break;
            case 3011:
                toolbar.setTitle(AppUtils.getStringById(R.string.recharge_money_title_text_qq));
                break;
        }

        statusView.setStatus(TDStatusView.STATUS_LOADING);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int statusCode, boolean buttonClick) {
                if (PatchProxy.proxy(new Object[]{new Integer(statusCode), new Byte(buttonClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7897, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a tap on the error state retries; a tap in other states is ignored.
                if (statusCode == TDStatusView.STATUS_ERROR) {
                    statusView.setStatus(TDStatusView.STATUS_LOADING);
                    loadMoneyList();
                }
            }
        });

        amountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7898, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE).isSupported) {
                    return;
                }

                // The check is made on every tap, so once the refresh event sets bindPhone the
                // next tap pays without reloading the list.
                if (!bindPhone) {
                    Intent intent = new Intent(RechargeMoneyActivity.this, LoginTipActivity.class);
                    startActivity(intent);
                } else {
                    // Each branch reports its channel's statistics event, then passes the tapped
                    // amount's money string as the pay parameter. For example, a tap on row 2 of
                    // an Alipay screen calls startAlipay with adapter.getMoneyInfo(2).getMoney().
                    switch (rechargeType) {
                        case 6001:
                            StatisticsEvents.reportEvent("Personalcenter_recharge_alipay_recharge");
                            startAlipay(adapter.getMoneyInfo(position).getMoney());
                            break;
                        case 6004:
                            StatisticsEvents.reportEvent("Personalcenter_recharge_weixin_recharge");
                            startWeixinPay(adapter.getMoneyInfo(position).getMoney());
                            break;
                        case 3011:
                            StatisticsEvents.reportEvent("Personalcenter_recharge_qq_recharge");
                            startQqPay(adapter.getMoneyInfo(position).getMoney());
                            break;
                    }
                }

            }
        });

        // Both buttons share onClickNoCombo, which tells them apart by view id.
        doneButton.setOnClickListener(this);
        waitDoneButton.setOnClickListener(this);
    }

    /**
     * Fetches the amounts offered for rechargeType. It is called from onCreate, from the
     * error-state retry and from refresh, and each call builds a new adapter when it succeeds.
     */
    private void loadMoneyList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7885, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        statusView.setStatus(TDStatusView.STATUS_LOADING);
        ApiClient.getInstance().create(RechargeApi.class)
                .getRechargeChoices(rechargeType)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .subscribe(new ResponseObserver(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object tag) {
                        onListLoaded((RechargeMoneyInfoList) tag);
                    }

                    public void onListLoaded(RechargeMoneyInfoList result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7899, new Class[]{RechargeMoneyInfoList.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // Copies the server's bind state on each load, so a reload can also turn
                        // the flag back to false.
                        bindPhone = result.isBindPhone();
                        //加载数据成功
                        adapter = new RechargeMoneyAdapter(RechargeMoneyActivity.this, result.getAmountList());
                        amountList.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 7900, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.onError(e);
                        // The error state stays visible, and tapping it goes through the status
                        // listener, which retries the load.
                        statusView.setStatus(TDStatusView.STATUS_ERROR);

                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7901, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        super.onComplete();
                        // Hides the status view after the stream completes, so the list below
                        // becomes visible.
                        statusView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Switches to the success panel: the toolbar shows the finished title, the waiting panel is
     * hidden, and the balance line is formatted from the order's getTadou and getTaquan values.
     */
    private void showRechargeResult(RechargeOrderResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7886, new Class[]{RechargeOrderResult.class}, Void.TYPE).isSupported) {
            return;
        }

        toolbar.setTitle(getString(R.string.recharge_money_result_ok));
        okLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        balanceText.setText(getString(R.string.recharge_money_result_balance, result.getTadou(), result.getTaquan()));
    }

    /**
     * Switches to the waiting panel and turns part of its bottom text into a tappable phone link.
     */
    private void showPayWaiting() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7887, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        toolbar.setTitle(getString(R.string.recharge_money_result_wait));
        okLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);

        SpannableString text = new SpannableString(AppUtils.getStringById(R.string.recharge_money_bottom_text));
        ClickableSpan clickableSpan = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 7902, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Dials the number held in the menu_about_phonenumber2 string resource.
                AppUtils.dialPhone(RechargeMoneyActivity.this, getString(R.string.menu_about_phonenumber2));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 7903, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Keeps the link without the default underline; the color comes from the separate
                // ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        };
        // Characters 43 up to but not including 55 of the resource text become clickable. The
        // string must be at least 55 characters long, or setSpan throws, so these offsets have to
        // change together with the resource text.
        text.setSpan(clickableSpan, 43, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same character range as the clickable span so the link stands out.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#007bff")), 43, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomText.setText(text);
        // LinkMovementMethod is what sends taps on the text to the ClickableSpan; without it the
        // span is drawn but never clicked.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startWeixinPay(String payParam) {
        if (PatchProxy.proxy(new Object[]{payParam}, this, changeQuickRedirect, false, 7888, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        final AccountRequest req = new AccountRequest();
        // Passes the amount, the channel code as a string, and both tags to the WeChat request.
        // The callback decides from the returned value whether to check an order.
        req.payWeChat(RechargeMoneyActivity.this, payParam, "6004", PAY_SUCCESS_TAG, PAY_FAIL_TAG, new CallBackInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object callBack(Object obj) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 7905, new Class[]{Object.class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                // A null result means there is nothing to check. Any other value is cast to
                // String, so the helper must return a String.
                if (obj == null) return null;

                String orderId = (String) obj;
                // A non-empty value other than the fail tag is treated as the order id. For
                // example "PAY_ORDER_1" triggers a status check, while an empty string or
                // "rechargePayFail" does nothing.
                if (!TextUtils.isEmpty(orderId) && !orderId.equals(PAY_FAIL_TAG)) {
                    checkOrderStatus(orderId);
                }
                return null;
            }
        }, true);
    }

    /**
     * Created during construction with the no-argument constructor, so it is bound to the main
     * thread's looper. Results posted from the Alipay worker thread are handled on the UI thread,
     * where toasts and the status request can run.
     */
    private Handler payHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 7904, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }

            // Both message kinds carry a HashMap in obj: kind 1 holds the SDK result map under
            // "result" and the order id under "orderId".
            @SuppressWarnings("unchecked") HashMap<String, Object> payResult = (HashMap<String, Object>) msg.obj;
            switch (msg.what) {
                case 1:
                    // Wraps the Alipay result map so its status field can be compared against
                    // fixed codes.
                    PayResultParser parser = new PayResultParser((Map<String, String>) payResult.get("result"));
                    String resultStatus = parser.getResultStatus();

                    // 支付结果
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only the "9000" status leads to an order check. "8000" and "6001" each
                        // show their own toast, and any other status, including null, shows the
                        // generic failure toast.
                        checkOrderStatus((String) payResult.get("orderId"));
                        // Refreshes the shared data manager only when one exists, in addition to
                        // the order check.
                        if (ApplicationData.instance.getDataManager() != null) {
                            ApplicationData.instance.getDataManager().refreshData();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        AppUtils.showToastRes(R.string.pay_waitting, false);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        AppUtils.showToastRes(R.string.pay_user_cancel, false);
                    } else {
                        AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                    }
                    break;
                // Kind 2 shows the raw "result" entry in a toast that starts with a fixed Chinese
                // prefix.
                case 2:
                    // 检查结果
                    AppUtils.showToast("检查结果为：" + payResult.get("result"), false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server to create an Alipay order for the amount while a loading dialog shows, then
     * runs the SDK payment with the returned pay info.
     */
    private void startAlipay(String payParam) {
        if (PatchProxy.proxy(new Object[]{payParam}, this, changeQuickRedirect, false, 7889, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        ApiClient.getInstance().create(RechargeApi.class)
                .createAlipayRecharge(payParam, 1, 0)
                .compose(NetworkTransformers.withDialogAndNetworkCheck(this, getString(R.string.recharge_loading)))
                .subscribe(new ResponseObserver(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object tag) {
                        onAliPayInfo((AliPayInfoRecharge) tag);
                    }

                    public void onAliPayInfo(final AliPayInfoRecharge aliPayInfo) {
                        if (PatchProxy.proxy(new Object[]{aliPayInfo}, this, changeQuickRedirect, false, 7906, new Class[]{AliPayInfoRecharge.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // A null response ends the flow silently; no toast is shown here.
                        if (aliPayInfo == null) return;
                        final String payInfo = aliPayInfo.getPayInfo();
                        Runnable payRunnable = new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7908, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }

                                PayTask alipay = new PayTask(RechargeMoneyActivity.this);
                                // payV2 blocks until the user finishes in the Alipay UI, which is
                                // why it runs on its own thread instead of the main thread.
                                Map<String, String> result = alipay.payV2(payInfo, true);

                                HashMap<String, Object> payResult = new HashMap<>();
                                payResult.put("result", result);
                                // The order id is captured from the server response so the handler
                                // can check this same order once the SDK returns.
                                payResult.put("orderId", aliPayInfo.getOrderid());

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = payResult;
                                // Hands the result to the main-thread handler as message kind 1.
                                payHandler.sendMessage(msg);
                            }
                        };

                        // A plain thread is started for each payment, so every tap that gets pay
                        // info starts its own payment thread.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 7907, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // After the observer's default error handling runs, a generic failure
                        // toast is also shown.
                        super.onError(e);
                        AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                    }
                });
    }

    /**
     * Creates a QQ wallet order for the amount, then registers a module-wide pay callback and
     * starts the QQ payment with the returned info.
     */
    private void startQqPay(String payParam) {
        if (PatchProxy.proxy(new Object[]{payParam}, this, changeQuickRedirect, false, 7890, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        ApiClient.getInstance().create(RechargeApi.class)
                .createQqWalletRecharge(payParam)
                .compose(NetworkTransformers.withDialogAndNetworkCheck(this, getString(R.string.recharge_loading)))
                .subscribe(new ResponseObserver(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object tag) {
                        onQqPayInfo((QQPayInfo) tag);
                    }

                    public void onQqPayInfo(QQPayInfo qqPayInfo) {
                        if (PatchProxy.proxy(new Object[]{qqPayInfo}, this, changeQuickRedirect, false, 7909, new Class[]{QQPayInfo.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (qqPayInfo == null) return;
                        // The callback is set on the shared module helper before pay is called, so
                        // the helper already has it when the payment result is reported. Setting
                        // it again on a later payment replaces the earlier one.
                        ApplicationData.instance.getModuleHelper().setPayCallBack(new CallBackInterface() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public Object callBack(Object arg0) {
                                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 7911, new Class[]{Object.class}, Object.class);
                                if (proxyResult.isSupported) {
                                    return proxyResult.result;
                                }

                                // The argument is cast to String and compared with the success
                                // tag; any other string, such as the fail tag, ends without a
                                // status check.
                                if (((String) arg0).equals(PAY_SUCCESS_TAG)) {
                                    checkOrderStatus(qqPayInfo.getOrderid());
                                }

                                return null;
                            }
                        });
                        // Sets the same two tags as the WeChat path, so the helper can report
                        // results in terms the callback recognizes.
                        ApplicationData.instance.getModuleHelper().getQqPayHelper().setSuccessTag(PAY_SUCCESS_TAG);
                        ApplicationData.instance.getModuleHelper().getQqPayHelper().setFailTag(PAY_FAIL_TAG);
                        ApplicationData.instance.getModuleHelper().getQqPayHelper().pay(RechargeMoneyActivity.this, qqPayInfo);
                    }

                    @Override
                    public void onError(String result, int code) {
                        if (PatchProxy.proxy(new Object[]{result, new Integer(code)}, this, changeQuickRedirect, false, 7910, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.onError(result, code);
                        AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                    }
                });


    }

    /**
     * Asks the server for the final state of an order while a waiting dialog shows, then shows
     * balances or an error toast. Each channel's success path ends here.
     */
    private void checkOrderStatus(String orderId) {
        if (PatchProxy.proxy(new Object[]{orderId}, this, changeQuickRedirect, false, 7891, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        ApiClient.getInstance().create(RechargeApi.class)
                .getOrderStatus(orderId)
                .compose(NetworkTransformers.withDialogAndNetworkCheck(this, "支付中，请稍候..."))
                .subscribe(new ResponseObserver(this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(Object tag) {
                        onOrderResult((RechargeOrderResult) tag);
                    }

                    public void onOrderResult(RechargeOrderResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7912, new Class[]{RechargeOrderResult.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // A null result counts as a failed top-up, and the screen stays where it
                        // is.
                        if (result == null) {
                            AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                            return;
                        }

                        // Refreshes every activity on the managed stack before showing the result,
                        // so screens left open behind this one show the new balance.
                        ActivityStackManager.getInstance().refreshAll();
                        showRechargeResult(result);

                        // A value of 1 in the result also shows the not-logged-in warning over the
                        // success panel.
                        if (result.getShowLoginDialog() == 1) {
                            ActivityDialogs.showNotLoggedInWarning(RechargeMoneyActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error, int code) {
                        if (PatchProxy.proxy(new Object[]{e, error, new Integer(code)}, this, changeQuickRedirect, false, 7913, new Class[]{Throwable.class, String.class, int.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.onError(e, error, code);
                        // For code 101 the server's own message is shown; every other code gets
                        // the generic failure toast.
                        if (code == 101) {
                            AppUtils.showToast(error, false);
                        } else {
                            AppUtils.showToastRes(R.string.borrowcard_buy_fail, false);
                        }
                    }
                });

    }

    @Override
    public void onClickNoCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7892, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // Both done buttons post the close event so a listening top-up screen can close too; only
        // the success panel's button also refreshes the activity stack before finishing.
        switch (v.getId()) {
            case R.id.recharge_money_done:
                EventBus.getDefault().post("event_recharge_main_close");
                ActivityStackManager.getInstance().refreshAll();
                finish();
                break;
            case R.id.recharge_money_wait_done:
                EventBus.getDefault().post("event_recharge_main_close");
                finish();
                break;
        }
    }

    /**
     * Clears messages still queued on payHandler so none is handled after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7893, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onDestroy();
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports a channel-specific return event, then leaves with the default back behavior; other
     * types report nothing.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7894, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        switch (rechargeType) {
            case 6001:
                StatisticsEvents.reportEvent("Personalcenter_recharge_alipay_return");
                break;
            case 6004:
                StatisticsEvents.reportEvent("Personalcenter_recharge_weixin_return");
                break;
            case 3011:
                StatisticsEvents.reportEvent("Personalcenter_recharge_qq_return");
                break;

        }
        super.onBackPressed();
    }

    /**
     * Runs the base refresh and then reloads the amount list, which also updates bindPhone.
     */
    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7895, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.refresh();
        loadMoneyList();
    }

    /**
     * Delivered on the main thread, so bindPhone is written on the same thread that reads it in
     * the item-click listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7896, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Only this one event string marks the phone as bound; every other event is ignored.
        if (TextUtils.equals("event_refresh_book_info_data", event)) {
            bindPhone = true;
        }
    }

}
