package corona.graffito.cache;

import corona.graffito.Dashboard;
import corona.graffito.util.Options;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The monitor for cache.
 */
public class CacheDashboard {

    /*
     * Fields
     */

    /**
     * The count of put operations.
     */
    private volatile AtomicInteger putCount;

    /**
     * The count of evict operations.
     */
    private volatile AtomicInteger evictCount;

    /**
     * The count of hit reads.
     */
    private volatile AtomicInteger hitCount;

    /**
     * The count of missed reads.
     */
    private volatile AtomicInteger missCount;

    /*
     * Constructors
     */

    /**
     * Creates dashboard which is able to report certain statistics.
     */
    public CacheDashboard() {
        putCount = new AtomicInteger(0);
        evictCount = new AtomicInteger(0);
        hitCount = new AtomicInteger(0);
        missCount = new AtomicInteger(0);
    }

    /*
     * Methods
     */

    /**
     * Marks an eviction.
     *
     * @return This dashboard.
     */
    public CacheDashboard markEvict() {
        evictCount.incrementAndGet();
        return this;
    }

    /**
     * Marks a hit.
     *
     * @return This dashboard.
     */
    public CacheDashboard markHit() {
        hitCount.incrementAndGet();
        return this;
    }

    /**
     * Marks a miss.
     *
     * @return This dashboard.
     */
    public CacheDashboard markMiss() {
        missCount.incrementAndGet();
        return this;
    }

    /**
     * Marks a put.
     *
     * @return This dashboard.
     */
    public CacheDashboard markPut() {
        putCount.incrementAndGet();
        return this;
    }

    /**
     * Reports statistics.
     *
     * @param output The options to receive reported values.
     * @return The output value.
     */
    public Options report(final Options output) {
        final int hits = hitCount.get();
        final int misses = missCount.get();

        output.set(Dashboard.PUT_COUNT, putCount.get())
                .set(Dashboard.EVICT_COUNT, evictCount.get())
                .set(Dashboard.HIT_COUNT, hits)
                .set(Dashboard.MISS_COUNT, misses);

        // With no hits and no misses this computes 0/0, which gives NaN. With 3 hits and 1 miss
        // the rate is 75.0.
        output.set(Dashboard.HIT_RATE, hits * 100.0f / (hits + misses));

        return output;
    }

}
