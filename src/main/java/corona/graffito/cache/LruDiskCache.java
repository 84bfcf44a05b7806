/*
 * Keeps files on disk through a DiskLruCache that is opened lazily on first use and reopened after
 * trimAll. Writers to the same key are serialized by reference-counted reentrant locks kept in a
 * map and recycled through a small pool, while writers to different keys proceed in parallel. put
 * checks the shutdown flag, takes the key lock, lets the cacheable write into the entry's file,
 * commits only if that write succeeds, and always closes the cacheable. A shared CacheDashboard
 * counts hits and misses in get, puts in put, and evictions through the DiskLruCache remove
 * listener.
 */
package corona.graffito.cache;

import androidx.collection.ArrayMap;

import corona.graffito.Dashboard;
import corona.graffito.GLog;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.DiskLruCache;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LruDiskCache extends DiskCache {

    /**
     * The count when locked map overflows.
     */
    private static final int LOCK_MAX = 10;

    /**
     * The logging tag.
     */
    private static final String TAG = "G.cache.disk";

    /**
     * The logger.
     */
    private static final GLog LOGGER = GLog.get(TAG);

    /**
     * <p>
     * The lock with reference count.
     * </p>
     * <p>
     * Used as value in {@link #lockedMap}.
     * </p>
     */
    public static class CountedLock {

        private final Lock lock;

        /**
         * Number of threads that hold or are waiting for this lock; it is changed only while the
         * lockedMap monitor is held.
         */
        private volatile int count;

        private CountedLock() {
            lock = new ReentrantLock();
            count = 0;
        }

    }

    /*
     * Fields
     */

    /**
     * The directory.
     */
    private final File dir;

    /**
     * The max size of disk cache.
     */
    private final long maxSize;

    private volatile DiskLruCache diskCache;

    /**
     * The locks used by writers.
     */
    private final ArrayMap<String, CountedLock> lockedMap;

    /**
     * The pool for {@link CountedLock}.
     */
    private final ObjectPool<CountedLock> lockPool;

    /**
     * The shutdown flag.
     */
    private volatile boolean shutdown;

    /**
     * The dashboard with statistics on diskCache.
     */
    private final CacheDashboard myDashboard;

    /*
     * Constructors
     */

    /**
     * Creates the disk cache.
     *
     * @param directory The directory to the disk cache files.
     * @param size The max size of disk cache.
     */
    public LruDiskCache(final File directory, final long size) {
        Preconditions.checkArguments(size > 0, "Invalid diskCache size: " + size);
        dir = Preconditions.checkNotNull(directory);
        maxSize = size;
        diskCache = null;
        lockedMap = new ArrayMap<String, CountedLock>();
        lockPool = ObjectPools.simple(LOCK_MAX);
        shutdown = false;
        myDashboard = new CacheDashboard();
    }

    /*
     * Methods
     */

    /**
     * Begins writing exclusively.
     *
     * @param cacheKey The key of writing.
     */
    private void beginWrite(final String cacheKey) {
        CountedLock lock;

        // The resource lock is acquired outside the map lock.
        synchronized (lockedMap) {
            // Writers to the same key share one lock object, so a second writer to that key blocks
            // until the first finishes.
            lock = lockedMap.get(cacheKey);

            if (lock == null) {
                // The pool yields null when it is empty, in which case a fresh lock is built.
                lock = lockPool.acquire();

                if (lock == null) {
                    lock = new CountedLock();
                }

                lockedMap.put(cacheKey, lock);
            }

            // Incremented before blocking so that endWrite from the current holder sees a waiter
            // and does not remove the shared lock. For example, A and B both writing "k": A raises
            // count to 1 and locks, B raises it to 2 and waits; A's endWrite drops it to 1 and
            // unlocks, and B's endWrite drops it to 0 and removes it.
            ++lock.count;
        }

        // Blocking happens outside the map monitor so a waiting writer does not stall writers to
        // other keys.
        lock.lock.lock();
    }

    /**
     * Ends writing exclusively.
     *
     * @param cacheKey The key of writing.
     */
    private void endWrite(final String cacheKey) {
        CountedLock lock;

        // Do the same thing with #beginWrite().
        synchronized (lockedMap) {
            lock = lockedMap.get(cacheKey);

            if (lock != null) {
                --lock.count;

                // Zero means no thread holds or awaits this key, so the entry is removed and kept
                // for reuse if the pool has room.
                if (lock.count == 0) {
                    lock = lockedMap.remove(cacheKey);
                    if (lockPool.size() < LOCK_MAX) {
                        lockPool.recycle(lock);
                    }
                }
            }
        }

        // Unlock happens after the map monitor is released, matching the order in beginWrite.
        if (lock != null) {
            lock.lock.unlock();
        }
    }

    /**
     * Initializes the disk cache.
     *
     * @return The disk cache.
     */
    private DiskLruCache initDiskCache() throws IOException {
        // Double-checked initialization on a volatile field; DiskLruCache.open is given version 1,
        // one value per entry and the configured byte limit.
        if (diskCache == null) {
            synchronized (this) {
                if (diskCache == null) {
                    diskCache = DiskLruCache.open(dir, 1, 1, maxSize);
                    diskCache.setRemoveListener(new DiskLruCache.OnRemoveListener() {

                        @Override
                        public void onRemoveEntry(String cacheKey) {
                            // Each entry the DiskLruCache removes is counted as an eviction.
                            myDashboard.markEvict();
                        }

                    });
                }
            }
        }

        return diskCache;
    }

    /*
     * Overrides
     */

    @Override
    public File get(String cacheKey) {
        File file = null;
        DiskLruCache.Snapshot snapshot = null;

        try {
            // A snapshot exists only for a committed entry; the returned File is its single value
            // at index 0.
            snapshot = initDiskCache().get(cacheKey);
            if (snapshot != null) {
                myDashboard.markHit();
                file = snapshot.getFile(0);
            } else {
                myDashboard.markMiss();
            }
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when getting file: " + cacheKey, e);
            }
        }

        // Null on both a miss and an I/O error, which is logged.
        return file;
    }

    @Override
    public long maxSize() {
        return maxSize;
    }

    @Override
    public void onShutdown() {
        shutdown();
    }

    @Override
    public void onStatistics(final Dashboard dashboard) {
        myDashboard.report(dashboard.forName(TAG))
                .set(Dashboard.DISK_USAGE, size())
                .set(Dashboard.DISK_CAPACITY, maxSize());
    }

    @Override
    public void put(String cacheKey, final DiskCacheable cacheable) {
        // The unsynchronized read skips the monitor in the common case; the recheck under the
        // monitor orders it with shutdown.
        if (shutdown) {
            synchronized (this) {
                if (shutdown) {
                    // The cacheable is closed on every path out of put, including this early
                    // return.
                    Objects.closeSilently(cacheable);
                    return;
                }
            }
        }

        beginWrite(cacheKey);

        try {
            final DiskLruCache.Editor editor = initDiskCache().edit(cacheKey);

            if (editor != null) {
                try {
                    // Commit only when saveToCache reports success; otherwise abortUnlessCommitted
                    // discards the partial file.
                    if (cacheable.saveToCache(editor.getFile(0))) {
                        myDashboard.markPut();
                        editor.commit();
                    }
                } finally {
                    editor.abortUnlessCommitted();
                }
            } else {
                // A null editor is turned into an IOException so it reaches the same warning log.
                throw new IOException("Another access to cached file outside disk cache: " + cacheKey);
            }
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when writing file: " + cacheKey, e);
            }
        } finally {
            endWrite(cacheKey);
            Objects.closeSilently(cacheable);
        }
    }

    @Override
    public void shutdown() {
        // Repeated calls return early, so the DiskLruCache is closed at most once per shutdown.
        synchronized (this) {
            if (shutdown) {
                return;
            }

            shutdown = true;

            Objects.closeSilently(diskCache);

            diskCache = null;
        }
    }

    @Override
    public long size() {
        try {
            return initDiskCache().size();
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when calculating size.", e);
            }
        }

        // -1 signals that the size could not be read.
        return -1;
    }

    @Override
    public void trimAll() {
        try {
            initDiskCache().delete();
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when trimming all.", e);
            }
        }

        // Reopen the disk cache on next access after delete.
        synchronized (this) {
            // Clearing the field makes the next access open the directory again through
            // initDiskCache.
            diskCache = null;
        }
    }

    @Override
    public void trimTo(float proportion) {
        try {
            // The limit is the current maximum scaled and truncated: a 100000-byte cache trimmed
            // at 0.25 keeps 25000 bytes.
            initDiskCache().trimToSize((long) (diskCache.getMaxSize() * proportion));
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when trimming: " + proportion, e);
            }
        }
    }

    @Override
    public void trimToSize(long maxSize) {
        try {
            initDiskCache().trimToSize(maxSize);
        } catch (IOException e) {
            if (LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "I/O errors when trimming: " + maxSize, e);
            }
        }
    }

}
