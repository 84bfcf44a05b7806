package talvarix.internal;

/**
 * Starts the SDK once AppContext is set up: opens the channel to the SDK's service and lets the
 * order state listen for its events (the main process also for network and SIM changes).
 */
public final class KcBootstrap {
    private static final KcBootstrap INSTANCE = new KcBootstrap();

    private boolean started = false;

    private KcBootstrap() {
    }

    public static KcBootstrap getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            ServiceLocator.get(SharkControl.class).start();
        } catch (Throwable e) {
            ErrorReporter.logException("KcInner", e);
        }
        EventBus.getInstance().registerListeners(AppContext.isMainProcess());
    }
}
