/*
 * Decides whether a book's offline directory is due to be fetched again, and records when it was
 * fetched. loadDirectory reads the book's last request time under the type_book_directory tag on
 * an IO thread. If six hours or more have passed it calls the callback's onRequestDirectory,
 * otherwise onCacheValid. requestDirectory connects that check to an AccountRequest directory load
 * and hands this manager along, while fetchDirectory writes a new request time under the same tag.
 * The latest load and save subscriptions are kept so cancel can dispose them.
 */
package com.tallatix.android.ui.view.reader.manager;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.database.ormlite.dao.RequestIntervalStore;
import com.tallatix.android.component.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 目录缓存刷新器
 */
public class OfflineDirectoryManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private static final long cacheExpireMillis = 6 * 60 * 60 * 1000;

    /**
     * Per-book request-time store, shared by the expiry check and fetchDirectory.
     */
    private RequestIntervalStore directoryDao = new RequestIntervalStore();
    /**
     * Latest loadDirectory subscription; each call overwrites it, so cancel reaches only the most
     * recent one.
     */
    private Disposable loadDisposable;
    /**
     * Latest fetchDirectory subscription, overwritten on each call in the same way.
     */
    private Disposable saveDisposable;

    public void requestDirectory(Context context, String bookId) {

        if (PatchProxy.proxy(new Object[]{context, bookId}, this, changeQuickRedirect, false, 6546, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        loadDirectory(bookId, new OfflineDirectoryCallback() {
            @Override
            public void onRequestDirectory() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6553, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                AccountRequest accountRequest = new AccountRequest();
                // Runs on the IO thread that loadDirectory subscribes on. context must be an
                // Activity, because of this cast.
                accountRequest.loadDirectory((Activity) context, false, bookId, true, null, OfflineDirectoryManager.this);
            }

            @Override
            public void onCacheValid() {

            }
        });
    }

    public void loadDirectory(String bookId, OfflineDirectoryCallback callback) {
        if (PatchProxy.proxy(new Object[]{bookId, callback}, this, changeQuickRedirect, false, 6547, new Class[]{String.class, OfflineDirectoryCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The current time is captured once and passed to both steps. The filter ends the chain
        // while the cache is fresh, so onRequestDirectory runs only for an expired directory, and
        // both steps run on an IO thread.
        loadDisposable = Observable.just(System.currentTimeMillis()).filter(now -> isDirectoryExpired(bookId, callback, now)).doOnNext(now -> notifyDirectoryReady(callback, now)).subscribeOn(Schedulers.io()).subscribe();
    }

    private boolean isDirectoryExpired(String bookId, OfflineDirectoryCallback callback, Long now) throws Exception {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId, callback, now}, this, changeQuickRedirect, false, 6552, new Class[]{String.class, OfflineDirectoryCallback.class, Long.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        long lastFetchTime = directoryDao.getLastRequestTime(bookId, "type_book_directory");
        // A fetch two hours ago gives 7,200,000 ms, which is below 21,600,000, so the cache is
        // valid. Exactly six hours counts as expired because the test is >=.
        boolean expired = now - lastFetchTime >= cacheExpireMillis;
        Logger.debug("是否请求离线目录？-->" + (now - lastFetchTime >= cacheExpireMillis));
        if (!expired) {
            // onCacheValid is called from inside the filter, so each check calls exactly one of
            // the two callback methods.
            callback.onCacheValid();
        }
        return expired;
    }

    private static void notifyDirectoryReady(OfflineDirectoryCallback callback, Long now) throws Exception {

        if (PatchProxy.proxy(new Object[]{callback, now}, null, changeQuickRedirect, true, 6551, new Class[]{OfflineDirectoryCallback.class, Long.class}, Void.TYPE).isSupported) {
            return;
        }
        callback.onRequestDirectory();
    }

    private void markDirectoryFetched(String bookId, ObservableEmitter emitter) throws Exception {

        if (PatchProxy.proxy(new Object[]{bookId, emitter}, this, changeQuickRedirect, false, 6550, new Class[]{String.class, ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        directoryDao.markRequest(bookId, "type_book_directory");
    }

    public void fetchDirectory(String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 6548, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The request time is written on an IO thread under the same tag that isDirectoryExpired
        // reads.
        saveDisposable = Observable.create(emitter -> markDirectoryFetched(bookId, emitter)).subscribeOn(Schedulers.io()).subscribe();
    }


    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6549, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null checks cover a manager on which loadDirectory or fetchDirectory was never
        // called.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
    }

    public interface OfflineDirectoryCallback {

        void onRequestDirectory();

        void onCacheValid();
    }
}
