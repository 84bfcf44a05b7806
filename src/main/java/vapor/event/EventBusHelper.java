package vapor.event;

/**
 * The event bus under the name its register/unregister helpers use.
 */
public class EventBusHelper extends EventBus {
    private static final EventBusHelper instance = new EventBusHelper();

    protected EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return instance;
    }

    public static EventBusHelper getDefault() {
        return instance;
    }
}
