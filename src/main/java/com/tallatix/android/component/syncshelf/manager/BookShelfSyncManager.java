/*
 * Keeps the signed-in user's bookshelf in step with a server copy and queues local shelf changes
 * to send back to it. A sync starts from a login, a manual request or a once-a-day background
 * timer, and runs as one callback chain. It pages through the server's current list and then its
 * deleted list, merges the two, and diffs the result against the local shelf. It then applies
 * deletes, updates and inserts locally and stores pending local changes as option records. Finally
 * it reports pending deletes, then updates, then adds, and closes the dialog and resets the shared
 * state.
 */
package com.tallatix.android.component.syncshelf.manager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.dao.RequestIntervalStore;
import com.tallatix.android.common.database.ormlite.dao.ShelfOptionDao;
import com.tallatix.android.common.database.ormlite.table.ShelfOptionModel;
import com.tallatix.android.common.util.DateUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.syncshelf.api.CloudBookShelfApi;
import com.tallatix.android.component.syncshelf.config.ShelfReqest;
import com.tallatix.android.component.syncshelf.config.SyncConstants;
import com.tallatix.android.component.syncshelf.config.SyncRequestBundle;
import com.tallatix.android.component.syncshelf.dialog.SyncProgressDialog;
import com.tallatix.android.component.syncshelf.model.CloudBookShelfResult;
import com.tallatix.android.component.syncshelf.model.CloudBookUpdateResult;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.json.UserExtraInfoModel;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Singleton whose fields hold the state of the one sync that can run at a time. Implementing
 * SyncConstants lets syncRequestCode and syncIntervalMillis be used unqualified. Most methods
 * first call PatchProxy.proxy; when its result reports isSupported, that result is returned and
 * the body below is skipped.
 */
public class BookShelfSyncManager implements SyncConstants {
    /**
     * Static hook field passed to every PatchProxy.proxy call; the anonymous observers below
     * declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BookShelfSyncManager instance;
    private BookShelfManager shelfStore;
    private ShelfOptionDao shelfOptionDao;
    private RequestIntervalStore syncTimeStore;
    /**
     * Collects server entries across all pages of the current-books request; offlineBooks does the
     * same for the deleted-books request. Both are emptied when a sync starts and when it
     * finishes.
     */
    private List<CloudBookShelfResult.CloudBookShelf> onlineBooks = null;
    private List<CloudBookShelfResult.CloudBookShelf> offlineBooks = null;
    private SyncProgressDialog loadingDialog;
    /**
     * Starts true and is cleared by any failed request during a sync; finishSync reads it for the
     * toast, then resetSyncState sets it back to true.
     */
    private boolean syncSuccess = true;
    /**
     * True when the running sync was started or joined by the user; it decides whether a toast is
     * shown and which action type a report request carries.
     */
    private boolean showingDialog = false;
    /**
     * Guards startSync so that a second request joins or queues behind the running chain instead
     * of starting a parallel one.
     */
    private boolean syncing = false;
    /** A switch-user sync asked for while another sync runs; it starts when that one finishes. */
    private boolean switchUserSyncQueued = false;
    /**
     * Day stamp of a pending background sync; it is written to preferences only by saveSyncTimes
     * at the end of the report chain and is cleared on reset.
     */
    private Long lastBackendSyncTime = null;
    /**
     * Cached user name; an empty value means no user, and startSync then does nothing.
     */
    private String userName = "";

    /**
     * Private so that getInstance is the only way to get the shared instance; the lists are
     * created once here and later only cleared.
     */
    private BookShelfSyncManager() {
        onlineBooks = new ArrayList<>();
        offlineBooks = new ArrayList<>();
    }


