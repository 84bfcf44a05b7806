/*
 * Holds statistics as named groups: each component name maps to one Options bag, and the constants
 * below are the keys components set inside it. forName hands out a freshly cleared bag each time,
 * so a report replaces the previous one instead of adding to it, and toString prints every group
 * between rule lines.
 */
package corona.graffito;

import androidx.collection.ArrayMap;

import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;

import java.util.Iterator;
import java.util.Map;

public final class Dashboard implements Iterable<Map.Entry<String, Options>> {

    /**
     * Keys are grouped by prefix: cache counters with a Float hit rate, RAM figures as Integer and
     * disk figures as Long.
     */
    public static final Option<Integer> PUT_COUNT = Option.extra("cache.putCount");
    public static final Option<Integer> EVICT_COUNT = Option.extra("cache.evictCount");
    public static final Option<Integer> HIT_COUNT = Option.extra("cache.hitCount");
    public static final Option<Integer> MISS_COUNT = Option.extra("cache.missCount");
    public static final Option<Float> HIT_RATE = Option.extra("cache.hitRate");

    public static final Option<Integer> RAM_COUNT = Option.extra("ram.count");
    public static final Option<Integer> RAM_USAGE = Option.extra("ram.usage");
    public static final Option<Integer> RAM_PEEK = Option.extra("ram.peek");
    public static final Option<Integer> RAM_CAPACITY = Option.extra("ram.capacity");

    public static final Option<Long> DISK_USAGE = Option.extra("disk.usage");
    public static final Option<Long> DISK_PEEK = Option.extra("disk.peek");
    public static final Option<Long> DISK_CAPACITY = Option.extra("disk.capacity");

    /**
     * Maps a group name to its statistics; asMap and iterator expose this live map, not a copy.
     */
    private final ArrayMap<String, Options> map = new ArrayMap<>();


    public Map<String, Options> asMap() {
        return map;
    }

    /**
     * Returns the bag for name, creating and storing it on first use; an existing bag is emptied
     * first, so callers must set every value again. A null name fails in
     * Preconditions.checkNotNull before any lookup.
     */
    public Options forName(String name) {
        Options options = map.get(Preconditions.checkNotNull(name));
        if (options == null) {
            options = new Options();
            map.put(name, options);
        } else {
            options.clear();
        }
        return options;
    }

    @Override
    public Iterator<Map.Entry<String, Options>> iterator() {
        return map.entrySet().iterator();
    }

    @Override
    public String toString() {
        // Each group is printed as rule, name, rule, values, and one closing rule follows, so an
        // empty dashboard yields a single rule.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Options> entry : map.entrySet()) {
            builder.append("=============================").append('\n');
            builder.append(entry.getKey()).append('\n');
            builder.append("=============================").append('\n');
            builder.append(entry.getValue()).append('\n');
        }
        builder.append("=============================");
        return builder.toString();
    }

}
