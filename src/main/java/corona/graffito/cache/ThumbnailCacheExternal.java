/*
 * Wraps a ThumbnailCache and forwards each public cache operation to it unchanged, so lookups,
 * puts, trimming, statistics and shutdown behave as in the wrapped instance. The class keeps its
 * own map and size fields, which only the private trimToSizeExternal touches; the forwarding
 * methods leave them alone.
 */
package corona.graffito.cache;

import android.graphics.Bitmap;

import corona.graffito.Dashboard;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Image;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thumbnail cache that delegates to an internal {@link ThumbnailCache}.
 */
public class ThumbnailCacheExternal extends AbsThumbnailCache {
    private ThumbnailCache internalCache;
    /**
     * Separate from the wrapped cache's map; the forwarding methods never add to it.
     */
    private final LinkedHashMap<String, BitmapImage> entries;
    private volatile int maxSize;
    private volatile int memSize;
    private File externalCache;
    private BitmapImage defaultImage;

    public ThumbnailCacheExternal(ThumbnailCache cache) {
        internalCache = cache;
        entries = new LinkedHashMap<String, BitmapImage>();
    }

    @Override
    public File getFile(String key) {
        // Disk hits and misses are counted on the wrapped cache's dashboard.
        return internalCache.getFile(key);
    }

    @Override
    public Image<Bitmap> getImage(String key) {
        return internalCache.getImage(key);
    }

    @Override
    public int memoryMaxSize() {
        return internalCache.memoryMaxSize();
    }

    @Override
    public int memorySize() {
        return internalCache.memorySize();
    }

    @Override
    public void onStatistics(Dashboard stats) {
        internalCache.onStatistics(stats);
    }

    @Override
    public void put(String key, BitmapImage image) {
        // The wrapped put clones the image, so the caller keeps its own reference.
        internalCache.put(key, image);
    }

    @Override
    public void putAndCache(String key, Image<?> image) {
        internalCache.putAndCache(key, image);
    }

    @Override
    public void shutdown() {
        internalCache.shutdown();
    }

    @Override
    public void trimTo(float level) {
        internalCache.trimTo(level);
    }

    @Override
    public void trimToSize(int newSize) {
        internalCache.trimToSize(newSize);
    }

    /**
     * Drops entries from the head of this wrapper's own map while the limit is below memorySize(),
     * which reports the wrapped cache's total, closing each removed image and subtracting it from
     * the local memSize.
     */
    private void trimToSizeExternal(int newSize) {
        synchronized (entries) {
            final Iterator<Map.Entry<String, BitmapImage>> it =
                    entries.entrySet().iterator();
            while (newSize < memorySize() && !entries.isEmpty()) {
                final Image removed = it.next().getValue();
                if (removed != null) {
                    memSize -= removed.getSize();
                    removed.close();
                }
                it.remove();
            }
        }
    }
}
