/*
 * Shows the available recharge methods in two lists: native methods, which open an in-app amount
 * screen, and web methods, which open a URL in the browser. The list of methods is fetched through
 * RechargeApi, with a status view showing loading, error and retry states around the request. On
 * success both adapters are rebuilt from the response and attached to their lists; on error,
 * tapping the status view retries. A footer text holds a tappable span that dials a phone number,
 * and a string EventBus event can close the screen from elsewhere.
 */
package com.tallatix.android.ui.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.RechargeMainInfo;
import com.tallatix.android.model.json.RechargeMainInfoList;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.RechargeApi;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.user.adapter.RechargeMainAdapter;
import com.tallatix.android.ui.widget.NotScrollListView;
import com.tallatix.android.ui.widget.TDStatusView;
import com.tallatix.android.ui.widget.TDToolbarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：充值主界面（网页充值、移动平台充值）
 *
 */
public class RechargeMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Robust patch hook read by each PatchProxy guard in this class to decide whether a loaded
     * patch replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Web methods come from the response's web list; a tap opens the method's URL in a browser.
     */
    NotScrollListView webListView;
    /**
     * Native methods come from the response's native list; a tap opens RechargeMoneyActivity.
     */
    NotScrollListView nativeListView;

    private TDToolbarView toolbar;
    private TDStatusView statusView;
    /**
     * Both adapters stay null until the first successful response and are replaced on each later
     * success.
     */
    private RechargeMainAdapter nativeAdapter;
    private RechargeMainAdapter webAdapter;
    private TextView bottomText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7870, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_main_activity);

        EventBus.getDefault().register(this);

        initViews();
        loadRechargeList();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7871, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        toolbar = (TDToolbarView) findViewById(R.id.toolbar);
        statusView = (TDStatusView) findViewById(R.id.tdsv);
        nativeListView = (NotScrollListView) findViewById(R.id.recharge_main_native_lv);
        webListView = (NotScrollListView) findViewById(R.id.recharge_main_web_lv);
        bottomText = (TextView) findViewById(R.id.recharge_main_bottom_tv);

        SpannableString sp = new SpannableString(AppUtils.getStringById(R.string.recharge_main_bottom_text));

        ClickableSpan clickableSpan = new ClickableSpan() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 7876, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Dials the number held in the menu_about_phonenumber2 string resource.
                AppUtils.dialPhone(RechargeMainActivity.this, getString(R.string.menu_about_phonenumber2));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 7877, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Only the underline is removed here; the blue color comes from the
                // ForegroundColorSpan set on the same range.
                ds.setUnderlineText(false);
            }
        };
        // The span covers characters 116 to 127, since the end index is exclusive; the
        // recharge_main_bottom_text resource must be at least 128 characters long or setSpan
        // throws IndexOutOfBoundsException.
        sp.setSpan(clickableSpan, 116, 128, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#007bff")), 116, 128, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomText.setText(sp);
        // Without LinkMovementMethod the TextView never routes taps to the ClickableSpan.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());

        // Starts in loading; the request either hides the status view or switches it to error.
        statusView.setStatus(TDStatusView.STATUS_LOADING);
        statusView.setOnStatusClickListener(new TDStatusView.OnStatusClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStatusClick(int status, boolean buttonClicked) {
                if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(buttonClicked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7878, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // Only the error state retries; taps in any other state are ignored.
                if (status == TDStatusView.STATUS_ERROR) {
                    statusView.setStatus(TDStatusView.STATUS_LOADING);
                    loadRechargeList();
                }
            }
        });

        nativeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7879, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                RechargeMainInfo info = nativeAdapter.getMainInfo(position);
                // The switch only chooses the analytics event. A type with no matching case still
                // opens the amount screen, just without reporting an event.
                switch (info.getType()) {
                    case 3011:
                        //充值（QQ）
                        StatisticsEvents.reportEvent("Personalcenter_recharge_qq");
                        break;
                    case 6001:
                        //充值（支付宝）
                        StatisticsEvents.reportEvent("Personalcenter_recharge_alipay");
                        break;
                    case 6004:
                        //充值（微信支付）
                        StatisticsEvents.reportEvent("Personalcenter_recharge_weixin");
                        break;
                }
                Intent intent = new Intent(RechargeMainActivity.this, RechargeMoneyActivity.class);
                // RechargeMoneyActivity receives the type as an int extra under "recharge_type".
                intent.putExtra("recharge_type", info.getType());
                startActivity(intent);
            }
        });

        webListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 7880, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                RechargeMainInfo info = webAdapter.getMainInfo(position);
                // As with the native list, this switch only picks the analytics event, and any
                // type still opens its URL.
                switch (info.getType()) {
                    case 2031:
                        //充值（银行卡快捷支付）
                        StatisticsEvents.reportEvent("Personalcenter_recharge_bankcard");
                        break;
                    case 101:
                        //充值（预付费卡）
                        StatisticsEvents.reportEvent("Personalcenter_recharge_prepaidphonecard");
                        break;
                    case 102:
                        //充值（网游点卡）
                        StatisticsEvents.reportEvent("Personalcenter_recharge_gamecard");
                        break;
                }
                // The item URL may be relative, so it is made absolute before the browser is
                // opened.
                openBrowser(AppUtils.toAbsoluteUrl(info.getUrl()));
            }
        });
    }

    /**
     * 网络请求：获得充值方式列表
     */
    private void loadRechargeList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7872, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // checkNetworkTransformer is composed before subscribing. ResponseObserver then calls
        // onSuccess with the parsed body, or onError on failure.
        ApiClient.getInstance().create(RechargeApi.class).getRechargeTypes().compose(NetworkTransformers.checkNetworkTransformer()).subscribe(new ResponseObserver(this) {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object o) {
                // The body is cast to RechargeMainInfoList; handleList carries the patch guard for
                // the success path.
                handleList((RechargeMainInfoList) o);
            }

            public void handleList(RechargeMainInfoList list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 7881, new Class[]{RechargeMainInfoList.class}, Void.TYPE).isSupported) {
                    return;
                }

                // The status view is hidden on every success, so a null list leaves both lists
                // empty with no status shown.
                statusView.setVisibility(View.GONE);
                if (list != null) {
                    // New adapters are created each time rather than updating existing ones, so a
                    // retry fully replaces the earlier lists.
                    nativeAdapter = new RechargeMainAdapter(RechargeMainActivity.this, list.getNativeList());
                    webAdapter = new RechargeMainAdapter(RechargeMainActivity.this, list.getWebList());
                    nativeListView.setAdapter(nativeAdapter);
                    webListView.setAdapter(webAdapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 7882, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.onError(e);
                // The error state is what makes the status view's click listener retry the
                // request.
                statusView.setStatus(TDStatusView.STATUS_ERROR);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7873, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        //返回（充值）
        StatisticsEvents.reportEvent("Personalcenter_recharge_return");
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7874, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        final String id = "event_recharge_main_close";
        // Any other string event reaching this subscriber is ignored.
        if (TextUtils.equals(id, event)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7875, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Unregistered so EventBus does not deliver the close event to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