    public String getUserName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3611, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Lazily fills the cache from the stored user info when it is still empty, so a name set
        // by onLoginSuccess is not replaced.
        if (TextUtils.isEmpty(userName) && ApplicationData.instance.getDataManager().getUserInfo() != null) {
            userName = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public static BookShelfSyncManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3612, new Class[0], BookShelfSyncManager.class);
        if (proxyResult.isSupported) {
            return (BookShelfSyncManager) proxyResult.result;
        }
        // First null check skips the lock on the common path; the second, inside the lock, stops
        // two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BookShelfSyncManager.class) {
                if (instance == null) {
                    instance = new BookShelfSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily fetches the shelf singleton that holds the local book map and applies sync results.
     */
    private BookShelfManager getShelfStore() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3613, new Class[0], BookShelfManager.class);
        if (proxyResult.isSupported) {
            return (BookShelfManager) proxyResult.result;
        }
        if (shelfStore == null) {
            shelfStore = BookShelfManager.getInstance();
        }
        return shelfStore;
    }

    /**
     * Store for the per-request paging time markers, keyed by syncRequestCode plus a type string
     * for the online and the offline list.
     */
    private RequestIntervalStore getSyncTimeStore() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3614, new Class[0], RequestIntervalStore.class);
        if (proxyResult.isSupported) {
            return (RequestIntervalStore) proxyResult.result;
        }
        if (syncTimeStore == null) {
            syncTimeStore = new RequestIntervalStore();
        }
        return syncTimeStore;
    }

    private ShelfOptionDao getShelfOptionDao() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3615, new Class[0], ShelfOptionDao.class);
        if (proxyResult.isSupported) {
            return (ShelfOptionDao) proxyResult.result;
        }
        if (shelfOptionDao == null) {
            shelfOptionDao = new ShelfOptionDao();
        }
        return shelfOptionDao;
    }

    /**
     * Records whether this sync is user-facing, even when no dialog can be shown; the dialog is
     * created only if a main activity is found.
     */
    private void showLoadingDialog(boolean click) {
        if (PatchProxy.proxy(new Object[]{click ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 3616, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        showingDialog = click;
        if (showingDialog) {
            Activity activity = getTopActivity();
            if (activity != null) {
                loadingDialog = new SyncProgressDialog(activity, "同步书籍中...");
                loadingDialog.show();
            }
        }
    }

    private void dismissLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3617, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The reference is cleared only when the dialog was showing, so a later call with no
        // dialog does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Returns the saved paging marker for the current-books list; this is the time sent as the
     * first page request of a sync.
     */
    private long getOnlineSyncTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3618, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        return getSyncTimeStore().getLastRequestTime(Integer.valueOf(syncRequestCode), "type_sync_bookshelf_online_books");
    }


    private long getOfflineSyncTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3619, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        return getSyncTimeStore().getLastRequestTime(Integer.valueOf(syncRequestCode), "type_sync_bookshelf_offline_books");
    }


    /**
     * Stores the marker returned by the server; a null synTime is stored and returned as 0, so the
     * next request starts from time 0.
     */
    private long saveOnlineSyncTime(Long time) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 3620, new Class[]{Long.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        if (time == null) {
            time = 0L;
        }
        getSyncTimeStore().saveRequestTime(Integer.valueOf(syncRequestCode), "type_sync_bookshelf_online_books", time);
        return time;
    }


    private long saveOfflineSyncTime(Long time) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 3621, new Class[]{Long.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        if (time == null) {
            time = 0L;
        }
        getSyncTimeStore().saveRequestTime(Integer.valueOf(syncRequestCode), "type_sync_bookshelf_offline_books", time);
        return time;
    }

    /**
     * Login hook: it sets the user and deletes both paging markers, so the next fetch pages from
     * the start. It zeroes the manual-sync throttle and then starts a visible switch-user sync.
     */
    public void onLoginSuccess(String source, RegisterLoginInfo message) {
        if (PatchProxy.proxy(new Object[]{source, message}, this, changeQuickRedirect, false, 3622, new Class[]{String.class, RegisterLoginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns without syncing when the login carries no user name, because every later step
        // keys its records by that name.
        if (message.getUserInfo() == null || TextUtils.isEmpty(message.getUserInfo().getUsername())) {
            return;
        }

        setUserName(message.getUserInfo().getUsername());
        getSyncTimeStore().deleteRequestInterval(syncRequestCode, "type_sync_bookshelf_online_books");
        getSyncTimeStore().deleteRequestInterval(syncRequestCode, "type_sync_bookshelf_offline_books");

        // Writing 0 makes isSyncIntervalExpired return true right away, so the user's next manual
        // sync is not throttled.
        SharedPrefsHelper.instance.put("click_sync_time_interval", (long) 0);
        startSync(true, true);
    }


    /**
     * Manual sync entry point. Inside the throttle interval, no request is sent. The dialog is
     * shown for 500 ms and then closed with the normal finish, which reports success because
     * syncSuccess is still true. While a sync runs, the dialog is shown on that sync instead.
     */
    public void syncNow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3623, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isNetworkConnected()) {
            // A running sync counts as expired here, so startSync shows the dialog on it rather
            // than faking a short sync.
            if (isSyncIntervalExpired() || syncing) {
                startSync(true, false);
            } else {
                showLoadingDialog(true);
                // A no-argument Handler posts to the calling thread's Looper, so this must be
                // called from a thread that has one, such as the main thread.
                new Handler().postDelayed(() -> finishSyncDeferred(), 500);
            }
        } else {
            AppUtils.showToast("网络异常，请检查网络",false);
        }
    }

    /**
     * Target of the delayed post in syncNow; it finishes with no network work, and because
     * syncSuccess is untouched the toast reports success.
     */
    private void finishSyncDeferred() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3660, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        finishSync();
    }


    /**
     * Background trigger, meant to run at most once per calendar day. The day check compares the
     * stored stamp with now, and the stamp is saved only when a sync's report chain completes.
     */
    public void syncIfDue() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3624, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        long lastDay = SharedPrefsHelper.instance.getLong2("backend_sync_time_interval");
        long currentDay = AppUtils.getNow();
        if (isNetworkConnected()) {
            if (!DateUtils.isSameDay(lastDay, currentDay)) {
                // Remembered now but written to preferences only by saveSyncTimes, so a chain that
                // never reaches the end leaves the stored day unchanged.
                lastBackendSyncTime = currentDay;
                // One-shot timer: after 2000 ms it emits once on the main thread and starts a
                // silent sync through onBackendTick.
                Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(l -> onBackendTick(l)).subscribe();
            }
        }
    }

    private void onBackendTick(Long l) throws Exception {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 3659, new Class[]{Long.class}, Void.TYPE).isSupported) {
            return;
        }
        startSync(false, false);
    }

    /**
     * key asks for the progress dialog and a result toast; newuser is passed to both fetch
     * requests. When no sync runs, this clears the lists and begins the chain with the first page
     * of current books.
     */
    private void startSync(boolean key, boolean newuser) {
        if (PatchProxy.proxy(new Object[]{key ? (byte) 1 : (byte) 0, newuser ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 3625, new Class[]{boolean.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (syncing) {
            // The running sync keeps its lists and page markers. A user-started request shows the
            // dialog on it; a switch-user request runs again once it finishes.
            if (newuser) {
                switchUserSyncQueued = true;
            } else if (key && !showingDialog) {
                showLoadingDialog(true);
            }
            return;
        }
        Logger.e("syncBookShelf", "##### sync start #####");
        // With no user name, nothing is marked as syncing, so a later request can still start.
        if (!TextUtils.isEmpty(getUserName())) {
            syncing = true;
            // Clears entries left by an earlier chain before the first page is appended.
            clearBookLists();
            showLoadingDialog(key);
            fetchOnlineBooks(getOnlineSyncTime(), newuser);
        } else {
            Logger.e("syncBookShelf", "no user,so return");
        }
    }

    private boolean isNetworkConnected() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3626, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return AppUtils.getNetworkInfo().isConnectToNetwork();
    }

    private boolean hasLoggedInUser() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3627, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return !TextUtils.isEmpty(getUserName()) && !isNotLoggedIn();
    }

    private boolean isShowingDialog() {
        return showingDialog;
    }

    /**
     * True when no manual sync time is stored (0) or when more than syncIntervalMillis has passed
     * since it. Math.abs also treats a clock set back by more than the interval as expired.
     */
    private boolean isSyncIntervalExpired() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3628, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        final long lastTime = SharedPrefsHelper.instance.getLong2("click_sync_time_interval");
        return lastTime == 0 || Math.abs(System.currentTimeMillis() - lastTime) > syncIntervalMillis;
    }

    /**
     * Reads the saved extra-info object from the data directory; a missing file or a false login
     * flag both count as not logged in.
     */
    private boolean isNotLoggedIn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3629, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        UserExtraInfoModel extraModel = FileUtils.loadObject(StoragePaths.DATA_DIR, "user_extra_info_tag", UserExtraInfoModel.class);
        return extraModel == null || !extraModel.isLogin();
    }


    /**
     * Requests one page of current books from moreTime. Each successful page appends its entries
     * and saves the returned marker. It then either asks for the next page from that marker or
     * moves on to the deleted list.
     */
    private void fetchOnlineBooks(Long moreTime, boolean newuser) {
        if (PatchProxy.proxy(new Object[]{moreTime, newuser ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 3630, new Class[]{Long.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("syncBookShelf", "invoke getBookShelfList() ,requestTime：" + moreTime + " ,isSwitchUser：" + newuser);
        ApiClient.getInstance().create(CloudBookShelfApi.class).getBookShelfList(newuser, String.valueOf(moreTime)).compose(NetworkTransformers.applySchedulers()).subscribe(new ResponseObserver(ApplicationData.instance) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object object) {
                handleOnlineShelfPage((CloudBookShelfResult) object);
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 3661, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.e("syncBookShelf", "getBookShelfList()  onError");
                // A failure ends paging of this list but not the sync; the deleted list is still
                // fetched, and the toast will report failure.
                syncSuccess = false;
                fetchOfflineBooks(getOfflineSyncTime(), newuser);
            }

            public void handleOnlineShelfPage(CloudBookShelfResult object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 3662, new Class[]{CloudBookShelfResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An empty or missing page list adds nothing, but its marker is still saved.
                List<CloudBookShelfResult.CloudBookShelf> synBookList = object.getSynBookList();
                if (!AppUtils.isListEmpty(synBookList)) {
                    onlineBooks.addAll(synBookList);
                }
                long newTime = saveOnlineSyncTime(object.getSynTime());
                // Example: markers 0, then 500 with hasNext, then 800 without it. The second
                // request is sent with 500, and the deleted-list fetch follows the third response.
                if (object.isHasNext()) {
                    fetchOnlineBooks(newTime, newuser);
                } else {
                    fetchOfflineBooks(getOfflineSyncTime(), newuser);
                }
            }
        });

    }

    /**
     * Same paging as the current-books fetch, for the server's deleted list; the last page, or an
     * error, hands both accumulated lists to the merge and the diff.
     */
    private void fetchOfflineBooks(Long moreTime, boolean newuser) {
        if (PatchProxy.proxy(new Object[]{moreTime, newuser ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 3631, new Class[]{Long.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("syncBookShelf", "invoke getDelBookShelfList() ,requestTime：" + moreTime + " ,isSwitchUser：" + newuser);
        ApiClient.getInstance().create(CloudBookShelfApi.class).getDeletedBookShelfList(newuser, String.valueOf(moreTime)).compose(NetworkTransformers.applySchedulers()).subscribe(new ResponseObserver(ApplicationData.instance) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object object) {
                handleOfflineShelfPage((CloudBookShelfResult) object);
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 3663, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.e("syncBookShelf", "getDelBookShelfList() onError");
                syncSuccess = false;
                // On error the merge still runs with whatever pages did arrive, so a partial
                // server view is applied locally.
                handleSyncResult(mergeBookLists(onlineBooks, offlineBooks), newuser);
            }

            public void handleOfflineShelfPage(CloudBookShelfResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3664, new Class[]{CloudBookShelfResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                List<CloudBookShelfResult.CloudBookShelf> synBookList = result.getSynBookList();
                if (!AppUtils.isListEmpty(synBookList)) {
                    offlineBooks.addAll(synBookList);
                }
                long newTime = saveOfflineSyncTime(result.getSynTime());
                if (result.isHasNext()) {
                    fetchOfflineBooks(newTime, newuser);
                } else {
                    handleSyncResult(mergeBookLists(onlineBooks, offlineBooks), newuser);
                }
            }
        });
    }


    /**
     * Builds one BookInfo list from both server lists: current entries get sync status 1 and
     * deleted ones 0. Null entries are skipped, and duplicates are folded by appendShelfBook.
     */
    private List<BookInfo> mergeBookLists(List<CloudBookShelfResult.CloudBookShelf> booksOnline, List<CloudBookShelfResult.CloudBookShelf> booksOffline) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{booksOnline, booksOffline}, this, changeQuickRedirect, false, 3632, new Class[]{List.class, List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ArrayList<BookInfo> list = new ArrayList<>();
        if (!AppUtils.isListEmpty(booksOnline)) {
            for (CloudBookShelfResult.CloudBookShelf info : booksOnline) {
                if (info != null) {
                    appendShelfBook(list, info, 1);
                }
            }
        }
        if (!AppUtils.isListEmpty(booksOffline)) {
            for (CloudBookShelfResult.CloudBookShelf info : booksOffline) {
                if (info != null) {
                    appendShelfBook(list, info, 0);
                }
            }
        }
        return list;
    }

    /**
     * Copies a server entry into a new BookInfo with its read chapter and times, then adds it or
     * merges it with an equal book already in the list.
     */
    private void appendShelfBook(List<BookInfo> list, CloudBookShelfResult.CloudBookShelf shelfs, int type) {
        if (PatchProxy.proxy(new Object[]{list, shelfs, type}, this, changeQuickRedirect, false, 3633, new Class[]{List.class, CloudBookShelfResult.CloudBookShelf.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        BookInfo info;
        info = new BookInfo();
        info.setBookId(shelfs.getBookId() + "");
        info.setBookName(shelfs.getTitle());
        info.setBookCoverPicUrl(shelfs.getCoverImage());
        ChapterInfo chapterInfo = new ChapterInfo();
        chapterInfo.setChapterId(shelfs.getReadPartId() + "");
        chapterInfo.setChapterNum(shelfs.getReadPartNum());
        info.setChapterInfo(chapterInfo);
        info.setBackupTime(shelfs.getBackupTime());
        info.setLatestOptionTime(shelfs.getOperateTime());
        // 1 for entries from the current list and 0 for the deleted list, as passed by
        // mergeBookLists.
        info.setSyncStatus(type);
        info.setChapterTotalSize(shelfs.getMaxPartNum());
        info.setBookAuthor(shelfs.getAuthors());

        // Equality comes from BookInfo.equals; an equal entry is replaced only by a strictly newer
        // backup time. Example: current entry backup 10, deleted entry backup 20, so the deleted
        // one wins. On a tie the first one, the current entry, stays.
        if (list.contains(info)) {
            int index = list.indexOf(info);
            if (list.get(index).getBackupTime() < info.getBackupTime()) {
                list.set(index, info);
            }
        } else {
            list.add(info);
        }
    }


    /**
     * Diffs the merged server list against the local book map to build delete, update and insert
     * lists plus local option records. It saves the records, applies the three lists to the shelf,
     * and then starts the report chain.
     */
    private void handleSyncResult(List<BookInfo> list, boolean newUser) {
        if (PatchProxy.proxy(new Object[]{list, newUser ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 3634, new Class[]{List.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.e("syncBookShelf", "##### start handleSyncResult #####");
        String name = getUserName();
        Logger.info("syncBookShelf", "handleSyncResult isSwitchUser:"+newUser + " , userName: "+name);
        Map<String, BookInfo> bookMap = getShelfStore().getBookMap();
        List<BookInfo> delLists = null;
        List<BookInfo> updateLists = null;
        List<BookInfo> insertLists = new ArrayList<>();
        List<ShelfOptionModel> optList = new ArrayList<>();

        // Three cases: server has books and the local map is empty; both have books; or the server
        // has none, where only local books can yield records.
        if (!AppUtils.isListEmpty(list)) {
            // With no local books, every server entry marked for update becomes an insert; delete
            // and update lists stay null for syncShelf.
            if (bookMap == null || bookMap.isEmpty()) {
                for (BookInfo info : list) {
                    // Duplicate entries keep the one with the later option time, using the same
                    // equals-based lookup as appendShelfBook.
                    if (info.isSyncUpd()) {
                        if (insertLists.contains(info)) {
                            int index = insertLists.indexOf(info);
                            if (insertLists.get(index).getLatestOptionTime() < info.getLatestOptionTime()) {
                                insertLists.set(index, info);
                            }
                        } else {
                            insertLists.add(info);
                        }
                    }
                }
                Logger.info("syncBookShelf", " Shelf no onLine book，so insert size is :" + insertLists.size());
            } else {
                Logger.info("syncBookShelf", "sync server book size is :" + list.size() + "，local shelf book size is :" + bookMap.size() + " , start handle ...");
                // Lists are created only in this branch, so syncShelf gets null rather than empty
                // delete and update lists in the other two cases.
                delLists = new ArrayList<>();
                updateLists = new ArrayList<>();
                for (BookInfo serverbBook : list) {
                    String bookId = serverbBook.getBookId();
                    // Entries are removed from bookMap as they are settled, so the entries left
                    // after the loop are local books the server did not account for.
                    if (bookMap.containsKey(bookId)) {
                        BookInfo bookInfo = bookMap.get(bookId);
                        if (serverbBook.isSyncUpd()) {
                            // Server wins only when the local option time is set and not newer.
                            // Example: local 100, server 120, chapters "5" and "7", so the server
                            // book goes to updateLists and the entry leaves the map.
                            if (0 != bookInfo.getLatestOptionTime() && bookInfo.getLatestOptionTime() <= serverbBook.getLatestOptionTime()) {
                                if (bookInfo.getChapterInfo() != null && serverbBook.getChapterInfo() != null) {
                                    String localChapterId = bookInfo.getChapterInfo().getChapterId();
                                    String serverChapterId = serverbBook.getChapterInfo().getChapterId();
                                    if (!TextUtils.isEmpty(localChapterId) && !TextUtils.isEmpty(serverChapterId)) {
                                        // Both chapter ids must be non-empty and different; equal
                                        // or missing ids still remove the entry but cause no local
                                        // update.
                                        if (!TextUtils.equals(localChapterId, serverChapterId)) {
                                            updateLists.add(serverbBook);
                                        }
                                    }
                                }
                                bookMap.remove(bookId);
                            } else {
                                // Local is newer, or has no option time, so a type-2 record is
                                // queued to send the local reading position; the entry stays in
                                // the map.
                                optList.add(buildOptionModel(name, bookInfo, 2));
                            }
                        }
                        // Checked separately from the update branch; a server delete applies only
                        // when the local option time is set and not newer, under the same rule as
                        // updates.
                        if (serverbBook.isSyncDel()) {
                            if (0 != bookInfo.getLatestOptionTime() && bookInfo.getLatestOptionTime() <= serverbBook.getLatestOptionTime()) {
                                delLists.add(serverbBook);
                                bookMap.remove(bookId);
                            }
                        }
                    } else {
                        // Server books with no local match are inserted only when marked for
                        // update, keeping the one with the later option time among duplicates.
                        if (serverbBook.isSyncUpd()) {
                            if (insertLists.contains(serverbBook)) {
                                int index = insertLists.indexOf(serverbBook);
                                if (insertLists.get(index).getLatestOptionTime() < serverbBook.getLatestOptionTime()) {
                                    insertLists.set(index, serverbBook);
                                }
                            } else {
                                insertLists.add(serverbBook);
                            }
                        }
                    }
                }

                // Leftover local books that are not initial books and have never been backed up
                // (backup time 0 or less) get type-1 records to be reported as adds.
                if (bookMap.size() > 0) {
                    for (Map.Entry<String, BookInfo> entry : bookMap.entrySet()) {
                        BookInfo book = entry.getValue();
                        if (!book.isInitBook() && book.getBackupTime() <= 0) {
                            optList.add(buildOptionModel(name, book, 1));
                        }
                    }
                }
                Logger.info("syncBookShelf", "del size is :" + delLists.size() + "  ，update size is :" + updateLists.size() + "， insert size is :" + insertLists.size());
            }
        } else {
            // An empty server list cannot be diffed, so only the never-backed-up local books are
            // queued as adds.
            if (bookMap != null && !bookMap.isEmpty()) {
                for (Map.Entry<String, BookInfo> entry : bookMap.entrySet()) {
                    BookInfo book = entry.getValue();
                    if (!book.isInitBook() && book.getBackupTime() <= 0) {
                        optList.add(buildOptionModel(name, book, 1));
                    }
                }
            }
        }
        // Records are saved before the shelf changes and before the reports, so the report queries
        // below can see them.
        if (!AppUtils.isListEmpty(optList)) {
            getShelfOptionDao().insertOrUpdateList(optList);
        }
        getShelfStore().syncShelf(delLists, updateLists, insertLists);

        Logger.e("syncBookShelf", "##### start report #####");
        // Starts the sequential report chain: deletes, then updates, then adds, then the saved
        // times and finishSync. Each step runs its successor from its callback whether or not its
        // own request succeeded.
        reportDeletedBooks(() -> reportLocalChanges());
    }

    /**
     * Second link of the chain; reports type-2 records and then moves on to adds.
     */
    private void reportLocalChanges() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3656, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        reportUpdatedBooks(() -> reportAddedBooks());
    }

    private void reportAddedBooks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3657, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        reportAddBooks(() -> finishSyncAfterReport());
    }

    /**
     * Last link: saves both throttle times and then ends the sync, even when some report failed.
     */
    private void finishSyncAfterReport() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3658, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        saveSyncTimes();
        finishSync();
    }

    /**
     * Stamps the manual throttle with now; the daily stamp is written only when this sync was
     * started by syncIfDue.
     */
    private void saveSyncTimes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3635, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        SharedPrefsHelper.instance.put("click_sync_time_interval", System.currentTimeMillis());
        if (lastBackendSyncTime != null) {
            SharedPrefsHelper.instance.put("backend_sync_time_interval", lastBackendSyncTime);
        }
    }

    /**
     * Closes the dialog and shows the result toast before resetting, because the toast reads
     * showingDialog and syncSuccess. A switch-user request queued during the run then starts a
     * fresh visible sync.
     */
    private void finishSync() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3636, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dismissLoadingDialog();
        handleSyncResultToast();
        resetSyncState();
        Logger.e("syncBookShelf", "##### sync finish  #####");
        // The flag is cleared before startSync runs, so the new sync starts with it false and
        // cannot loop back into itself here.
        if (switchUserSyncQueued) {
            switchUserSyncQueued = false;
            startSync(true, true);
        }
    }

    /**
     * Gives feedback only for user-facing syncs; a silent background sync shows nothing.
     */
    private void handleSyncResultToast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3637, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowingDialog()) {
            AppUtils.showToast(syncSuccess ? "同步成功" : "同步失败",false);
            // When the stored extra info says not logged in, the login tip route is opened on the
            // main activity if that activity exists and is not finishing.
            if (isNotLoggedIn()) {
                Activity top = getTopActivity();
                if (null != top && !top.isFinishing()) {
                    ActionRouter.openRoutedUri("/activity/login_tip", top);
                }
            }
        }
    }

    /**
     * Sends all type-1 records for the user as one batch; with none, it calls the next step
     * directly so the chain goes on.
     */
    private void reportAddBooks(Runnable callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, 3638, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("syncBookShelf", "invoke reportAdd()");
        List<ShelfOptionModel> optList = getShelfOptionDao().queryListByType(1, getUserName());
        if (!AppUtils.isListEmpty(optList)) {
            SyncRequestBundle request = buildReportRequest(optList, 1);
            addOrUpdateBatch(request, callBack);
        } else {
            Logger.info("syncBookShelf", "no addOptList record ");
            runCallback(callBack);
        }
    }

    /**
     * Sends all type-3 records for the user as one comma-separated delete; with none, it goes
     * straight to the callback.
     */
    private void reportDeletedBooks(Runnable callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, 3639, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("syncBookShelf", "invoke reportDel()");
        List<ShelfOptionModel> optList = getShelfOptionDao().queryListByType(3, getUserName());
        if (!AppUtils.isListEmpty(optList)) {
            String ids = joinBookIds(optList);
            deleteBatch(optList, ids, callBack);
        } else {
            Logger.info("syncBookShelf", "no delOptList record ");
            runCallback(callBack);
        }
    }

    /**
     * Sends all type-2 records for the user as one batch; with none, it goes straight to the
     * callback.
     */
    private void reportUpdatedBooks(Runnable callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, 3640, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("syncBookShelf", "invoke reportUpdate()");
        List<ShelfOptionModel> optList = getShelfOptionDao().queryListByType(2, getUserName());
        if (!AppUtils.isListEmpty(optList)) {
            SyncRequestBundle request = buildReportRequest(optList, 2);
            addOrUpdateBatch(request, callBack);
        } else {
            Logger.info("syncBookShelf", "no updOptList record  ");
            runCallback(callBack);
        }
    }

    /**
     * Null-tolerant so that callers such as recordLocalBooks can report without a follow-up step.
     */
    private void runCallback(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 3641, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (null != runnable) {
            runnable.run();
        }
    }


    /**
     * Saves a type-3 record for each given book under the current user and sends the delete report
     * at once, outside the sync chain. It does nothing when there is no user or no books.
     */
    public void recordLocalBooks(List<BookInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3642, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        String name = getUserName();
        if (!TextUtils.isEmpty(getUserName()) && !AppUtils.isListEmpty(list)) {
            List<ShelfOptionModel> optionModels = buildOptionModels(name, list);
            getShelfOptionDao().insertOrUpdateList(optionModels);
            // On failure the records stay in the table, so the next sync's delete report sends
            // them again.
            reportDeletedBooks(null);
        }
    }


    /**
     * Reports a reading position when the chapter being entered differs from the one in info.
     * position and id describe the entered chapter, and info's chapter describes the one being
     * left.
     */
    public void onChapterChanged(BookInfo info, int position, String id) {
        if (PatchProxy.proxy(new Object[]{info, position, id}, this, changeQuickRedirect, false, 3643, new Class[]{BookInfo.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(getUserName()) && info != null && info.getChapterInfo() != null) {
            String log = " EnterPage chapterNum is : " + position + " , EnterPage chapterID is : " + id;
            int exitNum = info.getChapterInfo().getChapterNum();
            String exitId = info.getChapterInfo().getChapterId();
            log += " ExitPage chapterNum is : " + exitNum + ", ExitPage chapterID is : " + exitId;
            Logger.info("syncBookShelf", log);
            // && binds tighter than ||. It sends when both id and number differ, or when the
            // entered id is empty and the exit id is not. Example: entered "8"/3 and exit "9"/4
            // sends, but entered "8"/4 and exit "9"/4 does not.
            if (!TextUtils.equals(id, exitId) && position != exitNum || TextUtils.isEmpty(id) && !TextUtils.isEmpty(exitId)) {
                // An empty chapter id is set to "0" on info itself before the request is built
                // from it.
                if (TextUtils.isEmpty(info.getChapterInfo().getChapterId())) {
                    info.getChapterInfo().setChapterId("0");
                }
                String name = getUserName();
                if (!TextUtils.isEmpty(name)) {
                    SyncRequestBundle request = buildUpdateRequest(name, Arrays.asList(info));
                    addOrUpdate(request);
                }
            }
        }
    }


    /**
     * Deletes the books on the server with the current time. Only on success are the matching
     * records removed; on error they stay for a later retry, syncSuccess is cleared, and the chain
     * still goes on.
     */
    private void deleteBatch(List<ShelfOptionModel> optList, String delBookIds, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{optList, delBookIds, runnable}, this, changeQuickRedirect, false, 3644, new Class[]{List.class, String.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("syncBookShelf", "invoke delBatch() optList size:" + optList.size() + " batchDelBookIds:" + delBookIds);
        ApiClient.getInstance().create(CloudBookShelfApi.class).deleteBatch(Long.valueOf(AppUtils.getNow()), delBookIds).compose(NetworkTransformers.applySchedulers()).subscribe(new ResponseObserver<Object>(ApplicationData.instance) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 3665, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                syncSuccess = false;
                Logger.e("syncBookShelf", "delBatch() onError");
                runCallback(runnable);
            }

            @Override
            public void onSuccess(Object object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 3666, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("syncBookShelf", "delBatch() onSuccess");
                getShelfOptionDao().batchDeleteList(optList);
                runCallback(runnable);
            }
        });
    }

    /**
     * Sends a batch add or update. On success it removes the sent records and stamps the returned
     * backup time on those books. On error it handles the code and marks failure, and either way
     * it runs the next step.
     */
    private void addOrUpdateBatch(SyncRequestBundle request, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{request, runnable}, this, changeQuickRedirect, false, 3645, new Class[]{SyncRequestBundle.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        List<ShelfOptionModel> optList = request.optionModels;
        ShelfReqest updReq = request.request;
        String bookIds = request.bookListText;
        List<String> bookIdList = request.bookIds;
        ApiClient.getInstance().create(CloudBookShelfApi.class).addOrUpdateBatch(updReq).compose(NetworkTransformers.applySchedulers()).subscribe(new ResponseObserver(ApplicationData.instance) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object result) {
                handleUpdateResult((CloudBookUpdateResult) result);
            }

            @Override
            public void onError(String message, int code) {
                if (PatchProxy.proxy(new Object[]{message, code}, this, changeQuickRedirect, false, 3667, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(message, code);
                Logger.info("syncBookShelf", "addOrUpdateBatch() onError");
                // Code 212 deletes every pending record for the current user, not just those in
                // this batch.
                handleErrorCode(code);
                syncSuccess = false;
                runCallback(runnable);
            }

            public void handleUpdateResult(CloudBookUpdateResult object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 3668, new Class[]{CloudBookUpdateResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("syncBookShelf", "addOrUpdateBatch() onSuccess");
                getShelfOptionDao().batchDeleteList(optList);
                // Both the id list and the quoted, comma-joined id text are passed to the shelf
                // along with the server's backup time.
                getShelfStore().markBackupTime(object.getBackupTime(), bookIdList, bookIds);
                runCallback(runnable);
            }
        });
    }

    /**
     * Single-book variant used outside the sync chain. Records are saved before sending, so on
     * failure they stay as type-2 records that the next sync's update report sends.
     */
    private void addOrUpdate(SyncRequestBundle request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 3646, new Class[]{SyncRequestBundle.class}, Void.TYPE).isSupported) {
            return;
        }
        List<ShelfOptionModel> optList = request.optionModels;
        ShelfReqest updReq = request.request;
        String bookIds = request.bookListText;
        List<String> bookIdList = request.bookIds;
        getShelfOptionDao().insertOrUpdateList(optList);
        ApiClient.getInstance().create(CloudBookShelfApi.class).addOrUpdate(updReq).compose(NetworkTransformers.applySchedulers()).subscribe(new ResponseObserver(ApplicationData.instance) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object result) {
                handleUpdateResult((CloudBookUpdateResult) result);
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 3669, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only logs; the saved records are left for the next sync.
                Logger.e("syncBookShelf", "addOrUpdate() onError");
            }

            public void handleUpdateResult(CloudBookUpdateResult object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 3670, new Class[]{CloudBookUpdateResult.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("syncBookShelf", "addOrUpdate() onSuccess");
                getShelfOptionDao().batchDeleteList(optList);
                getShelfStore().markBackupTime(object.getBackupTime(), bookIdList, bookIds);
            }
        });

    }

    /**
     * Only code 212 has an action; other codes change nothing here.
     */
    private void handleErrorCode(int code) {
        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 3647, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (code) {
            case 212:
                getShelfOptionDao().deleteByUserName(getUserName());
                break;
        }
    }

    /**
     * Builds one pending-change record. A missing chapter, or an empty chapter id, is stored as
     * "0". The unique id is created from the user name, so records are kept per user.
     */
    private ShelfOptionModel buildOptionModel(String name, BookInfo shelfBook, int optionType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, shelfBook, optionType}, this, changeQuickRedirect, false, 3648, new Class[]{String.class, BookInfo.class, Integer.TYPE}, ShelfOptionModel.class);
        if (proxyResult.isSupported) {
            return (ShelfOptionModel) proxyResult.result;
        }
        ShelfOptionModel m = new ShelfOptionModel();
        m.setBookId(shelfBook.getBookId());
        m.setOptionType(optionType);
        if (shelfBook.getChapterInfo() == null) {
            m.setChapterId("0");
            m.setChapterNum("0");
        } else {
            String id = shelfBook.getChapterInfo().getChapterId();
            String num = String.valueOf(shelfBook.getChapterInfo().getChapterNum());
            m.setChapterId(TextUtils.isEmpty(id) ? "0" : id);
            m.setChapterNum(num);
        }
        m.setOptionTime(shelfBook.getLatestOptionTime());
        // Must run after the book id and type are set, in case the id is built from them.
        m.createUniqueId(name);
        return m;
    }

    /**
     * Wraps each book as a type-3 record for recordLocalBooks; an empty list gives an empty
     * result.
     */
    private List<ShelfOptionModel> buildOptionModels(String name, List<BookInfo> lists) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, lists}, this, changeQuickRedirect, false, 3649, new Class[]{String.class, List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<ShelfOptionModel> optionModels = new ArrayList<>();
        ShelfOptionModel shelfOptionModel;
        for (BookInfo book : lists) {
            shelfOptionModel = buildOptionModel(name, book, 3);
            optionModels.add(shelfOptionModel);
        }
        return optionModels;
    }

    /**
     * Joins the book ids with commas, e.g. 12 and 34 give "12,34". The caller passes a non-empty
     * list, because substring removes the trailing comma.
     */
    private String joinBookIds(List<ShelfOptionModel> optList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{optList}, this, changeQuickRedirect, false, 3650, new Class[]{List.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder delBookIdBuilder = new StringBuilder();
        for (ShelfOptionModel opt : optList) {
            delBookIdBuilder.append(opt.getBookId());
            delBookIdBuilder.append(",");
        }
        return delBookIdBuilder.substring(0, delBookIdBuilder.length() - 1);
    }

    /**
     * Builds a type-2 request for the given books with action type 2. It also builds matching
     * records, the id list, and a quoted id text such as "'12','34'". The list must be non-empty,
     * for the same substring reason as joinBookIds.
     */
    private SyncRequestBundle buildUpdateRequest(String name, List<BookInfo> lists) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, lists}, this, changeQuickRedirect, false, 3651, new Class[]{String.class, List.class}, SyncRequestBundle.class);
        if (proxyResult.isSupported) {
            return (SyncRequestBundle) proxyResult.result;
        }
        List<ShelfOptionModel> optList = new ArrayList<>(lists.size());
        List<String> bookIdList = new ArrayList<>(lists.size());
        StringBuilder updateIdBuilder = new StringBuilder();
        ShelfReqest reqest = new ShelfReqest();
        List<ShelfReqest.ShelfReqParams> updParam = new ArrayList<>();
        for (BookInfo book : lists) {
            ShelfOptionModel m = new ShelfOptionModel();
            m.setOptionType(2);
            m.setOptionTime(book.getLatestOptionTime());
            m.setBookId(book.getBookId());
            if (book.getChapterInfo() != null) {
                m.setChapterId(book.getChapterInfo().getChapterId());
                m.setChapterNum(String.valueOf(book.getChapterInfo().getChapterNum()));
            }
            m.createUniqueId(name);
            optList.add(m);
            // The quoted, comma-joined form is what markBackupTime receives as the book id text.
            updateIdBuilder.append("'");
            updateIdBuilder.append(book.getBookId());
            updateIdBuilder.append("'");
            updateIdBuilder.append(",");

            bookIdList.add(book.getBookId());
            ShelfReqest.ShelfReqParams updParm = new ShelfReqest.ShelfReqParams();
            updParm.setBookId(book.getBookId());
            if (book.getChapterInfo() == null) {
                updParm.setReadPartId("0");
                updParm.setReadPartNum("0");
            } else {
                String id = TextUtils.isEmpty(book.getChapterInfo().getChapterId()) ? "0" : book.getChapterInfo().getChapterId();
                String num = String.valueOf(book.getChapterInfo().getChapterNum());
                updParm.setReadPartId(id);
                updParm.setReadPartNum(num);
            }
            updParm.setOperateTime(book.getLatestOptionTime());
            updParam.add(updParm);
        }
        reqest.setActionType(2);
        reqest.setOperateType(2);
        reqest.setSynBookList(updParam);
        // Drops the trailing comma; an empty list would make the length -1 and throw.
        String updkey = updateIdBuilder.toString().substring(0, updateIdBuilder.toString().length() - 1);
        return new SyncRequestBundle(reqest, updkey, bookIdList, optList);
    }

    /**
     * Turns saved records of one type into a batch request with the same quoted id text and id
     * list as buildUpdateRequest. The list must be non-empty, since the trailing comma is removed
     * by substring.
     */
    private SyncRequestBundle buildReportRequest(List<ShelfOptionModel> optList, int opt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{optList, opt}, this, changeQuickRedirect, false, 3652, new Class[]{List.class, Integer.TYPE}, SyncRequestBundle.class);
        if (proxyResult.isSupported) {
            return (SyncRequestBundle) proxyResult.result;
        }
        StringBuilder updateIdBuilder = new StringBuilder();
        ShelfReqest reqest = new ShelfReqest();
        List<String> bookIdList = new ArrayList<>(optList.size());
        List<ShelfReqest.ShelfReqParams> updParam = new ArrayList<>(optList.size());
        for (ShelfOptionModel opted : optList) {
            updateIdBuilder.append("'");
            updateIdBuilder.append(opted.getBookId());
            updateIdBuilder.append("'");
            updateIdBuilder.append(",");

            bookIdList.add(opted.getBookId());
            ShelfReqest.ShelfReqParams updParm = new ShelfReqest.ShelfReqParams();
            updParm.setBookId(opted.getBookId());
            updParm.setReadPartId(opted.getChapterId());
            updParm.setReadPartNum(opted.getChapterNum());
            updParm.setOperateTime(opted.getOptionTime());
            updParam.add(updParm);
        }
        // action type 2 for a user-started sync, 1 for a background one
        reqest.setActionType(isShowingDialog() ? 2 : 1);
        reqest.setOperateType(opt);
        reqest.setSynBookList(updParam);
        String updkey = updateIdBuilder.toString().substring(0, updateIdBuilder.toString().length() - 1);
        return new SyncRequestBundle(reqest, updkey, bookIdList, optList);
    }

    /**
     * Dialogs and the login tip attach to the main activity from the activity stack, which may be
     * null.
     */
    private Activity getTopActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3653, new Class[0], Activity.class);
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }
        return ActivityStackManager.getInstance().getMainActivity();
    }

    /**
     * Returns the shared state to idle so the next startSync can run; switchUserSyncQueued is
     * handled by finishSync instead.
     */
    private void resetSyncState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3654, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        clearBookLists();
        syncSuccess = true;
        showingDialog = false;
        syncing = false;
        lastBackendSyncTime = null;
    }

    /**
     * Empties both page buffers in place; the list objects from the constructor are kept.
     */
    private void clearBookLists() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3655, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        onlineBooks.clear();
        offlineBooks.clear();
    }
}
