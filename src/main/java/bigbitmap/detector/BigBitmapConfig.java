/*
 * Converts the integer threshold read from the monitor config into a ratio by dividing by 100,
 * never returning less than 1.5; for example, 120 becomes 1.2 and is raised to 1.5.
 */
package bigbitmap.detector;

import com.tencent.rmonitor.base.config.ConfigProxy;

public final class BigBitmapConfig {
    public static float getThreshold() {
        int value = ConfigProxy.INSTANCE.getConfig().i(152).c.threshold;
        float v = value / 100.0f;
        if (v < 1.5F) {
            return 1.5F;
        }
        return v;
    }
}
