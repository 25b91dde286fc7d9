/*
 * Bound service that exposes SyncAuthenticator to the account framework. The authenticator is
 * created in onCreate and its binder is returned from onBind, so every bind to this service
 * instance gets the same authenticator.
 */
package com.tallatix.android.component.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AuthenticatorService extends Service {

    public static ChangeQuickRedirect changeQuickRedirect;

    private SyncAuthenticator authenticator;

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                3590, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        authenticator = new SyncAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false,
                3591, new Class[]{Intent.class}, IBinder.class);
        if (proxyResult.isSupported) {
            return (IBinder) proxyResult.result;
        }
        // Relies on onCreate having run, which the service lifecycle ensures before onBind.
        return authenticator.getIBinder();
    }
}
