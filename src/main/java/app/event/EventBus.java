package app.event;

/**
 * The app's event bus (vapor.event.EventBus) under the name this package's callers import; every instance
 * shares one center.
 */
public class EventBus extends vapor.event.EventBus {
    private static final EventBus instance = new EventBus();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }
}
