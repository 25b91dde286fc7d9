/*
 * Compares and measures calendar days and times in the default time zone: same-day checks,
 * whole-day differences, minutes and hours relative to now, a yyyyMMdd day number, and the end of
 * the current day. The overloads chain from millisecond values to Date to Calendar, and a null
 * Date or Calendar throws IllegalArgumentException. The day number is formatted with one shared
 * SimpleDateFormat.
 */
package com.tallatix.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Built once with the default locale when the class loads. It writes year, month and day
     * digits run together into eight characters.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public static boolean isSameDay(final long date1, final long date2) {
        return isSameDay(new Date(date1), new Date(date2));
    }

    /**
     * 判断两个日期是否同一天
     *
     * @param date1 日期1
     * @param date2 日期2
     * @return 是否同一天
     */
    public static boolean isSameDay(final Date date1, final Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    /**
     * 判断两个日期是否同一天
     *
     * @param cal1 日期1
     * @param cal2 日期2
     * @return 是否同一天
     */
    public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Era is compared too, so the same year number in different eras doesn't match. Each field
        // is read in its own Calendar's time zone.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static int compareDates(long before, long after) {
        // Returns -1 whenever after is earlier than before; otherwise it returns the day
        // difference, which is 0 or more.
        return after < before ? -1 : daysBetween(before, after);
    }

    /**
     * 计算两个日期的差值
     *
     * @param begin 日期
     * @param end   另一个日期
     */
    public static int daysBetween(final long begin, final long end) {
        return daysBetween(new Date(begin), new Date(end));

    }

    /**
     * 计算两个日期的差值
     *
     * @param begin 日期
     * @param end   另一个日期
     */
    public static int daysBetween(final Date begin, final Date end) {
        if (begin == null || end == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(begin);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(end);

        long time1 = cal1.getTime().getTime();
        long time2 = cal2.getTime().getTime();
        // Counts whole 24-hour periods between the instants, truncated toward zero; instants 30
        // hours apart give 1.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        int days = (int) between_days;

        // 按日历日校正不足整天的差值
        cal2.add(Calendar.DATE, -days);
        cal2.add(Calendar.DATE, -1);
        // For example, a begin at 23:00 and an end at 01:00 the next day are 2 hours apart, so
        // days is 0. The end stepped back one day lands on begin's day of month, so the result is
        // 1. A begin at 01:00 and an end at 23:00 on the same day stay at 0.
        if (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
            days++;
        }
        return days;

    }
    /**
     * Returns the number of full minutes elapsed since the given time.
     */
    public static long minutesSince(long time) {
        // Integer division truncates toward zero: 90 seconds ago gives 1, and a future time gives
        // 0 or less.
        return (System.currentTimeMillis() - time) / (1000 * 60);
    }

    /**
     * Returns the number of full hours from now until the given time.
     */
    public static long hoursUntil(long time) {
        // Truncates toward zero: 90 minutes ahead gives 1, and a time already past gives 0 or
        // less.
        return (time - System.currentTimeMillis()) / (1000 * 60 * 60);
    }

    /**
     * 将时间戳转换为yyyyMMdd格式的整数
     */
    public static int dayCodeOf(long timeInMillis) {
        // The long is boxed to a Long, which DateFormat accepts as milliseconds. The result is
        // formatted in the default time zone, and the eight digits are parsed as an int.
        return ConvertUtils.parseIntSafe(DATE_FORMAT.format(timeInMillis));
    }
    public static Long endOfToday() {
        long nowTime = System.currentTimeMillis();
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeZone(TimeZone.getDefault());
        endCalendar.setTimeInMillis(nowTime);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        // Seconds and milliseconds are zeroed, so the result is 23:59:00.000 today, one minute
        // before midnight rather than the day's last millisecond.
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        return endCalendar.getTimeInMillis();
    }
}
