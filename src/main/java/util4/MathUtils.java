/*
 * Float-to-int floor and rounding, clamping, and min/max helpers for primitive values.
 */
package util4;

public class MathUtils {
    public static int floorToInt(float value) {
        // Shifting by 16384 before the cast makes truncation floor negative values too: -1.5
        // becomes 16382.5, truncates to 16382 and gives -2. This holds only above -16384.
        return (int)(value + 16384.0) - 16384;
    }

    public static int roundToInt(float value) {
        return (int)(value + 16384.5) - 16384;
    }

    public static float clampFloat(float value, float min, float max) {
        if (value <= min) {
            return min;
        }
        if (value >= max) {
            return max;
        }
        return value;
    }

    public static float minFloat(float a, float b) {
        if (a > b) {
            return b;
        }
        return a;
    }

    public static int minInt(int a, int b) {
        if (a > b) {
            return b;
        }
        return a;
    }

    public static int maxInt(int a, int b) {
        if (a < b) {
            return b;
        }
        return a;
    }
}
