// Stand-in for the one-tap phone sign-in SDK (not served by any registry). It has no carrier
// gateway to ask, so the environment is never available and a token request fails with 600008.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {
    public static final String CODE_ENV_UNAVAILABLE = "600008";
    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;
    private boolean loggerEnable;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public void setLoggerEnable(boolean enable) { loggerEnable = enable; }
    public void setAuthSDKInfo(String info) { sdkInfo = info; }
    public void setAuthUIConfig(AuthUIConfig config) { uiConfig = config; }
    public AuthUIConfig getAuthUIConfig() { return uiConfig; }
    public InitResult checkAuthEnvEnable() { return new InitResult(checkEnvAvailable(), null); }
    public boolean checkEnvAvailable() { return false; }

    public void getLoginToken(Context context, int timeoutMillis) {
        if (listener != null) listener.onTokenFailed("{\"code\":\"" + CODE_ENV_UNAVAILABLE + "\",\"msg\":\"no carrier gateway\"}");
    }

    public void quitLoginPage() {}
    public void hideLoginLoading() {}
}
