/*
 * Euclidean distance between two points, e.g. (0,0) to (3,4) gives 5; the root is taken in double,
 * then narrowed to float.
 */
package common;

public final class MathUtils {
    private MathUtils() {
    }

    /**
     * The straight-line distance between two points.
     */
    public static float distance(float aX, float aY, float bX, float bY) {
        float dx = aX - bX;
        float dy = aY - bY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
