package talvarix.internal;

import android.os.HandlerThread;

/**
 * Where the SDK gets its threads: named handler threads, one-off background tasks (post) and
 * pooled tasks (execute).
 */
public interface HandlerThreadFactory {
    HandlerThread createHandlerThread(String name, int priority);

    void post(Runnable task);

    void execute(Runnable task);
}
