/*
 * Downloads a book's chapter files in the background, one start intent at a time on the
 * IntentService worker thread. Each intent names a temp file listing chapters, a bookId and a
 * wifi-only extra; onStart records that extra in wifiOnlyFlags on the main thread, and the worker
 * reads it back through networkIndex, which advances once per handled intent. onHandleIntent
 * reports already cached chapters, queues the rest and runs processQueue, then runs it once more
 * for the chapters that failed. Connectivity broadcasts drive checkNetwork, which sets waiting to
 * pause the loop or wakes it through lock, and progress (4115) and final failures (4116) are
 * posted as EventBus messages.
 */
package com.tallatix.android.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.communication.retrofit.DownloadCallbackAdapter;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.communication.retrofit.RetrofitLoadHelper;
import com.tallatix.android.common.database.ChapterDirectoryDao;
import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.exception.CodedException;
import com.tallatix.android.common.exception.NetworkUnavailableException;
import com.tallatix.android.common.exception.SimpleException;
import com.tallatix.android.common.exception.WrappedException;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadServer extends IntentService {

    public static ChangeQuickRedirect changeQuickRedirect;


    private List<BatchDownloadListResultInfo> batchList;
    private Queue<BatchDownloadListResultInfo> queue;
    /**
     * Holds one entry per start intent, in arrival order, indexed by networkIndex; it is
     * synchronized because onStart writes it on the main thread while the worker thread reads it.
     */
    private List<Boolean> wifiOnlyFlags = Collections.synchronizedList(new ArrayList<Boolean>());
    /**
     * Index into wifiOnlyFlags of the intent being handled; onHandleIntent increments it after
     * finishing each intent.
     */
    private int networkIndex;
    /**
     * True while downloads are paused; processQueue checks it before each chapter and waits on
     * lock until resumeDownload clears it.
     */
    private boolean waiting;
    private Object lock = new Object();
    private ChapterDirectoryDao chapterDao;
    private String bookId;

    public DownloadServer() {
        // IntentService uses this name for its worker thread.
        super("work thread");
        chapterDao = new ChapterDirectoryDao();
    }


    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to connectivity
     * changes, on the main thread.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 4009, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkNetwork();
            }
        }
    };

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3999, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCreate();
        Logger.info("DownloadServer onCreate");
        // queue and failedList are created here, before any intent reaches onHandleIntent, which
        // relies on both being non-null.
        queue = new LinkedList<>();
        failedList = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4000, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.info("DownloadServer onDestroy");
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }


    @Override
    public void onStart(Intent intent, int startId) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(startId)}, this, changeQuickRedirect, false, 4001, new Class[]{Intent.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null intent stops the service and is not passed on to IntentService, so it never
        // reaches onHandleIntent.
        if (intent == null) {
            stopSelf();
            return;
        }

        Logger.info("DownloadServer onStart");
        // The flag is added before super.onStart queues the intent, so its position matches the
        // networkIndex the intent will be handled under, provided every non-null intent passes
        // through here.
        wifiOnlyFlags.add(intent.getBooleanExtra("isOnlyWifiToDown", true));
        // A start that allows mobile data clears the wifi-only flag of every recorded intent,
        // including ones still queued, so [true, true] plus a false start becomes [false, false,
        // false]; checkNetwork can then wake a paused download.
        if (!intent.getBooleanExtra("isOnlyWifiToDown", true)) {
            for (int i = 0; i < wifiOnlyFlags.size(); i++) {
                wifiOnlyFlags.set(i, false);
            }
            checkNetwork();
        }
        super.onStart(intent, startId);
    }

    private void checkNetwork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4002, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // Downloads proceed on Wi-Fi, or on any other network when the current intent's flag
            // allows it; an index past the end of wifiOnlyFlags counts as wifi-only.
            if (info.getType() == ConnectivityManager.TYPE_WIFI || (networkIndex < wifiOnlyFlags.size() && !wifiOnlyFlags.get(networkIndex))) {
                // Resumes only when paused, so a running loop is not disturbed.
                if (waiting) {
                    resumeDownload();
                }
            } else {
                // Pausing only sets the flag; the chapter in progress finishes and the loop stops
                // before the next one.
                pauseDownload();
            }
        } else {
            pauseDownload();
        }
    }

    /**
     * isRetryPass is false on the first pass, where failures are kept for retry; true on the
     * second, where failures are reported and removed.
     */
    private synchronized void processQueue(boolean isRetryPass) {
        if (PatchProxy.proxy(new Object[]{new Byte(isRetryPass ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4003, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Starting at 0 makes the first finished chapter report at once, since now minus 0 exceeds
        // 5000.
        long prevTime = 0;
        BatchDownloadListResultInfo totalChapterInfo;
        List<DownloadedChapter> downloadedChapters = new ArrayList<>();
        while (queue.size() > 0) {
            totalChapterInfo = null;
            try {
                // The wait comes before polling, so a paused queue keeps its next chapter; the
                // method is synchronized, so at most one thread waits here, which is why
                // resumeDownload's single notify is enough.
                synchronized (lock) {
                    while (waiting) {
                        lock.wait();
                    }
                }
                totalChapterInfo = queue.poll();
                // A chapter that is already cached is not downloaded but still counts as
                // downloaded below.
                if (!FileUtils.isChapterCached(bookId, totalChapterInfo.getChapterNum())) {
                    String url = totalChapterInfo.getChapterUrl();
                    CdnManager.CdnMatch cdnMatch = CdnManager.getInstance().getCdnMatch(url);
                    // Any exception from here skips the progress report below and goes to the
                    // catch.
                    tryDownload(totalChapterInfo, cdnMatch, url);
                    String resourceUrl = totalChapterInfo.getResourceUrl();
                    // An extra resource file goes to RetrofitLoadHelper as a separate wifi-only
                    // task with the chapter's md5 attached; processQueue does not wait for it, so
                    // its failure does not mark the chapter failed.
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                        downloadTaskInfo.setUrl(resourceUrl);
                        downloadTaskInfo.setWifiOnly(true);
                        downloadTaskInfo.setDirectory(StoragePaths.getBooksDir() + totalChapterInfo.getBookId());
                        downloadTaskInfo.setMd5(totalChapterInfo.getMd5());
                        downloadTaskInfo.setCallback(new DownloadCallbackAdapter() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onError(DownloadTaskInfo task, Throwable e) {
                                if (PatchProxy.proxy(new Object[]{task, e}, this, changeQuickRedirect, false, 4010, new Class[]{DownloadTaskInfo.class, Throwable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                super.onError(task, e);
                                RetrofitLoadHelper.getInstance().cancelTask(task);
                            }


                            @Override
                            public void onCancel(DownloadTaskInfo task) {
                                if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 4011, new Class[]{DownloadTaskInfo.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                super.onCancel(task);
                                // A cancel goes through the same onError handling, with a null
                                // cause.
                                onError(task, null);
                            }
                        });
                        RetrofitLoadHelper.getInstance().download(downloadTaskInfo);
                    }
                }
                downloadedChapters.add(new DownloadedChapter(totalChapterInfo.getBookId(), totalChapterInfo.getChapterNum()));
                long now = System.currentTimeMillis();
                // report progress at most every 5 seconds, and always once the queue is drained
                if (now - prevTime > 5000L || queue.size() == 0) {
                    EventBus.getDefault().post(new EventMessage(4115, downloadedChapters));
                    prevTime = now;
                    // A new list is started so the list just posted is not changed afterwards by
                    // this loop.
                    downloadedChapters = new ArrayList<>();
                }
            } catch (Exception e) {
                // First pass: keep the chapter for the retry pass that onHandleIntent runs after
                // this one.
                if (!isRetryPass) {
                    failedList.add(totalChapterInfo);
                } else {
                    // Retry pass: the chapter is reported as failed (4116) and its chapter record
                    // is removed through chapterDao.
                    EventBus.getDefault().post(new EventMessage(4116, new DownloadedChapter(totalChapterInfo.getBookId(), totalChapterInfo.getChapterNum())));
                    chapterDao.deleteChapter(totalChapterInfo.getBookId(), totalChapterInfo.getChapterNum());
                }
            }
        }
        // Covers chapters finished before a failure on the last item, which left the in-loop
        // report unsent; if the final chapter throws, the earlier batch is posted here.
        if (downloadedChapters.size() > 0) {
            EventBus.getDefault().post(new EventMessage(4115, downloadedChapters));
        }
    }

    private void resumeDownload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4004, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            waiting = false;
            lock.notify();
        }
    }

    private void pauseDownload() {
        waiting = true;
    }

    private void tryDownload(BatchDownloadListResultInfo totalChapterInfo, CdnManager.CdnMatch cdnMatch, String url) throws Exception {
        if (PatchProxy.proxy(new Object[]{totalChapterInfo, cdnMatch, url}, this, changeQuickRedirect, false, 4005, new Class[]{BatchDownloadListResultInfo.class, CdnManager.CdnMatch.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            saveChapterFile(totalChapterInfo, url);
        } catch (CodedException e) {
            throw e;
        } catch (NetworkUnavailableException e) {
            throw e;
        } catch (SimpleException e) {
            throw e;
        } catch (Exception e) {
            // With no usable first backup entry, the original error is wrapped and thrown, which
            // ends the retries.
            if (cdnMatch.cdnList == null || cdnMatch.cdnList.size() == 0 || cdnMatch.cdnList.get(0) == null) {
                e.printStackTrace();
                throw new WrappedException(e);
            }
            // Each switch removes one backup from cdnMatch.cdnList before recursing, so the
            // attempts end after at most as many retries as there were backups.
            switchCdn(cdnMatch, totalChapterInfo, url);
        }
    }

    private void switchCdn(CdnManager.CdnMatch cdnMatch, BatchDownloadListResultInfo totalChapterInfo, String url) throws Exception {
        if (PatchProxy.proxy(new Object[]{cdnMatch, totalChapterInfo, url}, this, changeQuickRedirect, false, 4006, new Class[]{CdnManager.CdnMatch.class, BatchDownloadListResultInfo.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        CdnBackupModel model = cdnMatch.cdnList.get(0);
        String urlPath = "";
        if (cdnMatch.matchedUrl != null) {
            urlPath = url.substring(cdnMatch.matchedUrl.length(), url.length());
        } else {
            urlPath = Uri.parse(url).getPath();
        }
        String cdnUrl = model.getCdnUrl() + urlPath;
        cdnMatch.cdnList.remove(model);
        // The backup base becomes the matched prefix, so a further switch strips it from cdnUrl
        // the same way.
        cdnMatch.matchedUrl = model.getCdnUrl();
        tryDownload(totalChapterInfo, cdnMatch, cdnUrl);
    }

    private void saveChapterFile(BatchDownloadListResultInfo totalChapterInfo, String url) throws Exception {
        if (PatchProxy.proxy(new Object[]{totalChapterInfo, url}, this, changeQuickRedirect, false, 4007, new Class[]{BatchDownloadListResultInfo.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Book "42", chapter 7 is saved as booksDir + "42/42_7.TDZ".
        FileUtils.downloadToFile(url, StoragePaths.booksDir + totalChapterInfo.getBookId() + "/", totalChapterInfo.getBookId() + "_" + totalChapterInfo.getChapterNum() + ".TDZ");
    }

    private List<BatchDownloadListResultInfo> failedList;

    @Override
    public void onHandleIntent(Intent work) {
        if (PatchProxy.proxy(new Object[]{work}, this, changeQuickRedirect, false, 4008, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // failedList is per intent: clearing it here keeps an earlier intent's failures from being
        // retried again.
        failedList.clear();
        String path = work.getStringExtra("tempPath");
        batchList = new ArrayList<>();
        bookId = work.getStringExtra("bookId");
        // When loadBatchList returns null nothing is queued, but the temp path is still deleted at
        // the end.
        List<BatchDownloadListResultInfo> chapterList = FileUtils.loadBatchList(path);
        if (chapterList != null) {
            batchList.addAll(chapterList);
        }
        List<DownloadedChapter> chapterIds = new ArrayList<>();
        for (BatchDownloadListResultInfo chapter : batchList) {
            if (!FileUtils.isChapterCached(bookId, chapter.getChapterNum())) {
                queue.offer(chapter);
            } else {
                chapterIds.add(new DownloadedChapter(bookId, chapter.getChapterNum()));
                // Cached chapters are reported in batches once a list passes 100, so 250 cached
                // chapters post 101, 101 and 48.
                if (chapterIds.size() > 100) {
                    EventBus.getDefault().post(new EventMessage(4115, chapterIds));
                    chapterIds = new ArrayList<>();
                }
            }
        }
        if (chapterIds.size() > 0) {
            EventBus.getDefault().post(new EventMessage(4115, chapterIds));
        }
        batchList = null;
        // Each intent starts unpaused and is then paused if the current network does not allow it:
        // either there is no connection, or the connection is not Wi-Fi and this intent is
        // wifi-only.
        waiting = false;
        if (AppUtils.getNetworkInfo().isConnectToNetwork()) {
            // wifiOnlyFlags.get(networkIndex) assumes onStart recorded a flag for this intent;
            // otherwise it throws IndexOutOfBoundsException.
            if (AppUtils.getNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI && wifiOnlyFlags.get(networkIndex)) {
                waiting = true;
            }
        } else {
            waiting = true;
        }
        processQueue(false);

        // Failures are requeued and run once more with isRetryPass true, where a second failure is
        // reported and not kept.
        if (failedList != null && failedList.size() > 0) {
            for (BatchDownloadListResultInfo cur : failedList) {
                queue.offer(cur);
            }
            processQueue(true);
        }
        // Moves to the next intent's flag only after both passes, so checkNetwork keeps using this
        // intent's flag until it is done.
        networkIndex++;
        FileUtils.deleteRecursive(path);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Serializable payload posted in EventBus messages 4115 (as lists) and 4116 (one at a time).
     */
    public static class DownloadedChapter implements Serializable {
        public final int chapterNum;
        public final String bookId;

        public DownloadedChapter(String _bookId, int _chapterNum) {
            bookId = _bookId;
            chapterNum = _chapterNum;
        }

        public String getBookId() { return bookId; }

        public int getChapterNum() { return chapterNum; }

    }

}
