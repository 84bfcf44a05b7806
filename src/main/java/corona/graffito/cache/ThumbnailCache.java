/*
 * Keeps thumbnails at two levels: an in-memory map of BitmapImage entries bounded by a byte total,
 * and a DiskLruCache of compressed files that is opened lazily on the first disk lookup.
 * putAndCache drives the path: after the shutdown and thumbnail checks it skips urls already on
 * disk, builds a bitmap through a ThumbnailEditor given maxPixels and maxScale, stores it in
 * memory, then writes it to disk as PNG or JPEG. Memory state is guarded by the entries monitor,
 * disk opening and shutdown by the instance monitor, and two CacheDashboard instances count hits,
 * misses, puts and evictions for onStatistics.
 */
package corona.graffito.cache;

import android.graphics.Bitmap;

import corona.graffito.Dashboard;
import corona.graffito.GLog;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Image;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.Shared;
import corona.graffito.util.DiskLruCache;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache for thumbnails.
 *
 * <p/>
 * This class is thread-safe.
 */
public class ThumbnailCache extends AbsThumbnailCache {
    private static final String TAG_RAM = "G.cache.thumb.ram";
    private static final String TAG_DISK = "G.cache.thumb.disk";

    private final static GLog LOGGER = GLog.get("G.cache.thumb");

    private final CacheDashboard ramDashboard;
    private final CacheDashboard diskDashboard;

    /**
     * Insertion-ordered, so lookups do not reorder entries, trimToSize drops the earliest inserted
     * keys first, and replacing a key keeps its original position.
     */
    private final LinkedHashMap<String, BitmapImage> entries;
    private int maxPixels;
    private float maxScale;
    private volatile boolean shutdown;
    private volatile int maxMemSize;
    /**
     * Written only under the entries monitor, but read without a lock by memorySize and
     * onStatistics, hence volatile.
     */
    private volatile int memSize;
    private File diskCacheDir;
    /**
     * Stays null until initDiskCache succeeds; if opening throws, it remains null and later
     * lookups retry the open.
     */
    private DiskLruCache diskCache;
    private long diskCacheSize;

    /**
     * Constructs a new cache.
     *
     * @param maxPixels    The maximum pixels of thumbnail, must be greater than 0.
     * @param maxScale     The maximum scale of thumbnail, must be greater than 0.
     * @param maxMemSize   The maximum byte size of memory cache, must not be negative.
     * @param diskCacheDir The thumbnail file cache directory, must not be {@code null}.
     * @param diskCacheSize The maximum byte size of disk cache, must not be negative.
     * @throws IllegalArgumentException If any of the limits is out of range.
     */
    public ThumbnailCache(int maxPixels, float maxScale, int maxMemSize,
                          File diskCacheDir, long diskCacheSize) {
        Preconditions.checkArguments(maxPixels > 0, "Invalid maximum pixels: " + maxPixels);
        Preconditions.checkArguments(maxScale > 0, "Invalid maximum scale: " + maxScale);
        Preconditions.checkArguments(maxMemSize >= 0, "Invalid memoryCache size: " + maxMemSize);
        Preconditions.checkArguments(diskCacheSize >= 0, "Invalid diskCache size: " + diskCacheSize);

        this.maxPixels = maxPixels;
        this.maxScale = maxScale;
        this.maxMemSize = maxMemSize;
        this.diskCacheDir = Preconditions.checkNotNull(diskCacheDir);
        this.diskCacheSize = diskCacheSize;
        this.diskCache = null;
        this.entries = new LinkedHashMap<String, BitmapImage>();
        this.memSize = 0;
        this.shutdown = false;
        this.ramDashboard = new CacheDashboard();
        this.diskDashboard = new CacheDashboard();
    }

    /**
     * Synchronized on the instance so concurrent first lookups open the directory once; the
     * listener counts every disk eviction on diskDashboard.
     */
    private synchronized void initDiskCache() throws IOException {
        if (diskCache == null) {
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
            diskCache.setRemoveListener(new DiskLruCache.OnRemoveListener() {
                @Override
                public void onRemoveEntry(String key) {
                    diskDashboard.markEvict();
                }
            });
        }
    }

    private void putInternal(String authority, BitmapImage image) {
        final BitmapImage evicted;

        // Example: with maxMemSize 100 and entry A of 60 stored, putting B of 50 raises memSize to
        // 110, so the trim removes A and leaves 50; an image larger than the limit alone is
        // evicted right after insertion.
        synchronized (entries) {
            evicted = entries.put(authority, image);
            memSize += (image == null ? 0 : image.getSize());
            memSize -= (evicted != null ? evicted.getSize() : 0);

            ramDashboard.markPut();
            if (evicted != null) {
                ramDashboard.markEvict();
            }

            Objects.closeSilently(evicted);
            trimToSize(maxMemSize);
        }
    }

    /**
     * Opening and reading share one catch, so any IOException is logged and reported as null,
     * which callers count as a miss.
     */
    private DiskLruCache.Snapshot snapshotOf(String diskKey) {
        try {
            initDiskCache();
            return diskCache.get(diskKey);
        } catch (IOException ioe) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when getting file: " + diskKey, ioe);
            }

