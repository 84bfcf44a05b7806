/*
 * Reports whether strictly more than intervalMinutes separate two millisecond timestamps.
 */
package talvarix.internal;

public final class TimeUtil {
    public static boolean isExpired(long currentTime, long previousTime, int intervalMinutes) {
        return currentTime - previousTime > intervalMinutes * 1L * 60L * 1000L;
    }
}
