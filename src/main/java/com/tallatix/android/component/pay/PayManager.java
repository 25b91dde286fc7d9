/*
 * Runs in-app recharges through three wallets: WeChat, Alipay and QQ. startPay throttles repeated
 * taps, keeps the activity weakly and picks a PayChannel from the channel type, then sends the
 * flow to one of the start methods. Each start method asks the server for an order through
 * RechargeOrderApi and passes the reply to that wallet's SDK. Results come back through queryOrder
 * or handlePayResult, which check the order status. Outcomes are shown through the show* methods
 * on the current PayChannel. The single instance holds the shared state: payView, statusText,
 * activityRef, lastPayTime and the QQ serial-to-order map.
 */
package com.tallatix.android.component.pay;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alipay.sdk.app.PayTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PayResultParser;
import com.tallatix.android.model.WeChatPayInfo;
import com.tallatix.android.model.json.AliPayInfoRecharge;
import com.tallatix.android.model.json.QQPayInfo;
import com.tallatix.android.model.json.RechargeOrderResult;
import com.tallatix.android.network.DisposableBinder;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.RechargeOrderApi;
import com.tallatix.android.ui.view.browser.BrowserHost;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值管理类
 * 充值方式微信、支付宝、QQ钱包
 */
public class PayManager {
    /**
     * Hook passed to every PatchProxy.proxy call in this class. Each method first calls the proxy
     * with its own numeric id, and when the result reports isSupported, the patched result is used
     * and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 充值类型
     */
    public final static int TYPE_WECHAT = 1;
    /**
     * startPay's switch picks a wallet by these values; any other payWay matches no case.
     */
    public final static int TYPE_ALIPAY = 2;
    public final static int TYPE_QQ = 3;

    /**
     * 防快速点击时间控制
     */
    private long lastPayTime;

    /**
     * 充值状态弹窗
     */
    private PayChannel payView;

    /**
     * QQ支付流水号与订单号记录
     */
    private ArrayMap<String, String> serialOrderMap = new ArrayMap<>();

    /**
     * 直接提示服务器错误信息的错误code
     */
    private List<Integer> retryErrorCodes = new ArrayList<Integer>() {
        {
            // Codes from this list make handleErrorCode show the server's errorInfo text; any
            // other code gets the generic failure dialog.
            add(154);
            add(210);
            add(231);
        }
    };

    /**
     * 充值加载提示文本
     */
    private String statusText;

