/*
 * Shows the recharge entry page: two non-scrolling lists of recharge options, filled from one
 * server request, and a footer text with a clickable range. onCreate registers with the default
 * EventBus, wires the views and their click listeners, then starts the request, which is passed to
 * addCall and answered through RechargeMainInfoCallback. The page finishes itself when the string
 * event "event_recharge_main_close" arrives, which RechargeMoneyActivity posts from both of its
 * done buttons.
 */
package com.tallatix.android.view.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.api.request.ApiRequestBuilder;
import com.tallatix.android.common.api.request.service.RechargeApiService;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.RechargeMainInfoList;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.RechargeMainAdapter;
import com.tallatix.android.view.customControls.NotScrollListView;
import com.tallatix.android.view.customControls.TDStatusView;
import com.tallatix.android.view.customControls.TDToolbarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值主页面
 */
public class RechargeMainActivity extends BaseActivity implements View.OnClickListener {
    private TDToolbarView toolbar;
    TDStatusView statusView;
    NotScrollListView nativeList;
    NotScrollListView webList;
    private TextView bottomText;

    RechargeMainAdapter nativeAdapter;
    RechargeMainAdapter webAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_main_activity);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initViews();
        loadRechargeInfo();
    }

    private void initViews() {
        toolbar = (TDToolbarView) findViewById(R.id.toolbar);
        statusView = (TDStatusView) findViewById(R.id.tdsv);
        nativeList = (NotScrollListView) findViewById(R.id.recharge_main_native_lv);
        webList = (NotScrollListView) findViewById(R.id.recharge_main_web_lv);
        bottomText = (TextView) findViewById(R.id.recharge_main_bottom_tv);
        // Both spans cover characters 116 up to 127 of the string resource, so that text must be
        // at least 128 characters long or setSpan throws; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the range.
        SpannableString spString = new SpannableString(CommonUtil.getString(R.string.recharge_main_bottom_text));
        spString.setSpan(new RechargeMainBottomSpan(this), 116, 128, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#007bff")), 116, 128, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomText.setText(spString);
        // LinkMovementMethod is what lets the TextView pass taps on to clickable spans in its
        // text.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());

        // The status view is put in state 48 before the request starts, and its click listener,
        // built with this activity, is set afterwards.
        statusView.setState(48);
        statusView.setStateClickListener(new RechargeMainStatusListener(this));
        nativeList.setOnItemClickListener(new NativeRechargeItemClickListener(this));
        webList.setOnItemClickListener(new WebRechargeItemClickListener(this));
    }

    /**
     * The request carries a null bean and is passed to addCall before it is started, so it goes
     * through the activity's call handling like the requests in RechargeMoneyActivity.
     */
    final void loadRechargeInfo() {
        f.b<RetrofitResult<RechargeMainInfoList>> call = new ApiRequestBuilder().withBean((BaseBeen) null)
                .create(RechargeApiService.class).getRechargeMainInfo();
        addCall(call);
        call.a(new RechargeMainInfoCallback(this));
    }

    @Override
    public void onBackPressed() {
        // The return event is logged before super, which closes the page.
        EventTracker.trackEvent("Personalcenter_recharge_return");
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Any other string event is ignored; TextUtils.equals tolerates a null event.
        if (TextUtils.equals("event_recharge_main_close", event)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in onCreate so the bus drops this activity before it
        // is destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
