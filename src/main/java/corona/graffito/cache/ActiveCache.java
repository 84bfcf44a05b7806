package corona.graffito.cache;

import androidx.collection.SimpleArrayMap;

import corona.graffito.Component;
import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.image.Image;
import corona.graffito.util.Objects;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * The cache which stores images being active. An image can not be inactive unless
 * all related objects are gone.
 */
public final class ActiveCache extends Component {

    /**
     * A weak reference that carries its cache key, so the entry can be removed once the image is
     * collected.
     */
    public static class ImageRef<R> extends WeakReference<Image<R>> {

        private MemoryCacheKey key;

        public ImageRef(Image<R> referent, MemoryCacheKey key, ReferenceQueue<? super Image<R>> q) {
            super(referent, q);
            this.key = key;
        }
    }

    /*
     * Constants
     */

    /**
     * The logger.
     */
    private static final GLog LOGGER = GLog.get("G.cache.active");

    /*
     * Fields
     */

    /**
     * The mapping cacheKey -> image references.
     */
    private final SimpleArrayMap<Object, ImageRef<?>> mapping;

    /**
     * The queue receiving references before image releases.
     */
    private final ReferenceQueue<Image<?>> queue;

    /*
     * Constructors
     */

    /**
     * Creates the active cache.
     */
    public ActiveCache() {
        mapping = new SimpleArrayMap<Object, ImageRef<?>>();
        queue = new ReferenceQueue<Image<?>>();
    }

    /*
     * Methods
     */

    /**
     * Gets the active image referenced by given cache key. If no image exists,
     * <b>null</b> will be returned.
     *
     * @param cacheKey
     *         The cache key.
     * @return The active image, could be <b>null</b>.
     */
    public Image<?> get(final MemoryCacheKey cacheKey) {
        if (cacheKey == null) {
            return null;
        }

        synchronized (mapping) {
            // Entries whose images were collected are removed first, so stale keys never satisfy a
            // lookup.
            for (ImageRef<?> ref; (ref = (ImageRef<?>) queue.poll()) != null; ) {
                if (mapping.get(ref.key) == ref) {
                    mapping.remove(ref.key);
                }
            }

            final int index = mapping.indexOfKey(cacheKey);

            if (index < 0) {
                return null;
            }

            // A key may still map to an image that is collected or closed but not yet queued, so
            // that case is checked here.
            final Image<?> image = mapping.valueAt(index).get();

            if (image == null || image.isClosed()) {
                mapping.removeAt(index);
                return null;
            }

            try {
                // Here we must wrap the image to a new active image,
                // since a memory cache may hold a reference to image then.
                // Without wrapping, the image will never be closed,
                // if the original reference to it is gone.
                return put(cacheKey, image.clone(), true);
            } catch (IllegalStateException e) {
                // If above clone fails, that's to say,
                // image is already closed.
                mapping.removeAt(index);
                // If clone() throws IllegalStateException, the image was closed between the
                // isClosed() check and the clone.
                return null;
            }
        }
    }

    /**
     * This method is called as soon as a memory cache image is inactive.
     *
     * @param cacheKey
     *         The cache key.
     * @param image
     *         The inactive image.
     */
    public <R> void onInactive(final MemoryCacheKey cacheKey, final Image<R> image) {
        // Store the image to memory cache.
        Graffito.get().memoryCache().put(cacheKey, image);
        // The image is closed after the memory cache has taken it, so this caller's reference is
        // released.
        Objects.closeSilently(image);
    }

    /**
     * Puts an active image with its cache key.
     *
     * @param cacheKey
     *         The cache key.
     * @param image
     *         The image.
     * @param needWrap
     *         The image needs wrapping or not.
     * @return The image just put.
     */
    public <R> Image<R> put(final MemoryCacheKey cacheKey, final Image<R> image, final boolean needWrap) {
        synchronized (mapping) {
            // The key is cloned so later changes to the caller's key cannot corrupt the mapping.
            final MemoryCacheKey key = cacheKey.clone();
            // The wrapped image is the one registered, so closing it hands the image back through
            // onInactive().
            final Image<R> imageAfterPut = needWrap ? new ActiveCacheImage<R>(this, key, image) : image;
            mapping.put(key, new ImageRef<R>(imageAfterPut, key, queue));
            return imageAfterPut;
        }
    }

}
