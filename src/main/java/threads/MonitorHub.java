/*
 * A singleton that, once start is called, runs check on its own lowest-priority handler thread
 * every 10 seconds. check takes a snapshot of all threads: while the count stays at or under 400
 * it posts itself again. The first time the count exceeds 400 it logs each thread's name and stack
 * if a logger is set, calls the callback if one is set, and stops posting, so monitoring ends
 * after one report.
 */
package threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.Map;

import monitor.Logger2;

/**
 * Watches the number of live threads of the process. Every 10 seconds it counts them on its own
 * low-priority thread; above the limit it logs every thread with its stack and tells the callback.
 */
public class MonitorHub {
    public static final int THREAD_LIMIT = 400;
    public static final long INTERVAL_MS = 10 * 1000L;

    public interface Callback {
        void onThreadsExceeded();
    }

    private static final MonitorHub instance = new MonitorHub();

    public static MonitorHub getInstance() {
        return instance;
    }

    public volatile Logger2 logger;
    public volatile Callback callback;
    public Handler handler;

    public void setLogger(Logger2 logger) {
        this.logger = logger;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public synchronized void start() {
        // Repeat calls return here, so only one monitor thread and one check chain exist.
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("thread-monitor", Process.THREAD_PRIORITY_LOWEST);
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(check, INTERVAL_MS);
    }

    public final Runnable check = new Runnable() {
        @Override
        public void run() {
            Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
            if (all.size() > THREAD_LIMIT) {
                // Copied to a local so a concurrent setLogger cannot change it between the null
                // check and the use.
                Logger2 log = logger;
                if (log != null) {
                    log.e("MonitorHub", "too many threads: " + all.size());
                    for (Map.Entry<Thread, StackTraceElement[]> e : all.entrySet()) {
                        StringBuilder sb = new StringBuilder(e.getKey().getName());
                        for (StackTraceElement el : e.getValue()) {
                            sb.append("\n\tat ").append(el);
                        }
                        log.d("MonitorHub", sb.toString());
                    }
                }
                Callback cb = callback;
                if (cb != null) {
                    cb.onThreadsExceeded();
                }
                // Returning without posting again ends the periodic checks; a later start does
                // nothing because handler is already set.
                return;
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };
}