            return null;
        }
    }

    @Override
    public File getFile(String diskKey) {
        DiskLruCache.Snapshot snapshot = snapshotOf(diskKey);
        if (snapshot != null) {
            diskDashboard.markHit();
            // Only value index 0 is read here and written in putAndCache.
            return snapshot.getFile(0);
        } else {
            diskDashboard.markMiss();
            return null;
        }
    }

    @Override
    public Image<Bitmap> getImage(String memKey) {
        synchronized (entries) {
            final BitmapImage image = entries.get(memKey);

            if (image != null) {
                ramDashboard.markHit();
                // A clone is returned; the stored instance stays owned by the map and is closed
                // when evicted or replaced.
                return image.clone();
            } else {
                ramDashboard.markMiss();
                return null;
            }
        }
    }

    @Override
    public int memoryMaxSize() {
        return maxMemSize;
    }

    @Override
    public int memorySize() {
        return memSize;
    }

    @Override
    public void onStatistics(Dashboard dashboard) {
        ramDashboard.report(dashboard.forName(TAG_RAM))
                .set(Dashboard.RAM_USAGE, memSize)
                .set(Dashboard.RAM_CAPACITY, maxMemSize);

        // Read once into a local so the null check and the size call see the same reference.
        DiskLruCache cache = diskCache;
        diskDashboard.report(dashboard.forName(TAG_DISK))
                .set(Dashboard.DISK_USAGE, (cache == null) ? 0 : cache.size())
                .set(Dashboard.DISK_CAPACITY, diskCacheSize);
    }

    @Override
    public void put(String memKey, BitmapImage image) {
        // The cache stores and later closes its own clone, leaving the caller's image untouched.
        putInternal(memKey, image.clone());
    }

    @Override
    public void putAndCache(String url, Image<?> image) {
        // A lock-free volatile read first, then a recheck under the instance monitor that shutdown
        // uses to set the flag.
        if (shutdown) {
            synchronized (this) {
                if (shutdown) {
                    return;
                }
            }
        }

        if (image == null || !image.canThumbnail()) {
            return;
        }

        // Don't cache if the request key has already existed.
        DiskLruCache.Snapshot snapshot = snapshotOf(url);
        // A url already on disk is neither rebuilt nor added to memory.
        if (snapshot != null) {
            return;
        }

        // Save to thumbnail file.
        ThumbnailEditor editor = null;
        DiskLruCache.Editor e = null;
        BufferedOutputStream out = null;

        try {
            editor = new ThumbnailEditor(maxPixels, maxScale);
            image.buildThumbnail(editor);
            Shared<Bitmap> shared = editor.getBitmap();
            // No bitmap means nothing was built; the finally block closes the editor again
            // silently.
            if (shared == null) {
                editor.close();
                return;
            }

            // Taken before shared is handed to the memory entry; the same Bitmap is compressed to
            // disk below.
            Bitmap bm = shared.get();

            // The memory entry is stored even when the disk write that follows is skipped or
            // fails.
            putInternal(url, new BitmapImage(shared, 1, editor.hasAlpha()));

            // The thumbnail file cache may have been disabled.
            if (diskCache == null) {
                return;
            }

            e = diskCache.edit(url);
            // A null editor ends the call with the memory entry kept and no file written.
            if (e == null) {
                return;
            }

            // The format follows the source image's alpha, not the editor's, and the quality is
            // fixed at 90.
            final Bitmap.CompressFormat format = image.hasAlpha() ?
                    Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            out = new BufferedOutputStream(StrictIO.openFileOutput(e.getFile(0), false));
            bm.compress(format, 90, out);
            // Closing before commit flushes the buffered bytes into the file, so the committed
            // entry holds the whole image.
            out.close();

            e.commit();
            diskDashboard.markPut();
        } catch (BitmapException bmEx) {
            // The thumbnail could not be built; nothing is cached.
        } catch (IOException ioe) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when writing file: " + url, ioe);
            }
        } finally {
            Objects.closeSilently(editor);
            Objects.closeSilently(out);
            if (e != null) {
                // Runs on every exit once edit returned an editor, including thrown exceptions, so
                // the edit is not left open.
                e.abortUnlessCommitted();
            }
        }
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

        // The disk cache is closed before memory is emptied; the field keeps the closed instance.
        Objects.closeSilently(diskCache);
        trimToSize(-1);
    }

    @Override
    public void trimTo(float level) {
        // Example: maxMemSize 1000 and level 0.5 give a limit of 500.
        trimToSize(Math.round(maxMemSize * level));
    }

    @Override
    public void trimToSize(int newMaxSize) {
        synchronized (entries) {
            final Iterator<Map.Entry<String, BitmapImage>> it = entries.entrySet().iterator();
            // A limit of -1 removes every entry, even entries that report size zero.
            while (newMaxSize < memSize && !entries.isEmpty()) {
                final Image removed = it.next().getValue();
                if (removed != null) {
                    memSize -= removed.getSize();
                    removed.close();
                }
                // Remove the oldest inserted entry first.
                it.remove();
                ramDashboard.markEvict();
            }
        }
    }
}
