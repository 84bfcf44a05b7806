/*
 * Formats epoch milliseconds as year-month-day_hour-minute-second.millis in the default time zone,
 * keeping one formatter per thread.
 */
package app.thread;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormatter {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance, created the first
     * time that thread calls get.
     */
    public static final ThreadLocal<SimpleDateFormat> formatter =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
                }
            };

    public static String now() {
        long currentTime = System.currentTimeMillis();
        return format2(currentTime);
    }

    public static String format2(long time) {
        SimpleDateFormat simpleDateFormat = TimeFormatter.formatter.get();
        return simpleDateFormat.format(new Date(time));
    }
}
