package warmup;

import app.thread.ThreadUtil2;
import vapor.event.EventBus;

/**
 * Run on a background thread shortly after login: sets up the shared event center and worker pool
 * ahead of time, so the first screens do not pay for that on the main thread.
 */
public class WarmupHelper {
    private static final WarmupHelper instance = new WarmupHelper();

    public static WarmupHelper getInstance() {
        return instance;
    }

    public void warmUp() {
        EventBus.getCenter();
        ThreadUtil2.getExecutor();
        ThreadUtil2.getMainHandler();
    }
}
