/*
 * Sync adapter that the system runs for the advert sync. On each sync that carries extras, it
 * forwards those extras to the advert content provider through a ContentResolver call. It then
 * asks SyncManager to fetch the advert list again.
 */
package com.tallatix.android.component.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.provider.advert.Advert;

public class AdvertSyncAdapter extends AbstractThreadedSyncAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AdvertSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * AbstractThreadedSyncAdapter calls this on its own background thread, not the main thread.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (PatchProxy.proxy(new Object[]{account, extras, authority, provider, syncResult}, this, changeQuickRedirect, false,
                3584, new Class[]{Account.class, Bundle.class, String.class, ContentProviderClient.class, SyncResult.class},
                Void.TYPE).isSupported) {
            return;
        }
        // A sync with no extras, or with no context, does nothing. The provider call receives the
        // whole extras Bundle as its argument, including the syncType that
        // SyncAccountManager.requestSync puts there.
        if (extras != null && getContext() != null) {
            getContext().getContentResolver().call(Advert.CONTENT_URI, SyncConstants.METHOD_SYNC_ADAPTER_ADVERT_STATUS, null, extras);
            SyncManager.getInstance().syncAdvert();
        }
    }
}
