package trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the tracing windows the block monitor opens and closes (startTrace to stopTrace), so a
 * block report can tell which windows fell into its time range.
 */
public class TraceCollector {
    /** At most this many windows are kept; the oldest go first. */
    private static final int MAX_TRACES = 100;

    private final long startTimeoutMs;
    private final long stopTimeoutMs;
    private final List<long[]> traces = new ArrayList<long[]>();
    private long traceStart = -1L;
    private boolean started;

    public TraceCollector(long startTimeoutMs, long stopTimeoutMs) {
        this.startTimeoutMs = startTimeoutMs;
        this.stopTimeoutMs = stopTimeoutMs;
    }

    public synchronized void start() {
        started = true;
        traces.clear();
        traceStart = -1L;
    }

    public synchronized void startTrace() {
        if (started && traceStart < 0) {
            traceStart = System.currentTimeMillis();
        }
    }

    public synchronized void stopTrace() {
        if (traceStart < 0) {
            return;
        }
        long end = System.currentTimeMillis();
        traces.add(new long[]{traceStart, end});
        if (traces.size() > MAX_TRACES) {
            traces.remove(0);
        }
        traceStart = -1L;
    }

    /** "start-end(duration ms)" of each window overlapping the range, oldest first. */
    public synchronized List<String> getTraces(long from, long to) {
        List<String> result = new ArrayList<String>();
        for (long[] trace : traces) {
            if (trace[1] >= from && trace[0] <= to) {
                result.add(trace[0] + "-" + trace[1] + "(" + (trace[1] - trace[0]) + "ms)");
            }
        }
        return result;
    }

    /** How many windows are kept, their total and longest length, and the timeouts in force. */
    public synchronized String getTraceSummary() {
        long total = 0;
        long longest = 0;
        for (long[] trace : traces) {
            long length = trace[1] - trace[0];
            total += length;
            longest = Math.max(longest, length);
        }
        return "traces:" + traces.size() + " total:" + total + "ms longest:" + longest
                + "ms startTimeout:" + startTimeoutMs + "ms stopTimeout:" + stopTimeoutMs + "ms";
    }
}
