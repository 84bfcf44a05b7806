/*
 * Turns a millisecond duration into a clock string, mm:ss or hh:mm:ss, optionally with hundredths
 * of a second appended. Every call reuses the one shared StringBuilder, so calls on the same
 * instance must not overlap.
 */
package app.editor;

public final class DurationFormatter {
    public final StringBuilder builder = new StringBuilder();

    public String format(long millis) {
        return formatWithOptionalMillis(millis, false);
    }

    public String formatWithOptionalMillis(long millis, boolean millisec) {
        StringBuilder stringBuilder = builder;
        // Clearing first stops the previous call's text from leaking into this result.
        stringBuilder.setLength(0);

        // Example: 3,723,450 ms gives hour 1, then 123,450 left gives minute 2, then 3,450 left
        // gives second 3, so the result is "01:02:03".
        long hour = millis / 3600_000;
        millis = millis % 3600_000;
        long minute = millis / 60_000;
        millis = millis % 60_000;
        long second = millis / 1_000;

        // Hours appear only when nonzero, so 65,000 ms prints "01:05"; 100 hours or more print all
        // their digits.
        if (hour > 0) {
            if (hour < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hour).append(':');
        }

        if (minute < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(minute).append(':');

        if (second < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(second);

        if (millisec) {
            // Keeps hundredths only: in the example, 3,450 % 1,000 = 450, and 450 / 10 = 45,
            // giving "01:02:03.45".
            millis = millis % 1_000;
            millis = millis / 10;
            stringBuilder.append('.');

            if (millis < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(millis);
        }

        return stringBuilder.toString();
    }
}
