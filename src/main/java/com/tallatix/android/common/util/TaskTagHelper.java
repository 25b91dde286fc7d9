/*
 * Builds comma-separated task tag strings from per-user task records read through
 * PreferenceHelper. The public getters start with "7" and append the codes gathered by one or all
 * of the private collectors. Each collector checks stored flags, dates or time totals and appends
 * ",code" for every task it finds finished. Every method first offers the call to the static
 * changeQuickRedirect and returns the patched result when that call is supported; the class keeps
 * one lazily created instance.
 */
package com.tallatix.android.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TaskTagHelper {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static TaskTagHelper instance;
    /**
     * Patch hook checked at the top of every method; when a patch handles the call, its result
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TaskTagHelper() {
    }

    public static TaskTagHelper getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1482, new Class[0],
                TaskTagHelper.class);
        if (result.isSupported) {
            return (TaskTagHelper) result.result;
        }
        // Without a patched result, the instance is built once here and reused.
        if (instance == null) {
            instance = new TaskTagHelper();
        }
        return instance;
    }

    public String getAllTaskTags() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1483, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Codes follow in a fixed order: setting, share, then week; e.g. only night mode and
        // reading settings done gives "7,16,17", and nothing done gives "7".
        return "7"
                + getSettingTaskCodes()
                + getShareTaskCodes()
                + getWeekTaskCodes();
    }

    public String getSettingTaskTags() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1484, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "7"
                + getSettingTaskCodes();
    }

    public String getShareTaskTags() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1485, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "7"
                + getShareTaskCodes();
    }

    public String getWeekTaskTags() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1486, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "7"
                + getWeekTaskCodes();
    }

    /**
     * Returns "" when no flag is set, so callers can append the result without checks; each true
     * flag adds its code in the order below.
     */
    private String getSettingTaskCodes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1487, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder tags = new StringBuilder();
        if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey("task_night_mode"), false)) {// 完成夜间模式任务
            tags.append(",16");
        }
        if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey("task_readsetting"), false)) {// 完成阅读设置
            tags.append(",17");
        }
        if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey("task_batch_download "), false)) {// 完成批量下载书籍
            tags.append(",20");
        }
        if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey("task_feed_back "), false)) {// 完成问题反馈
            tags.append(",18");
        }
        if (PreferenceHelper.getTaskBoolean(PreferenceHelper.userScopedKey("task_new_read "), false)) {
            tags.append(",50");
        }
        return tags.toString();
    }

    private String getShareTaskCodes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1488, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder tags = new StringBuilder();
        // The half-hour total only counts when its stored date equals today, so a total saved on
        // an earlier day adds nothing.
        if (AppUtils.getCurrentDate()
                .equals(PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey("totalTimeDate"), ""))) {
            long totalFor = PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalForDate"), 0L);
            // Whole minutes from the stored total: 1800 gives 30 and adds ",6", while 1799 gives
            // 29 and adds nothing.
            int todayMin = (int) (totalFor / 60);
            if (todayMin >= 30) {// 完成半小时阅读任务
                tags.append(",6");
            }
        }
        // 读取失败时视为未完成
        boolean shareFinished = false;
        // Finished only if the stored date is today; an exception while reading leaves the flag
        // false, so that task is treated as not done.
        try {
            shareFinished = PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey("shareFinish"), "").equals(AppUtils.getCurrentDate());
        } catch (Exception e) {
        }
        if (shareFinished) {// 完成分享
            tags.append(",8");
        }
        boolean bookStoreOpened = false;
        try {
            // Same today-date test as the share task; an exception here also counts as not done.
            bookStoreOpened = PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey("task_open_bookstore "), "")
                    .equals(AppUtils.getCurrentDate());
        } catch (Exception e) {
        }
        if (bookStoreOpened) {// 完成进入书城
            tags.append(",23");
        }
        boolean bookBarOpened = false;
        try {
            // Uses a key name from PreferenceHelper and the same today-date rule, adding ",27"
            // when it matches.
            bookBarOpened = PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey(PreferenceHelper.taskOpenBookBarName), "")
                    .equals(AppUtils.getCurrentDate());
        } catch (Exception e) {
        }
        if (bookBarOpened) {
            tags.append(",27");
        }
        boolean bookBarShareFinished = false;
        try {
            // Book bar sharing counts only for today's date, like the plain share task.
            bookBarShareFinished = PreferenceHelper.getTaskString(PreferenceHelper.userScopedKey("shareFinishBookBar"), "").equals(AppUtils.getCurrentDate());
        } catch (Exception e) {
        }
        if (bookBarShareFinished) {// 完成书吧分享
            tags.append(",28");
        }
        return tags.toString();
    }

    private String getWeekTaskCodes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1489, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder tags = new StringBuilder();
        int totalFor;
        // The stored week value is checked first, so a total saved in an earlier week is not
        // counted.
        if (AppUtils.isCurrentWeek(PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalTimeWeekNew"), 0L))) {
            totalFor = (int) (PreferenceHelper.getTaskLong(PreferenceHelper.userScopedKey("totalForWeek"), 0L) / 60);
        } else {
            // Outside the current week the total is forced to 0 minutes, so ",24" cannot be added.
            totalFor = 0;
        }
        // Example: a stored weekly total of 30000 divided by 60 gives 500, which meets the
        // threshold; 29999 gives 499 and does not.
        if (totalFor >= 500) {// 本周累计阅读满500分钟
            tags.append(",24");
        }
        return tags.toString();
    }

}
