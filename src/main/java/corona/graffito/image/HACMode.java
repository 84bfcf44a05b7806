package corona.graffito.image;

/**
 * How an image is fitted to the hardware-accelerated canvas.
 */
public enum HACMode {
    /** Software drawing, no limit on the bitmap size. */
    SOFT,
    /** The bitmap is scaled down to the max texture size. */
    HARD_SCALE,
    /** The bitmap is split into blocks that each fit the max texture size. */
    HARD_BLOCK
}
