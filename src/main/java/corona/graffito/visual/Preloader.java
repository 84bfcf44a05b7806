/*
 * Queues image load builders and runs at most maxRunning of them at a time on a handler's looper
 * thread. Each builder is loaded at IDLE priority into a pooled PreloadTarget. Public collect,
 * start and stop calls made off that thread are posted as messages and replayed through
 * handleMessage. start() fills free slots from pendingLoads. Each finished target calls
 * onPreloaded, which frees its slot and calls start() again, while stop() drops the queue and
 * cancels what is running.
 */
package corona.graffito.visual;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.LongSparseArray;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;
import corona.graffito.load.Priority;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.Collects;
import corona.graffito.util.Objects;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class Preloader implements Handler.Callback {

    /**
     * Shared by all Preloader instances; it carries copies of caller lists to the handler thread,
     * where collect(List) clears them and returns them here.
     */
    static final ObjectPool<List<LoadBuilder<?>>> LIST_POOL = ObjectPools.threadSafe(12);

    private static final int ACTION_COLLECT = 110;
    private static final int ACTION_COLLECT_ALL = 119;
    private static final int ACTION_START = 233;
    private static final int ACTION_STOP = 666;

    private final Handler handler;
    private final ObjectPool<PreloadTarget> targetPool;
    /**
     * offer() appends single builders at the tail, push() puts list builders at the head, and
     * start() pops from the head. A batched list therefore runs before builders queued earlier,
     * and in reverse order.
     */
    private final ArrayDeque<LoadBuilder<?>> pendingLoads = new ArrayDeque<>();
    /**
     * Running targets keyed by Objects.identity64 of the target, so onPreloaded can tell whether a
     * target still belongs here.
     */
    private final LongSparseArray<PreloadTarget> runningLoads = new LongSparseArray<>();
    /**
     * Scratch list reused by stop() to hold the targets taken out of runningLoads before
     * cancelling them.
     */
    private final List<PreloadTarget> temp = new ArrayList<>();

    private volatile boolean running;
    /**
     * Upper bound on runningLoads.size() checked by start(); it defaults to 1, and a value of 0 or
     * less launches nothing.
     */
    private volatile int maxRunning;

    public Preloader() {
        this(Graffito.get().getLooper());
    }

    public Preloader(Looper looper) {
        handler = new Handler(looper, this);
        targetPool = ObjectPools.simple(64);

        running = false;
        maxRunning = 1;
    }

    public Preloader collect(LoadBuilder<?> builder) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(ACTION_COLLECT, builder).sendToTarget();
            return this;
        }

        pendingLoads.offer(builder.priority(Priority.IDLE));

        return this;
    }

    public Preloader collect(List<LoadBuilder<?>> builders) {
        if (Looper.myLooper() != handler.getLooper()) {
            // Off the looper thread the caller's list is copied into a pooled list, so the
            // caller's own list is left as it is.
            List<LoadBuilder<?>> list = LIST_POOL.acquire();
            if (list == null) {
                list = new ArrayList<>();
            }
            list.addAll(builders);
            handler.obtainMessage(ACTION_COLLECT_ALL, list).sendToTarget();
            return this;
        }

        for (LoadBuilder<?> builder : builders) {
            pendingLoads.push(builder.priority(Priority.IDLE));
        }
        // On the looper thread the passed list itself is cleared and handed to LIST_POOL, so a
        // caller on this thread must not reuse it.
        builders.clear();
        LIST_POOL.recycle(builders);

        return this;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_START:
                start();
                return true;
            case ACTION_STOP:
                stop();
                return true;
            case ACTION_COLLECT:
                //noinspection unchecked
                collect((LoadBuilder<Object>) msg.obj);
                return true;
            case ACTION_COLLECT_ALL:
                //noinspection unchecked
                collect((List<LoadBuilder<?>>) msg.obj);
                return true;
        }
        return true;
    }

    public void onPreloaded(PreloadTarget target) {
        PreloadTarget item = Collects.remove(Objects.identity64(target), runningLoads);
        // A mismatch means stop() already removed this target, so it is neither recycled nor
        // followed by new loads.
        if (item != target) {
            // has stopped.
            return;
        }

        targetPool.recycle(target);

        // One slot is now free, so start() pulls the next pending builder if there is one.
        start();
    }

    public Preloader setMaxRun(int count) {
        // Only stored; it takes effect at the next start(), and lowering it does not cancel loads
        // already running.
        maxRunning = count;
        return this;
    }

    public Preloader start() {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(ACTION_START);
            return this;
        }

        running = true;

        while (runningLoads.size() < maxRunning && !pendingLoads.isEmpty()) {
            LoadBuilder<?> builder = pendingLoads.pop();
            if (builder != null) {
                PreloadTarget target = targetPool.acquire();
                if (target == null) {
                    target = new PreloadTarget();
                }

                target.init(this, -1, -1);

                // Registered before into() so that a completion reported from within into() finds
                // the target in runningLoads.
                runningLoads.put(Objects.identity64(target), target);

                builder.into(target);
            }
        }

        return this;
    }

    public Preloader stop() {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(ACTION_STOP);
            return this;
        }

        running = false;

        pendingLoads.clear();
        Collects.removeAll(runningLoads, temp);
        for (PreloadTarget target : temp) {
            target.cancelLoading();
        }
        temp.clear();

        return this;
    }
}
