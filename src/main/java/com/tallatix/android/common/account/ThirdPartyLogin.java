/*
 * Signs a user in through WeChat, QQ or Weibo and passes the result on to the app's own account
 * login. Each public entry point gets UMShareAPI and calls authorize, which asks the platform for
 * user info via getPlatformInfo. On success the listener copies name, icon URL, token and uid into
 * static fields, builds a platform-specific authParams query and platformName, and
 * loginWithPlatform hands them to AccountRequest.loginThirdParty. The static fields are shared by
 * all instances and overwritten by each login.
 */
package com.tallatix.android.common.account;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.ui.theme.dialog.EventDismissDialog;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartyLogin {
    /**
     * Shared across instances; filled by the latest successful authorization and left unchanged
     * when a later one lacks a key.
     */
    public static String userId;
    public static String accessToken;
    public static String nickname;
    public static String avatarUrl;
    /**
     * Credential query string in the shape the chosen platform needs, built by the switch in
     * onComplete.
     */
    public static String authParams;

    /**
     * Empty until an authorization succeeds; set per instance by the switch and read by
     * loginWithPlatform.
     */
    private String platformName = "";
    private UMShareAPI shareApi;
    /**
     * Created by authorize when absent; every listener callback and dismissDialog set it back to
     * null, so the next authorize creates a new one.
     */
    private ProgressMessageDialog loginDialog;
    /**
     * Used by each PatchProxy.proxy check in this class; the anonymous listener declares its own
     * field of the same name for its methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ProgressMessageDialog getLoginDialog() {
        return loginDialog;
    }

    /**
     * Configures shareApi to fetch user details during authorization and then requests the
     * platform's user info. The result arrives later in the listener, and only its success path
     * continues on to loginWithPlatform.
     */
    private void authorize(final Activity activity, SHARE_MEDIA platform, final CallBackInterface callback, final String from) {
        if (PatchProxy.proxy(new Object[]{activity, platform, callback, from}, this, changeQuickRedirect, false, 765, new java.lang.Class[]{Activity.class, SHARE_MEDIA.class, CallBackInterface.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        shareApi = UMShareAPI.get(activity);
        UMShareConfig config = new UMShareConfig();
        //允许获取用户详细信息
        config.isNeedAuthOnGetUserInfo(true);
        config.setSinaAuthType(1);
        shareApi.setShareConfig(config);

        // Reused while one exists, so a dialog left by an earlier flow is not replaced.
        if (loginDialog == null) {
            loginDialog = new EventDismissDialog(activity, activity.getString(R.string.init_mm),
                    false, true);
        }
        shareApi.getPlatformInfo(activity, platform, new UMAuthListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> map) {
                if (PatchProxy.proxy(new Object[]{platform, new Integer(arg1), map}, this, changeQuickRedirect, false, 771, new java.lang.Class[]{SHARE_MEDIA.class, Integer.TYPE, Map.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Dismissed before any parsing, so the dialog closes on every success.
                if (loginDialog != null) {
                    loginDialog.dismiss();
                    loginDialog = null;
                }

                // With a null map nothing is updated, yet loginWithPlatform still runs below with
                // whatever the static fields and platformName already hold.
                if(map != null) {
                    nickname = map.get("name");
                    avatarUrl = map.get("iconurl");
                    // toString on a missing key throws NullPointerException, which is swallowed:
                    // if accessToken is absent neither field changes, and if only uid is absent
                    // the new token is paired with the old userId.
                    try {
                        accessToken = map.get("accessToken").toString();
                        userId = map.get("uid").toString();
                    } catch (Exception e) {

                    }
                    // SINA and every other platform share the default branch. For WEIXIN, token t
                    // and uid u give access_token=t&openid=u.
                    switch (platform) {
                        case WEIXIN:
                            authParams = "access_token=" + accessToken + "&openid=" + userId;
                            platformName = "tecent_wx";
                            break;
                        case QQ:
                            authParams = "oauth_consumer_key=QQ_APP_ID_PLACEHOLDER" + "&access_token=" + accessToken
                                    + "&openid=" + userId + "&format=json";
                            platformName = "tecent_qq";
                            break;
                        case SINA:
                        default:
                            authParams = "uid=" + userId + "&access_token=" + accessToken;
                            platformName = "sina_weibo";
                            break;
                    }
                }
                // Only the display name and avatar URL are logged, not the token.
                Logger.log("nick_name = " + nickname);
                Logger.log("headimage = " + avatarUrl);
                loginWithPlatform(activity, callback, from);
            }

            // Failures end the flow here: the dialog is released, the error is logged and a
            // failure toast is shown, and loginWithPlatform is never called.
            @Override
            public void onError(SHARE_MEDIA platform, int arg1, Throwable t) {
                if (PatchProxy.proxy(new Object[]{platform, new Integer(arg1), t}, this, changeQuickRedirect, false, 772, new java.lang.Class[]{SHARE_MEDIA.class, Integer.TYPE, Throwable.class}, Void.TYPE).isSupported) {
                    return;
                } else {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                        loginDialog = null;
                    }
                    Logger.log(platform.toString() + t.getMessage());
                    AppUtils.showToastRes(R.string.message_authorizeFail, false);
                }
            }

            // Handled like onError, with only the platform to log.
            @Override
            public void onCancel(SHARE_MEDIA platform, int arg1) {
                if (PatchProxy.proxy(new Object[]{platform, new Integer(arg1)}, this, changeQuickRedirect, false, 773, new java.lang.Class[]{SHARE_MEDIA.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                } else {
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                        loginDialog = null;
                    }
                    Logger.log(platform.toString());
                    AppUtils.showToastRes(R.string.message_authorizeFail, false);
                }
            }

            // No action on start; the dialog stays as authorize left it.
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
        });
    }

    /**
     * Hands platformName, the static user fields and authParams to AccountRequest.loginThirdParty,
     * passing the caller's callback and from value through unchanged.
     */
    private void loginWithPlatform(Activity activity, CallBackInterface callback, String from) {
        if (PatchProxy.proxy(new Object[]{activity, callback, from}, this, changeQuickRedirect, false, 766, new java.lang.Class[]{Activity.class, CallBackInterface.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        new AccountRequest().loginThirdParty(activity, platformName, userId, authParams, nickname, avatarUrl, true,callback, from);
    }

    /**
     * The Context must be an Activity, or the cast throws ClassCastException; shareApi is fetched
     * here and again inside authorize.
     */
    public void loginWithWeixin(Context context, CallBackInterface callback, String from) {
        if (PatchProxy.proxy(new Object[]{context, callback, from}, this, changeQuickRedirect, false, 767, new java.lang.Class[]{Context.class, CallBackInterface.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        shareApi = UMShareAPI.get(context);
        authorize((Activity)context, SHARE_MEDIA.WEIXIN, callback, from);
    }

    /**
     * Same flow for QQ, whose authParams add a consumer key and format=json.
     */
    public void loginWithQQ(Activity activity, CallBackInterface callback, String from) {
        if (PatchProxy.proxy(new Object[]{activity, callback, from}, this, changeQuickRedirect, false, 768, new java.lang.Class[]{Activity.class, CallBackInterface.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        shareApi = UMShareAPI.get(activity);
        authorize(activity, SHARE_MEDIA.QQ, callback, from);
    }

    /**
     * Weibo maps to SHARE_MEDIA.SINA, which takes the default branch and gives
     * uid=...&access_token=....
     */
    public void loginWithWeibo(Activity activity, CallBackInterface callback, String from) {
        if (PatchProxy.proxy(new Object[]{activity, callback, from}, this, changeQuickRedirect, false, 769, new java.lang.Class[]{Activity.class, CallBackInterface.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        shareApi = UMShareAPI.get(activity);
        authorize(activity, SHARE_MEDIA.SINA, callback, from);
    }

    /**
     * Uses cancel rather than dismiss and clears the reference; does nothing when no dialog
     * exists.
     */
    public void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 770, new java.lang.Class[0], Void.TYPE).isSupported) {
            return;
        } else if (loginDialog != null) {
            loginDialog.cancel();
            loginDialog = null;
        }
    }

    // Names under which callers reach the members above.
    public ProgressMessageDialog getProgressDialog() { return getLoginDialog(); }
    /**
     * Each alias only forwards its arguments, so the PatchProxy check runs once, in the target
     * method.
     */
    public void qqLogin(Activity activity, CallBackInterface callback, String from) { loginWithQQ(activity, callback, from); }
    public void wechatLogin(Context context, CallBackInterface callback, String from) { loginWithWeixin(context, callback, from); }
    public void weiboLogin(Activity activity, CallBackInterface callback, String from) { loginWithWeibo(activity, callback, from); }
}
