// Stand-in for the one-tap phone sign-in SDK (not served by any registry): token callbacks, JSON {"code","msg","token"}.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
