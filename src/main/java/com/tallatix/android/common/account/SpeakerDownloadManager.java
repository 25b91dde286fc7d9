/*
 * Queues speaker archive downloads and runs at most maxConcurrent of them at a time through
 * FileDownloader, with this class as each downloader's listener. addTask stores a DownloadTask in
 * tasks under the speaker ID and appends the ID to taskIds. startNext scans taskIds in order and
 * starts the first task that is neither downloading nor finished. onComplete unzips and drops a
 * finished task, onError and removeTask drop failed or cancelled ones, and each of these saves the
 * speaker through SpeakerInfoDao, frees the slot in activeCount and calls startNext again. Changes
 * reach one shared CallBackInterface through the throttled notifyCallback.
 */
package com.tallatix.android.common.account;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.download.DownloadListener;
import com.tallatix.android.common.download.FileDownloader;
import com.tallatix.android.common.database.SpeakerInfoDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.SpeakerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerDownloadManager implements DownloadListener {
    /**
     * Passed to PatchProxy.proxy at the top of each method with that method's index; when the
     * returned result is supported, the method returns that result, or just returns if void,
     * instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on the first getInstance call and kept afterwards, so every caller shares one queue.
     */
    private static SpeakerDownloadManager instance;

    /**
     * Holds only the most recent callback: addTask and setCallBack overwrite it, and
     * notifyCallback skips the call while it is null.
     */
    private CallBackInterface callBack;
    // 并发数量
    private final int maxConcurrent = 1;
    // 任务队列
    private List<String> taskIds = new ArrayList<>();
    // 活动任务数量
    private int activeCount = 0;
    // 任务列表
    private static Map<String, DownloadTask> tasks = new HashMap<>();
    // 上次回调时间
    private long lastCallbackTime = 0;
    /**
     * Zero-length array used only as the monitor for addTask; startNext synchronizes on this
     * instead.
     */
    private byte[] lock = new byte[0];
    /**
     * True while notifyCallback is inside the callback, so a notifyCallback reached from within
     * callBack.callBack returns at once instead of recursing.
     */
    private boolean notifying = false;
    /**
     * True during a startNext scan; synchronized on this lets the same thread back in, so this
     * flag is what makes a nested startNext return without scanning.
     */
    private boolean scheduling = false;

    /**
     * Values kept in DownloadTask.state and returned by getState, which answers STATE_IDLE for any
     * ID not in taskIds.
     */
    public static final int STATE_STARTED = 0;// 开始下载
    public static final int STATE_IDLE = 1; // 空闲状态
    public static final int STATE_QUEUED = 2; // 已经进入下载队列
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    public static SpeakerDownloadManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 753, new java.lang.Class[0], SpeakerDownloadManager.class);
        if (result.isSupported) {
            return (SpeakerDownloadManager) result.result;
        }
        if (instance == null) {
            instance = new SpeakerDownloadManager();
        }
        return instance;
    }

    /**
     * Registers a speaker download and tries to start it. The archive is written to app data dir +
     * baseDir + "<ID>.zip", the same path onComplete unzips from. A duplicate ID still in taskIds
     * creates nothing new but still replaces the callback and runs startNext. Exceptions, for
     * example from a null info, are printed and swallowed.
     */
    public void addTask(SpeakerInfo info, CallBackInterface callback) {
        if (PatchProxy.proxy(new Object[]{info, callback}, this, changeQuickRedirect, false, 754, new java.lang.Class[]{SpeakerInfo.class, CallBackInterface.class}, Void.TYPE).isSupported) {
            return;
        } else {
            synchronized (lock) {
                try {
                    this.callBack = callback;
                    if (!taskIds.contains(info.getID())) {
                        DownloadTask task = new DownloadTask();
                        task.speaker = info;
                        task.state = STATE_QUEUED;
                        FileDownloader downloader = new FileDownloader(info.getID(), info.getDownLoadUrl(), AppUtils.getAppDataDir() + StoragePaths.baseDir, info.getID() + ".zip", info.getSize(), this);
                        task.downloader = downloader;

                        tasks.put(info.getID(), task);
                        taskIds.add(info.getID());

                        // Throttled notify: the queued task is reported only if the last callback
                        // was more than a second ago.
                        notifyCallback(false);
                    }

                    // Runs for duplicates too, so re-adding a queued ID can start it when no
                    // download is active.
                    startNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills free download slots from the front of taskIds.
     */
    private void startNext() {
        synchronized (this) {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 755, new java.lang.Class[0], Void.TYPE).isSupported) {
                return;
            } else if (!scheduling) {
                scheduling = true;
                try {
                    int size = taskIds.size();
                    // With maxConcurrent 1 this holds only when nothing is active and something is
                    // queued; e.g. taskIds [a, b] with activeCount 0 starts a, raises activeCount
                    // to 1 and breaks before reaching b.
                    if (maxConcurrent > activeCount && size > activeCount) {
                        for (int i = 0; i < size; i++) {
                            DownloadTask task = tasks.get(taskIds.get(i));
                            // Failed tasks never reach this test, because onError removes their
                            // IDs from taskIds; finished ones are skipped even while still listed.
                            if (!task.downloader.isDownloading() && STATE_FINISHED != task.state) {
                                activeCount++;
                                task.state = STATE_STARTED;
                                String id = taskIds.get(i);
                                tasks.put(id, task);
                                task.downloader.start();
                                // now=true bypasses the one-second throttle so a start is reported
                                // immediately.
                                notifyCallback(true);
                            }
                            // Checked after every index, so the scan stops as soon as the slots
                            // are full.
                            if (activeCount >= maxConcurrent) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the catch, so an exception in the scan still clears the flag.
                scheduling = false;
            }
        }
    }


    /**
     * Calls callBack with a null argument. now=true always calls; now=false calls only when more
     * than 1000 ms have passed since the last delivered call, e.g. with lastCallbackTime 10000 a
     * call at 10600 is dropped and one at 11001 goes through and becomes the new mark.
     */
    private void notifyCallback(boolean now) {
        if (PatchProxy.proxy(new Object[]{new Byte(now ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 756, new java.lang.Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        } else if (!notifying) {
            notifying = true;
            if (callBack != null) {
                Long now1 = System.currentTimeMillis();
                if ((now || now1 - lastCallbackTime > 1000) && callBack != null) {
                    try {
                        lastCallbackTime = now1;
                        callBack.callBack(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            notifying = false;
        }
    }

    /**
     * Returns the speaker's stored percent for an ID in taskIds, or -1 when the ID is not queued
     * or the lookup throws.
     */
    public int getPercent(String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 757, new java.lang.Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (taskIds.contains(id)) {
            try {
                return tasks.get(id).speaker.getPercent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Checks taskIds rather than tasks, so finished, removed and failed IDs all report STATE_IDLE,
     * even though a failed one is still in tasks.
     */
    public int getState(String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 758, new java.lang.Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (taskIds.contains(id)) {
            try {
                return tasks.get(id).state;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return STATE_IDLE;

    }


    /**
     * True only while the ID is in taskIds; finished, failed and removed downloads answer false.
     */
    public boolean hasTask(String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 759, new java.lang.Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return taskIds.contains(id);
    }

    /**
     * Stops and drops a queued download and saves its speaker with the current percent; IDs not in
     * taskIds are ignored.
     */
    public void removeTask(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 760, new java.lang.Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        } else if (taskIds.contains(id)) {
            boolean download = false;
            try {
                DownloadTask task = tasks.get(id);
                // Read before stop() so the finally knows whether this task held a slot; a task
                // that was only queued frees nothing.
                download = task.downloader.isDownloading();
                task.downloader.stop();
                taskIds.remove(id);
                tasks.remove(id);

                List<SpeakerInfo> speakers = new ArrayList<>();
                speakers.add(task.speaker);
                new SpeakerInfoDao().saveSpeakers(speakers);

                notifyCallback(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (download) {
                    if (activeCount > 0) {
                        activeCount--;
                    }
                }
                if (activeCount < 0) {
                    activeCount = 0;
                }
                // Runs in finally, so a freed slot passes to the next queued task even if saving
                // threw.
                startNext();
            }

        }
    }


    /**
     * Stops running downloads, saves each speaker and resets activeCount.
     */
    public void clearAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 761, new java.lang.Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (taskIds != null) {
                List<SpeakerInfo> speakers = new ArrayList<>();
                for (int i = 0; i < taskIds.size(); ++i) {
                    String id = taskIds.get(i);
                    DownloadTask task = tasks.get(id);
                    // Only active downloaders are stopped, but every queued speaker, running or
                    // not, is collected and saved in one batch.
                    if (task.downloader.isDownloading()) {
                        task.downloader.stop();
                    }

                    speakers.add(task.speaker);
                }

                new SpeakerInfoDao().saveSpeakers(speakers);
                // Emptying tasks also drops the entries onError left behind; no callback is fired.
                taskIds.clear();
                tasks.clear();
                activeCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the callback without touching the queue; passing null silences notifyCallback.
     */
    public void setCallBack(CallBackInterface callback) {
        this.callBack = callback;
    }

    /**
     * Turns bytes received into a whole percent, e.g. 512 of 2048 gives 512*100/2048 = 25, and
     * stores it on the speaker for getPercent. A zero length throws ArithmeticException and an
     * unknown ID a NullPointerException; both are printed and the percent stays as it was.
     */
    @Override
    public void onProgress(String id, long received, long length) {
        if (PatchProxy.proxy(new Object[]{id, new Long(received), new Long(length)}, this, changeQuickRedirect, false, 762, new java.lang.Class[]{String.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            DownloadTask task = tasks.get(id);
            int percent = (int) (1L * received * 100 / length);
            task.speaker.setPercent(percent);
            notifyCallback(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the zip has fully downloaded; whether unzipping succeeds decides between the
     * finished path and onError.
     */
    @Override
    public void onComplete(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 763, new java.lang.Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            DownloadTask task = tasks.get(id);

            // 解压缩文件
            boolean unzipped = FileUtils.unzip(AppUtils.getAppDataDir() + StoragePaths.baseDir + task.speaker.getID() +".zip", AppUtils.getAppDataDir() +StoragePaths.baseDir);
            // 删除zip包
            FileUtils.deleteRecursive(AppUtils.getAppDataDir() + StoragePaths.baseDir + task.speaker.getID() +".zip");
            if (!unzipped) {
                // The archive is gone, so the progress restarts from zero.
                task.speaker.setPercent(0);
                // The throw goes through the catch to onError, which marks the task failed and
                // frees the slot, so no slot is released on this path.
                throw new Exception("unzip failed");
            }

            task.state = STATE_FINISHED;
            // The task is dropped from taskIds and tasks only after unzipping, so an unzip
            // failure goes to onError while it can still find the task.
            task.speaker.setPercent(100);
            taskIds.remove(task.speaker.getID());
            tasks.remove(task.speaker.getID());
            List<SpeakerInfo> speakers = new ArrayList<>();
            speakers.add(task.speaker);
            // Saved with percent 100 and STATE_FINISHED so the result survives after the task has
            // left the queue.
            new SpeakerInfoDao().saveSpeakers(speakers);
            notifyCallback(true);

            // Slot is freed after the unzip has succeeded.
            if (activeCount > 0) {
                activeCount--;
            }
            if (activeCount < 0) {
                activeCount = 0;
            }

            // Starts the next queued download in the slot just freed.
            startNext();
        } catch (Exception e) {
            e.printStackTrace();
            // Shares onError's cleanup, so an unzip failure ends the same way as a download error.
            onError(id);
        }
    }

    /**
     * Marks the task failed and removes its ID from taskIds but keeps its entry in tasks, so
     * hasTask answers false and a later addTask with the same ID builds a new task in its place.
     */
    @Override
    public void onError(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 764, new java.lang.Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            DownloadTask task = tasks.get(id);
            task.state = STATE_FAILED;
            taskIds.remove(task.speaker.getID());
            List<SpeakerInfo> speakers = new ArrayList<>();
            speakers.add(task.speaker);
            new SpeakerInfoDao().saveSpeakers(speakers);
            notifyCallback(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally even when the lookup throws, after which startNext gives the
            // slot to the next queued ID.
            if (activeCount > 0) {
                activeCount--;
            }

            if (activeCount < 0) {
                activeCount = 0;
            }
            startNext();
        }
    }

    /**
     * Record kept in tasks for each speaker: the downloader writing "<ID>.zip", the speaker whose
     * percent is updated, and one of the STATE_ values.
     */
    private class DownloadTask {
        FileDownloader downloader;
        SpeakerInfo speaker;
        int state;
    }
}
