package corona.graffito.load;

/**
 * Encoding of load sizes. A positive size is in pixels, {@link #ORIGINAL} keeps the image's own
 * size, and the other negative values follow the size of the target: {@link #TARGET} takes it as
 * it is, {@link #scaleOfTarget(float)} takes a part of it.
 */
public final class Dimensions {

    /** Decode at the image's own size. */
    public static final int ORIGINAL = -1;

    /** Decode at the size of the target. */
    public static final int TARGET = -2;

    /** Sizes at or below this base carry a factor of the target size, in thousandths. */
    private static final int SCALED_BASE = -1000;

    private Dimensions() {
    }

    /**
     * Encode a factor of the target size.
     *
     * @param factor Part of the target size, must be positive
     * @return The encoded size
     */
    public static int scaleOfTarget(float factor) {
        if (!(factor > 0)) {
            throw new IllegalArgumentException("Bad target factor: " + factor);
        }
        int permille = Math.round(factor * 1000);
        if (permille == 1000) {
            return TARGET;
        }
        return SCALED_BASE - Math.max(permille, 1);
    }

    private static boolean followsTarget(int size) {
        return size == TARGET || size < SCALED_BASE;
    }

    /**
     * Sizes that an image can be decoded at: pixels or the original size.
     */
    public static boolean validForImage(int width, int height) {
        return (width > 0 || width == ORIGINAL) && (height > 0 || height == ORIGINAL);
    }

    /**
     * Sizes that a load can be given: pixels, the original size or a size that follows the target.
     */
    public static boolean validForLoad(int width, int height) {
        return (width > 0 || width == ORIGINAL || followsTarget(width))
                && (height > 0 || height == ORIGINAL || followsTarget(height));
    }

    /**
     * Resolve a load size against the measured target size.
     *
     * @param size       The load size
     * @param targetSize The measured size of the target
     * @return The size in pixels, or the size itself if it does not follow the target
     */
    public static int computeSize(int size, int targetSize) {
        if (size == TARGET) {
            return targetSize;
        }
        if (size < SCALED_BASE) {
            float factor = (SCALED_BASE - size) / 1000f;
            return Math.max(1, Math.round(targetSize * factor));
        }
        return size;
    }
}
