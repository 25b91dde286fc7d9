/*
 * Keeps a book's locally cached chapters in step with chapter changes reported by the server, and
 * records when each chapter was last refreshed. checkChapterUpdates asks the server at most once
 * per calendar day. It stores the returned pull date on the bookshelf entry, then either removes
 * all of the book's files or deletes only the changed chapters, with the deletions running on IO
 * threads. isChapterCacheStale and updateChapterTime read and write per-chapter refresh times, and
 * updateClickTime clears those times once a day. Most methods first call PatchProxy.proxy with
 * their own number; when it reports the call as supported, its result replaces the method body.
 */
package com.tallatix.android.ui.view.reader.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookShelfDao;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.database.ormlite.dao.RefreshChapterStore;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.DateUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.model.ChapterUpdataInfo;
import com.tallatix.android.model.ChapterUpdataModel;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ChapterUpdateApi;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChapterCacheManager {
    /**
     * Patch redirect passed to every PatchProxy.proxy call in this class, together with the number
     * that identifies the calling method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ChapterCacheManager() {
    }

    public static ChapterCacheManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6554, new Class[]{}, ChapterCacheManager.class);
        if (proxyResult.isSupported) {
            return (ChapterCacheManager) proxyResult.result;
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 拉取章节更新信息，同一天内不重复拉取
     *
     * @param bookId 书籍Id
     * @param time   时间戳
     */
    public void checkChapterUpdates(String bookId, long time) {
        if (PatchProxy.proxy(new Object[]{bookId, new Long(time)}, this, changeQuickRedirect, false, 6555, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported)
            return;
        // Returns without any request when time falls on today's date: a time from earlier today
        // skips the call, while one from yesterday goes on to the network.
        if (DateUtils.isSameDay(time, System.currentTimeMillis())) return;
        // The request passes through NetworkTransformers.checkNetworkSilentTransformer before
        // subscribing, and a successful response is handed to handleChapterUpdate below.
        ApiClient.getInstance().create(ChapterUpdateApi.class).getChapterChanges(bookId, time).compose(NetworkTransformers.checkNetworkSilentTransformer()).subscribe(new ResponseObserver<ChapterUpdataInfo>(ApplicationData.instans) {
            @Override
            public void onSuccess(ChapterUpdataInfo updataInfo) {
                handleChapterUpdate(updataInfo);
            }

            public void handleChapterUpdate(ChapterUpdataInfo chapterUpdataInfo) {
                if (PatchProxy.proxy(new Object[]{chapterUpdataInfo}, this, changeQuickRedirect, false, 6565, new Class[]{ChapterUpdataInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null response, or one without chapter change data, leaves the bookshelf and
                // the cache untouched, but updateClickTime below still runs.
                if (chapterUpdataInfo != null && chapterUpdataInfo.getChapterChange() != null) {
                    // The pull date is stored before any deletion is scheduled, and the deletions
                    // themselves run later on IO threads.
                    new BookShelfDao().updateChapterUpdateTime(bookId, chapterUpdataInfo.getChapterChange().getPullDate());
                    // The delete-all flag wins over the change list: the whole book's files go and
                    // the per-chapter list is not looked at.
                    if (chapterUpdataInfo.getChapterChange().isDeleteAllChapterCache()) {
                        clearBookCache(bookId);
                    } else {
                        removeChangedChapters(bookId, chapterUpdataInfo.getChapterChange().getChapterChanges());
                    }
                }
                updateClickTime();
            }

            @Override
            public void onError(Throwable ex) {
                if (PatchProxy.proxy(new Object[]{ex}, this, changeQuickRedirect, false, 6566, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Errors fall through to ResponseObserver's default handling, and no cached data
                // or bookshelf time changes.
                super.onError(ex);
            }
        });
    }

    /**
     * 删除章节缓存和标记
     */
    public void deleteChapterCache(String bookId, int chapterId) {
        if (PatchProxy.proxy(new Object[]{bookId, new Integer(chapterId)}, this, changeQuickRedirect, false, 6556, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        // Removes the chapter file first and then the chapter's directory row, both keyed by book
        // id and chapter id. It runs on the calling thread, which is an IO thread when it is
        // reached through removeChangedChapters.
        FileUtils.deleteChapterFile(bookId, chapterId);
        new ChapterDirectoryDao().deleteChapter(bookId, chapterId);
    }

    /**
     * 清除发生变更的章节缓存
     *
     * @param bookId         书籍Id
     * @param chapterUpdates 变更章节列表
     */
    public void removeChangedChapters(String bookId, List<ChapterUpdataModel> chapterUpdates) {
        if (PatchProxy.proxy(new Object[]{bookId, chapterUpdates}, this, changeQuickRedirect, false, 6557, new Class[]{String.class, List.class}, Void.TYPE).isSupported)
            return;
        // An empty change list returns before any Observable is built.
        if (AppUtils.isListEmpty(chapterUpdates)) return;
        // Each changed part id is mapped to its local chapter id, and that chapter's cache is then
        // deleted, both on IO threads. For three changes, three lookups and three
        // deleteChapterCache calls run in list order.
        Observable.fromIterable(chapterUpdates).map(it -> removeChapterPart(bookId, it)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(chapterId -> removeChapterCache(bookId, chapterId));
    }

    private static Integer removeChapterPart(String bookId, ChapterUpdataModel it) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId, it}, null, changeQuickRedirect, true, 6564, new Class[]{String.class, ChapterUpdataModel.class}, Integer.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Turns the server's part id into the local chapter id through the chapter directory
        // table.
        return new ChapterDirectoryDao().getChapterId(bookId, it.getPartId());
    }

    private void removeChapterCache(String bookId, Integer chapterId) throws Exception {
        if (PatchProxy.proxy(new Object[]{bookId, chapterId}, this, changeQuickRedirect, false, 6563, new Class[]{String.class, Integer.class}, Void.TYPE).isSupported) {
            return;
        }
        deleteChapterCache(bookId, chapterId);
    }

    /**
     * 删除书籍所有章节缓存
     */
    public void clearBookCache(String bookId) {
        if (PatchProxy.proxy(new Object[]{bookId}, this, changeQuickRedirect, false, 6558, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The method returns at once while the deletion runs on an IO thread. The emitted value is
        // the same book id, so clearCacheForBook receives it twice.
        Observable.just(bookId).doOnNext(it -> clearCacheForBook(bookId, it)).subscribeOn(Schedulers.io()).subscribe();
    }

    private static void clearCacheForBook(String bookId, String it) throws Exception {

        if (PatchProxy.proxy(new Object[]{bookId, it}, null, changeQuickRedirect, true, 6562, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Deletes the book's stored files only; unlike deleteChapterCache, no chapter directory
        // rows are touched here.
        FileUtils.deleteBookFiles(bookId);
    }

    public boolean isChapterCacheStale(String bookId, int chapterId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bookId, new Integer(chapterId)}, this, changeQuickRedirect, false, 6559, new Class[]{String.class, Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        long updateTime = new RefreshChapterStore().getUpdateTime(bookId, chapterId);
        long refreshTime = DateUtils.minutesSince(updateTime);
        // Stale when more than 15 minutes have passed since the stored time, or when the stored
        // time is 0. For example, 20 minutes gives true, and exactly 15 gives false.
        return refreshTime > 15 || updateTime == 0;
    }

    public void updateChapterTime(String bookId, int chapterId) {
        if (PatchProxy.proxy(new Object[]{bookId, new Integer(chapterId)}, this, changeQuickRedirect, false, 6560, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        // Stamps the chapter with the current time, so isChapterCacheStale treats it as fresh for
        // the next 15 minutes.
        new RefreshChapterStore().saveUpdateTime(bookId, chapterId, System.currentTimeMillis());
    }

    public void updateClickTime() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6561, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // The time of the last daily clear is kept under the preference key chapter_click_time.
        long lastTime = SharedPrefsHelper.instance.getLong2("chapter_click_time");
        // Runs at most once per calendar day. The first call on a new day clears every stored
        // chapter refresh time and stamps now, so later calls that day see the same day and skip.
        if (!DateUtils.isSameDay(lastTime, System.currentTimeMillis())) {
            RefreshChapterStore refreshChapterDao = new RefreshChapterStore();
            refreshChapterDao.clearRefreshChapters();
            SharedPrefsHelper.instance.put("chapter_click_time", System.currentTimeMillis());
        }
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when this nested class is first used, which is the
     * first getInstance call, and does it exactly once even under concurrent calls.
     */
    private static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final ChapterCacheManager INSTANCE = new ChapterCacheManager();
    }
}
