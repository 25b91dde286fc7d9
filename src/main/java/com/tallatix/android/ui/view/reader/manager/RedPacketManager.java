/*
 * Requests red packet data from ChapterRedPaperApi on two throttled paths and caches what comes
 * back. requestRedPacket fetches one shared pair of red paper images at most every six hours,
 * downloads both and keeps the model as JSON in preferences. requestChapterRedPackets fetches a
 * book's red packet index at most every three hours, hands it to a RedPacketsCallback and stores
 * it with that book's own images. Both paths run the same chain on the current time: a filter
 * decides, the request time is marked, then the API is called, so the mark is written before any
 * response arrives. When images change, downloaded files whose URLs the new model no longer uses
 * are deleted.
 */
package com.tallatix.android.ui.view.reader.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.communication.retrofit.RetrofitLoadHelper;
import com.tallatix.android.common.database.ormlite.dao.RedPacketsIndexStore;
import com.tallatix.android.common.database.ormlite.dao.RedPaperBitmapStore;
import com.tallatix.android.common.database.ormlite.dao.RequestIntervalStore;
import com.tallatix.android.common.database.ormlite.table.RedPacketsIndexModel;
import com.tallatix.android.common.database.ormlite.table.RedPaperBitmapModel;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.ChapterRedPaperInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ChapterRedPaperApi;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

