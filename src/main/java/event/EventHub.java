package event;

/**
 * The app's event bus (vapor.event.EventBus) under the name this package's callers import; every instance
 * shares one center.
 */
public class EventHub extends vapor.event.EventBus {
    private static final EventHub instance = new EventHub();

    protected EventHub() {
    }

    public static EventHub getInstance() {
        return instance;
    }

    public static EventHub getDefault() {
        return instance;
    }
}