    /**
     * Created on the first getInstance call and reused after that, so every caller shares payView,
     * the serial map and the throttle time.
     */
    private static PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 3285, new Class[]{}, PayManager.class);
        if (result.isSupported) {
            return (PayManager) result.result;
        }
        // Lazy creation on first use; later calls return the same object.
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Weak so a finished activity can still be collected. Each accepted startPay replaces it.
     * queryOrderWithCode and getPayView read it and treat a null reference or a collected activity
     * as "no screen to report to".
     */
    private WeakReference<Activity> activityRef;

    //开始充值
    public void startPay(Activity activity, String productId, int payWay, int channelType, String productName, String price) {
        if (PatchProxy.proxy(new Object[]{activity, productId, new Integer(payWay), new Integer(channelType), productName, price}, this, changeQuickRedirect, false, 3286, new Class[]{Activity.class, String.class, Integer.TYPE, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Throttle window of 5000 ms, measured from the last accepted call only, since a rejected
        // tap does not update lastPayTime. Example: a call accepted at t=10,000 ms blocks a tap at
        // 13,000 ms (3,000 is not > 5,000) but allows one at 15,001 ms. lastPayTime starts at 0,
        // so the first call always passes.
        if (currentTimeMillis - lastPayTime > 5000) {
            if (activity instanceof BrowserHost) {
                ((BrowserHost) activity).refresh2();
            }
            // State is updated before the switch, so an unknown payWay still uses up the 5-second
            // window and replaces activityRef and payView.
            lastPayTime = currentTimeMillis;
            activityRef = new WeakReference<>(activity);
            // The factory may return null for a channelType. Every show* method then does nothing,
            // and statusText falls back to the default text below.
            payView = PayChannelFactory.create(channelType);
            if (null != payView) {
                // statusText becomes the loading text for the dialogs that NetworkTransformers
                // shows during order creation and the later status query.
                statusText = payView.getPayType();
            } else {
                statusText = "支付中...";
            }
            switch (payWay) {
                case TYPE_WECHAT:
                    startWeChatPay(activity, productId, channelType, productName, price);
                    break;
                case TYPE_ALIPAY:
                    startAlipayRecharge(activity, productId, channelType, productName);
                    break;
                case TYPE_QQ:
                    startQQPay(activity, productId, channelType, productName);
                    break;
                default:
                    break;
            }
        } else {
            // Taps inside the window only show this toast; no order is created.
            AppUtils.showToast("请勿频繁操作", false);
        }
    }

    //微信支付
    public void startWeChatPay(Activity activity, String productId, int channelType, String productName, String price) {
        if (PatchProxy.proxy(new Object[]{activity, productId, new Integer(channelType), productName, price}, this, changeQuickRedirect, false, 3287, new Class[]{Activity.class, String.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The order is created on the server first. withDialogCancelable shows statusText while
        // the request runs, and the reply is passed to requestWeChatPay or handleWeChatError.
        RechargeOrderApi apiService = ApiClient.getInstance().create(RechargeOrderApi.class);
        apiService.createWeChatPayOrder(productId, channelType, productName, price).compose(NetworkTransformers.withDialogCancelable(activity, statusText, false)).subscribe(new ResponseObserver<WeChatPayInfo>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable t, String errorInfo, int errorCode, WeChatPayInfo type) {
                handleWeChatError(t, errorInfo, errorCode, type);
            }

            @Override
            public void onSuccess(WeChatPayInfo weChatPayInfo) {
                requestWeChatPay(weChatPayInfo);
            }

            public void requestWeChatPay(WeChatPayInfo weChatPayInfo) {
                if (PatchProxy.proxy(new Object[]{weChatPayInfo}, this, changeQuickRedirect, false, 3303, new Class[]{WeChatPayInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The chain below runs fillPayRequest first, then three filters, then
                // sendPayRequest. A filter that returns false has already shown an error dialog
                // and toast, and it drops the item, so later checks and sendReq never run.
                // fillPayRequest must come first because checkPayRequest validates the fields it
                // sets.
                PayReq request = new PayReq();
                //接下来调用支付
                Observable.just(WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")).doOnNext(iwxapi -> {
                    fillPayRequest(request, weChatPayInfo, iwxapi);
                }).filter(iwxapi -> {
                    return isWxInstalled(iwxapi);
                }).filter(iwxapi -> {
                    return checkPayRequest(request, iwxapi);
                }).filter(iwxapi -> {
                    return checkWxApiVersion(iwxapi);
                }).doOnNext(iwxapi -> {
                    sendPayRequest(request, iwxapi);
                }).subscribe();
            }

            private void fillPayRequest(PayReq request, WeChatPayInfo weChatPayInfo, IWXAPI iwxapi) throws Exception {
                if (PatchProxy.proxy(new Object[]{request, weChatPayInfo, iwxapi}, this, changeQuickRedirect, false, 3309, new Class[]{PayReq.class, WeChatPayInfo.class, IWXAPI.class}, Void.TYPE).isSupported) {
                    return;
                }
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = weChatPayInfo.getPartnerId();
                request.prepayId = weChatPayInfo.getPrepayId();
                request.nonceStr = weChatPayInfo.getNonceStr();
                request.timeStamp = weChatPayInfo.getTimeStamp();
                request.packageValue = weChatPayInfo.getPrepaydetails();
                request.sign = weChatPayInfo.getSign();
                // extData is the channel name, an "@" and the server order id. For example,
                // channel "vip" and order "A1" give "vip@A1". payView is read here without a null
                // check.
                request.extData = payView.getChannelName() + "@" + weChatPayInfo.getOrderid();
            }

            private boolean isWxInstalled(IWXAPI iwxapi) throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{iwxapi}, this, changeQuickRedirect, false, 3308, new Class[]{IWXAPI.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // If WeChat is missing, showError(null) plus a toast is the whole response, and
                // the chain stops here.
                boolean isWxInstalled = iwxapi.isWXAppInstalled();
                if (!isWxInstalled) {
                    showError(null);
                    AppUtils.showToastRes(R.string.message_noWeChat, false);
                }
                return isWxInstalled;
            }

            private boolean checkPayRequest(PayReq request, IWXAPI iwxapi) throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{request, iwxapi}, this, changeQuickRedirect, false, 3307, new Class[]{PayReq.class, IWXAPI.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // checkArgs validates the PayReq fields that fillPayRequest set from the server
                // reply.
                boolean payChecked = request.checkArgs();
                if (!payChecked) {
                    showError(null);
                    AppUtils.showToastRes(R.string.wechat_sendException, false);
                }
                return payChecked;
            }

            private boolean checkWxApiVersion(IWXAPI iwxapi) throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{iwxapi}, this, changeQuickRedirect, false, 3306, new Class[]{IWXAPI.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // registerApp has to succeed, and the installed WeChat's supported API level has
                // to be at least the constant shown. The && skips the level check when
                // registration fails.
                boolean checkWxApi = iwxapi.registerApp("YOUR_WECHAT_APP_ID") && iwxapi.getWXAppSupportAPI() >= 570425345;
                if (!checkWxApi) {
                    showError(null);
                    AppUtils.showToastRes(R.string.wechatVersion_noMatching, false);
                }
                return checkWxApi;
            }

            private static void sendPayRequest(PayReq request, IWXAPI iwxapi) throws Exception {
                if (PatchProxy.proxy(new Object[]{request, iwxapi}, null, changeQuickRedirect, true, 3305, new Class[]{PayReq.class, IWXAPI.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only reached once all three filters have passed.
                iwxapi.sendReq(request);
            }

            public void handleWeChatError(Throwable t, String errorInfo, int errorCode, WeChatPayInfo weChatPayInfo) {
                if (PatchProxy.proxy(new Object[]{t, errorInfo, new Integer(errorCode), weChatPayInfo}, this, changeQuickRedirect, false, 3304, new Class[]{Throwable.class, String.class, Integer.TYPE, WeChatPayInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The parent handler runs first, then handlePayError, which may turn code 232 into
                // an order-status query.
                super.onError(t, errorInfo, errorCode, weChatPayInfo);
                handlePayError(errorCode, errorInfo, weChatPayInfo);
            }
        });
    }

    //QQ支付
    public void startQQPay(Activity activity, String productId, int channelType, String productName) {
        if (PatchProxy.proxy(new Object[]{activity, productId, new Integer(channelType), productName}, this, changeQuickRedirect, false, 3288, new Class[]{Activity.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        RechargeOrderApi apiService = ApiClient.getInstance().create(RechargeOrderApi.class);
        // Same flow as WeChat: the server creates a QQ wallet order, and its reply is passed to
        // requestQQPay.
        apiService.createQqWalletOrder(productId, channelType, productName).compose(NetworkTransformers.withDialogCancelable(activity, statusText, false)).subscribe(new ResponseObserver<QQPayInfo>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(String errorInfo, int errorCode) {
                if (PatchProxy.proxy(new Object[]{errorInfo, new Integer(errorCode)}, this, changeQuickRedirect, false, 3311, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(errorInfo, errorCode);
                // Error codes go through handleErrorCode: listed codes show the server text, and
                // others show the generic failure.
                handleErrorCode(errorCode, errorInfo);
            }

            @Override
            public void onSuccess(QQPayInfo qqPayInfo) {
                requestQQPay(qqPayInfo);
            }

            public void requestQQPay(QQPayInfo qqPayInfo) {
                if (PatchProxy.proxy(new Object[]{qqPayInfo}, this, changeQuickRedirect, false, 3310, new Class[]{QQPayInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Same stop-on-first-failure chain as WeChat: fill the PayApi, check that QQ is
                // installed, check "pay" API support, check the parameters, then execute. Each
                // failed filter shows its own error dialog and toast.
                PayApi payApi = new PayApi();
                Observable.just(OpenApiFactory.getInstance(activity, "YOUR_QQ_APP_ID")).doOnNext(iOpenApi -> {
                    fillQQPayApi(payApi, qqPayInfo, iOpenApi);
                }).filter(iOpenApi -> {
                    return isQQInstalled(iOpenApi);
                }).filter(iOpenApi -> {
                    return isQQSupportPay(iOpenApi);
                }).filter(iOpenApi -> {
                    return checkQQParams(payApi, iOpenApi);
                }).doOnNext(iOpenApi -> {
                    executeQQPay(payApi, qqPayInfo, iOpenApi);
                }).subscribe();
            }

            private static void fillQQPayApi(PayApi payApi, QQPayInfo qqPayInfo, IOpenApi iOpenApi) throws Exception {
                if (PatchProxy.proxy(new Object[]{payApi, qqPayInfo, iOpenApi}, null, changeQuickRedirect, true, 3316, new Class[]{PayApi.class, QQPayInfo.class, IOpenApi.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The callback scheme is "qwallet" followed by the QQ app id constant.
                payApi.callbackScheme = "qwalletYOUR_QQ_APP_ID";
                payApi.appId = qqPayInfo.getAppId();
                payApi.nonce = qqPayInfo.getNonce();
                payApi.tokenId = qqPayInfo.getTokenId();//获取的预下单id
                payApi.bargainorId = qqPayInfo.getBargainorId();//商户号
                payApi.sig = qqPayInfo.getSign();//进行验签
                // The server sends the timestamp as a string. A non-numeric value makes parseLong
                // throw here, before any filter runs.
                payApi.timeStamp = Long.parseLong(qqPayInfo.getTimeStamp());
                payApi.sigType = qqPayInfo.getSigType();
                payApi.pubAcc = qqPayInfo.getPubAcc();
                payApi.pubAccHint = qqPayInfo.getPubAccHint();
                // The serial number is the key that executeQQPay records, and handlePayResult
                // later uses it to find the order.
                payApi.serialNumber = qqPayInfo.getSerialNumber();
            }

            private boolean isQQInstalled(IOpenApi iOpenApi) throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{iOpenApi}, this, changeQuickRedirect, false, 3315, new Class[]{IOpenApi.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                boolean isQQInstalled = iOpenApi.isMobileQQInstalled();
                if (!isQQInstalled) {
                    showError(null);
                    AppUtils.showToastRes(R.string.message_noQQ, false);
                }
                return isQQInstalled;
            }

            private boolean isQQSupportPay(IOpenApi iOpenApi) throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{iOpenApi}, this, changeQuickRedirect, false, 3314, new Class[]{IOpenApi.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Besides being installed, QQ has to support the "pay" API; otherwise a version
                // mismatch message is shown.
                boolean isQQSupportPay = iOpenApi.isMobileQQSupportApi("pay");
                if (!isQQSupportPay) {
                    showError(null);
                    AppUtils.showToastRes(R.string.qq_version_no_matching, false);
                }
                return isQQSupportPay;
            }

            private boolean checkQQParams(PayApi payApi, IOpenApi iOpenApi) throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{payApi, iOpenApi}, this, changeQuickRedirect, false, 3313, new Class[]{PayApi.class, IOpenApi.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                boolean checkQQPay = payApi.checkParams();
                if (!checkQQPay) {
                    showError(null);
                    AppUtils.showToastRes(R.string.wechat_sendException, false);
                }
                return checkQQPay;
            }

            // The serial-to-order entry is stored before execApi launches QQ, so the result
            // callback can find the order through handlePayResult and isOrderPending.
            private void executeQQPay(PayApi payApi, QQPayInfo qqPayInfo, IOpenApi iOpenApi) throws Exception {
                if (PatchProxy.proxy(new Object[]{payApi, qqPayInfo, iOpenApi}, this, changeQuickRedirect, false, 3312, new Class[]{PayApi.class, QQPayInfo.class, IOpenApi.class}, Void.TYPE).isSupported) {
                    return;
                }
                //QQ支付 与订单号的映射
                serialOrderMap.put(payApi.serialNumber, qqPayInfo.getOrderid());
                //拉起支付
                iOpenApi.execApi(payApi);
            }
        });
    }

    //支付宝充值
    public void startAlipayRecharge(Activity activity, String productId, int channelType, String productName) {
        if (PatchProxy.proxy(new Object[]{activity, productId, new Integer(channelType), productName}, this, changeQuickRedirect, false, 3289, new Class[]{Activity.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        RechargeOrderApi apiService = ApiClient.getInstance().create(RechargeOrderApi.class);
        // The server creates an Alipay order, and its payInfo string is passed to the Alipay SDK
        // in requestAlipay.
        apiService.createAlipayOrder(productId, channelType, productName).compose(NetworkTransformers.withDialogCancelable(activity, statusText, false)).subscribe(new ResponseObserver<AliPayInfoRecharge>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(String errorInfo, int errorCode) {
                if (PatchProxy.proxy(new Object[]{errorInfo, new Integer(errorCode)}, this, changeQuickRedirect, false, 3318, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(errorInfo, errorCode);
                handleErrorCode(errorCode, errorInfo);
            }

            @Override
            public void onSuccess(AliPayInfoRecharge aliPayInfoRecharge) {
                requestAlipay(aliPayInfoRecharge);
            }

            public void requestAlipay(AliPayInfoRecharge aliPayInfoRecharge) {
                if (PatchProxy.proxy(new Object[]{aliPayInfoRecharge}, this, changeQuickRedirect, false, 3317, new Class[]{AliPayInfoRecharge.class}, Void.TYPE).isSupported) {
                    return;
                }
                // payV2 blocks until the user leaves Alipay, so it runs on the io scheduler. The
                // result is observed on the main thread, where the dialog methods run. The
                // subscription is passed to DisposableBinder together with the activity.
                Disposable subscribe = Single.create((SingleOnSubscribe<Map<String, String>>) emitter -> {
                    payWithAlipay(activity, aliPayInfoRecharge, emitter);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
                    handleAlipayResult(aliPayInfoRecharge, map);
                }, throwable -> {
                    handleAlipayFailure(throwable);
                });
                DisposableBinder.bind(activity, subscribe);
            }

            private static void payWithAlipay(Activity activity, AliPayInfoRecharge aliPayInfoRecharge, SingleEmitter<Map<String, String>> emitter) throws Exception {
                if (PatchProxy.proxy(new Object[]{activity, aliPayInfoRecharge, emitter}, null, changeQuickRedirect, true, 3321, new Class[]{Activity.class, AliPayInfoRecharge.class, SingleEmitter.class}, Void.TYPE).isSupported) {
                    return;
                }
                PayTask alipay = new PayTask(activity);
                // The returned map holds the raw SDK result. PayResultParser reads the status out
                // of it in handleAlipayResult.
                Map<String, String> result = alipay.payV2(aliPayInfoRecharge.getPayInfo(), true);
                emitter.onSuccess(result);
            }

            private void handleAlipayResult(AliPayInfoRecharge aliPayInfoRecharge, Map map) throws Exception {
                if (PatchProxy.proxy(new Object[]{aliPayInfoRecharge, map}, this, changeQuickRedirect, false, 3320, new Class[]{AliPayInfoRecharge.class, Map.class}, Void.TYPE).isSupported) {
                    return;
                }
                PayResultParser resultParser = new PayResultParser(map);
                String payStatus = resultParser.getResultStatus();
                // Status "9000" is the only case that asks the server for the order status.
                if (TextUtils.equals(payStatus, "9000")) {
                    queryOrder(aliPayInfoRecharge.getOrderid());
                } else if (TextUtils.equals(payStatus, "8000")) {
                    showError(AppUtils.getStringById(R.string.pay_waitting));
                } else if (TextUtils.equals(payStatus, "6001")) {
                    showCancel();
                } else {
                    showFailure();
                }
            }

            private void handleAlipayFailure(Throwable throwable) throws Exception {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 3319, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An exception thrown by payV2 or the emitter ends up here and is shown as a plain
                // failure.
                showFailure();
            }
        });
    }

    /**
     * 根据创建订单返回的serialOrder参数，处理当前支付结果至正确的订单
     */
    public void handlePayResult(String serialOrder) {
        if (PatchProxy.proxy(new Object[]{serialOrder}, this, changeQuickRedirect, false, 3290, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Looks up the order that executeQQPay recorded for this serial number.
        String orderId = serialOrderMap.get(serialOrder);
        // An unknown or empty serial only updates the message to "processing".
        if (TextUtils.isEmpty(orderId)) {
            showMessage("支付处理中...");
        } else {
            queryOrder(orderId);
            // After a match, the whole map is cleared, not just this entry, so any other recorded
            // serials are dropped as well.
            serialOrderMap.clear();
        }
    }

    public void queryOrder(String orderId) {
        if (PatchProxy.proxy(new Object[]{orderId}, this, changeQuickRedirect, false, 3291, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // -1 stands for "no prior error code": only defaultCode 232 changes how a 102 query error
        // is handled.
        queryOrderWithCode(orderId, -1);
    }

    public void queryOrderWithCode(String orderId, int defaultCode) {
        if (PatchProxy.proxy(new Object[]{orderId, new Integer(defaultCode)}, this, changeQuickRedirect, false, 3292, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // activityRef is null until the first accepted startPay. Without an activity no query can
        // run, so only the processing message is shown.
        if (activityRef == null) {
            showMessage("支付处理中...");
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            showMessage("支付处理中...");
            return;
        }
        // The activity is still alive at this point, so it can host the query's loading dialog and
        // error handling.
        queryOrderInActivity(activity, orderId, defaultCode);
    }

    private void queryOrderInActivity(Activity activity, String orderId, int defaultCode) {
        if (PatchProxy.proxy(new Object[]{activity, orderId, new Integer(defaultCode)}, this, changeQuickRedirect, false, 3293, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        RechargeOrderApi apiService = ApiClient.getInstance().create(RechargeOrderApi.class);
        // withDialogAndNetworkCheck shows statusText during the query. The result goes to
        // handleQueryResult, and errors go to handleOrderError.
        apiService.getMemberOrderStatus(orderId).compose(NetworkTransformers.withDialogAndNetworkCheck(activity, statusText)).subscribe(new ResponseObserver<RechargeOrderResult>(activity) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable t, String errorInfo, int errorCode, RechargeOrderResult type) {
                handleOrderError(t, errorInfo, errorCode, type);
            }

            @Override
            public void onSuccess(RechargeOrderResult rechargeOrderResult) {
                handleQueryResult(rechargeOrderResult);
            }

            public void handleQueryResult(RechargeOrderResult rechargeOrderResult) {
                if (PatchProxy.proxy(new Object[]{rechargeOrderResult}, this, changeQuickRedirect, false, 3322, new Class[]{RechargeOrderResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any non-null status result counts as success; a null result counts as failure.
                if (rechargeOrderResult == null) {
                    showFailure();
                } else {
                    showSuccess();
                }
            }

            public void handleOrderError(Throwable t, String errorInfo, int errorCode, RechargeOrderResult type) {
                if (PatchProxy.proxy(new Object[]{t, errorInfo, new Integer(errorCode), type}, this, changeQuickRedirect, false, 3323, new Class[]{Throwable.class, String.class, Integer.TYPE, RechargeOrderResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(t, errorInfo, errorCode, type);
                // The VIP dialog appears only when a query that started from the 232 path in
                // handlePayError gets 102. Example: WeChat order creation fails with 232 and a pay
                // info, then queryOrderWithCode(orderid, 232) runs, and a 102 reply opens
                // showVipResponseDialog. A query from Alipay (defaultCode -1) that gets 102 falls
                // through to the processing message instead.
                if (102 == errorCode && 232 == defaultCode) {
                    ActivityDialogs.showVipResponseDialog(activity);
                } else if (101 == errorCode) {
                    showError(errorInfo);
                } else if (102 == errorCode) {
                    showError("支付处理中...");
                } else {
                    showFailure();
                }
            }
        });
    }

    public PayChannel getPayView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3294, new Class[]{}, PayChannel.class);
        if (result.isSupported) {
            return (PayChannel) result.result;
        }
        // Returns payView only while the activity is reachable, not destroyed and not finishing;
        // otherwise callers get null.
        if (activityRef == null) {
            return null;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only the
        // isFinishing check below applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return null;
        }
        if (activity.isFinishing()) {
            return null;
        }
        return payView;
    }

    public boolean isOrderPending(String orderId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{orderId}, this, changeQuickRedirect, false, 3295, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True in two cases: the value equals the literal "ext_td_new_pay", or it is a key in
        // serialOrderMap.
        boolean orderIdNotEmpty = !TextUtils.isEmpty(orderId);
        boolean isNewPay = orderIdNotEmpty && TextUtils.equals(orderId, "ext_td_new_pay");
        // The map is keyed by QQ serial numbers, so this checks whether the value was recorded as
        // a serial by executeQQPay.
        boolean orderIsPending = serialOrderMap.containsKey(orderId);
        return isNewPay || orderIsPending;
    }

    /**
     * 处理支付错误
     */
    public void handlePayError(int errorCode, String errorInfo, WeChatPayInfo weChatPayInfo) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorInfo, weChatPayInfo}, this, changeQuickRedirect, false, 3296, new Class[]{Integer.TYPE, String.class, WeChatPayInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // For 232 with a pay info, the order status is queried and 232 is passed on, which allows
        // the VIP dialog in handleOrderError. Without a pay info, only the server text is shown.
        if (232 == errorCode) {
            if (null != weChatPayInfo) {
                queryOrderWithCode(weChatPayInfo.getOrderid(), errorCode);
            } else {
                showError(errorInfo);
            }
        } else {
            // Every other code follows the retryErrorCodes rule.
            handleErrorCode(errorCode, errorInfo);
        }
    }

    /**
     * 判断服务器返回的错误码，是否提示重新支付
     */
    private void handleErrorCode(int errorCode, String errorInfo) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorInfo}, this, changeQuickRedirect, false, 3297, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // retryErrorCodes holds boxed Integers, so contains compares values; for example 210 shows
        // errorInfo, and 500 shows the failure dialog.
        if (retryErrorCodes.contains(errorCode)) {
            showError(errorInfo);
        } else {
            showFailure();
        }
    }

    /**
     * 支付成功弹窗提示
     */
    public void showSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3298, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Like every show* method, this does nothing when startPay got no PayChannel for the
        // channel type. A success result is passed on to the channel's queryOrder.
        if (null != payView) {
            payView.queryOrder();
        }
    }

    /**
     * 提示文本
     */
    public void showMessage(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 3299, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The message goes into the channel through setChannelName.
        if (null != payView) {
            payView.setChannelName(msg);
        }
    }

    /**
     * 支付错误弹窗提示框
     */
    public void showError(String errorMsg) {
        if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 3300, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // errorMsg may be null: the wallet checks pass null and show their own toast.
        if (null != payView) {
            payView.confirmPay(errorMsg);
        }
    }

    /**
     * 支付失败弹窗提示框
     */
    public void showFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3301, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A failure is reported to the channel through cancelPay.
        if (null != payView) {
            payView.cancelPay();
        }
    }

    /**
     * 支付取消弹窗提示框
     */
    public void showCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3302, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A cancelled Alipay payment is reported to the channel through release.
        if (null != payView) {
            payView.release();
        }
    }

}