public class RedPacketManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Last request times for both paths, kept apart by key and by the type strings
     * "type_red_packets" and "type_chapter_red_packets".
     */
    private RequestIntervalStore redPacketCache = new RequestIntervalStore();

    /**
     * Per-book red packet indexes: written after each successful chapter fetch and read back when
     * a chapter request is throttled.
     */
    private RedPacketsIndexStore chapterRedPacketCache = new RedPacketsIndexStore();

    public RedPacketManager() {
    }

    private static final long REQUEST_INTERVAL_MS = 2 * 60 * 1000;


    /**
     * Runs the shared red packet chain once; if the filter drops the time, nothing downstream runs
     * and onSuccess is never reached. Because the time is marked before the fetch, a fetch that
     * fails still waits out the full six hours.
     */
    public void requestRedPacket(Context context) {
        // When PatchProxy reports the call as supported the body is skipped; every method below
        // opens with the same check, returning the proxied result where it has one.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6598, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        Observable.just(Long.valueOf(System.currentTimeMillis()))
                .filter((Predicate<Long>) this::shouldRequestRedPacket)
                .doOnNext((Consumer<Long>) time -> logRequestFinished(time))
                .doOnNext((Consumer<Long>) this::saveRedPacketRequestTime)
                .flatMap(o -> fetchRedPacket(o))
                .subscribe(new ResponseObserver<RedPaperBitmapModel>(context) {
                    @Override
                    public void onSuccess(RedPaperBitmapModel redPaperBitmapModel) {
                        onRedPaperBitmap(redPaperBitmapModel);
                    }

                    public void onRedPaperBitmap(RedPaperBitmapModel redPaperBitmapModel) {
                        if (PatchProxy.proxy(new Object[]{redPaperBitmapModel}, this, changeQuickRedirect, false, 6610, new Class[]{RedPaperBitmapModel.class}, void.class).isSupported) {
                            return;
                        }
                        // A null model is ignored inside cacheRedPaperBitmap, so nothing is stored
                        // or downloaded for it.
                        cacheRedPaperBitmap(redPaperBitmapModel);
                    }
                });
    }

    /**
     * Passes the time on when at least six hours (21,600,000 ms) have passed since the last mark
     * for key 3054 and "type_red_packets". Example: a mark at 1,000,000 and now at 21,601,000
     * differ by exactly 21,600,000, which meets the interval, so the request goes ahead.
     */
    private boolean shouldRequestRedPacket(Long now) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{now}, this, changeQuickRedirect, false, 6609, new Class[]{Long.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long lastRequestTime = redPacketCache.getLastRequestTime(Integer.valueOf(3054), "type_red_packets");
        long interval = 6 * 60 * 60 * 1000;
        boolean shouldRequest = now - lastRequestTime >= interval;
        Logger.log("是否请求随机红包？-->" + shouldRequest);
        return shouldRequest;
    }

    /**
     * Only writes a log line; it runs after the filter passes and before the request time is
     * marked.
     */
    private static void logRequestFinished(Long aLong) throws Exception {
        if (PatchProxy.proxy(new Object[]{aLong}, null, changeQuickRedirect, true, 6608, new Class[]{Long.class}, void.class).isSupported) {
            return;
        }
        Logger.log("请求结束，保存随机红包最后请求时间");
    }

    private void saveRedPacketRequestTime(Long aLong) throws Exception {
        if (PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 6607, new Class[]{Long.class}, void.class).isSupported) {
            return;
        }
        // Writes the mark under the same key and type that shouldRequestRedPacket reads, which
        // starts the next six-hour wait.
        redPacketCache.markRequest(3054, "type_red_packets");
    }

    /**
     * Builds the call for the shared red paper images; the time argument is not used.
     */
    private static Observable fetchRedPacket(Long aLong) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{aLong}, null, changeQuickRedirect, true, 6606, new Class[]{Long.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        return ApiClient.getInstance().create(ChapterRedPaperApi.class).getRedPaperBackPic().compose(NetworkTransformers.checkNetworkSilentTransformer());
    }

    /**
     * Requests one book's red packet index at most every three hours. The callback is called on
     * both branches: by shouldRequestChapterRedPacket with cached packets when throttled, or by
     * onChapterRedPaperInfo with the fresh list; nothing here calls it when the fetch fails or the
     * response is null.
     */
    public void requestChapterRedPackets(final Context context, final String bookId, final RedPacketsCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, bookId, callback}, this, changeQuickRedirect, false, 6599, new Class[]{Context.class, String.class, RedPacketsCallback.class}, void.class).isSupported) {
            return;
        }
        Observable.just(Long.valueOf(System.currentTimeMillis()))
                .filter((Predicate<Long>) o -> shouldRequestChapterRedPacket(bookId, callback, o))
                .doOnNext((Consumer<Long>) o -> logChapterRequestFinished(o))
                .doOnNext((Consumer<Long>) o -> saveChapterRedPacketRequestTime(bookId, o))
                .flatMap(o -> fetchChapterRedPacket(bookId, o))
                .subscribe(new ResponseObserver<ChapterRedPaperInfo>(context) {
                    @Override
                    public void onSuccess(ChapterRedPaperInfo chapterRedPaperInfo) {
                        onChapterRedPaperInfo(chapterRedPaperInfo);
                    }

                    public void onChapterRedPaperInfo(ChapterRedPaperInfo chapterRedPaperInfo) {
                        if (PatchProxy.proxy(new Object[]{chapterRedPaperInfo}, this, changeQuickRedirect, false, 6611, new Class[]{ChapterRedPaperInfo.class}, void.class).isSupported) {
                            return;
                        }
                        // The callback receives the fresh list before it is saved, and the book's
                        // images are stored only when the response carries a chapter image model.
                        if (chapterRedPaperInfo != null) {
                            callback.onIndexLoaded(chapterRedPaperInfo.getChapterList());
                            chapterRedPacketCache.saveRedPackets(chapterRedPaperInfo.getChapterList(), bookId);
                            if (chapterRedPaperInfo.getChapterImg() != null) {
                                saveRedPaperBitmapForBook(bookId, chapterRedPaperInfo.getChapterImg());
                            }
                        }
                    }
                });

    }

    /**
     * Receives a book's red packet index list, either from the local store or from a fresh
     * response.
     */
    public interface RedPacketsCallback {
        void onIndexLoaded(List<RedPacketsIndexModel> indexList);
    }

    /**
     * Same rule as the shared path but per book and with three hours (10,800,000 ms). Example:
     * last mark at 0, now at 7,200,000: 2 hours is short of 3, so it returns false and first
     * passes getValidRedPackets(bookId) to the callback, which also gets the list when the cache
     * is empty.
     */
    private boolean shouldRequestChapterRedPacket(String bookId, RedPacketsCallback callback, Long now) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId, callback, now}, this, changeQuickRedirect, false, 6605, new Class[]{String.class, RedPacketsCallback.class, Long.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long lastRequestTime = redPacketCache.getLastRequestTime(bookId, "type_chapter_red_packets");
        long interval = 3 * 60 * 60 * 1000;
        boolean shouldRequest = now - lastRequestTime >= interval;
        Logger.log("是否请求章节红包？-->" + shouldRequest);
        if (!shouldRequest) { //不请求的时候，直接返回缓存数据
            callback.onIndexLoaded(chapterRedPacketCache.getValidRedPackets(bookId));
        }
        return shouldRequest;
    }

    private static void logChapterRequestFinished(Long aLong) throws Exception {
        if (PatchProxy.proxy(new Object[]{aLong}, null, changeQuickRedirect, true, 6604, new Class[]{Long.class}, void.class).isSupported) {
            return;
        }
        Logger.log("请求结束，保存章节红包最后请求时间");
    }

    /**
     * Marks this book only; other books keep their own three-hour windows.
     */
    private void saveChapterRedPacketRequestTime(String bookId, Long now) throws Exception {
        if (PatchProxy.proxy(new Object[]{bookId, now}, this, changeQuickRedirect, false, 6603, new Class[]{String.class, Long.class}, void.class).isSupported) {
            return;
        }
        redPacketCache.markRequest(bookId, "type_chapter_red_packets");
    }

    /**
     * Builds the index call for the given book; the time argument is not used.
     */
    private static Observable fetchChapterRedPacket(String bookId, Long aLong) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bookId, aLong}, null, changeQuickRedirect, true, 6602, new Class[]{String.class, Long.class}, Observable.class);
        if (result.isSupported) {
            return (Observable) result.result;
        }
        return ApiClient.getInstance().create(ChapterRedPaperApi.class).getChapterRedPaperList(bookId).compose(NetworkTransformers.checkNetworkSilentTransformer());
    }

    /**
     * Starts both image downloads before any comparison, so they run even when the model equals
     * the saved one. The saved model is then read from the "red_paper_bitmap" preference; an equal
     * model returns early without rewriting it, and a changed one has its stale files deleted
     * before the new JSON is saved.
     */
    private void cacheRedPaperBitmap(RedPaperBitmapModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6600, new Class[]{RedPaperBitmapModel.class}, void.class).isSupported) {
            return;
        }
        if (model != null) {
            Gson gson = new Gson();
            // Empty when nothing has been saved yet; then no file is deleted and the model is
            // simply stored.
            String oldModel = PreferenceHelper.getAppFlagStringOrEmpty("red_paper_bitmap");

            DownloadTaskInfo sealPicDownloadInfo = new DownloadTaskInfo();
            sealPicDownloadInfo.setUrl(model.getSealPic());
            DownloadTaskInfo openPicDownloadInfo = new DownloadTaskInfo();
            openPicDownloadInfo.setUrl(model.getOpenPic());
            RetrofitLoadHelper.getInstance().download(sealPicDownloadInfo);
            RetrofitLoadHelper.getInstance().download(openPicDownloadInfo);

            if(!TextUtils.isEmpty(oldModel)){
                RedPaperBitmapModel oldBitmapModel = gson.fromJson(oldModel,RedPaperBitmapModel.class);
                if(oldBitmapModel.equals(model)){
                    return;
                } else {
                    // Files are located by URL through DownloadTaskInfo.getSaveFile, so one task
                    // object is reused: it is pointed at each old URL that the new model no longer
                    // uses, and that file is deleted.
                    DownloadTaskInfo oldTaskInfo = new DownloadTaskInfo();
                    // An old URL is deleted only if it matches neither new URL. Example: old seal
                    // A and open B, new seal B and open C: A is deleted, while B stays because it
                    // is now the seal picture.
                    if (!TextUtils.equals(oldBitmapModel.getSealPic(), model.getSealPic()) && !TextUtils.equals(oldBitmapModel.getSealPic(), model.getOpenPic())) {
                        oldTaskInfo.setUrl(oldBitmapModel.getSealPic());
                        oldTaskInfo.getSaveFile().delete();
                    }

                    if (!TextUtils.equals(oldBitmapModel.getOpenPic(), model.getSealPic()) && !TextUtils.equals(oldBitmapModel.getOpenPic(), model.getOpenPic())) {
                        oldTaskInfo.setUrl(oldBitmapModel.getOpenPic());
                        oldTaskInfo.getSaveFile().delete();
                    }
                }
            }
            // Reached on the first save or when the model changed; an equal model has already
            // returned.
            PreferenceHelper.putAppFlagString("red_paper_bitmap", gson.toJson(model));
        }
    }

    /**
     * Works like cacheRedPaperBitmap, but the previous model is the book's active record in
     * RedPaperBitmapStore and the new one is saved every time, even when it equals the old.
     */
    private void saveRedPaperBitmapForBook(String bookId, RedPaperBitmapModel redPaperBitmap) {
        if (PatchProxy.proxy(new Object[]{bookId, redPaperBitmap}, this, changeQuickRedirect, false, 6601, new Class[]{String.class, RedPaperBitmapModel.class}, void.class).isSupported) {
            return;
        }
        // Without a book id or a model there is nothing to key the record on, so nothing is
        // downloaded or saved.
        if(TextUtils.isEmpty(bookId) || redPaperBitmap == null){
            return;
        }
        RedPaperBitmapStore redPaperBitmapStore = new RedPaperBitmapStore();
        DownloadTaskInfo sealPicDownloadInfo = new DownloadTaskInfo();
        sealPicDownloadInfo.setUrl(redPaperBitmap.getSealPic());
        DownloadTaskInfo openPicDownloadInfo = new DownloadTaskInfo();
        openPicDownloadInfo.setUrl(redPaperBitmap.getOpenPic());
        RetrofitLoadHelper.getInstance().download(sealPicDownloadInfo);
        RetrofitLoadHelper.getInstance().download(openPicDownloadInfo);

        RedPaperBitmapModel oldBitmapModel = redPaperBitmapStore.findActiveRedPaper(bookId);
        // Files are kept when the book has no active record or the record equals the new model;
        // redPaperBitmap is non-null here, so calling equals on it is safe from a null receiver.
        if(!redPaperBitmap.equals(oldBitmapModel) && oldBitmapModel != null){
            DownloadTaskInfo oldTaskInfo = new DownloadTaskInfo();
            if (!TextUtils.equals(oldBitmapModel.getSealPic(), redPaperBitmap.getSealPic()) && !TextUtils.equals(oldBitmapModel.getSealPic(), redPaperBitmap.getOpenPic())) {
                oldTaskInfo.setUrl(oldBitmapModel.getSealPic());
                oldTaskInfo.getSaveFile().delete();
            }

            if (!TextUtils.equals(oldBitmapModel.getOpenPic(), redPaperBitmap.getSealPic()) && !TextUtils.equals(oldBitmapModel.getOpenPic(), redPaperBitmap.getOpenPic())) {
                oldTaskInfo.setUrl(oldBitmapModel.getOpenPic());
                oldTaskInfo.getSaveFile().delete();
            }
        }

        // The book id is set on the passed model itself before it is stored.
        redPaperBitmap.setBookId(bookId);
        redPaperBitmapStore.saveRedPaper(redPaperBitmap);

    }

}
