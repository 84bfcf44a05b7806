// Stand-in for the RMonitor SDK's thread manager: one shared background executor.
package sdk.core.rmonitor.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadManager {
    public static final ExecutorService shared = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }
}
