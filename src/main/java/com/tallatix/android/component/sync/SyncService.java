/*
 * Bound service through which the sync framework reaches AdvertSyncAdapter. One adapter is shared
 * across service instances through a static field created under a lock. onBind returns that
 * adapter's sync adapter binder.
 */
package com.tallatix.android.component.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SyncService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final Object syncLock = new Object();
    private static AdvertSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                3607, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The lock and null check ensure only one adapter is created, even if onCreate runs again
        // for a new service instance. The adapter gets the application context, so it does not
        // hold this service.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new AdvertSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false,
                3608, new Class[]{Intent.class}, IBinder.class);
        if (proxyResult.isSupported) {
            return (IBinder) proxyResult.result;
        }
        return syncAdapter.getSyncAdapterBinder();
    }
}
