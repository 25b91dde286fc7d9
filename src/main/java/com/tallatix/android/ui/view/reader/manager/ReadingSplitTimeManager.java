/*
 * Counts reading minutes while the reader screen is active, stores the current reading period in
 * the local database, and periodically uploads stored periods to request a reward that is shown in
 * a dialog. Each track call adds one minute after passing the feature, user and pause checks, then
 * shouldUpload decides both whether to save and whether to upload. Lifecycle callbacks flip the
 * paused flag and save on pause. sessionMinutes, totalMinutes, startTime and lastTime are shared
 * by every step, and a reward or error code 101 or 102 zeroes them and clears the stored records
 * through resetTiming.
 */
package com.tallatix.android.ui.view.reader.manager;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.config.UserConfig;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ormlite.dao.ReadingSplitTimeDao;
import com.tallatix.android.common.database.ormlite.dao.RequestIntervalStore;
import com.tallatix.android.common.database.ormlite.table.ReadingSplitTimeModel;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.JsonUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CollectionUtils;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.ReadingRewardModel;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.ReadingRewardApi;
import com.tallatix.android.ui.theme.dialog.ReadingRewardDialog;
import com.tallatix.android.ui.view.base.lifecycle.BaseLifecycleObserver;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * 追踪阅读时长的管理器。
 * 用于绑定生命周期使用。
 */
public class ReadingSplitTimeManager extends BaseLifecycleObserver {
    /**
     * Robust patch hook: when PatchProxy reports a patch as supported for a method, the patched
     * code runs and the method body after the check is skipped; this holds for every PatchProxy
     * check in the class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private boolean paused;
    private int sessionMinutes; //当前阅读期的阅读分钟数
    private int totalMinutes; // 阅读总时长，用于计算是否达到上传条件
    /**
     * Read from UserConfig once at construction; used as a count of minutes, both as the modulus
     * on totalMinutes and, times 60,000, as the minimum gap between uploads in milliseconds.
     */
    private int uploadInterval; //每两次上传需要相隔的时间
    private int minuteThreshold = 5; //每隔多少分钟保存一次阅读期，单位：分钟
    private long startTime; //记录阅读期开始时间
    /**
     * Set equal to startTime, so a reading period's id is its start timestamp and every save
     * within one period reuses it.
     */
    private long lastTime; //阅读期记录的 id
    private ReadingSplitTimeDao dao = new ReadingSplitTimeDao();
    private ReadingRewardDialog rewardDialog;
    /**
     * Computed once in the constructor, so a later change to the feature flag does not reach an
     * existing manager.
     */
    private boolean enabled;

