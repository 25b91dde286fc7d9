/*
 * Static entry point for the advert sync. initSync adds the app's account to AccountManager unless
 * it already exists, then turns on automatic sync for the provider authority. requestSync asks
 * ContentResolver for an expedited manual sync on that account, with the sync type in the extras
 * that AdvertSyncAdapter receives. The Account is kept in a static field that every method shares.
 * So in a process where initSync has not run, a sync request or cancel is skipped, unless the
 * Context overload of requestSync is used, which initializes first.
 */
package com.tallatix.android.component.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.Advert;

/**
 * sync message
 */
public class SyncAccountManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Authority passed to every ContentResolver sync call; the sync framework routes each request
     * to the adapter registered for this authority and the account's type.
     */
    public static final String authority = "com.tallatix.android.provider";
    public static final String accountType = "com.tallatix.android.component.sync";
    /**
     * Display name of the single account; hasAccount matches on this name and the type together.
     */
    public static final String accountName = "示例书城";

    /**
     * Null until createAccount runs in this process. It is built before the add attempt, so it
     * stays set even if addAccountExplicitly throws.
     */
    private static Account account;

    private static void createAccount(Context context, String accountName, String accountType, String password) {
        if (PatchProxy.proxy(new Object[]{context, accountName, accountType, password}, null, changeQuickRedirect, true,
                3593, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AccountManager manager = AccountManager.get(context);
        // Returns early when the account already exists, so a repeat call adds no duplicate
        // account; either way this process then holds it for requests.
        account = new Account(accountName, accountType);
        if (hasAccount(manager, accountName, accountType)) {
            return;
        }
        Logger.verbose("Creating account %s %s", accountName, new Object[]{accountType});
        try {
            // Added with a null password and no user data; any exception is only logged, and the
            // static account stays set.
            manager.addAccountExplicitly(account, password, null);
        } catch (Exception e) {
            Logger.error("Add account error: %s %s", accountName, new Object[]{accountType});
        }
    }

    private static boolean hasAccount(AccountManager manager, String accountName, String accountType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{manager, accountName, accountType}, null, changeQuickRedirect, true,
                3594, new Class[]{AccountManager.class, String.class, String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Fetches only accounts of this type, then compares both name and type; a null array
        // counts as no match.
        Account[] accounts = manager.getAccountsByType(accountType);
        if (accounts != null) {
            for (Account candidate : accounts) {
                if (TextUtils.equals(candidate.name, accountName) && TextUtils.equals(candidate.type, accountType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void notifyAdvertStatus(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                3592, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Asks the advert provider to run its status method with no argument or extras; no
        // framework sync is requested on this path.
        context.getContentResolver().call(Advert.CONTENT_URI, SyncConstants.METHOD_SYNC_ADVERT_STATUS, null, null);
    }

    public static void requestSync(int syncType) {
        if (PatchProxy.proxy(new Object[]{syncType}, null, changeQuickRedirect, true,
                3595, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        // The expedited flag puts the request at the head of the sync queue; the manual flag makes
        // the framework ignore backoff and the user's sync settings.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // This key travels in the extras that AdvertSyncAdapter forwards to the provider.
        bundle.putInt(SyncConstants.EXTRA_SYNC_TYPE, syncType);
        // Relies on account having been set by createAccount (initSync) in this process.
        if (account == null) return;
        ContentResolver.requestSync(account, authority, bundle);
    }

    public static void requestSync(Context context, int syncType) {
        // Creates the account on first use in this process, so the request that follows is not
        // dropped.
        if (account == null) initSync(context);
        requestSync(syncType);
    }

    public static void requestPeriodicSync(Context context, int syncType) {
    }

    public static void cancelSync() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                3596, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels any pending or running sync for this account and authority; nothing happens
        // before initSync.
        if (account != null)
            ContentResolver.cancelSync(account, authority);
    }

    public static void initSync(Context context) {
        createAccount(context, accountName, accountType, null);
        // Automatic sync is enabled even when the account already existed, because createAccount
        // sets the field in both cases.
        if (account != null) ContentResolver.setSyncAutomatically(account, authority, true);
    }
}
