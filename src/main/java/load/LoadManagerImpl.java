/*
 * Serializes listeners into single turns on the main looper. Entries wait in a deque, at most one
 * entry is current, and nothing runs until start. A turn ends through Entry.proceed, which marks
 * the entry done and lets finish cancel its posted callbacks, clear current and poll the next
 * entry. Every mutating path holds the instance monitor, which is the lock proceed also takes.
 */
package load;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Runs the queued loads on the main thread, one at a time and in the order they were added.
 */
public class LoadManagerImpl implements LoadManager {

    /**
     * Bound to the main looper, so every onLoadReady and every timeout fires on the main thread,
     * whichever thread queued the entry.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Entry> queue = new ArrayDeque<>();
    private Entry current;
    private boolean started;

    @Override
    public boolean register(LoadListener listener, LoadConfig config) {
        // A null config means no timeout; the delay argument is always 0, so the turn starts as
        // soon as the handler reaches it.
        return add(new Entry(listener, config == null ? 0L : config.timeoutMillis, 0L));
    }

    @Override
    public void unregister(LoadListener listener) {
        removeTask(listener);
    }

    @Override
    public boolean addTask(LoadListener listener) {
        return add(new Entry(listener, 0L, 0L));
    }

    @Override
    public boolean addDelayedTask(LoadListener listener, DelayedTask delay) {
        // The DelayedTask value goes into the timeout slot with a delay of 0, so the entry starts
        // at once and its turn is cut off after that many milliseconds.
        return add(new Entry(listener, delay == null ? 0L : delay.timeoutMillis, 0L));
    }

    @Override
    public synchronized void removeTask(LoadListener listener) {
        if (listener == null) {
            return;
        }
        Iterator<Entry> it = queue.iterator();
        while (it.hasNext()) {
            if (it.next().listener == listener) {
                it.remove();
            }
        }
        // Ending the running turn through proceed, rather than just clearing current, cancels its
        // pending callbacks and starts the next entry.
        if (current != null && current.listener == listener) {
            current.proceed();
        }
    }

    @Override
    public synchronized int size() {
        return queue.size() + (current == null ? 0 : 1);
    }

    @Override
    public boolean add(LoadTask task) {
        // Duplicates are found by task identity, so one LoadTask cannot be queued twice even
        // though each add wraps it in a new TaskListener.
        if (task == null || findTaskListener(task) != null) {
            return false;
        }
        return addTask(new TaskListener(task));
    }

    @Override
    public void remove(LoadTask task) {
        LoadListener listener = findTaskListener(task);
        if (listener != null) {
            removeTask(listener);
        }
    }

    private synchronized LoadListener findTaskListener(LoadTask task) {
        if (current != null && current.listener instanceof TaskListener
                && ((TaskListener) current.listener).task == task) {
            return current.listener;
        }
        for (Entry entry : queue) {
            if (entry.listener instanceof TaskListener && ((TaskListener) entry.listener).task == task) {
                return entry.listener;
            }
        }
        return null;
    }

    /**
     * Lets a plain LoadTask take a turn; the turn ends right after execute returns.
     */
    private static final class TaskListener implements LoadListener {
        final LoadTask task;

        TaskListener(LoadTask task) {
            this.task = task;
        }

        @Override
        public void onLoadReady(LoadResult result) {
            task.execute();
            result.proceed();
        }
    }

    @Override
    public synchronized void start() {
        started = true;
        if (current == null) {
            next();
        }
    }

    private synchronized boolean add(Entry entry) {
        // Compared by identity against current and the deque, so one listener holds at most one
        // entry.
        if (entry.listener == null || isQueued(entry.listener)) {
            return false;
        }
        queue.addLast(entry);
        if (started && current == null) {
            next();
        }
        return true;
    }

    @Override
    public synchronized LoadListener current() {
        return current == null ? null : current.listener;
    }

    @Override
    public synchronized void removeFromQueue(LoadListener listener) {
        Iterator<Entry> it = queue.iterator();
        while (it.hasNext()) {
            if (it.next().listener == listener) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized void loadNow(LoadListener listener, LoadConfig config) {
        if (listener == null || isQueued(listener)) {
            return;
        }
        queue.addFirst(new Entry(listener, config == null ? 0L : config.timeoutMillis, 0L));
        if (started && current == null) {
            next();
        }
    }

    @Override
    public synchronized boolean isQueued(LoadListener listener) {
        if (current != null && current.listener == listener) {
            return true;
        }
        for (Entry entry : queue) {
            if (entry.listener == listener) {
                return true;
            }
        }
        return false;
    }

    private synchronized void next() {
        // pollFirst gives null on an empty deque, which leaves current null so the next add
        // restarts the queue.
        current = queue.pollFirst();
        if (current == null) {
            return;
        }
        final Entry entry = current;
        handler.postDelayed(entry.run, entry.delayMillis);
    }

    private synchronized void finish(Entry entry) {
        // Cancelling both callbacks stops a stale run or timeout from firing later, e.g. when a
        // listener calls proceed at 2 s under a 5 s timeout.
        handler.removeCallbacks(entry.run);
        handler.removeCallbacks(entry.timeout);
        if (current == entry) {
            current = null;
            next();
        }
    }

    private final class Entry implements LoadResult {
        final LoadListener listener;
        final long timeoutMillis;
        final long delayMillis;
        /**
         * Set once under the manager's lock; a second proceed, such as a timeout racing the
         * listener, returns at once.
         */
        boolean done;

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                if (done) {
                    return;
                }
                // The timeout clock starts when the turn begins, not at queueing; with 5000, the
                // next entry starts 5 s later unless proceed comes first.
                if (timeoutMillis > 0) {
                    handler.postDelayed(timeout, timeoutMillis);
                }
                listener.onLoadReady(Entry.this);
            }
        };

        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                proceed();
            }
        };

        Entry(LoadListener listener, long timeoutMillis, long delayMillis) {
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;
            this.delayMillis = delayMillis;
        }

        @Override
        public void proceed() {
            synchronized (LoadManagerImpl.this) {
                if (done) {
                    return;
                }
                done = true;
                finish(this);
            }
        }
    }
}
