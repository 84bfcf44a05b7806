/*
 * Wraps another ObjectPool of ByteChunk and forwards every pool operation to it unchanged, adding
 * only bookkeeping on reads. Each acquire variant records a hit in a CacheDashboard when the
 * wrapped pool returns a chunk and a miss when it returns null, and onStatistics publishes those
 * counts together with the pool's current and maximum size. Both clear and onShutdown empty the
 * wrapped pool, while onTrimMemory shrinks it by the same rate that trimTo uses.
 */
package corona.graffito.cache;

import corona.graffito.Component;
import corona.graffito.Dashboard;
import corona.graffito.memory.ByteChunk;
import corona.graffito.memory.ObjectPool;

/**
 * The class maintains a byte cache, which is a wrapper of object pool.
 */
public class ByteCache extends Component implements ObjectPool<ByteChunk> {

    /*
     * Constants
     */

    /**
     * The logging tag.
     */
    private static final String TAG = "G.byte-pool";

    /*
     * Fields
     */

    /**
     * The byte pool.
     */
    private final ObjectPool<ByteChunk> pool;

    /**
     * The cache dashboard.
     */
    private final CacheDashboard dashboard;

    /*
     * Constructors
     */

    /**
     * Creates the byte cache.
     *
     * @param pool The byte pool to wrap.
     */
    public ByteCache(final ObjectPool<ByteChunk> pool) {
        this.pool = pool;
        // Counters live here and not in the wrapped pool, so only acquires made through this
        // wrapper are counted.
        this.dashboard = new CacheDashboard();
    }

    /*
     * Overrides
     */

    @Override
    public void clear() {
        pool.clear();
    }

    @Override
    public int maxSize() {
        return pool.maxSize();
    }

    @Override
    public void onShutdown() {
        pool.clear();
    }

    @Override
    public void onStatistics(final Dashboard dashboard) {
        // Hit, miss, put and evict counts come from the dashboard; usage and capacity are read
        // from the wrapped pool at report time.
        this.dashboard.report(dashboard.forName(TAG))
                .set(Dashboard.RAM_USAGE, pool.size())
                .set(Dashboard.RAM_CAPACITY, pool.maxSize());
    }

    @Override
    public void onTrimMemory(final float rate) {
        // Memory pressure is handled exactly like trimTo, passing the rate straight to the wrapped
        // pool.
        pool.trimTo(rate);
    }

    @Override
    public int size() {
        return pool.size();
    }

    @Override
    public void trimTo(final float rate) {
        pool.trimTo(rate);
    }

    @Override
    public void trimToSize(int maxSize) {
        pool.trimToSize(maxSize);
    }

    @Override
    public void recycle(final ByteChunk chunk) {
        pool.recycle(chunk);
    }

    @Override
    public ByteChunk acquire() {
        final ByteChunk chunk = pool.acquire();

        // A null result means the wrapped pool had nothing to hand out, which counts as a miss;
        // the caller must then supply its own chunk.
        if (chunk != null) {
            dashboard.markHit();
        } else {
            dashboard.markMiss();
        }

        return chunk;
    }

    @Override
    public ByteChunk acquire(final int bufferSize) {
        final ByteChunk chunk = pool.acquire(bufferSize);

        if (chunk != null) {
            dashboard.markHit();
        } else {
            dashboard.markMiss();
        }

        return chunk;
    }

    @Override
    public ByteChunk acquire(final int bufferSize, final int strideSize) {
        final ByteChunk chunk = pool.acquire(bufferSize, strideSize);

        if (chunk != null) {
            dashboard.markHit();
        } else {
            dashboard.markMiss();
        }

        return chunk;
    }

}
