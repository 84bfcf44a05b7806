package corona.graffito.cache;

import corona.graffito.Dashboard;
import corona.graffito.image.Image;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A memory cache backed by a {@link LinkedHashMap linked hash map} in access order (LRU).
 */
public class LruMemoryCache extends MemoryCache {
    private static final String TAG = "G.cache.memory";

    private final CacheDashboard myDashboard;

    private final LinkedHashMap<Object, Image<?>> entries;
    private volatile boolean shutdown;
    private final int initSize;
    private volatile int maxSize;
    private volatile int size;

    /**
     * Constructs a new memory cache with the specified maximum size. If more than the given memory is
     * used by the cache, the least recently used entries will be evicted.
     *
     * @param size The maximum size, must be greater than 0.
     */
    public LruMemoryCache(int size) {
        Preconditions.checkArguments(size > 0, "Invalid memoryCache size: " + size);
        // The third argument true puts the map in access order, so get() moves an entry to the
        // tail and iteration starts at the least recently used one.
        this.entries = new LinkedHashMap<Object, Image<?>>(0, 0.75f, true);
        this.initSize = size;
        this.maxSize = size;
        this.size = 0;
        this.shutdown = false;
        this.myDashboard = new CacheDashboard();
    }

    @Override
    public int maxSize() {
        return this.maxSize;
    }

    @Override
    public int size() {
        return this.size;
    }

    /**
     * Returns the size of the given {@code image}.
     *
     * @param image The image to measure.
     * @return The size of {@code image}, zero if the requested {@code image} is
     * {@code null}.
     * @throws IllegalArgumentException If the size of {@code image} is negative.
     */
    private static int sizeOf(Image<?> image) {
        if (image == null) {
            return 0;
        }

        final int size = image.getSize();
        if (size < 0) {
            throw new IllegalArgumentException("Invalid size of image: " + size);
        }
        return size;
    }

    @Override
    public synchronized Image<?> get(MemoryCacheKey request) {
        final Image image = entries.get(request);
        if (image != null) {
            myDashboard.markHit();
        } else {
            myDashboard.markMiss();
        }
        // Callers get a clone, so closing the returned image leaves the cached copy open.
        return (image == null) ? null : image.clone();
    }

    @Override
    public synchronized Image<?> remove(MemoryCacheKey request) {
        final Image image = entries.remove(request);
        // A miss gives null, and sizeOf(null) is 0, so size is unchanged.
        size -= sizeOf(image);
        if (image != null) {
            myDashboard.markHit();
        } else {
            myDashboard.markMiss();
        }
        return image;
    }

    @Override
    public void onShutdown() {
        shutdown();
    }

    @Override
    public void onStatistics(Dashboard dashboard) {
        myDashboard.report(dashboard.forName(TAG))
                .set(Dashboard.RAM_USAGE, size())
                .set(Dashboard.RAM_CAPACITY, maxSize());
    }

    @Override
    public void onTrimMemory(float level) {
        trimTo(level);
    }

    @Override
    public void put(MemoryCacheKey request, Image<?> image) {
        final Image<?> evicted;
        synchronized (this) {
            if (shutdown) {
                synchronized (this) {
                    if (shutdown) {
                        return;
                    }
                }
            }

            final int originalSize = size;
            // Key and image are cloned, so the cache owns its copies and the caller keeps its own.
            // A replaced value comes back as evicted.
            evicted = entries.put(request.clone(), image.clone());
            size += sizeOf(image);
            size -= sizeOf(evicted);

            // Only trims when this put grew the cache past its limit; replacing an entry with a
            // smaller one never evicts.
            if (size > originalSize && size > maxSize) {
                trimToSize(maxSize);
            }

            myDashboard.markPut();
            if (evicted != null) {
                myDashboard.markEvict();
            }
            // The replaced image is closed only after its size has been subtracted above.
            Objects.closeSilently(evicted);
        }
    }

    @Override
    public synchronized void resizeTo(float level) {
        // The limit scales from the constructor size, not the current one: initSize 1000 at level
        // 0.5 gives 500, and calling it again gives 500 again.
        maxSize = Math.round(initSize * level);
        trimToSize(maxSize);
    }

    @Override
    public void shutdown() {
        synchronized (this) {
            if (shutdown) {
                return;
            } else {
                shutdown = true;
            }
        }
        // A target of -1 is below any size of 0 or more, so every entry is evicted and closed.
        trimToSize(-1);
    }

    @Override
    public void trimAll() {
        trimToSize(-1);
    }

    @Override
    public void trimTo(float level) {
        // Example: maxSize 1000 at level 0.25 keeps at most 250; a negative level is clamped to 0,
        // which empties the cache.
        int memSize = Math.round(maxSize * level);
        if (memSize < 0) {
            memSize = 0;
        }
        trimToSize(memSize);
    }

    @Override
    public synchronized void trimToSize(int size) {
        final Iterator<Map.Entry<Object, Image<?>>> it = entries.entrySet().iterator();
        // Entries are removed from the head, the least recently used, until size is at most the
        // target or the map is empty.
        while (size < this.size && !entries.isEmpty()) {
            final Image removed = it.next().getValue();
            this.size -= sizeOf(removed);
            removed.close();
            // Remove eldest entry. If access order is true, the eldest entry is up at the beginning of queue.
            it.remove();
            myDashboard.markEvict();
        }
    }
}
