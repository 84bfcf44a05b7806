package corona.graffito.cache;

import android.graphics.Bitmap;

import corona.graffito.image.BitmapImage;
import corona.graffito.image.Image;

import java.io.File;

/**
 * The interface for thumbnail cache.
 */
public interface IThumbnailCache {

    /**
     * Gets the thumbnail bitmap.
     *
     * @param cacheKey The thumbnail identification in cache.
     * @return The bitmap image wrapper.
     */
    public Image<Bitmap> getImage(String cacheKey);

    /**
     * Gets the thumbnail file.
     *
     * @param cacheKey The thumbnail identification in cache.
     * @return The file.
     */
    public File getFile(String cacheKey);

    /**
     * Gets the max size of memory cache.
     *
     * @return The max size.
     */
    public int memoryMaxSize();

    /**
     * Gets the size of memory cache.
     *
     * @return The cache size.
     */
    public int memorySize();

    /**
     * Puts thumbnail bitmap to cache.
     *
     * @param cacheKey The thumbnail identification in cache.
     * @param image The bitmap image wrapper.
     */
    public void put(String cacheKey, BitmapImage image);

    /**
     * Puts thumbnail bitmap to cache and write to disk.
     *
     * @param cacheKey The thumbnail identification in cache.
     * @param image The image.
     */
    public void putAndCache(String cacheKey, Image<?> image);

    /**
     * Shuts down the cache and releases all held resources.
     */
    public void shutdown();

    /**
     * Trims the memory cache to the proportion of max size.
     *
     * @param proportion The max size proportion.
     */
    public void trimTo(float proportion);

    /**
     * Trims the memory cache to the specific size.
     *
     * @param maxSize The max size of memory cache.
     */
    public void trimToSize(int maxSize);

}
