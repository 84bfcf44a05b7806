package task;

import java.util.Map;

/**
 * Dumps the live threads of the process, counted by name with the digits dropped, so pools show
 * as one line each.
 */
public final class ThreadPoolStats {
    private ThreadPoolStats() {
    }

    public static String dump() {
        Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
        java.util.TreeMap<String, Integer> counts = new java.util.TreeMap<String, Integer>();
        for (Thread t : all.keySet()) {
            String key = t.getName().replaceAll("\\d+", "#");
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        StringBuilder sb = new StringBuilder("threads=").append(all.size()).append('\n');
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            sb.append(e.getKey()).append(" x").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
