package com.qq.qcloud.utils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the lists and pages show them. Times are in milliseconds unless a name
 * says seconds; days are those of the device's time zone, except the China day index.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long CHINA_OFFSET = 8 * HOUR;

    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * Where a time falls, seen from today.
     */
    public enum DateType {
        TODAY, YESTERDAY, LAST_WEEK, THIS_YEAR, OLDER;

        public static DateType getDateType(long time) {
            long today = getDayStart(System.currentTimeMillis());
            if (time >= today) {
                return TODAY;
            }
            if (time >= today - DAY) {
                return YESTERDAY;
            }
            if (time >= today - 7 * DAY) {
                return LAST_WEEK;
            }
            return isThisYear(time) ? THIS_YEAR : OLDER;
        }

        public static long getStartOfDay(long time) {
            return getDayStart(time);
        }

        /**
         * "Today", "Yesterday", or the month and day.
         */
        public static String getShortLabel(long time) {
            if (isToday(time)) {
                return VelneliaApplication.getInstance().getString(R.string.today);
            }
            if (isYesterday(time)) {
                return VelneliaApplication.getInstance().getString(R.string.yesterday);
            }
            return format("MM-dd", time);
        }

        public static String getDateLabel(long time) {
            return getShortLabel(time);
        }

        public static String formatDate(long time) {
            return isThisYear(time) ? getShortLabel(time) : formatDateWithYear(time);
        }

        public static String formatDateWithYear(long time) {
            return format("yyyy-MM-dd", time);
        }

        /**
         * Media store times come in seconds on some devices and ahead of the clock on others: a
         * time in seconds is turned into milliseconds, one after now becomes now.
         */
        public static long correctTimestamp(long time, long now) {
            if (time <= 0) {
                return time;
            }
            if (time < 100000000000L) {
                time *= 1000;
            }
            return time > now ? now : time;
        }
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static long getDayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getDayEnd(long time) {
        return getDayStart(time) + DAY - 1;
    }

    public static long getDayStartMillis(long time) {
        return getDayStart(time);
    }

    public static long getDayStartOfDate(Date date) {
        return getDayStart(date.getTime());
    }

    /**
     * The number of the day in China time (UTC+8) since 1970-01-01.
     */
    public static long toChinaDayIndex(long time) {
        return (time + CHINA_OFFSET) / DAY;
    }

    /**
     * The day as the number yyyyMMdd.
     */
    public static long toDateKey(long time) {
        return Long.parseLong(format("yyyyMMdd", time));
    }

    public static boolean isToday(long time) {
        return getDayStart(time) == getDayStart(System.currentTimeMillis());
    }

    public static boolean isYesterday(long time) {
        return getDayStart(time) == getDayStart(getDayStart(System.currentTimeMillis()) - 1);
    }

    public static boolean isTomorrow(long time) {
        return getDayStart(time) == getDayStart(getDayEnd(System.currentTimeMillis()) + 1);
    }

    public static boolean isThisYear(long time) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year;
    }

    /**
     * Whether the time lies between now and the given number of days from now.
     */
    public static boolean isWithinDays(long time, int days) {
        long left = time - System.currentTimeMillis();
        return left >= 0 && left <= days * DAY;
    }

    /**
     * Notifications stay quiet from 22:00 to 8:00.
     */
    public static boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 8;
    }

    public static long daysBetween(long from, long to) {
        return (getDayStart(to) - getDayStart(from)) / DAY;
    }

    /**
     * Whole days when more than a day is left, else whole hours when more than an hour, else
     * minutes.
     */
    public static long getLargestTimeUnitCount(long millis) {
        if (millis > DAY) {
            return millis / DAY;
        }
        if (millis > HOUR) {
            return millis / HOUR;
        }
        return millis / MINUTE;
    }

    /**
     * The time left, in days (rounded up) or, under a day, in hours (rounded up).
     */
    public static String formatRemainingTime(long millis) {
        if (millis >= DAY) {
            return VelneliaApplication.getInstance().getString(R.string.core_remain_days, (millis + DAY - 1) / DAY);
        }
        return VelneliaApplication.getInstance().getString(R.string.core_remain_hours, Math.max(0, (millis + HOUR - 1) / HOUR));
    }

    /**
     * The time left, in whole days or, under a day, whole hours (both rounded down).
     */
    public static String formatRemainingTimeFloor(long millis) {
        if (millis >= DAY) {
            return VelneliaApplication.getInstance().getString(R.string.core_remain_days, millis / DAY);
        }
        return VelneliaApplication.getInstance().getString(R.string.core_remain_hours, Math.max(0, millis / HOUR));
    }

    public static String getExpiredText(long millis) {
        return VelneliaApplication.getInstance().getString(R.string.core_expire_in_days, Math.max(0, (millis + DAY - 1) / DAY));
    }

    /**
     * A duration in seconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatSeconds(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * Time of day for today, "Yesterday" and the time for yesterday, month and day this year,
     * the full date before.
     */
    public static String formatRelativeDate(long time) {
        if (isToday(time)) {
            return format("HH:mm", time);
        }
        if (isYesterday(time)) {
            return VelneliaApplication.getInstance().getString(R.string.yesterday) + " " + format("HH:mm", time);
        }
        return isThisYear(time) ? format("MM-dd", time) : format("yyyy-MM-dd", time);
    }

    public static String formatSmartDate(long time) {
        return formatRelativeDate(time);
    }

    public static String formatMinute(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatDateTime(long time) {
        return formatMinute(time);
    }

    public static String formatFullDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatSlashDateTime(long time) {
        return format("yyyy/MM/dd HH:mm", time);
    }

    public static String formatCompactDateTime(long time) {
        return format("yyyyMMddHHmmss", time);
    }

    public static String formatFileName(long time) {
        return format("yyyyMMdd_HHmmss", time);
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatYearMonthDay(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatChineseDate(long time) {
        return format("yyyy年M月d日", time);
    }

    public static String formatMonthDay(long time) {
        return format("MM-dd", time);
    }

    public static String formatShortDate(long time) {
        return format("MM-dd", time);
    }

    public static String formatTime(long time) {
        return format("HH:mm", time);
    }
}
