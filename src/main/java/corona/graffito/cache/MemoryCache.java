package corona.graffito.cache;

import corona.graffito.Component;
import corona.graffito.image.Image;

/**
 * Size-bounded cache of decoded images in memory. Sizes are the images' byte sizes.
 */
public abstract class MemoryCache extends Component {

    public abstract int maxSize();

    public abstract int size();

    /**
     * @return A clone of the cached image, which the caller closes, or null
     */
    public abstract Image<?> get(MemoryCacheKey key);

    /**
     * Take the image out of the cache; the caller owns it.
     *
     * @return The cached image or null
     */
    public abstract Image<?> remove(MemoryCacheKey key);

    /**
     * Keep a clone of the image; the caller keeps its own.
     */
    public abstract void put(MemoryCacheKey key, Image<?> image);

    /**
     * Change the max size to the given part of the initial size.
     */
    public abstract void resizeTo(float level);

    public abstract void trimAll();

    /**
     * Trim the cache to the given part of its max size.
     */
    public abstract void trimTo(float level);

    public abstract void trimToSize(int size);
}
