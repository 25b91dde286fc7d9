/*
 * Minimal account authenticator for the sync account type; AuthenticatorService exposes it to the
 * framework. It offers no credentials or tokens: two methods return null, and the other five throw
 * UnsupportedOperationException unless a loaded Robust patch returns a value through PatchProxy
 * first. SyncAccountManager adds the account itself with addAccountExplicitly, which the platform
 * allows only for an app whose authenticator handles that account type.
 */
package com.tallatix.android.component.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SyncAuthenticator extends AbstractAccountAuthenticator {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SyncAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Returns null without using the response; the app creates its account through
        // SyncAccountManager.createAccount instead.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        // No credentials exist for this account, so there is nothing to confirm and null is
        // returned.
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response, accountType}, this, changeQuickRedirect, false,
                3585, new Class[]{AccountAuthenticatorResponse.class, String.class},
                Bundle.class);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        // Reached whenever no patch handles the call, so editing account properties from system
        // settings ends in this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response, account, authTokenType, options}, this, changeQuickRedirect, false,
                3586, new Class[]{AccountAuthenticatorResponse.class, Account.class, String.class, Bundle.class},
                Bundle.class);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        // Tokens are not supported; any getAuthToken request for this account type fails with this
        // exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{authTokenType}, this, changeQuickRedirect, false,
                3587, new Class[]{String.class},
                String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response, account, authTokenType, options}, this, changeQuickRedirect, false,
                3588, new Class[]{AccountAuthenticatorResponse.class, Account.class, String.class, Bundle.class},
                Bundle.class);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response, account, features}, this, changeQuickRedirect, false,
                3589, new Class[]{AccountAuthenticatorResponse.class, Account.class, String[].class},
                Bundle.class);
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }
        // Feature queries against this account type likewise fail with this exception.
        throw new UnsupportedOperationException();
    }
}