    public ReadingSplitTimeManager(Context context) {
        this.context = context;
        this.startTime = System.currentTimeMillis();
        this.lastTime = startTime;
        // Starts from the minutes already stored, so the upload check on totalMinutes counts
        // across earlier sessions and not just this one.
        this.totalMinutes = dao.getTotalReadingTime();
        this.uploadInterval = UserConfig.getChipDrawTime();
        this.enabled = isFeatureEnabled();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6567,
                new Class[0], void.class).isSupported) {
            return;
        }
        super.onResume();
        // Clearing the flag lets non-forced track calls count minutes again.
        paused = false;
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6568,
                new Class[0], void.class).isSupported) {
            return;
        }
        super.onPause();
        paused = true;
        // Saving on pause keeps the minutes counted so far, since track skips non-forced calls
        // until onResume clears the flag.
        saveRecord();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6569,
                new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
        // Dismisses a reward dialog still on screen, since it was built with this manager's
        // context.
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
    }

    /**
     * 记录一分钟阅读时长
     *
     * @param force 是否暂停状态依旧继续
     */
    public void track(boolean force) {
        if (PatchProxy.proxy(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6570,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        try {
            // Runs synchronously on the calling thread as a chain of checks: it stops if the
            // feature is off, if there is no username, or if paused without force; otherwise it
            // adds a minute, then saves only when shouldUpload returns true. For example, with
            // minuteThreshold 5, the call that takes sessionMinutes from 9 to 10 reaches
            // saveAfterCheck.
            io.reactivex.Observable
                    .just(force)

                    .filter((Predicate<Boolean>) this::isEnabled)

                    .filter((Predicate<Boolean>) this::hasUsername)

                    .filter((Predicate<Boolean>) value -> shouldRecord(force, value))

                    .doOnNext((Consumer<Boolean>) this::addMinute)

                    .filter((Predicate<Boolean>) this::shouldUpload)

                    .doOnNext((Consumer<Boolean>) this::saveAfterCheck)
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isEnabled(Boolean force) throws Exception {
        return enabled;
    }

    private boolean hasUsername(Boolean force) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{force}, this, changeQuickRedirect, false, 6581,
                new Class[]{Boolean.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return !TextUtils.isEmpty(getUsername2());
    }

    private boolean shouldRecord(boolean force, Boolean it) throws Exception {
        // Ignores the stream value and uses the captured force flag; a forced call records even
        // while paused.
        return force || !paused;
    }

    private void addMinute(Boolean it) throws Exception {
        if (PatchProxy.proxy(new Object[]{it}, this, changeQuickRedirect, false, 6580,
                new Class[]{Boolean.class}, void.class).isSupported) {
            return;
        }
        // Both counters advance together; sessionMinutes is the current period's length and feeds
        // saveRecord, while totalMinutes only drives the upload interval check.
        sessionMinutes += 1;
        totalMinutes += 1;
        Logger.log("当前阅读总时长 - >" + sessionMinutes);
    }

    private boolean shouldUpload(Boolean it) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{it}, this, changeQuickRedirect, false, 6579,
                new Class[]{Boolean.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The return value only controls the later save: it is true when sessionMinutes is a
        // positive multiple of minuteThreshold, e.g. 5, 10 or 15 with the default of 5, and zero
        // counts as false.
        boolean result = true;
        //每满 minuteThreshold 分钟保存一次
        if (sessionMinutes <= 0 || sessionMinutes % minuteThreshold != 0) {
            result = false;
        }

        //判断总时长是否达到设置的上传间隔
        if (uploadInterval > 0 && totalMinutes > 0 && totalMinutes % uploadInterval == 0 && AppUtils.getNetworkInfo().isConnectToNetwork()) {
            // Saving first puts the current period's minutes in the database before
            // listForCurrentUser reads them for the upload.
            saveRecord();
            uploadRecord();//start upload
        }

        return result;
    }

    private void saveAfterCheck(Boolean it) throws Exception {
        if (PatchProxy.proxy(new Object[]{it}, this, changeQuickRedirect, false, 6578,
                new Class[]{Boolean.class}, void.class).isSupported) {
            return;
        }
        saveRecord();
    }

    //把当前阅读期存到数据库
    private void saveRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6571,
                new Class[0], void.class).isSupported) {
            return;
        }
        long endTime = System.currentTimeMillis();
        ReadingSplitTimeModel model = new ReadingSplitTimeModel();
        // All saves during one period share this id until resetTiming starts a new period.
        model.set_id(lastTime);
        model.setStartTime(startTime);
        // End time comes from counted minutes, not the clock: start T with 7 minutes gives T +
        // 420,000 ms, while the actual save moment goes into updateTime.
        model.setEndTime(startTime + (long) sessionMinutes * 60 * 1000);
        model.setUserName(getUsername2());
        model.setUpdateTime(endTime);
        model.setReadingTime(sessionMinutes);
        // Nothing is saved while sessionMinutes is 0 or there is no username, so an early pause
        // writes no empty record.
        if (isRecordValid(model)) {
            dao.save(model);
        }

    }

    //上传未上传的记录
    private void uploadRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6572,
                new Class[0], void.class).isSupported) {
            return;
        }
        long time = System.currentTimeMillis();
        RequestIntervalStore store = new RequestIntervalStore();

        //是否到上传时间间隔
        boolean canUpload = Math.abs(time - store.getLastRequestTime(10689, "type_upload_reading_split_time")) >= (long) uploadInterval * 60 * 1000;
        List<ReadingSplitTimeModel> list = dao.listForCurrentUser();
        // An empty list for the current user sends no request.
        if (canUpload && !CollectionUtils.isListEmpty(list)) {
            String result = JsonUtils.toJson(list);
            //开始压缩
            String param = BookIdUtil.encode(ReadingSplitTimeModel.compress(result));
            Logger.logWithTag("ReadingRecord","达活动条件条件 参数: " + result);
            ApiClient.getInstance().create(ReadingRewardApi.class)
                    .getChip(param)
                    .compose(NetworkTransformers.applySchedulers())
                    .subscribe(new ResponseObserver(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Object object) {
                            // The response is cast to ReadingRewardModel; onReward then shows the
                            // dialog, which resets the counters and stored records, and marks the
                            // request time for the next interval check.
                            onReward((ReadingRewardModel) object);
                        }

                        public void onReward(ReadingRewardModel model) {
                            if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6582,
                                    new Class[]{ReadingRewardModel.class}, void.class).isSupported) {
                                return;
                            }
                            showReward(model);
                            store.markRequest(10689, "type_upload_reading_split_time");
                        }

                        @Override
                        public void onError(String message, int code) {
                            if (PatchProxy.proxy(new Object[]{message, code}, this, changeQuickRedirect, false, 6583,
                                    new Class[]{String.class, int.class}, void.class).isSupported) {
                                return;
                            }
                            super.onError(message, code);
                            // Error codes 101 and 102 also reset counting and clear stored
                            // records; other errors keep the records for a later upload.
                            if (code == 102 || code == 101) {
                                resetTiming();
                            }
                        }
                    });
        }
    }

    private void showReward(ReadingRewardModel rewardModel) {
        if (PatchProxy.proxy(new Object[]{rewardModel}, this, changeQuickRedirect, false, 6573,
                new Class[]{ReadingRewardModel.class}, void.class).isSupported) {
            return;
        }
        // Only one reward dialog is kept; a previous one is dismissed before the field is
        // replaced.
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
        // Clearing counters and stored records here means the minutes just rewarded are not
        // uploaded again.
        resetTiming();
        rewardDialog = new ReadingRewardDialog(context, rewardModel);
        rewardDialog.show();
    }

    private void resetTiming() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6574,
                new Class[0], void.class).isSupported) {
            return;
        }
        sessionMinutes = 0;
        totalMinutes = 0;
        // The new startTime also becomes the id of the next saved period.
        startTime = System.currentTimeMillis();
        lastTime = startTime;
        dao.clearRecords();
    }

    /**
     * 判断时段是否有效
     *
     * @param model
     */
    private boolean isRecordValid(ReadingSplitTimeModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6575,
                new Class[]{ReadingSplitTimeModel.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Valid only with a non-null model, a positive id, a non-empty username and at least one
        // counted minute; the minute check reads the field, which holds the same value as the
        // model's reading time when called from saveRecord.
        return model == null || model.get_id() <= 0 || TextUtils.isEmpty(model.getUserName()) || sessionMinutes <= 0 ?
                false : true;
    }

    private String getUsername2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6576,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Reads the username of the current user held by the application's data manager;
        // hasUsername and saveRecord both depend on it being non-empty.
        return ApplicationData.instance.getDataManager().getUser().getUsername();
    }

    public static boolean isFeatureEnabled() {
        // Static method: the proxy is called with no instance and the static flag set.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6577,
                new Class[0], boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return UserConfig.isChipActionEnabled();
    }
}
