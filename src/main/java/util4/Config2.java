/*
 * Holds mutable static defaults for duration, count, radius, scale, threshold, maximum value and
 * step, plus a debug flag; any change is seen by every reader in the process.
 */
package util4;

public class Config2 {

    public static class IntDefaults {
        public static int defaultDuration = 120;
        public static int defaultCount = 6;
    }

    public static class FloatDefaults {
        public static float defaultRadius = 10.0f;
        public static float minScale = 1.0f;
    }

    public static float threshold = 0.3f;
    public static float maxValue = 256.0f;
    public static int step = 1;

    public static boolean debugEnabled = false;
}
