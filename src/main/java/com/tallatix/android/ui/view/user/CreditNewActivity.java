/*
 * Lets a user type an exchange code and redeem it for membership time. onCreate builds the views
 * through initViews and keeps the confirm button enabled only while the input has text. A click on
 * that button goes to exchangeIfLoggedIn, which reads the stored user info and either calls
 * exchange or opens the login tip route. exchange sends the code through ExchangeCodeApi, handles
 * the reply on the main thread, and then shows a success dialog, an error toast or a generic
 * prompt. Each method first asks PatchProxy whether a loaded patch replaces it, and returns early
 * if one does.
 */
package com.tallatix.android.ui.view.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.json.UserInfoModel;
import com.tallatix.android.model.json.result.ExchangeGiftResult;
import com.tallatix.android.network.BaseResponse;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResultObserver;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.api.ExchangeCodeApi;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @类名 CreditNewActivity
 * @描写叙述 积分兑换码页面
 */
@Route(path = "/activity/credits")
public class CreditNewActivity extends BaseActivity {
    /**
     * Set by the patch library when a patch is loaded; each PatchProxy.proxy call reads it to
     * decide whether the method body is replaced.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView giftTipText;
    private EditText contentEdit;
    /**
     * A response with this code gets the dedicated gift_edit_hint_error toast instead of the
     * server's own message.
     */
    private static final int errorCode = 2;
    private TDButton confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a patch supplies this method, isSupported is true and the whole original body is
        // skipped, including super.onCreate.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7787, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_new);
        // initViews must run before the listeners below because it assigns confirmButton and
        // contentEdit; setting listeners earlier would throw a NullPointerException.
        initViews();
        // The activity itself is the click listener, so clicks arrive in onClick, which dispatches
        // on the view id.
        confirmButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 7795, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An empty or cleared field disables the button, and any character enables it
                // again.
                if (TextUtils.isEmpty(contentEdit.getText())) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });
    }

    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7788, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        contentEdit = findViewById(R.id.edit_layout_tv_content);
        confirmButton = findViewById(R.id.btn_certain);
        // The button starts disabled because the input is empty at this point; the TextWatcher
        // takes over from the first edit.
        confirmButton.setEnabled(false);
        giftTipText = findViewById(R.id.text_gift_tip);
        // gift_tip is a format string with one argument, filled here with the app name.
        giftTipText.setText(getString(R.string.gift_tip, getString(R.string.app_name)));
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7789, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.onClick runs first so the base activity can handle its own views before the id
        // switch here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_certain://兑换会员
                exchangeIfLoggedIn();
                break;
        }
    }

    /**
     * 已登录则兑换，否则跳转登录提示页
     */
    public void exchangeIfLoggedIn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7790, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Login state comes from the user info object saved on disk under the user_info_tag key,
        // not from a network call.
        UserInfoModel userInfoModel = FileUtils.loadObject(StoragePaths.DATA_DIR, "user_info_tag", UserInfoModel.class);
        if (userInfoModel.isLogin()) {
            exchange();
        } else {
            ActionRouter.openRoutedUri("/activity/login_tip", this);
        }
    }

    public void exchange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7791, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String code = contentEdit.getText().toString();
        // The input is checked again even though the button is disabled when empty, because
        // exchange is public and can be called directly.
        if (TextUtils.isEmpty(code)) {
            AppUtils.showToastRes(R.string.gift_edit_hint, false);
            return;
        }

        // checkNetworkTransformer is applied before observeOn, so the callbacks below run on the
        // main thread and can show toasts and dialogs.
        ApiClient.getInstance()
                .create(ExchangeCodeApi.class)
                .exchangeGiftCode(code)
                .compose(NetworkTransformers.checkNetworkTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<BaseResponse<ExchangeGiftResult>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<ExchangeGiftResult> result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7796, new Class[]{BaseResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Any non-null response ends in a refresh of every activity in the stack,
                        // whether or not the exchange succeeded; a null response only shows the
                        // gift_prompt toast.
                        if (result != null) {
                            if (isExchangeSuccess(result)) {
                                showSuccessDialog(result.getData());
                            } else if (result.getCode() == errorCode) {
                                AppUtils.showToastRes(R.string.gift_edit_hint_error, false);
                            } else {
                                AppUtils.showToast(result.getMessage(), false);
                            }
                            ActivityStackManager.getInstance().refreshAll();
                        } else {
                            AppUtils.showToastRes(R.string.gift_prompt, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 7797, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Every failure maps to the same generic prompt, and the throwable is not
                        // shown.
                        AppUtils.showToastRes(R.string.gift_prompt, false);
                    }
                });
    }

    /**
     * 兑换成功且获得的会员时长大于0
     */
    public boolean isExchangeSuccess(BaseResponse<ExchangeGiftResult> result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7792, new Class[]{BaseResponse.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // All four checks must hold. For example, code 100 with memberDays 24 passes, while code
        // 100 with memberDays 0 or null fails. The null checks come before the comparison so
        // unboxing cannot throw.
        return result.getCode() == 100 && result.getData() != null &&
                result.getData().getMemberDays() != null &&
                result.getData().getMemberDays() > 0;
    }

    public void showSuccessDialog(ExchangeGiftResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 7793, new Class[]{ExchangeGiftResult.class}, Void.TYPE).isSupported) {
            return;
        }
        BaseDialog dialog = new BaseDialog(this, R.style.TANUNCStyle);
        View dialogView = View.inflate(CreditNewActivity.this, R.layout.credit_member_dialog, null);
        TextView textView = dialogView.findViewById(R.id.credit_success);
        // Shows the member days value followed by a fixed hours-of-membership suffix, so 24 is
        // shown as 24 followed by that suffix.
        textView.setText(result.getMemberDays() + "小时会员");
        // The cancel view in the inflated layout is the only dismiss handler set here.
        dialogView.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.setCustomView(dialogView);
        dialog.show();
    }
}
