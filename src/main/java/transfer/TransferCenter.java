/*
 * Keeps one process-wide instance whose init() calls BackgroundTaskManager.getInstance() on the
 * first call only; init is synchronized and sets initialized afterwards, so later calls return at
 * once.
 */
package transfer;

/**
 * 传输中心：下载管理器启动时一并建立上传队列，使两个方向的传输同时就绪。
 */
public final class TransferCenter {
    private static final TransferCenter INSTANCE = new TransferCenter();

    private volatile boolean initialized;

    private TransferCenter() {
    }

    public static TransferCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        BackgroundTaskManager.getInstance();
        initialized = true;
    }
}
