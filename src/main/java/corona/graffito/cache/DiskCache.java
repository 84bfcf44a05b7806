package corona.graffito.cache;

import corona.graffito.Component;

import java.io.File;

/**
 * Size-bounded cache of files on disk, by string key.
 */
public abstract class DiskCache extends Component {

    /**
     * @return The cached file, or null
     */
    public abstract File get(String cacheKey);

    /**
     * Write the cacheable under the key; the cacheable is closed afterwards.
     */
    public abstract void put(String cacheKey, DiskCacheable cacheable);

    /**
     * @return Max size in bytes
     */
    public abstract long maxSize();

    /**
     * @return Size in bytes, -1 if unknown
     */
    public abstract long size();

    public abstract void trimAll();

    /**
     * Trim the cache to the given part of its max size.
     */
    public abstract void trimTo(float proportion);

    public abstract void trimToSize(long maxSize);
}
