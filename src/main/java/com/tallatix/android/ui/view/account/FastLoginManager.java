/*
 * Runs the phone-number gateway authentication flow, either to log in or to bind a phone number to
 * the current account. init records the mode, callback and current username, and registers this
 * singleton for activity lifecycle events so that currentActivity follows the most recently
 * resumed activity. requestLoginToken then configures the auth SDK and asks it for a token.
 * tokenListener handles the result: on success it stores the token and sends the login or bind
 * request, whose responses go to handleLoginResponse or handleBindResponse. On failure it either
 * unregisters, reports onFailure to the caller, or routes to the regular login or binding page;
 * init must run before requestLoginToken because the listener relies on callback and mode.
 */
package com.tallatix.android.ui.view.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.UserConfig;
import com.tallatix.android.model.BoundPhoneInfo;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.ui.theme.dialog.MessageDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.eventbus.EventBus;

/**
 * 一键登录管理类
 */
public class FastLoginManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Values for mode. isLoginMode compares only against MODE_LOGIN, so any other value is handled
     * as binding.
     */
    public static final int MODE_LOGIN = 1;
    public static final int MODE_BIND = 2;

    // 接口错误码
    public static final String CODE_SUCCESS = "600000"; // 成功
    /**
     * Codes read from the token failure JSON. CODE_CANCEL only removes the lifecycle callbacks,
     * and CODE_FALLBACK routes to the regular login or binding page.
     */
    public static final String CODE_CANCEL = "700000";
    public static final String CODE_FALLBACK = "700001";

    /**
     * Read by the PatchProxy.proxy guard at the top of each method. When it holds a redirect that
     * supports the method, the call is delegated and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Host for navigation, dialogs and requests. Every method that uses it returns early while it
     * is null.
     */
    Activity currentActivity;
    /**
     * Created in requestLoginToken. quitAuthPage and hideLoginLoading do nothing until then.
     */
    private PhoneNumberAuthHelper authHelper;
    private InitResult initResult;
    private LoginCallback callback;
    /**
     * Set from a successful token result and sent with both the login request and the bind
     * request.
     */
    private String token;
    private int mode;
    /**
     * Read from the stored user info in init and sent with both requests.
     */
    private String username;

    /**
     * The JVM creates INSTANCE once, when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        public static final FastLoginManager INSTANCE = new FastLoginManager();
    }

    public static FastLoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FastLoginManager() {

    }

    /**
     * Must run before requestLoginToken. Unregistering before registering means a repeated init
     * leaves one registration, so each lifecycle event is delivered once.
     */
    public void init(int mode, LoginCallback callback) {
        if (PatchProxy.proxy(new Object[]{mode, callback}, this, changeQuickRedirect, false, 4679, new Class[]{Integer.TYPE, LoginCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mode = mode;
        this.callback = callback;
        username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        ApplicationData.instance.unregisterActivityLifecycleCallbacks(this);
        ApplicationData.instance.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Activity 生命周期监听
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Together with onActivityDestroyed, this is the only lifecycle hook that does anything.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the field only when the destroyed activity is the tracked one. This way,
        // destroying an older activity does not drop a newer resumed one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * 请求一键登录 token
     */
    public void requestLoginToken() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4680, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Passing tokenListener here is how token results reach this class.
            authHelper = PhoneNumberAuthHelper.getInstance(ApplicationData.instance, tokenListener);
            authHelper.setLoggerEnable(true);
            authHelper.setAuthSDKInfo(UserConfig.getFastLoginSdkKey());
            // The UI config is applied before getLoginToken so the auth page opens with it. If
            // checkEnvAvailable is false or any step throws, the lifecycle callbacks are removed
            // and the caller gets onFailure.
            initResult = authHelper.checkAuthEnvEnable();
            authHelper.setAuthUIConfig(buildAuthUiConfig());
            if (authHelper.checkEnvAvailable()) {
                authHelper.getLoginToken(ApplicationData.instance, 2000);
            } else {
                unregisterCallbacks();
                callback.onFailure();
            }
        } catch (Exception e) {
            unregisterCallbacks();
            callback.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * Texts switch between login and binding wording through isLoginMode, so mode must already be
     * set by init. Image settings name drawables by resource name. The status bar color is set
     * only on API 21 or later, and the light status bar flag only on API 23 or later.
     */
    private AuthUIConfig buildAuthUiConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4681, new Class[0], AuthUIConfig.class);
        if (proxy.isSupported) {
            return (AuthUIConfig) proxy.result;
        }
        Resources resources = ApplicationData.instance.getResources();
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setStatusBarColor(resources.getColor(R.color.transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) builder.setLightColor(true);
        builder.setNavColor(resources.getColor(R.color.white));
        builder.setNavTextColor(resources.getColor(R.color.comm_black));
        builder.setNavText(isLoginMode() ? "登录" : "绑定手机");
        builder.setNavReturnImgPath("iv_back_title");
        builder.setLogoHidden(true);
        builder.setSloganText("欢迎来到" + resources.getString(R.string.app_name));
        builder.setSloganOffsetY(81);
        builder.setSloganTextSize(24);
        builder.setSloganTextColor(resources.getColor(R.color.comm_text_h1_color));
        builder.setNumberSize(18);
        builder.setNumFieldOffsetY(145);
        builder.setLogBtnText(isLoginMode() ? "使用本机号一键安全登录" : "使用本机号一键安全绑定");
        builder.setLogBtnBackgroundPath("login_button_check_bg");
        builder.setLogBtnTextColor(resources.getColor(R.color.white));
        builder.setLogBtnOffsetY(327);
        builder.setSwitchAccText(!isLoginMode() ? "换个手机号，继续绑定" : "换个手机号/账号，继续登录");
        builder.setSwitchAccTextColor(resources.getColor(R.color.book_info_comment_count));
        builder.setSwitchOffsetY(415);
        builder.setCheckboxHidden(false);
        // The agreement checkbox is shown and starts unchecked.
        builder.setPrivacyState(false);
        builder.setCheckedImgPath("push_bookshelf_update_reminder_time_select");
        builder.setUncheckedImgPath("push_bookshelf_update_reminder_time_unselect");
        builder.setLogBtnToastHidden(false);
        builder.setPrivacyBefore(resources.getString(R.string.login_agreement_tip));
        // Both agreement addresses pass through AppUtils.buildUrl before being given to the SDK.
        builder.setAppPrivacyOne("《用户协议》", AppUtils.buildUrl("http://m.books.example/topic/7786"));
        builder.setAppPrivacyTwo("《隐私协议》", AppUtils.buildUrl("http://m.books.example/topic/7145"));
        builder.setVendorPrivacyPrefix("《");
        builder.setVendorPrivacySuffix("》");
        return builder.create();
    }

    private boolean isLoginMode() {
        return mode == MODE_LOGIN;
    }

    /**
     * 隐藏一键登录页面
     */
    public void quitAuthPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4682, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Closing the auth page also ends lifecycle tracking, so currentActivity stops updating
        // after this.
        if (authHelper != null) {
            authHelper.quitLoginPage();
            unregisterCallbacks();
        }
    }
    /**
     * 关闭登录的加载中控件
     */
    public void hideLoginLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4683, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (authHelper != null) {
            authHelper.hideLoginLoading();
        }
    }

    /**
     * 取消 Activity 生命周期监听
     */
    public void unregisterCallbacks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4684, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (ApplicationData.instance != null) {
            ApplicationData.instance.unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Used for CODE_FALLBACK. It opens the regular login page in login mode and the bound account
     * page otherwise.
     */
    public void navigateToTargetPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4685, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isLoginMode()) {
            navigateTo("/activity/login");
        } else {
            navigateTo("/activity/bound_account");
        }

    }

    public void navigateTo(String routerPath) {
        if (PatchProxy.proxy(new Object[]{routerPath}, this, changeQuickRedirect, false, 4686, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without a tracked activity, nothing is opened and the auth page stays up.
        if (currentActivity == null) {
            return;
        }
        // greenChannel makes ARouter skip its route interceptors. The auth page is quit only after
        // navigation has started.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(routerPath)
                .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left)
                .greenChannel()
                .navigation(currentActivity);
        quitAuthPage();
    }

    /**
     * 检查网络是否可用
     */
    private void checkNetworkAndShowDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4687, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        // The dialog appears only when the network is unavailable. Subscribing on the Android main
        // thread makes the dialog be built on the UI thread, whatever thread called this.
        if (!AppUtils.isNetworkAvailable((Context) currentActivity)) {
            Observable.create((ObservableOnSubscribe<Object>) emitter -> showNoNetworkDialog(emitter)).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
        }
    }

    private void showNoNetworkDialog(ObservableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, this, changeQuickRedirect, false, 4695, new Class[]{ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        // Uses currentActivity as read when the Observable runs, which may differ from the
        // activity checked above.
        MessageDialog msgDialog = new MessageDialog(currentActivity);
        msgDialog.setTitle(R.string.connect_message);
        msgDialog.setContentTextRes(R.string.no_network);
        msgDialog.setPositiveButton(R.string.setting, view -> openNetworkSettings(msgDialog, view));
        msgDialog.setNegativeButton(R.string.cancel, view -> dismissDialog(msgDialog, view));
        msgDialog.show();
    }

    private void openNetworkSettings(MessageDialog msgDialog, View view) {
        if (PatchProxy.proxy(new Object[]{msgDialog, view}, this, changeQuickRedirect, false, 4697, new Class[]{MessageDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cancels the dialog before leaving for the system wireless settings screen.
        msgDialog.cancel();
        AppUtils.openWirelessSettings(currentActivity);
    }

    /**
     * Static, so the guard passes null as the target object.
     */
    private static void dismissDialog(MessageDialog msgDialog, View view) {
        if (PatchProxy.proxy(new Object[]{msgDialog, view}, null, changeQuickRedirect, true, 4696, new Class[]{MessageDialog.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        msgDialog.cancel();
    }

    /**
     * 一键登录
     */
    public synchronized void requestFastLogin(boolean isFast) {
        // synchronized on the singleton, so calls from the token callback and from retryLogin
        // start their requests one at a time. isFast is true from the token callback and false on
        // retry, and it is sent as the string "true" or "false".
        if (PatchProxy.proxy(new Object[]{isFast ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 4688, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.loginByPhoneToken(currentActivity, null, token, username, "4", "" + isFast, o -> handleLoginResponse(o));
    }

    private void handleLoginResponse(Object o) {
        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 4693, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null response returns before hideLoginLoading, which leaves the SDK loading indicator
        // shown.
        RegisterLoginInfo registerLoginInfo = (RegisterLoginInfo) o;
        if (registerLoginInfo == null) return;
        hideLoginLoading();
        // Status 100 is the success path. It posts the close events for the binding screens and
        // marks the user as changed. It also refreshes the activity stack, then quits the auth
        // page.
        switch (registerLoginInfo.getResponseInfo().getStatus()) {
            case 100:
                // 登录成功
                AppUtils.showToast("登录成功", true);
                try {
                    EventBus.getDefault().post("event_close_bound_activity");
                    EventBus.getDefault().post("event_close_bound_tip_activity");
                    // When the user-scoped readLike flag is absent, the default -1 matches. The
                    // reading preference is then copied from isReadingPreference, which defaults
                    // to 0.
                    if (PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"),
                            -1) == -1) {
                        ReadingPreferences.getInstance().setReadLikeType(PreferenceHelper
                                .getAppFlagIntValue("isReadingPreference", 0));
                    }
                    ApplicationData.instance.getDataManager().setUserChanged(true);
                    ActivityStackManager.getInstance().refreshAll();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                quitAuthPage();
                break;
            // Shows the server message in a switch-account dialog. retryLogin resends the request
            // with isFast false when the dialog answers true.
            case 171:
                ActivityDialogs.showSwitchAccountDialog(currentActivity,
                        registerLoginInfo.getResponseInfo().getMessage(),
                        this::retryLogin);
                break;
            case 167:
                // Status 167 and all other statuses both show the server message and differ only
                // in the second showToast argument.
                AppUtils.showToast(registerLoginInfo.getResponseInfo().getMessage(), true);
                break;
            default:
                AppUtils.showToast(registerLoginInfo.getResponseInfo().getMessage(), false);
                break;
        }
    }

    /**
     * 重试登录
     */
    private Object retryLogin(Object ob) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ob}, this, changeQuickRedirect, false, 4694, new Class[]{Object.class}, Object.class);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        if (ob != null && (Boolean) ob) {
            requestFastLogin(false);
        }
        return null;
    }

    /**
     * 绑定手机号
     */
    private synchronized void requestBindPhone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4689, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        hideLoginLoading();
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.verifyPhoneCaptcha(this::handleBindResponse, currentActivity, "绑定中，请稍后", token, username, "2");
    }

    /**
     * A null response or a missing responseInfo is ignored. Status 100 merges the returned user
     * fields, marks the user changed, refreshes the activity stack, posts the privilege dialog
     * event and closes the auth page. Status 199 asks the user to choose through
     * navigateByBindChoice, and other statuses just show the server message.
     */
    private Object handleBindResponse(Object ob) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ob}, this, changeQuickRedirect, false, 4691, new Class[]{Object.class}, Object.class);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        BoundPhoneInfo boundPhoneInfo = (BoundPhoneInfo) ob;
        if (boundPhoneInfo == null || boundPhoneInfo.getResponseInfo() == null) return null;
        switch (boundPhoneInfo.getResponseInfo().getStatus()) {
            case 100: // 绑定成功
                AppUtils.showToast("绑定成功", false);
                updateUserInfo(boundPhoneInfo.getUserInfo());
                ApplicationData.instance.getDataManager().setUserChanged(true);
                ActivityStackManager.getInstance().refreshAll();
                EventBus.getDefault().post("event_show_newuserprivilege_resule_dialog");
                quitAuthPage();
                break;
            case 199:
                ActivityDialogs.showConfirmDialog(currentActivity, boundPhoneInfo.getResponseInfo().getMessage(), "去登录", "更换号码", this::navigateByBindChoice);
                break;
            default:
                AppUtils.showToast(boundPhoneInfo.getResponseInfo().getMessage(), false);
                break;
        }
        return null;
    }

    /**
     * 根据绑定弹窗的选择跳转页面
     */
    private Object navigateByBindChoice(Object ob) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ob}, this, changeQuickRedirect, false, 4692, new Class[]{Object.class}, Object.class);
        if (proxy.isSupported) {
            return (Object) proxy.result;
        }
        if (ob != null && (Boolean)ob) {
            navigateTo("/activity/bound_account");
        } else {
            navigateTo("/activity/login");
        }
        return null;
    }

    /**
     * 更新用户数据
     */
    private void updateUserInfo(final UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 4690, new Class[]{UserInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (userInfo != null) {
            UserInfo localAccount = ApplicationData.instance.getDataManager().getUserInfo();
            boolean modify = false;
            if (localAccount.getIsAndroid40User() != userInfo.getIsAndroid40User()) {
                localAccount.setIsAndroid40User(userInfo.getIsAndroid40User());
                modify = true;
            }
            if (localAccount.getFreePeriodDays() != userInfo.getFreePeriodDays()) {
                localAccount.setFreePeriodDays(userInfo.getFreePeriodDays());
                modify = true;
            }
            if (localAccount.getIsShowFreePeriodDialog() != userInfo.getIsShowFreePeriodDialog()) {
                localAccount.setIsShowFreePeriodDialog(userInfo.getIsShowFreePeriodDialog());
                modify = true;
            }
            // 时间变化
            if (localAccount.getExpireTime() != userInfo.getExpireTime()) {
                localAccount.setExpireTime(userInfo.getExpireTime());
                modify = true;
            }
            if (modify) {
                ApplicationData.instance.getDataManager().saveUserInfo(localAccount);
            }
        }
    }

    /**
     * token 监听
     */
    TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String token) {
            if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 4698, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            Logger.log("FastLoginManageTokenSuccess" + token);
            // onSuccess is reported for every success callback, whatever its code. Only
            // CODE_SUCCESS stores the token and sends the request for the current mode.
            callback.onSuccess();
            TokenRet tokenRet = JSON.parseObject(token, TokenRet.class);
            if (tokenRet.getCode().equals(CODE_SUCCESS)) {
                // The outer class is named explicitly because the parameter token shadows the
                // field.
                FastLoginManager.this.token = tokenRet.getToken();
                if (isLoginMode()) {
                    requestFastLogin(true);
                } else {
                    requestBindPhone();
                }
            }
        }

        @Override
        public void onTokenFailed(String s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 4699, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            Logger.log("FastLoginManageTokenFailed" + s);
            // The loading indicator is hidden before any branch, so all failure codes leave it
            // closed.
            hideLoginLoading();
            TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
            switch (tokenRet.getCode()) {
                case CODE_FALLBACK:
                    navigateToTargetPage();
                    break;
                case CODE_CANCEL:
                    unregisterCallbacks();
                    break;
                // Any code other than fallback or cancel reports onFailure and offers network
                // settings when offline. No break is needed because it is the last case.
                default:
                    callback.onFailure();
                    checkNetworkAndShowDialog();
            }
        }
    };

    /**
     * onFailure comes from an unavailable environment, an exception during setup, or a token
     * failure other than cancel or fallback.
     */
    public interface LoginCallback {

        public void onSuccess();

        public void onFailure();
    }
}
