/*
 * Lets the user pick a recharge amount for one payment channel and then shows the order as
 * finished or pending. The channel code comes in the int extra EXTRA_RECHARGE_TYPE, and a missing
 * intent or negative code finishes the page before any view is set up. With a valid code, onCreate
 * sets the title for Alipay, WeChat or QQ and requests the amount list for that code. The Alipay,
 * QQ and order-check methods each build a request, pass it to addCall and attach a DialogCallback
 * with a progress dialog. The done buttons post close and refresh events on the default EventBus
 * before finishing.
 */
package com.tallatix.android.view.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.api.BookshelfAddHelper;
import com.tallatix.android.common.api.request.ApiRequestBuilder;
import com.tallatix.android.common.api.request.DialogCallback;
import com.tallatix.android.common.api.request.service.RechargeApiService;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.AliPayInfoRecharge;
import com.tallatix.android.model.json.AliPayRechargeResult;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.QQPayInfo;
import com.tallatix.android.model.json.QQPayResult;
import com.tallatix.android.model.json.RechargeMoneyInfoList;
import com.tallatix.android.model.json.RechargeOrderResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.RechargeMoneyAdapter;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.TDToolbarView;

/**
 * 充值金额
 */
public class RechargeMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers must put a non-negative int here; the default of -1 makes a missing extra fail the
     * check in onCreate.
     */
    public static final String EXTRA_RECHARGE_TYPE = "recharge_type";
    /**
     * Both action names are handed to startPay together with the WeChat pay listener.
     */
    private static final String PAY_SUCCESS_ACTION = "rechargePaySuccess";
    private static final String PAY_FAIL_ACTION = "rechargePayFail";

    private TDToolbarView toolbar;
    TDStatusView statusView;
    ListView listView;
    RechargeMoneyAdapter adapter;
    private LinearLayout okLayout;
    private TextView balanceText;
    private Button doneButton;
    private RelativeLayout waitLayout;
    private Button waitDoneButton;
    private TextView bottomText;

    /**
     * Read once in onCreate and then used for the title, for the amount request and for the
     * back-press tracking; a code other than 6001, 6004 or 3011 keeps the layout's title and logs
     * no return event.
     */
    int rechargeType;

    /**
     * Created with this activity when the field is initialised.
     */
    Handler handler = new RechargeMoneyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_money_activity);
        // finish does not end onCreate early, but with no intent or a negative code initViews and
        // the request are both skipped, so every view field stays null.
        if (getIntent() == null) {
            finish();
        } else {
            rechargeType = getIntent().getIntExtra(EXTRA_RECHARGE_TYPE, -1);
            if (rechargeType < 0) {
                finish();
            } else {
                initViews();
                loadRechargeMoneyInfo();
            }
        }
    }

    private void initViews() {
        toolbar = (TDToolbarView) findViewById(R.id.toolbar);
        statusView = (TDStatusView) findViewById(R.id.tdsv);
        listView = (ListView) findViewById(R.id.recharge_money_lv);
        okLayout = (LinearLayout)findViewById(R.id.recharge_money_ok_ll);
        balanceText = (TextView) findViewById(R.id.recharge_money_balance_tv);
        doneButton = (Button) findViewById(R.id.recharge_money_done);
        waitLayout = (RelativeLayout) findViewById(R.id.recharge_money_wait_rl);
        waitDoneButton = (Button)findViewById(R.id.recharge_money_wait_done);
        bottomText = (TextView) findViewById(R.id.recharge_money_bottom_tv);

        // Only the title depends on the channel here; the code itself is sent unchanged with the
        // amount request.
        switch (rechargeType) {
            case 6001: // 支付宝
                toolbar.setTitleText(CommonUtil.getString(R.string.recharge_money_title_text_alipay));
                break;
            case 6004: // 微信
                toolbar.setTitleText(CommonUtil.getString(R.string.recharge_money_title_text_wechat));
                break;
            case 3011: // QQ
                toolbar.setTitleText(CommonUtil.getString(R.string.recharge_money_title_text_qq));
                break;
        }

        statusView.setState(48);
        statusView.setStateClickListener(new RechargeMoneyStatusListener(this));
        listView.setOnItemClickListener(new RechargeMoneyItemClickListener(this));

        doneButton.setOnClickListener(this);
        waitDoneButton.setOnClickListener(this);
    }

    final void loadRechargeMoneyInfo() {
        // The status view goes back to state 48 on every load, so a reload from the status
        // listener starts from the same state as the first load.
        statusView.setState(48);
        f.b<RetrofitResult<RechargeMoneyInfoList>> call = new ApiRequestBuilder().withBean((BaseBeen) null)
                .create(RechargeApiService.class).getRechargeMoneyInfo(rechargeType);
        addCall(call);
        call.a(new RechargeMoneyInfoCallback(this));
    }

    /**
     * Shows the success layout and hides the waiting one, filling the balance text with the two
     * amounts from the order result.
     */
    private void showOrderResult(RechargeOrderResult result) {
        toolbar.setTitleText(getString(R.string.recharge_money_result_ok));
        okLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        balanceText.setText(getString(R.string.recharge_money_result_balance, result.getTadou(), result.getTaquan()));
    }

    /**
     * Shows the waiting layout and hides the success one; the clickable footer text is only set up
     * here.
     */
    final void showWaitState() {
        toolbar.setTitleText(getString(R.string.recharge_money_result_wait));
        okLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        SpannableString spString = new SpannableString(CommonUtil.getString(R.string.recharge_money_bottom_text));
        // Both spans cover characters 43 up to 54 of the string resource, which must be at least
        // 55 characters long or setSpan throws.
        spString.setSpan(new RechargeMoneyBottomSpan(this), 43, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#007bff")), 43, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomText.setText(spString);
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void payWithWechat(String money) {
        new BookshelfAddHelper().startPay(this, money, "6004", PAY_SUCCESS_ACTION, PAY_FAIL_ACTION, new WechatPayListener(this), true);
    }

    final void payWithAlipay(String money) {
        // The bean carries the same money and the same 1 and 0 values that are passed as the
        // call's own arguments.
        AliPayRechargeResult result = new AliPayRechargeResult();
        result.setMoney(money);
        result.setPayType(1);
        result.setIsPrivilege(0);
        f.b call = new ApiRequestBuilder().withBean(result).create(RechargeApiService.class).aliPayRecharge(money, 1, 0);
        addCall(call);
        DialogCallback<AliPayInfoRecharge> callback = new AliPayInfoCallback(this);
        // The progress dialog is tied to this call and shows the recharge loading text.
        callback.setDialog(this, call, getString(R.string.recharge_loading), true);
        call.a(callback);
    }

    final void payWithQQ(String money) {
        QQPayResult result = new QQPayResult();
        result.setMoney(money);
        // Unlike Alipay, only the money goes into the bean and into the call.
        f.b call = new ApiRequestBuilder().withBean(result).create(RechargeApiService.class).qqPayRecharge(money);
        addCall(call);
        DialogCallback<QQPayInfo> callback = new QQPayInfoCallback(this);
        callback.setDialog(this, call, getString(R.string.recharge_loading), true);
        call.a(callback);
    }

    final void checkPayOrder(String orderId) {
        f.b call = new ApiRequestBuilder().withBean((BaseBeen) null).create(RechargeApiService.class).checkOrder(orderId);
        addCall(call);
        DialogCallback<RechargeOrderResult> callback = new RechargeOrderCallback(this);
        // The dialog uses the fixed text "paying, please wait" and, unlike the two pay requests,
        // passes false as the last flag.
        callback.setDialog(this, call, "支付中，请稍候...", false);
        call.a(callback);
    }

    @Override
    public void onClickNoCombo(View view) {
        // The done button closes the recharge entry page and posts three refresh events before
        // finishing; the waiting button posts only the close event.
        switch(view.getId()) {
            case R.id.recharge_money_done:
                //关闭充值页面
                org.greenrobot.eventbus.EventBus.getDefault().post("event_recharge_main_close");
                org.greenrobot.eventbus.EventBus.getDefault().post("event_pop_browser_refresh");
                org.greenrobot.eventbus.EventBus.getDefault().post("event_main_browser_refresh");
                org.greenrobot.eventbus.EventBus.getDefault().post("event_update_refresh_pensoncenter");
                finish();
                break;
            case R.id.recharge_money_wait_done:
                org.greenrobot.eventbus.EventBus.getDefault().post("event_recharge_main_close");
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The return event names the channel, so each of the three codes logs its own event before
        // super closes the page.
        switch (rechargeType) {
            case 6001: EventTracker.trackEvent("Personalcenter_recharge_alipay_return"); break;
            case 6004: EventTracker.trackEvent("Personalcenter_recharge_weixin_return"); break;
            case 3011: EventTracker.trackEvent("Personalcenter_recharge_qq_return"); break;
        }
        super.onBackPressed();
    }
}
