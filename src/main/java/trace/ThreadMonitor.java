package trace;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import monitor.MonitorThreads;

/**
 * Samples the stack of one thread on the monitor's sampler thread, every interval while sampling
 * is on, keeping the latest stacks with the time each was taken.
 */
public class ThreadMonitor {
    /** At most this many stacks are kept; the oldest go first. */
    private static final int MAX_ENTRIES = 100;

    private final Thread thread;
    private final long intervalMs;
    private final LinkedHashMap<Long, String> stacks = new LinkedHashMap<Long, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, String> eldest) {
            return size() > MAX_ENTRIES;
        }
    };
    private volatile boolean sampling;

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            if (!sampling) {
                return;
            }
            sample();
            Handler handler = MonitorThreads.getSamplerHandler();
            if (handler != null) {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public ThreadMonitor(Thread thread, long intervalMs) {
        this.thread = thread;
        this.intervalMs = intervalMs;
    }

    /** Ready to sample; the samples themselves are taken between startSampling and stopSampling. */
    public void start() {
        reset();
    }

    public void startSampling() {
        if (sampling) {
            return;
        }
        sampling = true;
        Handler handler = MonitorThreads.getSamplerHandler();
        if (handler != null) {
            handler.removeCallbacks(sampleTask);
            handler.postDelayed(sampleTask, intervalMs);
        }
    }

    public void stopSampling() {
        sampling = false;
        Handler handler = MonitorThreads.getSamplerHandler();
        if (handler != null) {
            handler.removeCallbacks(sampleTask);
        }
    }

    private void sample() {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : thread.getStackTrace()) {
            builder.append(element.toString()).append("\r\n");
        }
        synchronized (stacks) {
            stacks.put(System.currentTimeMillis(), builder.toString());
        }
    }

    /** The sampled stacks, oldest first, each headed by the time it was taken. */
    public List<String> getThreadStacks() {
        List<String> result = new ArrayList<String>();
        synchronized (stacks) {
            for (Map.Entry<Long, String> entry : stacks.entrySet()) {
                result.add(entry.getKey() + "\r\n" + entry.getValue());
            }
        }
        return result;
    }

    /** The watched thread's name, id and state at the given time. */
    public StringBuilder getThreadInfo(String time) {
        StringBuilder builder = new StringBuilder();
        builder.append(time).append(" thread:").append(thread.getName())
                .append(" id:").append(thread.getId())
                .append(" state:").append(thread.getState());
        return builder;
    }

    public void reset() {
        synchronized (stacks) {
            stacks.clear();
        }
    }
}
