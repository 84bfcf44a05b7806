/*
 * Buffers key/value pairs as strings and hands them in one batch to an IProcessContextUpdater.
 * Each typed put converts its value to text and stores it through putPending. apply schedules an
 * asynchronous commit on the monitor thread, while commit pushes the buffer synchronously and
 * clears it only when the updater reports success.
 */
package app.processcache;

import android.text.TextUtils;

import com.tencent.bugly.common.cache.IProcessContextCache;
import com.tencent.bugly.common.cache.IProcessContextUpdater;
import com.tencent.bugly.common.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ProcessContextCacheImpl implements IProcessContextCache {
    public final IProcessContextUpdater updater;
    /**
     * Keeps apply to at most one queued commit at a time, and also serves as the lock for creating
     * pending.
     */
    public final AtomicBoolean committing = new AtomicBoolean(false);

    public ConcurrentHashMap<String, String> pending = null;

    public ProcessContextCacheImpl(IProcessContextUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void apply() {
        if (pending == null || pending.isEmpty()) {
            return;
        }
        // Calls made while a commit is already queued do nothing; their entries still go out with
        // that commit, since it reads pending when it runs.
        if (committing.compareAndSet(false, true)) {
            ThreadManager.runInMonitorThread(new Runnable() {
                @Override
                public void run() {
                    commit();
                    committing.set(false);
                }

            }, 500);
        }
    }

    public final void putPending(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        if (pending == null) {
            synchronized (committing) {
                // Checked again under the lock so that two threads racing here cannot each create
                // a map and lose the other's entries.
                if (pending == null) {
                    pending = new ConcurrentHashMap<>();
                }
            }
        }

        if (value != null) {
            pending.put(key, value);
        } else {
            // ConcurrentHashMap rejects null values, so a null value is stored as an empty string.
            pending.put(key, "");
        }
    }

    @Override
    public void commit() {
        if (pending != null && !pending.isEmpty()) {
            if (updater != null) {
                // If update returns false, the entries stay buffered and are sent again by the
                // next commit.
                if (updater.update(pending)) {
                    pending.clear();
                }
            }
        }
    }

    @Override
    public void put(String key, boolean b) {
        putPending(key, Boolean.toString(b));
    }

    @Override
    public void put(String key, long l) {
        putPending(key, Long.toString(l));
    }

    @Override
    public void put(String key, double v) {
        putPending(key, Double.toString(v));
    }

    @Override
    public void put(String key, String s) {
        putPending(key, s);
    }

    @Override
    public void put(String key, List<String> list) {
        putPending(key, ListCodec.join(list));
    }

    @Override
    public void put(String key, JSONObject jsonObject) {
        putPending(key, jsonObject == null ? "" : jsonObject.toString());
    }
}
