package corona.graffito.cache;

import corona.graffito.image.DelegatedImage;
import corona.graffito.image.Image;

/**
 * The active cache image wrapper.
 */
public final class ActiveCacheImage<R> extends DelegatedImage<R> {

    /*
     * Fields
     */

    /**
     * The active cache.
     */
    private final ActiveCache activeCache;

    /**
     * The cache key of the image.
     */
    private final MemoryCacheKey cacheKey;

    /**
     * The marker which records the state of image.
     */
    private volatile boolean closed;

    /*
     * Constructors
     */

    /**
     * Creates the active cache image based on actual image.
     *
     * @param activeCache
     *         The active cache.
     * @param cacheKey
     *         The cache key which corresponds to the image.
     * @param actualImage
     *         The actual image.
     */
    public ActiveCacheImage(final ActiveCache activeCache, final MemoryCacheKey cacheKey, final Image<R> actualImage) {
        super(actualImage);
        this.activeCache = activeCache;
        this.cacheKey = cacheKey;
        closed = false;
    }

    /*
     * Overrides
     */

    @Override
    public void close() {
        // The closed flag is checked and set under the lock, so only the first close() hands off
        // the image.
        synchronized (this) {
            if (closed) {
                return;
            } else {
                closed = true;
            }
        }

        if (activeCache != null) {
            // The image goes to the active cache, which passes it to the memory cache before
            // closing it.
            activeCache.onInactive(cacheKey, wrapped);
        } else {
            wrapped.close();
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

}
