/*
 * Counts reading-time ticks for the logged-in user and adds them to today's stored reading-time
 * record. Each saveReadingTime call passes the switch, login and pause checks, then adds one tick
 * to the running total and to the pending count. Pending ticks are flushed on an IO thread once
 * five are waiting or the save point at the end of the day is reached. Pausing also flushes, and
 * destruction posts an upload event on EventBus when any tick was counted. Two locks guard the
 * shared state: the instance monitor protects the counters, and flushLock lets only one flush read
 * and write the record at a time.
 */
package com.tallatix.android.ui.view.reader.manager;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.dao.ReadingTimeDao;
import com.tallatix.android.common.database.ormlite.table.ReadingTimeModel;
import com.tallatix.android.common.util.DateUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.base.lifecycle.BaseLifecycleObserver;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

/**
 * 用户阅读时长计时器
 */
public class ReadingTimeManager extends BaseLifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ticks counted since construction. It is only ever increased, and serves as the any-tick
     * check in saveOnPause and postUploadEvent.
     */
    private int unsavedCount;
    /**
     * Ticks not yet written to the database; persistPendingTime takes the value and zeroes it.
     */
    private int pendingReadingTime;
    /**
     * Today's running total: seeded from the stored record, raised by each tick, and zeroed once
     * the save point has passed by a minute.
     */
    private int totalReadingTime;
    /**
     * Read only in the constructor, so a later change of the switch is not seen by this instance.
     */
    private boolean readingTimeEnabled;
    /**
     * Pending-tick count at which a flush is triggered.
     */
    private int saveThreshold = 5;
    private long lastSaveTime;
    /**
     * Set by onPause and cleared by onResume; while it is true, only forced saves count ticks.
     */
    private boolean isPaused;
    private ReadingTimeDao readingTimeDao = new ReadingTimeDao();
    /**
     * Serialises whole flushes, so two IO threads cannot both read today's record and overwrite
     * each other's addition.
     */
    private final Object flushLock = new Object();

    public ReadingTimeManager() {
        resetLastSaveTime();
        ReadingTimeModel readingTimeModel = readingTimeDao.findToday();
        readingTimeEnabled = isReadingTimeSwitchOn();
        // Only a stored record with a non-negative time seeds the total; otherwise the total
        // starts at 0.
        if (Objects.nonNull(readingTimeModel) && readingTimeModel.getReadingTime() >= 0) {
            totalReadingTime = readingTimeModel.getReadingTime();
        }
    }


    public void saveReadingTime(boolean forceSave) {
        if (PatchProxy.proxy(new Object[]{new Byte(forceSave ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6584, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Each call is one tick. The switch, login and pause filters and the counting run on the
        // caller's thread, and only the flush moves to an IO thread. For example, an unforced call
        // while paused is dropped by the pause filter and nothing is counted.
        Observable.just(forceSave).filter(force -> isEnabledForSave(force)).filter(force -> isUserLoggedIn(force)).filter(force -> shouldSave(forceSave, force)).doOnNext(force -> accumulateTime(force)).filter(force -> shouldUpload(force)).observeOn(Schedulers.io()).doOnNext(force -> flushOnResumeTick(force)).subscribe();
    }

    private boolean isEnabledForSave(Boolean init) throws Exception {
        return readingTimeEnabled;
    }

    private static boolean isUserLoggedIn(Boolean init) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{init}, null, changeQuickRedirect, true, 6597, new Class[]{Boolean.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A non-empty username counts as logged in.
        return !TextUtils.isEmpty(ApplicationData.instans.getDataManager().getUserProfile().getUsername());
    }

    private boolean shouldSave(boolean forceSave, Boolean init) throws Exception {
        return forceSave || !isPaused;
    }

    private void accumulateTime(Boolean shouldSave) throws Exception {
        if (PatchProxy.proxy(new Object[]{shouldSave}, this, changeQuickRedirect, false, 6596, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The counters change under the instance lock, the same lock persistPendingTime uses to
        // take pending, so no tick is lost between the read and the reset.
        synchronized (this) {
            totalReadingTime++;
            pendingReadingTime++;
            unsavedCount++;
        }
        Logger.debug("当前阅读总时长 - >" + totalReadingTime);
    }

    private boolean shouldUpload(Boolean shouldSave) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shouldSave}, this, changeQuickRedirect, false, 6595, new Class[]{Boolean.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        long currentTime = System.currentTimeMillis();
        // Both flags are worked out before the reset below, so the tick that triggers the reset
        // still flushes.
        boolean overduTime = currentTime >= lastSaveTime;
        boolean overTimes = pendingReadingTime >= saveThreshold;
        // 超过保存时间点一分钟后，重置保存时间点并清零总时长
        if (currentTime >= lastSaveTime + 60000L) {
            // For example, a tick 30 seconds past the save point flushes but keeps the total. A
            // tick 90 seconds past also moves the save point to the new day's end and zeroes the
            // total.
            resetLastSaveTime();
            totalReadingTime = 0;
        }
        // True on the fifth pending tick (5 >= 5), or on any tick at or after the save point.
        return overduTime || overTimes;
    }

    private void flushOnResumeTick(Boolean shouldUpload) throws Exception {
        if (PatchProxy.proxy(new Object[]{shouldUpload}, this, changeQuickRedirect, false, 6594, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        persistPendingTime();
    }

    /**
     * Sets the save point to the end of the current day, as given by DateUtils.
     */
    private void resetLastSaveTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        lastSaveTime = DateUtils.endOfToday();
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6586, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6587, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Set before saveOnPause, so unforced saveReadingTime calls stop counting from here on.
        isPaused = true;
        saveOnPause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6588, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        postUploadEvent();
    }

    private void saveOnPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6589, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Flushes on an IO thread only when the switch is on and at least one tick was ever
        // counted. persistPendingTime still returns early if nothing is pending.
        Observable.just(isPaused).filter(status -> isEnabledOnPause(status)).filter(status -> hasUnsavedChanges(status)).observeOn(Schedulers.io()).doOnNext(shouldSalve -> flushOnPause(shouldSalve)).subscribe();
    }

    private boolean isEnabledOnPause(Boolean pause) throws Exception {
        return readingTimeEnabled;
    }

    private boolean hasUnsavedChanges(Boolean pause) throws Exception {
        return unsavedCount > 0;
    }

    private void flushOnPause(Boolean shouldSave) throws Exception {
        if (PatchProxy.proxy(new Object[]{shouldSave}, this, changeQuickRedirect, false, 6593, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        persistPendingTime();
    }

    private void persistPendingTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6590, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // flushLock is held across the read, merge and save. The inner instance lock is held only
        // while pending is taken, so accumulateTime is not blocked by the database write.
        synchronized (flushLock) {
            int pending;
            // pending is taken and cleared before the save, so ticks counted while the write is in
            // progress are kept for the next flush.
            synchronized (this) {
                pending = pendingReadingTime;
                resetPendingTime();
            }
            // Zero means another flush already took the ticks, or none arrived since the last
            // flush, so no write happens.
            if (pending == 0) {
                return;
            }
            ReadingTimeModel readingTimeModel = readingTimeDao.findToday();
            // With no record for today, a new one starts at the pending count; otherwise the
            // pending count goes to setIncrementReadingTime on the existing record.
            if (Objects.isNull(readingTimeModel)) {
                readingTimeModel = new ReadingTimeModel();
                readingTimeModel.setReadingTime(pending);
            } else {
                readingTimeModel.setIncrementReadingTime(pending);
            }
            // The record is marked for upload before it is saved.
            readingTimeModel.setNeedUpload(true);
            readingTimeDao.saveTime(readingTimeModel);
        }
    }

    private void resetPendingTime() {
        // Called only inside the instance lock in persistPendingTime.
        pendingReadingTime = 0;
    }

    private void postUploadEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6591, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Posts only when this instance counted at least one tick during its life.
        if (unsavedCount > 0) {
            EventBus.getDefault().post("event_upload_reading_time");
        }
    }

    public int getTotalReadingTime() {
        // Read without taking the instance lock that accumulateTime holds while it updates the
        // total.
        return totalReadingTime;
    }

    /**
     * 获取阅读时长开关状态
     */
    public static boolean isReadingTimeSwitchOn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6592, new Class[]{}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Only a stored value of exactly 1 turns the feature on; any other value leaves it off.
        return SharedPrefsHelper.instance.getInt2("switch_reading_time") == 1;
    }
}
